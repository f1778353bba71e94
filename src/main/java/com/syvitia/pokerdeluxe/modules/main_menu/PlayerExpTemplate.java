package com.syvitia.pokerdeluxe.modules.main_menu;

import com.syvitia.pokerdeluxe.MyApplication;
import com.syvitia.pokerdeluxe.R;

/**
 * Experience table of player levels.
 */
public class PlayerExpTemplate {

	/**
	 * Exp needed to reach the next level: 1000 * (level + 1), so never 0.
	 */
	public static long getNextExp(int level) {
		return 1000L * (level + 1);
	}

	/**
	 * One title per five levels; higher levels keep the last one.
	 */
	public static String getLevelTitle(int level) {
		String[] titles = MyApplication.getInstance().getStringArray(R.array.player_level_titles);
		return titles[Math.min(level / 5, titles.length - 1)];
	}
}
