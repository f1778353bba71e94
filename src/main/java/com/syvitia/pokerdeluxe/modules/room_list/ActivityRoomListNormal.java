/*
 * Lobby screen listing normal rooms under five tabs. onCreate adds a RoomListFragment whose
 * hide-full and hide-empty filters come from preferences, and it registers this screen with
 * HandlerRoomList and HandlerHome until onDestroy. On each resume while logged in, it selects the
 * saved or requested tab. switchRoomList stores the chosen tab, requests that tab's list from the
 * server and shows a spinner. Room list updates are forwarded to the fragment, and filter toggles
 * are written back to preferences.
 */
package com.syvitia.pokerdeluxe.modules.room_list;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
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
import com.syvitia.pokerdeluxe.widget.SwitchTab;

/**
 * 普通房间列表
 */
public class ActivityRoomListNormal extends TitleActivity implements
        RoomListFragment.RoomListListener, SwitchTab.Listener, HandlerRoomList.OnRoomListUpdatedListener,
        HandlerHome.OnPlayerInfoChangedLisener {
    /**
     * Count of the tab constants below, which run from 0 to 4.
     */
    public static final int NUM_ROOM_TYPE = 5;
    public static final int ROOM_TYPE_UNKNOWN = -1;
    public static final int ROOM_TYPE_BEGINEER = 0;
    public static final int ROOM_TYPE_REGULAR = 1;
    public static final int ROOM_TYPE_EXPERT = 2;
    public static final int ROOM_TYPE_MASTER = 3;
    public static final int ROOM_TYPE_FAST = 4;

    private SwitchTab switchTab;

    /**
     * -1 means no tab is active, so the next switchRoomList call always sends a request.
     */
    private int currRoomType = ROOM_TYPE_UNKNOWN;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_room_list_normal);

        // The title fragment is only added on first creation, like the list fragment below.
        if(null == savedInstanceState){
            addTitleFragment(getString(R.string.room_tables_title), false);
        }

        
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // The filter flags are passed in the same order as their labels: full tables first, empty
        // tables second.
        RoomListFragment list = RoomListFragment
                .newInstance(new int[] { R.string.room_filter_full_tables,
                        R.string.room_filter_empty_tables}, new boolean[] {
                		PreferencesMgr.getInstance().getBoolean(getApplicationContext(), PreferencesMgr.HIDE_NORMAL_FULL_TABLE, false),
                		PreferencesMgr.getInstance().getBoolean(getApplicationContext(), PreferencesMgr.HIDE_NORMAL_EMPTY_TABLE, false)});
        // A recreated screen keeps its restored list fragment.
        if(null == savedInstanceState){
            ft.add(R.id.room_list, list);
        }
        ft.commitAllowingStateLoss();
        // Registration here is undone in onDestroy, so the shared handlers stop calling this
        // screen once it is gone.
        HandlerRoomList.getInstance().addOnRoomListUpdatedListener(this);
        HandlerHome.getInstance().addOnPlayerInfoChangedListener(this);
        setupControls();
    }

    @Override
    protected Dialog onCreateDialog(int id) {

        // Every dialog id gets a fresh untitled spinner showing the shared loading message.
        ProgressDialog mSpinner = new ProgressDialog(this);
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

        // When not logged in, no tab is selected and no list is requested.
        if (MyApplication.getInstance().isLogin()) {
            // Clearing the current type makes even a reselection of the same tab request a fresh
            // list on each resume.
            currRoomType = ROOM_TYPE_UNKNOWN;
            // The saved tab is used, defaulting to 0. A ROOM_TYPE intent extra other than -1
            // overrides it once; it is then removed, so later resumes keep the player's tab.
            int type = PreferencesMgr.getInstance().getInt(getApplicationContext(), PreferencesMgr.ROOM_TYPE, ROOM_TYPE_BEGINEER);
            
            Intent intent = getIntent();
            if(null != intent){
                int intentType = intent.getIntExtra("ROOM_TYPE", ROOM_TYPE_UNKNOWN);
                if(ROOM_TYPE_UNKNOWN !=intentType){
                    type = intentType;
                    intent.removeExtra("ROOM_TYPE");
                }
            }
            
            switchTab.setSelection(type);
            
        }           

        
    }

    private void setupControls() {
        switchTab = (SwitchTab) findViewById(R.id.lobby_normal_switchtab);
        switchTab.setLisntener(this);
    }

    @Override
    public void onBackPressed() {
        finish();
        // The transition is overridden right after finish so the screen slides out to the right.
        overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
    }

    @Override
    public void onItemSelected(View view, int selIdx) {
        switchRoomList(selIdx);
    }

    private void switchRoomList(int idx) {
        // Choosing the tab that is already active does nothing; a new choice is saved before the
        // request, so the next resume restores it.
        if (currRoomType != idx) {
            currRoomType = idx;
            PreferencesMgr.getInstance().putInt(getApplicationContext(), PreferencesMgr.ROOM_TYPE,currRoomType);
            switch (idx) {
            case ROOM_TYPE_BEGINEER:
                HandlerRoomList.getInstance().requestRoomList(0);
                break;
            case ROOM_TYPE_REGULAR:
                HandlerRoomList.getInstance().requestRoomList(1);
                break;
            case ROOM_TYPE_EXPERT:
                HandlerRoomList.getInstance().requestRoomList(2);
                break;
            case ROOM_TYPE_MASTER:
                HandlerRoomList.getInstance().requestRoomList(3);
                break;
            case ROOM_TYPE_FAST:
                // The fast tab, index 4, requests server list type 6; the other tabs send their
                // own index.
                HandlerRoomList.getInstance().requestRoomList(6);
                break;
            }
            // The spinner is hidden only when showProgressDialog(false) is called through the
            // fragment listener, not by onRoomListUpdated.
            showProgressDialog(true);
        }
    }

    @Override
    public void onRoomListUpdated() {
        // The fragment is found by its container, so this works both for the one added in onCreate
        // and for a restored one.
        RoomListFragment list = (RoomListFragment) getSupportFragmentManager()
                .findFragmentById(R.id.room_list);
        list.OnRoomListUpdate(true);
    }

    @Override
    public void onPlayerInfoChanged() {
        updateUserInfo();
    }

    @Override
    public void onRoomClicked(int roomId) {
        ActivityGameRoom.startGameByRoomId(this, roomId);
    }

    @Override
    public void showProgressDialog(boolean show) {
        if(show){
            showProgressDialog();
        }else{
            hideProgressDialog();
        }
    }

    @Override
    public void onFullTablesClicked(boolean checked) {
    	// The checked state is stored as the hide flag and is read back the next time the screen
    	// is created.
    	PreferencesMgr.getInstance().putBoolean(getApplicationContext(), PreferencesMgr.HIDE_NORMAL_FULL_TABLE, checked);
    }

    @Override
    public void onEmptyTablesClicked(boolean checked) {
    	PreferencesMgr.getInstance().putBoolean(getApplicationContext(), PreferencesMgr.HIDE_NORMAL_EMPTY_TABLE, checked);	
    }

    @Override
    public void showMoreChipsDialog() {
        showDialogMall();
    }
    
    @Override
	public void onBackClicked(View v) {
		onBackPressed();
	}
}
