/*
 * Lets the player browse tournament rooms under two tabs, swapping a sit-and-go list fragment or a
 * shootout fragment into the same container. Each time it resumes while logged in, it resets the
 * current tab and picks one from a ROOM_TYPE intent extra, or else from the saved preference, then
 * selects it on the SwitchTab; tab changes reach switchTab through onItemSelected. The screen
 * registers with the room list and home handlers in onCreate and unregisters in onDestroy. Room
 * list updates go to the fragment in the container, and shootout callbacks open a game room or a
 * gold, chips or mall dialog.
 */
package com.syvitia.pokerdeluxe.modules.room_list;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import com.syvitia.pokerdeluxe.modules.game_room.ActivityGameRoom;
import com.syvitia.pokerdeluxe.modules.mall.DialogMoreChips;
import com.syvitia.pokerdeluxe.modules.mall.DialogMoreGold;
import com.syvitia.pokerdeluxe.widget.SwitchTab;

public class ActivityRoomListTournament extends TitleActivity implements
		SwitchTab.Listener, HandlerRoomList.OnRoomListUpdatedListener,
		HandlerHome.OnPlayerInfoChangedLisener,
		RoomListShootoutFragment.ShootoutListener {

	public static final int ROOM_TYPE_SITNG = 0;
	public static final int ROOM_TYPE_SHOOTOUT = 1;
	public static final int ROOM_TYPE_UNKNOWN = -1;

	private SwitchTab switchTab;
	/**
	 * Used by switchTab for every tab change; onRoomListUpdated fetches its own manager instead.
	 */
	FragmentManager fragmentManager = getSupportFragmentManager();

	/**
	 * ROOM_TYPE_UNKNOWN means no tab is shown yet, so the first switchTab call always builds a
	 * fragment.
	 */
	private int currRoomType = ROOM_TYPE_UNKNOWN;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_room_list_tournament);
		// The title fragment is added only on first creation, since a recreated screen gets it
		// back from its saved state.
		if(savedInstanceState == null) {
			addTitleFragment(getString(R.string.room_tournament_title), false);
		}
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
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Copies the new launch's tab into the current intent, because onResume reads getIntent().
		// A missing extra is stored as ROOM_TYPE_UNKNOWN, which onResume ignores in favour of the
		// preference.
		getIntent().putExtra("ROOM_TYPE", intent.getIntExtra("ROOM_TYPE", ROOM_TYPE_UNKNOWN));
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (MyApplication.getInstance().isLogin()){
			// Resetting to UNKNOWN makes the next switchTab call rebuild the fragment even for the
			// tab already shown. For example, returning to a saved sit-and-go tab turns 0 into -1,
			// so switchTab(0) replaces the list and requests it again.
			currRoomType = ROOM_TYPE_UNKNOWN;
			int roomType = PreferencesMgr.getInstance().getInt(getApplicationContext(), PreferencesMgr.ROOM_TYPE_TOURNAMENT, ROOM_TYPE_SITNG);
			Intent intent = getIntent();
			if(null != intent)
			{
				int newRoomType = intent.getIntExtra("ROOM_TYPE", ROOM_TYPE_UNKNOWN);
				if(ROOM_TYPE_UNKNOWN != newRoomType)
				{
					roomType = newRoomType;
				}
			}
			switchTab.setSelection(roomType);
			// Dropping the extra after use means a later resume falls back to the saved preference
			// instead of reapplying the launch tab.
			getIntent().removeExtra("ROOM_TYPE");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		HandlerRoomList.getInstance().removeOnRoomListUpdatedListener(this);
		HandlerHome.getInstance().removeOnPlayerInfoChangedListener(this);
	}

	private void setupControls() {
		switchTab = (SwitchTab) findViewById(R.id.lobby_trmt_switchtab);
		switchTab.setLisntener(this);
	}

	@Override
	public void onBackPressed() {
		finish();
		ActivityRoomListTournament.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
	}

	@Override
	public void onItemSelected(View view, int index) {
		switchTab(index);
	}

	@Override
	public void onPlayerInfoChanged() {
		updateUserInfo();
	}

	@Override
	public void onRoomListUpdated() {
		FragmentManager mgr = getSupportFragmentManager();
		RoomListFragment fragment = (RoomListFragment) mgr.findFragmentById(R.id.roomlist_tournament);
		// The container's fragment is cast to RoomListFragment and told to refresh.
		fragment.OnRoomListUpdate(true);
	}

	private void switchTab(int tab) {
		// A repeated selection of the current tab does nothing; a new one is saved so the next
		// visit opens on it.
		if(currRoomType != tab) {
			currRoomType = tab;
			PreferencesMgr.getInstance().putInt(getApplicationContext(), PreferencesMgr.ROOM_TYPE_TOURNAMENT, tab);
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			Fragment fragment = fragmentManager.findFragmentById(R.id.roomlist_tournament);

			if(tab == ROOM_TYPE_SITNG) {
				RoomListSitNGoFragment listFragment = RoomListSitNGoFragment.newInstance();
				// The container is empty the first time, so the fragment is added; after that it
				// is replaced.
				if(fragment == null) {
					fragmentTransaction.add(R.id.roomlist_tournament, listFragment);
				} else {
					fragmentTransaction.replace(R.id.roomlist_tournament, listFragment);
				}
				// commitAllowingStateLoss lets the transaction run even after the activity state
				// has been saved, at the price of it not being restored.
				fragmentTransaction.commitAllowingStateLoss();

				// Only the sit-and-go tab requests a room list (type 10) here; the shootout branch
				// requests none.
				HandlerRoomList.getInstance().requestRoomList(10);
			} else if(tab == ROOM_TYPE_SHOOTOUT) {
				RoomListShootoutFragment shootoutFragment = RoomListShootoutFragment.newInstance();
				if(fragment == null) {
					fragmentTransaction.add(R.id.roomlist_tournament, shootoutFragment);
				} else {
					fragmentTransaction.replace(R.id.roomlist_tournament, shootoutFragment);
				}
				fragmentTransaction.commitAllowingStateLoss();
			}
		}
	}
	
	public void onHelpClicked(View v){
		// An OutOfMemoryError while building or showing the help dialog is swallowed, so the
		// screen stays up without it.
		try {
			DialogShootoutHelp dialogShootoutHelp = new DialogShootoutHelp(this);
			dialogShootoutHelp.show();
		} catch (OutOfMemoryError e) {
		}
	}

	/**
	 * The more-gold dialog's callback opens the mall.
	 */
	private DialogMoreGold.DialogGetGoldListener dialogGetGold = new DialogMoreGold.DialogGetGoldListener() {
		@Override
		public void onShowDialogGold() {
			showDialogMall();
		}

	};

	private void showDialogMoreGold() {
		DialogMoreGold dialogMoreGold = new DialogMoreGold(this);
		dialogMoreGold.setListener(dialogGetGold);
		dialogMoreGold.show();
	}

	@Override
	public void onMttRoundClicked(int roomId) {
		Intent intent = new Intent();
		intent.setClass(this, ActivityGameRoom.class);
		intent.putExtra("key_room_id", roomId);
		startNewActivity(intent);
		this.overridePendingTransition(R.anim.push_right_in,
				R.anim.push_left_out);
	}

	@Override
	public void onGoldUnEnough() {
		showDialogMoreGold();
	}

	@Override
	public void onChipsUnEnough() {
		// The more-chips dialog's callback also opens the mall.
		DialogMoreChips dialogMoreChips = new DialogMoreChips(this);
		dialogMoreChips.setListener(new DialogMoreChips.DialogGetMoreListener() {
			@Override
			public void onShowDialogMall() {
				showDialogMall();
			}
		});
		dialogMoreChips.show();
	}

	/**
	 * Both state overrides only call super.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}
}
