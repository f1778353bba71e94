package com.syvitia.pokerdeluxe.modules.game_room;

import android.content.Context;

/**
 * Table of room emotions; the game has none to load.
 */
public class EmotionTemplate {

	public static void initialize(Context context) {
	}
}
