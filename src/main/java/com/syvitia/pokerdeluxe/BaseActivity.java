/*
 * Supplies the shared base for the app's screens: window setup, overlay views, dialogs and
 * reactions to server events that every screen needs. Listeners are registered with the handler
 * singletons in onResume and removed in onPause, so only the foreground screen reacts to most
 * events. Screens are launched with one request code, and a child returns a result code that each
 * parent either handles in an overridden hook or re-posts and finishes, unwinding the stack until
 * some screen handles it. Overlay panels are added to the content root by view tag and removed by
 * the same tag. Two broadcast receivers drive the download and install prompts.
 */
package com.syvitia.pokerdeluxe;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.syvitia.pokerdeluxe.handler.HandlerGameRoom;
import com.syvitia.pokerdeluxe.handler.HandlerHome;
import com.syvitia.pokerdeluxe.handler.HandlerLogin;
import com.syvitia.pokerdeluxe.handler.HandlerPlayerItems;
import com.syvitia.pokerdeluxe.handler.HandlerSendChips;
import com.syvitia.pokerdeluxe.handler.HandlerWeekTournament;
import com.syvitia.pokerdeluxe.modules.download.DialogDownloadFinish;
import com.syvitia.pokerdeluxe.modules.download.DownloadService;
import com.syvitia.pokerdeluxe.modules.game_room.ActivityGameRoom;
import com.syvitia.pokerdeluxe.modules.game_room.DialogOperateTimeout;
import com.syvitia.pokerdeluxe.modules.login.ActivityWelcome;
import com.syvitia.pokerdeluxe.modules.main_menu.DialogLoginComeBack;
import com.syvitia.pokerdeluxe.modules.mall.DialogMall;
import com.syvitia.pokerdeluxe.modules.week_tournament_invite.PanelFriendInviteWeekTournament;
import com.syvitia.pokerdeluxe.modules.week_tournament_invite.WeekTournamentInviteMgr;
import com.syvitia.pokerdeluxe.msg.MsgInviteFriendEnterWeekTournamentRoom;
import com.syvitia.pokerdeluxe.msg.MsgNoticePurchase;
import com.syvitia.pokerdeluxe.msg.MsgNotifyWeekTournamentResult;
import com.syvitia.pokerdeluxe.util.DebugUtil;
import com.syvitia.pokerdeluxe.util.StringUtil;
import com.syvitia.pokerdeluxe.widget.ScrollTextView;

import java.util.Map;

/**
 * Implements the listener interfaces of the handler singletons, dialogs and panels, so this one
 * object is what gets registered with them in onCreate and onResume.
 */
public class BaseActivity extends FragmentActivity
        implements HandlerLogin.ConnectionFailedListener,
        DialogReconnect.DialogReconnectListener, DialogLoginOtherPlace.DialogDisconnectListener,
        HandlerGameRoom.OnRoomInfoListener, HandlerSendChips.OnSendFreeChipsResultListerer, HandlerLogin.ForceOutListener,
        HandlerPlayerItems.OnReceivePurchaseListener, DialogDownloadFinish.DownloadFinishListener, HandlerHome.OnTournamentResultListener, ScrollTextView.OnScrollCompleteListener, WeekTournamentInviteMgr.FriendInviteWeekTournamentRoomListener, HandlerWeekTournament.ReceiveRoomTicketListener, PanelFriendInviteWeekTournament.JoinWeekTournamentGoldFeeRoomListener {

    /**
     * Broadcast action that receiver listens for between onCreate and onDestroy; matching intents
     * are dispatched to onMsgDownLoad.
     */
    public static final String ACTION_DOWNLOAD_MSG = "action_download_msg";

    /**
     * The only request code startNewActivity uses, and the only one onActivityResult acts on.
     */
    public static final int REQUEST_ACTIVITY = 10;
    /**
     * Result codes a child passes back through setResult before finishing; onActivityResult maps
     * each handled code to a hook of the same purpose.
     */
    protected static final int RESULT_LOGOUT = 1;
    protected static final int RESULT_JOIN_ROOM = 2;
    protected static final int RESULT_ROOM_INFO = 3;
    protected static final int RESULT_PLAY_NOW = 4;
    protected static final int RESULT_MALL = 5;
    protected static final int RESULT_JOIN_SHOOTOUT_ROOM = 6;
    protected static final int RESULT_EVENT = 7;
    protected static final int RESULT_LOGIN_WITH_OTHER = 8;
    protected static final int RESULT_GUEST_BIND = 9;
    protected static final int RESULT_RATE_US = 11;
    protected static final int RESULT_MVP_STORE = 12;
    protected static final int RESULT_RECONNECT = 13;
    protected static final int RESULT_LEAVE_GAMEROOM = 14;
    protected static final int RESULT_RECEIVE_CHIPS = 15;
    protected static final int RESULT_NOTIFY_DEAL_TIMEOUT_STAND_UP = 9598;
    /**
     * Values carried in the "ACTION" extra with RESULT_LOGIN_WITH_OTHER; ACTION_NOTHING is used
     * when the extra is absent.
     */
    protected static final int ACTION_LOGIN_FACEBOOK = 1;
    protected static final int ACTION_LOGIN_IGG = 2;
    protected static final int ACTION_LOGIN_GOOGLE = 3;
    protected static final int ACTION_LOGIN_TWITTER = 4;
    protected static final int ACTION_LOGIN_YAHOO = 5;
    protected static final int ACTION_LOGIN_MSN = 6;
    protected static final int ACTION_NOTHING = 0;
    public static final int DIALOG_ID_SPINNER = 0;
    /**
     * View tags for the single invite panel and the single scrolling banner; each is removed by
     * tag before a new one is added, so at most one of each is on screen.
     */
    private static final int FRIEND_INVITE_TAG = 100032;
    private static final int SCROLL_TEXTVIEW_TAG = 100033;
    /**
     * Read on each onResume: true starts background music, false stops it.
     */
    protected boolean playMusic = true;
    /**
     * Read by checkInitialize() inside onCreate, so a subclass must change it before
     * super.onCreate runs.
     */
    protected boolean checkInitialize = true;
    /**
     * Holds the visible progress dialog, if any; showProgressDialog replaces it and
     * hideProgressDialog sets it to null.
     */
    private DialogProgress mDialogProgress;
    /**
     * Created on the first install broadcast and reused afterwards; message tag 4 in onMsgDownLoad
     * dismisses it.
     */
    private DialogDownloadFinish dialogFinish;
    /**
     * Registered in onResume and unregistered in onPause, so install prompts appear only on the
     * foreground screen.
     */
    protected BroadcastReceiver installReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            notifyInstallVIP(context, intent);
        }
    };
    /**
     * Content root that overlays are added to; stays null until setContentView(int) has run.
     */
    private ViewGroup mRootVie;

    /**
     * Looks up the android.R.id.content container; any exception is swallowed and null is
     * returned.
     */
    private ViewGroup getRootView() {
        ViewGroup root = null;
        try {
            root = (ViewGroup) findViewById(android.R.id.content);
        } catch (Exception e) {

        }
        return root;
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        super.setContentView(layoutResID);
        // Only this overload captures the root, so a screen that sets its content another way has
        // no root, and addView does nothing.
        mRootVie = getRootView();
    }

    /**
     * Replaces any current banner; a null or empty message only removes the old one.
     */
    protected void showScorllText(String mes, int numScrollTime) {
        removeView(SCROLL_TEXTVIEW_TAG);
        if (!TextUtils.isEmpty(mes)) {
            LinearLayout frameLayout = new LinearLayout(this);
            frameLayout.setTag(SCROLL_TEXTVIEW_TAG);
            ScrollTextView scrollTxt = new ScrollTextView(BaseActivity.this);
            // Text size 20 is in scaled pixels, while the margins below are raw pixels.
            scrollTxt.setBackgroundResource(R.drawable.tip_panel);
            scrollTxt.setTextColor(getResources().getColor(R.color.white));
            scrollTxt.setTextSize(20);
            scrollTxt.setText(mes);
            // The banner calls back onScrollComplete when done, which removes it by
            // SCROLL_TEXTVIEW_TAG.
            scrollTxt.setListener(this);
            LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParam.topMargin = 130;
            layoutParam.leftMargin = 50;
            layoutParam.rightMargin = 50;
            scrollTxt.setLayoutParams(layoutParam);
            frameLayout.addView(scrollTxt);
            ViewGroup.LayoutParams tempLayoutParam = new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // The tagged LinearLayout wrapper, not the ScrollTextView, carries the tag, so
            // removeView drops the wrapper with its child.
            addView(frameLayout, tempLayoutParam);
            // Scrolling starts only after the view is attached to the root.
            scrollTxt.startScroll(numScrollTime);
        }
    }


    /**
     * Adds a view that fills the whole content root.
     */
    protected void addView(View view) {
        RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        addView(view, layoutParam);
    }

    /**
     * add view to root layout
     *
     * @param parent
     * @param params
     */
    protected void addView(View parent, ViewGroup.LayoutParams params) {

        // With no root captured the view is silently not added.
        if (mRootVie != null) {
            mRootVie.addView(parent, params);
        }
    }

    /**
     * remove view from root
     *
     * @param tag
     */
    protected void removeView(Object tag) {
        // Call only after setContentView(int), since mRootVie is read here without a null check;
        // the lookup matches tags with equals, so a boxed int tag finds its view.
        View view = mRootVie.findViewWithTag(tag);
        if (view != null) {
            mRootVie.removeView(view);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the window setup, so a screen opened while not logged in shows the reconnect
        // or login-elsewhere dialog at once.
        checkInitialize();
        // Makes the hardware volume keys adjust the music stream while this screen is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // requestWindowFeature must precede setContentView, which subclasses call after
        // super.onCreate returns.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(
                android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Unlike the onResume listeners, this one lives from onCreate to onDestroy, so screens
        // further down the stack also get onInitRoom.
        HandlerGameRoom.getInstance().addOnRoomInfoListener(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_DOWNLOAD_MSG);
        // Paired with unregisterReceiver in onDestroy.
        registerReceiver(receiver, intentFilter);
        if (getIntent().getBooleanExtra("come_back", false)) {
            // Removed so a later check of the same Intent does not show the come-back dialog
            // again.
            getIntent().removeExtra("come_back");
            showComeBackDialog();
        }

    }


    @Override
    protected void onResume() {
        super.onResume();
        //manage music for all activity
        try {
            if (playMusic) {
                SoundMgr.getInstance().playBackgroundMusic(getApplicationContext());
            } else {
                SoundMgr.getInstance().stopBackgroundMusic();
            }
        } catch (Exception e) {
        }
        // Each listener added here is removed in onPause, keeping registration tied to the
        // foreground screen.
        HandlerSendChips.getInstance().addOnSendFreeChipsResultListener(this);
        HandlerLogin.getInstance().addConnectionFailedListener(this);
        HandlerLogin.getInstance().addForceOutListener(this);
        HandlerPlayerItems.getInstance().addOnPurchaseListener(this);
        HandlerHome.getInstance().addTournamentResultListner(this);
        // The welcome screen neither listens for tickets nor consumes the pending ones, which stay
        // queued for the next screen.
        if (!(this instanceof ActivityWelcome)) {
            HandlerWeekTournament.getInstance().addReceiveRoomTicketListener(this);
            // Tickets that arrived while no screen was listening are replayed once each, counts
            // above zero only, then cleared so they are not shown again.
            Map<Integer, Integer> mAddItems = HandlerWeekTournament.getInstance().getNotifyAddWeekTicket();
            for (int itemId : mAddItems.keySet()) {
                if (mAddItems.get(itemId) > 0) {
                    onReceiveRoomTicket(itemId, mAddItems.get(itemId));
                }
            }
            HandlerWeekTournament.getInstance().clearNotifyAddWeekTicket();
        }

        // A connection failure recorded while the app was in the background is shown now; the flag
        // is then reset whether or not it was set.
        if (MyApplication.getInstance().isInBackgroundConnectFaile()) {
            onConnectionFailed();
        }
        MyApplication.getInstance().setInBackgroundConnectFaile(false);
        registerReceiver(installReceiver, new IntentFilter(DownloadService.ACTION_VIP_INSTALL));
        // Shows or re-queues a pending tournament result; a null result or a rankID of zero or
        // less is ignored by onWeekTournamentResult.
        onWeekTournamentResult(MyApplication.getInstance().getWeekTournamentResult());
        WeekTournamentInviteMgr.getInstance().setFriendInviteWeekTournamentRoomListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        HandlerLogin.getInstance().removeConnectionFailedListener(this);
        HandlerSendChips.getInstance().removeOnSendFreeChipsResultListener(this);
        HandlerLogin.getInstance().removeForceOutListener(this);
        HandlerHome.getInstance().removeTournamentResultListener(this);
        HandlerPlayerItems.getInstance().removeOnPurchaseListener(this);
        HandlerWeekTournament.getInstance().removeReceiveRoomTicketListener(this);
        // onResume sets it again; the next screen's onResume runs after this.
        WeekTournamentInviteMgr.getInstance().setFriendInviteWeekTournamentRoomListener(null);
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered; that is caught and logged.
        try {
            unregisterReceiver(installReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        Log.v("ACTIVITYS", getLocalClassName());
        super.onDestroy();
        HandlerGameRoom.getInstance().removeOnRoomInfoListener(this);
        HandlerSendChips.getInstance().removeOnSendFreeChipsResultListener(this);
        // Paired with the registration of receiver in onCreate.
        unregisterReceiver(receiver);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Each hook returns true when this screen handled the result; the base versions re-post
        // the same code and return false, so this screen finishes too. Example: a child returns
        // RESULT_MALL, each parent without an override calls setResult(RESULT_MALL) and finishes,
        // until a screen whose onShowDialogMall returns true stops the chain.
        if (requestCode == REQUEST_ACTIVITY) {
            switch (resultCode) {

                case RESULT_LOGOUT:
                    onLogout();
                    break;
                case RESULT_JOIN_ROOM:
                    if (!onJoinRoom(intent)) {
                        //finish all activity here
                        finish();
                    }
                    break;
                case RESULT_ROOM_INFO:
                    if (!onRoomInfo()) {
                        finish();
                    }
                    break;
                case RESULT_NOTIFY_DEAL_TIMEOUT_STAND_UP:
                    // Handled in place with a dialog; this screen stays open.
                    showOperateTimeOut();
                    break;
                case RESULT_MALL:
                    if (!onShowDialogMall()) {
                        finish();
                    }
                    break;
                case RESULT_RATE_US:
                    if (!onRateUs()) {
                        finish();
                    }
                    break;
                case RESULT_EVENT:
                    if (!onEvent()) {
                        finish();
                    }
                    break;
                case RESULT_JOIN_SHOOTOUT_ROOM:
                    if (!onJoinRoomShootout(intent)) {
                        finish();
                    }
                    break;
                case RESULT_LOGIN_WITH_OTHER:
                    int action = ACTION_NOTHING;
                    // Without an "ACTION" extra the action stays ACTION_NOTHING.
                    if (intent != null && intent.getExtras() != null && intent.getExtras().containsKey("ACTION")) {
                        action = intent.getIntExtra("ACTION", ACTION_NOTHING);
                    }
                    if (!onLoginWithOther(action)) {
                        finish();
                    }
                    break;
                case RESULT_GUEST_BIND:
                    String provider = null;
                    boolean result = false;
                    // "RESULT" is read only when "PROVIDER" is present; otherwise the hook gets a
                    // null provider and false.
                    if (intent != null && intent.getExtras() != null && intent.getExtras().containsKey("PROVIDER")) {
                        provider = intent.getStringExtra("PROVIDER");
                        result = intent.getBooleanExtra("RESULT", false);
                    }
                    if (!onGuestBind(provider, result)) {
                        finish();
                    }
                    break;
                case RESULT_MVP_STORE:
                    // Defaults to tab 1 when the child sent no "MVP_TAG".
                    int tabTag = 1;
                    if (intent != null && intent.getExtras() != null && intent.getExtras().containsKey("MVP_TAG")) {
                        tabTag = intent.getIntExtra("MVP_TAG", 1);
                    }
                    if (!onMvpStore(tabTag)) {
                        finish();
                    }
                    break;
                case RESULT_RECONNECT:
                    // Always unwinds; onReconnect forwards the same intent, so its "last_activity"
                    // extra travels down the stack.
                    onReconnect(intent);
                    break;
                default:
            }
        }
    }

    /**
     * Each screen in the chain passes RESULT_RECONNECT with the intent to its parent and closes
     * without animation.
     */
    protected void onReconnect(Intent intent) {
        setResult(RESULT_RECONNECT, intent);
        finish();
        overridePendingTransition(0, 0);
    }

    /*handle receiver*/
    protected BroadcastReceiver receiver =
            new BroadcastReceiver() {
                @Override
                public void onReceive(Context context,
                                      Intent intent) {
                    String action = intent.getAction();
                    if (ACTION_DOWNLOAD_MSG.equals(action)) {
                        onMsgDownLoad(intent);
                    }
                }
            };


    /**
     * A missing "msgKey" reads as 0, which matches no case and is ignored.
     */
    protected void onMsgDownLoad(Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            byte tag = bundle.getByte("msgKey", (byte) 0);
            switch (tag) {
                case 2:
                    // For tag 2 the toast flag depends only on whether "showToast" is present, not
                    // on its value.
                    boolean showToast = false;
                    if (bundle.containsKey("showToast")) {
                        showToast = true;
                    }
                    onVersionUpdate(null, showToast);
                    break;
                case 7:
                    // Tag 7 passes the error text on and always asks for a toast.
                    onVersionUpdate(bundle.getString("msgError"), true);
                    break;
                case 4:
                    // Tag 4 dismisses the install prompt only if it exists and is showing.
                    if (dialogFinish != null && dialogFinish.isShowing()) {
                        dialogFinish.dismiss();
                    }
                    break;
            }

        }
    }

    /**
     * A missing or empty "msgInstallPath" is ignored; otherwise the reused dialog gets the new
     * path and is shown unless it already is.
     */
    private void notifyInstallVIP(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            String path = bundle.getString("msgInstallPath");
            if (path != null && !"".equals(path)) {
                if (dialogFinish == null) {
                    dialogFinish = new DialogDownloadFinish(context);
                    dialogFinish.setListener(this);
                }
                dialogFinish.setPropmtType(DialogDownloadFinish.TYPE_INSTALL_APK, path, getString(R.string.download_finish));
                if (!dialogFinish.isShowing()) {
                    dialogFinish.show();
                }
            }
        }
    }

    /**
     * Hook for subclasses; empty here, so version messages are ignored unless overridden.
     */
    protected void onVersionUpdate(String error, boolean showToast) {

    }

    /**
     * Always unwinds: RESULT_LOGOUT goes to the parent, whose onActivityResult calls its own
     * onLogout, closing the stack down to a screen that overrides it.
     */
    protected void onLogout() {
        setResult(RESULT_LOGOUT);
        finish();
        overridePendingTransition(0, 0);
    }

    /**
     * Re-posts the result with the child's intent and returns false, so onActivityResult finishes
     * this screen and the parent receives the same result.
     */
    protected boolean onJoinRoom(Intent intent) {
        setResult(RESULT_JOIN_ROOM, intent);
        return false;
    }

    protected boolean onRoomInfo() {
        setResult(RESULT_ROOM_INFO);
        return false;
    }

    protected boolean onShowDialogMall() {
        setResult(RESULT_MALL);
        return false;
    }

    protected boolean onRateUs() {
        setResult(RESULT_RATE_US);
        return false;
    }


    protected boolean onJoinRoomShootout(Intent intent) {
        setResult(RESULT_JOIN_SHOOTOUT_ROOM, intent);
        return false;
    }

    protected boolean onEvent() {
        setResult(RESULT_EVENT);
        return false;
    }

    protected boolean onLoginWithOther(int action) {
        setResult(RESULT_LOGIN_WITH_OTHER);
        return false;
    }

    protected boolean onGuestBind(String provider, boolean result) {
        // Rebuilds the extras so the next parent reads the same "PROVIDER" and "RESULT" values.
        setResult(RESULT_GUEST_BIND, new Intent().putExtra("PROVIDER", provider).putExtra("RESULT", result));
        return false;
    }

    protected boolean onMvpStore(int tabTag) {
        setResult(RESULT_MVP_STORE);
        return false;
    }

    /**
     * When no game room screen exists, this screen unwinds with RESULT_ROOM_INFO so a lower
     * screen's onRoomInfo can act.
     */
    @Override
    public void onInitRoom() {
        if(ActivityGameRoom.getInstance()==null) {
            setResult(RESULT_ROOM_INFO);
            finish();
        }
    }

    public void startNewActivity(Intent intent, boolean flag) {
        // Every launch uses REQUEST_ACTIVITY, so the child's result code reaches onActivityResult;
        // flag true adds a slide transition.
        startActivityForResult(intent, REQUEST_ACTIVITY);
        if (flag) {
            overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
        }

    }


    public void startNewActivity(Intent intent) {
        startNewActivity(intent, false);
    }

    public void startNewActivity(Class<? extends Activity> classFor, Bundle bundle) {
        Intent intent = new Intent(this, classFor);
        // A null bundle launches the screen with no extras.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startNewActivity(intent);
    }

    public void startNewActivity(Class<? extends Activity> classFor) {
        startNewActivity(classFor, null);
    }

    @Override
    public void onConnectionFailed() {
        // Posted to the UI thread because the dialog must be shown there, whichever thread reports
        // the failure.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (MyApplication.getInstance().isLoginOtherPlace()) {
                    showLoginOtherPlaceDialog();
                    // The flag is cleared after showing, so the next failure shows the reconnect
                    // dialog instead.
                    MyApplication.getInstance().setLoginOtherPlace(false);
                } else {
                    showReconnectDialog();
                }
            }
        });
    }


    private void showLoginOtherPlaceDialog() {
        DialogLoginOtherPlace dialog = new DialogLoginOtherPlace(this);
        dialog.setListener(this);
        dialog.show();
    }

    private void showReconnectDialog() {
        DialogReconnect dialog = new DialogReconnect(this);
        dialog.setListener(this);
        dialog.show();
    }

    /**
     * Uses the app name as the title.
     */
    public void showAlertDialog(String message) {
        showAlertDialog(R.string.app_name, message);
    }

    public void showAlertDialog(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message);
        builder.setTitle(title);
        builder.setPositiveButton(getString(R.string.button_ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    public void showAlertDialog(int title, String message) {
        showAlertDialog(getString(title), message);
    }

    /**
     * Dismisses any showing progress dialog before creating a new one; exceptions and
     * OutOfMemoryError are swallowed so a failed show does not crash the screen.
     */
    public void showProgressDialog() {
        try {
            if (mDialogProgress != null && mDialogProgress.isShowing()) {
                mDialogProgress.dismiss();
            }
            mDialogProgress = new DialogProgress(this);
            mDialogProgress.show();
        } catch (Exception | OutOfMemoryError e) {
            //ignore the e
        }
    }

    public void hideProgressDialog() {
        try {
            if (mDialogProgress != null && mDialogProgress.isShowing()) {
                mDialogProgress.dismiss();
            }
            // Cleared even if it was not showing, so the next show always builds a fresh dialog.
            mDialogProgress = null;
        } catch (Exception e) {
        }
    }


    @Override
    public void onConfirmClicked() {
        setResult(RESULT_LOGOUT);
        finish();
        overridePendingTransition(0, 0);
    }

    /**
     * reconnect
     *
     * @param lastActivityClass
     */
    @Override
    public void onReconnectClicked(String lastActivityClass) {
        DebugUtil.error("ActivityHome->onReconnect current=%s", this.getClass().getName());
        Intent intent = new Intent();
        // The class name from the dialog rides in "last_activity" through every onReconnect down
        // the stack.
        intent.putExtra("last_activity", lastActivityClass);
        onReconnect(intent);
    }

    private void checkInitialize() {
        // Skipped when checkInitialize is false, when already logged in, and on the welcome
        // screen.
        if (checkInitialize && !MyApplication.getInstance().isLogin() && !(this instanceof ActivityWelcome)) {
            onConnectionFailed();
        }
    }

    @Override
    public void onComplete() {
        // Confirms a free-chip send with a long toast.
        Toast.makeText(this, R.string.sent_free_chips, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onForceOut() {
        // The message is filled with the "igg_id" preference value.
        String msg = getApplicationContext().getResources()
                .getString(R.string.dialog_force_out_tip,
                        PreferencesMgr.getInstance().getString(getApplicationContext(), "igg_id"));
        DialogForceOut dialogForceOut = new DialogForceOut(this, msg);
        dialogForceOut.setListener(this);
        // On the welcome screen the dialog also reports confirmation to that screen directly.
        if(this instanceof ActivityWelcome) {
            dialogForceOut.setConfirmListener((ActivityWelcome)this);
        }
        dialogForceOut.show();
    }

    @Override
    public void onReceivePurchase(MsgNoticePurchase mNoticePurchase) {
        DialogNoticeBuy dialogNoticeBuy;
        String msg;
        // Chips and golds each get their own dialog, only when their amount is positive;
        // chargeResource 0 picks the first message variant, other values the second, with amounts
        // comma-formatted.
        if (mNoticePurchase.chips > 0) {
            dialogNoticeBuy = new DialogNoticeBuy(this);
            msg = getString(mNoticePurchase.chargeResource == 0 ? R.string.dialog_bought_chip_tip : R.string.dialog_bought_chip_tip1, StringUtil.getValueWithComma(mNoticePurchase.chips));
            dialogNoticeBuy.setMsg(msg);
            dialogNoticeBuy.show();
        }
        if (mNoticePurchase.golds > 0) {
            dialogNoticeBuy = new DialogNoticeBuy(this);
            msg = getString(mNoticePurchase.chargeResource == 0 ? R.string.dialog_bought_gold_tip : R.string.dialog_bought_gold_tip1, StringUtil.getValueWithComma(mNoticePurchase.golds));
            dialogNoticeBuy.setMsg(msg);
            dialogNoticeBuy.show();
        }
        // Called even when both amounts are zero; empty unless a subclass overrides it.
        updateUserInfo();
    }

    @Override
    public void onBroadcast(String informationContent) {
        // Shows server broadcast text as a scrolling banner, passing 1 to startScroll.
        showScorllText(informationContent, 1);
    }



    public void showDialogMall() {
        // The mall runs as an activity started for result like other screens.
        Intent intent = new Intent(this, DialogMall.class);
        startNewActivity(intent);
    }

    @Override
    public void install() {

    }

    protected void showComeBackDialog() {
        DialogLoginComeBack dialog = new DialogLoginComeBack(this);
        dialog.show();
    }

    @Override
    public void cancleInstall() {
    }

    private void showOperateTimeOut() {
        DialogOperateTimeout dialogOperateTimeout = new DialogOperateTimeout(this);
        // Both buttons do nothing beyond closing, so the dialog only informs.
        dialogOperateTimeout.setListener(new DialogBase.DialogListener() {

            @Override
            public void onOkClicked() {

            }

            @Override
            public void onCloseClicked() {

            }
        });
        dialogOperateTimeout.show();
    }


    /**
     * Hook for subclasses to refresh player data after purchases; empty here.
     */
    protected void updateUserInfo() {
    }


    /**
     * Closes without setResult, so the parent receives RESULT_CANCELED, which matches no case in
     * onActivityResult.
     */
    protected void goHome() {
        finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
    }

    /**
     * Signature fits a layout onClick attribute; the view argument is unused.
     */
    public void onBackClicked(View v) {
        goHome();
    }


    @Override
    public void onWeekTournamentResult(MsgNotifyWeekTournamentResult mResult) {
        // Results with rankID of zero or less are dropped; others trigger a hall-of-fame request
        // before being shown or queued.
        if (mResult != null && mResult.rankID > 0) {
            HandlerWeekTournament.getInstance().requestHallOfFameData();
            if (handleShowWeekTournamentResultDialog()) {
                showWeekTournamentResult(mResult);
            } else {
                // Queued in MyApplication when this screen declines, to be offered again on a
                // later onResume.
                MyApplication.getInstance().addWeekTournamentResult(mResult);
            }
        }
    }

    private void showWeekTournamentResult(MsgNotifyWeekTournamentResult mResult) {
        DialogWeekTournamentResult dialogWeekTournamentResult = new DialogWeekTournamentResult(this);
        dialogWeekTournamentResult.setResult(mResult);
        // On dismissal the next pending result is read from MyApplication and offered through
        // onWeekTournamentResult, so queued results appear one dialog at a time.
        dialogWeekTournamentResult.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // show the next pending result once this dialog is dismissed
                onWeekTournamentResult(MyApplication.getInstance().getWeekTournamentResult());
            }
        });
        dialogWeekTournamentResult.show();
    }

    /**
     * Subclasses return false to defer result dialogs to another screen.
     */
    protected boolean handleShowWeekTournamentResultDialog() {
        return true;
    }

    @Override
    public void onFriendInviteWeekTournamentRoom(MsgInviteFriendEnterWeekTournamentRoom mMsgInviteFriendEnterWeekTournamentRoom) {
        showFriendInviteWeekTournament(mMsgInviteFriendEnterWeekTournamentRoom);
    }

    private void showFriendInviteWeekTournament(MsgInviteFriendEnterWeekTournamentRoom msg) {
        // Clears any current invite first; a null message or a false needShowWeekTournamentInvite
        // leaves none on screen.
        removeView(FRIEND_INVITE_TAG);
        if (msg != null && needShowWeekTournamentInvite()) {
            PanelFriendInviteWeekTournament invitePanel = new PanelFriendInviteWeekTournament(this);
            invitePanel.setListener(this);
            // The fee shown is looked up from the invite's first room id.
            invitePanel.setInviteInfo(msg.fromUserId, msg.firstRoomId, HandlerWeekTournament.getInstance().getRoomFeeByRoomId(msg.firstRoomId));
            ViewGroup.LayoutParams layoutParam = new ViewGroup.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            invitePanel.setTag(FRIEND_INVITE_TAG);
            addView(invitePanel, layoutParam);
            invitePanel.show();
        }
    }

    /**
     * Subclasses return false to suppress invite panels.
     */
    protected boolean needShowWeekTournamentInvite() {
        return true;
    }


    @Override
    public void onJoinWeekTournamentGoldFeeRoom(int roomId) {
        // Gold-fee rooms use fee category 1.
        onJoinWeekTournamentRoom(1, roomId);
    }


    @Override
    public void onDismiss() {
        // Removes the invite panel when it is dismissed.
        removeView(FRIEND_INVITE_TAG);
    }

    public void onJoinWeekTournamentRoom(int feeCategory, int roomId) {
        // Joins only when checkEnought accepts the room's fee; the room is then recorded as the
        // last first room before the game starts.
        if (HandlerWeekTournament.getInstance().checkEnought(this, feeCategory, HandlerWeekTournament.getInstance().getRoomFeeByRoomId(roomId))) {
            HandlerWeekTournament.getInstance().setLastFirstRoomId(roomId);
            ActivityGameRoom.startGameByRoomId(this, roomId);
        }
    }

    @Override
    public void onReceiveRoomTicket(int itemId, int itemCount) {
        // Item ids other than the gold and bronze tickets get an empty name in the message.
        String name = "";
        if (itemId == HandlerWeekTournament.TICKET_GOLD) {
            name = getString(R.string.week_room_gold);
        } else if (itemId == HandlerWeekTournament.TICKET_BRONZE) {
            name = getString(R.string.week_room_bronze);
        }
        DialogNoticeBuy dialogNoticeBuy = new DialogNoticeBuy(this);
        String msg = getString(R.string.dialog_bought_ticket_tip, itemCount, name);
        dialogNoticeBuy.setMsg(msg);
        dialogNoticeBuy.show();

    }

    @Override
    public void onScrollComplete() {
        // Removes the banner once scrolling ends.
        removeView(SCROLL_TEXTVIEW_TAG);
    }
}
