/*
 * Shows the events screen in a plain layout with a title. The text topic comes from the
 * "EVENT_TAG" extra each time the screen is created.
 */
package com.syvitia.pokerdeluxe.modules.event;

import android.os.Bundle;
import android.widget.TextView;

import com.syvitia.pokerdeluxe.R;
import com.syvitia.pokerdeluxe.TitleActivity;

/**
 * Events screen. "EVENT_TAG" 2 opens it on the VIP topic.
 */
public class ActivityEvent extends TitleActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_plain_screen);
		// The title fragment is added only on first creation, so a re-created activity does not
		// get a second one.
		if (savedInstanceState == null) {
			addTitleFragment(getString(R.string.event_title), false);
		}
		((TextView) findViewById(R.id.plain_screen_text)).setText(
				getIntent().getIntExtra("EVENT_TAG", 0) == 2 ? R.string.event_topic_vip : R.string.event_topic_general);
	}
}
