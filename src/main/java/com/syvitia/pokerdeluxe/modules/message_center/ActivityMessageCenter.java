/*
 * Builds a simple text list from the items SystemInfoMgr holds, and registers with
 * HandlerSystemInfo to rebuild the list on each update. It unregisters in onDestroy. Each row
 * joins the item's date string and message with a newline.
 */
package com.syvitia.pokerdeluxe.modules.message_center;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.syvitia.pokerdeluxe.R;
import com.syvitia.pokerdeluxe.TitleActivity;
import com.syvitia.pokerdeluxe.handler.HandlerSystemInfo;

/**
 * Lists the system notices SystemInfoMgr has stored, in arrival order, and follows new ones.
 */
public class ActivityMessageCenter extends TitleActivity implements HandlerSystemInfo.OnSystemInfoUpdatedListener {

	private ArrayAdapter<String> adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_message_center);
		if (savedInstanceState == null) {
			addTitleFragment(getString(R.string.msg_center_title), false);
		}
		// The adapter must exist before onSystemInfoUpdated runs, because that method fills it.
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		((ListView) findViewById(R.id.message_center_list)).setAdapter(adapter);
		// The list is filled once before the listener is registered, so it shows the current items
		// even if no update arrives.
		onSystemInfoUpdated();
		HandlerSystemInfo.getInstance().addOnSystemInfoUpdatedListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering stops the handler from calling into an activity that has been destroyed.
		HandlerSystemInfo.getInstance().removeOnSystemInfoUpdatedListener(this);
	}

	@Override
	public void onSystemInfoUpdated() {
		// Each update rebuilds the list from scratch, so removed or reordered items are shown
		// correctly.
		adapter.clear();
		for (SystemInfoMgr.SystemInfoItem item : SystemInfoMgr.getInstance().getmListItems()) {
			adapter.add(item.getDateString() + "\n" + item.getStrMessage());
		}
	}
}
