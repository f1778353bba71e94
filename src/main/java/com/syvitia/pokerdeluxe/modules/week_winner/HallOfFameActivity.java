/*
 * Shows the hall-of-fame screen: the plain screen layout under a title fragment.
 */
package com.syvitia.pokerdeluxe.modules.week_winner;

import android.os.Bundle;

import com.syvitia.pokerdeluxe.R;
import com.syvitia.pokerdeluxe.TitleActivity;

public class HallOfFameActivity extends TitleActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_plain_screen);
		// Only on first creation; a recreated activity already has its restored title fragment.
		if (savedInstanceState == null) {
			addTitleFragment(getString(R.string.hall_of_fame_title), false);
		}
	}
}
