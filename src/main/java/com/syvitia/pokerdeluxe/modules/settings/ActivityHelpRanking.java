/*
 * Help screen with a static hand-ranking layout and no web view. The title fragment is added only
 * on first creation, not after a state restore.
 */
package com.syvitia.pokerdeluxe.modules.settings;

import android.os.Bundle;

import com.syvitia.pokerdeluxe.R;

public class ActivityHelpRanking extends ActivityHelp {
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.layout_help_hand_ranking);
		if(savedInstanceState == null){
			//android hand_ranking
			this.addTitleFragment(getString(R.string.button_hand_ranking), false);
		}
		
	}
}
