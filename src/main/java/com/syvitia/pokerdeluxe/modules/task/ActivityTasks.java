/*
 * Shows the tasks screen: the plain screen layout with a title fragment.
 */
package com.syvitia.pokerdeluxe.modules.task;

import android.os.Bundle;

import com.syvitia.pokerdeluxe.R;
import com.syvitia.pokerdeluxe.TitleActivity;

public class ActivityTasks extends TitleActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_plain_screen);
		// Added only on first creation; after recreation the restored fragment is already there.
		if (savedInstanceState == null) {
			addTitleFragment(getString(R.string.tasks_title), false);
		}
	}
}
