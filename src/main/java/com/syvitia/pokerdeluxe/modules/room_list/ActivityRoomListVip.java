/*
 * Shows the VIP room list in a single RoomListFragment whose full-table and empty-table filters
 * are read from preferences when it is built and written back when toggled. On each resume while
 * logged in, the room type is taken from a ROOM_TYPE extra or the saved preference. switchRoomList
 * then requests the list and shows the spinner when the type differs from the current one. Handler
 * updates refresh the fragment, and room clicks open the game room only for VIP players. Other
 * players get the DialogUnVip prompt, whose become-VIP callback opens the event screen.
 */
package com.syvitia.pokerdeluxe.modules.room_list;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;

import com.syvitia.pokerdeluxe.MyApplication;
import com.syvitia.pokerdeluxe.PreferencesMgr;
import com.syvitia.pokerdeluxe.R;
import com.syvitia.pokerdeluxe.TitleActivity;
import com.syvitia.pokerdeluxe.handler.HandlerHome;
import com.syvitia.pokerdeluxe.handler.HandlerRoomList;
import com.syvitia.pokerdeluxe.modules.event.ActivityEvent;
import com.syvitia.pokerdeluxe.modules.game_room.ActivityGameRoom;
import com.syvitia.pokerdeluxe.modules.main_menu.RoleMainPlayer;
import com.syvitia.pokerdeluxe.modules.mvp_store.DialogUnVip;

public class ActivityRoomListVip extends TitleActivity implements
		RoomListFragment.RoomListListener, HandlerRoomList.OnRoomListUpdatedListener,
		HandlerHome.OnPlayerInfoChangedLisener, DialogUnVip.OnBecomeVipListener {

	public static final int ROOM_TYPE_VIP = 0;
	public static final int ROOM_TYPE_UNKNOWN = -1;

	/**
	 * Reset to UNKNOWN on every resume, so switchRoomList treats each resume as a change.
	 */
	private int currRoomType = ROOM_TYPE_UNKNOWN;
	private DialogUnVip dialogUnVip;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_room_list_vip);
		if(savedInstanceState == null) {
			addTitleFragment(getString(R.string.room_vip_title), false);
		}

		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();

		// Labels and initial states pair by index: the full-tables label with HIDE_VIP_FULL_TABLE
		// and the empty-tables label with HIDE_VIP_EMPTY_TABLE, both defaulting to false.
		RoomListFragment roomList = RoomListFragment.newInstance(
				new int[] { R.string.room_filter_full_tables,
						R.string.room_filter_empty_tables },
				new boolean[] {
						PreferencesMgr.getInstance().getBoolean(
								getApplicationContext(),
								PreferencesMgr.HIDE_VIP_FULL_TABLE, false),
						PreferencesMgr.getInstance().getBoolean(
								getApplicationContext(),
								PreferencesMgr.HIDE_VIP_EMPTY_TABLE, false) });
		// A recreated screen keeps its restored list fragment.
		if(savedInstanceState == null) {
			fragmentTransaction.add(R.id.room_list, roomList);
		}
		// On a recreated screen this commits an empty transaction, because nothing was added.
		fragmentTransaction.commitAllowingStateLoss();
		HandlerRoomList.getInstance().addOnRoomListUpdatedListener(this);
		HandlerHome.getInstance().addOnPlayerInfoChangedListener(this);
		setupControls();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		final ProgressDialog mSpinner = new ProgressDialog(this);
		mSpinner.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mSpinner.setMessage(getResources().getString(R.string.dialog_message));
		return mSpinner;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		HandlerRoomList.getInstance().removeOnRoomListUpdatedListener(this);
		HandlerHome.getInstance().removeOnPlayerInfoChangedListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (MyApplication.getInstance().isLogin()) {
			// With currRoomType at -1, switchRoomList(0) always differs, so every resume
			// re-requests the list and shows the spinner.
			currRoomType = ROOM_TYPE_UNKNOWN;
			int roomType = PreferencesMgr.getInstance().getInt(
					getApplicationContext(),
					PreferencesMgr.ROOM_VIP_TYPE, ROOM_TYPE_VIP);
			Intent intent = getIntent();
			if (null != intent) {
				// The extra is never removed here, so a ROOM_TYPE given at launch keeps overriding
				// the preference on each later resume.
				int newRoomType = intent.getIntExtra("ROOM_TYPE",
						ROOM_TYPE_UNKNOWN);
				if (ROOM_TYPE_UNKNOWN != newRoomType) {
					roomType = newRoomType;
				}
			}
			switchRoomList(roomType);
		}
	}

	private void setupControls() {
		// The prompt is built once and reused by showUnVipDialog for each non-VIP room click.
		dialogUnVip = new DialogUnVip(this);
		dialogUnVip.setListener(this);
	}

	@Override
	public void onPlayerInfoChanged() {
		updateUserInfo();
	}

	private void showUnVipDialog() {
		dialogUnVip.show();
	}

	private void switchRoomList(int roomType) {
		// The type is saved, the VIP list (type 4) requested and the spinner shown only when the
		// type changes. The fragment hides it through showProgressDialog(false).
		if (currRoomType != roomType) {
			currRoomType = roomType;
			PreferencesMgr.getInstance().putInt(getApplicationContext(),
					PreferencesMgr.ROOM_VIP_TYPE, roomType);
			HandlerRoomList.getInstance().requestRoomList(4);
			showProgressDialog();
		}
	}

	@Override
	public void onBackPressed() {
		this.finish();
		this.overridePendingTransition(R.anim.push_left_in,
				R.anim.push_right_out);
	}

	@Override
	public void onRoomListUpdated() {
		FragmentManager mgr = getSupportFragmentManager();
		RoomListFragment fragment = (RoomListFragment) mgr
				.findFragmentById(R.id.room_list);
		// The handler's update is passed to the list fragment, which the spinner logic relies on
		// to be dismissed.
		fragment.OnRoomListUpdate(true);
	}

	@Override
	public void onBecomeVipClicked() {
		Intent intent = new Intent(this, ActivityEvent.class);
		intent.putExtra("EVENT_TAG", 2);
		startNewActivity(intent);
		this.overridePendingTransition(R.anim.push_right_in,
				R.anim.push_left_out);
	}

	@Override
	public void onRoomClicked(int roomId) {
		// VIP status is checked at click time, not when the list loads.
		if (!RoleMainPlayer.getInstance().isVip()) {
			showUnVipDialog();
		} else {
			Intent intent = new Intent();
			intent.putExtra("key_room_id", roomId);
			intent.setClass(this, ActivityGameRoom.class);
			startNewActivity(intent);
			this.overridePendingTransition(R.anim.push_right_in,
					R.anim.push_left_out);
		}
	}

	@Override
	public void showProgressDialog(boolean show) {
		if (show) {
			showProgressDialog();
		} else {
			hideProgressDialog();
		}
	}

	@Override
	public void onFullTablesClicked(boolean check) {
		// Filter toggles are persisted and read back when the fragment is next built in onCreate.
		PreferencesMgr.getInstance().putBoolean(getApplicationContext(),
				PreferencesMgr.HIDE_VIP_FULL_TABLE, check);
	}

	@Override
	public void onEmptyTablesClicked(boolean check) {
		PreferencesMgr.getInstance().putBoolean(getApplicationContext(),
				PreferencesMgr.HIDE_VIP_EMPTY_TABLE, check);
	}

	@Override
	public void showMoreChipsDialog() {
		// Low chips on this screen go straight to the mall.
		showDialogMall();
	}

	/**
	 * Takes a View so it can serve as a click handler, and behaves like the system back key.
	 */
	public void onBackClicked(View view) {
		onBackPressed();
	}
}
