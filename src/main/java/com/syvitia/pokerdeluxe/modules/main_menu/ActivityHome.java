/*
 * Runs the main lobby screen after login. onCreate registers with HandlerHome, binds the views and
 * creates the UI-thread handler. It then either shows the terms dialog or goes straight to
 * inintRoom, which starts the slot, login-gift, VIP, event, login-event and friend-status work.
 * Every onResume refreshes the player panel, loads the mall banner (from MyApplication's cache or
 * through a background fetch) and listens for week-tournament invites. Background threads hand
 * their results back through the handler field or runOnUiThread. Logout and re-login paths go
 * through disconnect, which frees instance data and reopens ActivityWelcome.
 */
package com.syvitia.pokerdeluxe.modules.main_menu;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.syvitia.pokerdeluxe.BaseActivity;
import com.syvitia.pokerdeluxe.Config;
import com.syvitia.pokerdeluxe.Configuration;
import com.syvitia.pokerdeluxe.Constant;
import com.syvitia.pokerdeluxe.DialogBase;
import com.syvitia.pokerdeluxe.DialogTermsOfService;
import com.syvitia.pokerdeluxe.InstancesMgr;
import com.syvitia.pokerdeluxe.MyApplication;
import com.syvitia.pokerdeluxe.PreferencesMgr;
import com.syvitia.pokerdeluxe.R;
import com.syvitia.pokerdeluxe.VendorUserAccountsMgr;
import com.syvitia.pokerdeluxe.error.UEHandler;
import com.syvitia.pokerdeluxe.handler.HandlerHome;
import com.syvitia.pokerdeluxe.handler.HandlerUserAccount;
import com.syvitia.pokerdeluxe.handler.HandlerWeekTournament;
import com.syvitia.pokerdeluxe.modules.advertisement.MallBannerInfo;
import com.syvitia.pokerdeluxe.modules.event.ActivityEvent;
import com.syvitia.pokerdeluxe.modules.friend.ActivityFriend;
import com.syvitia.pokerdeluxe.modules.friend.RequestChipsMgr;
import com.syvitia.pokerdeluxe.modules.game_room.ActivityGameRoom;
import com.syvitia.pokerdeluxe.modules.gift_shop.DialogGiftShop;
import com.syvitia.pokerdeluxe.modules.login.ActivityWelcome;
import com.syvitia.pokerdeluxe.modules.main_menu.login_event.DialogLoginEvent;
import com.syvitia.pokerdeluxe.modules.main_menu.login_event.LoginEventMgr;
import com.syvitia.pokerdeluxe.modules.mall.DialogMoreGold;
import com.syvitia.pokerdeluxe.modules.message_center.ActivityMessageCenter;
import com.syvitia.pokerdeluxe.modules.mvp_store.ActivityMvpStore;
import com.syvitia.pokerdeluxe.modules.player_item.DialogPlayerProfile;
import com.syvitia.pokerdeluxe.modules.room_list.ActivityNewNormalRoomBuyIn;
import com.syvitia.pokerdeluxe.modules.room_list.ActivityRoomListTournament;
import com.syvitia.pokerdeluxe.modules.room_list.ActivityRoomListVip;
import com.syvitia.pokerdeluxe.modules.settings.ActivityGuestBindIgg;
import com.syvitia.pokerdeluxe.modules.settings.ActivityGuestBindThird;
import com.syvitia.pokerdeluxe.modules.settings.ActivitySettings;
import com.syvitia.pokerdeluxe.modules.settings.ActivityTermsOfService;
import com.syvitia.pokerdeluxe.modules.settings.DialogLogoutGuest;
import com.syvitia.pokerdeluxe.modules.settings.DialogUpgradeFail;
import com.syvitia.pokerdeluxe.modules.settings.DialogUpgradeSuccess;
import com.syvitia.pokerdeluxe.modules.slot.DialogRewardTable;
import com.syvitia.pokerdeluxe.modules.slot.DialogSlot;
import com.syvitia.pokerdeluxe.modules.task.ActivityTasks;
import com.syvitia.pokerdeluxe.modules.week_tournament_invite.WeekTournamentInviteMgr;
import com.syvitia.pokerdeluxe.modules.week_winner.HallOfFameActivity;
import com.syvitia.pokerdeluxe.modules.week_winner.HallOfFameViewHolder;
import com.syvitia.pokerdeluxe.modules.week_winner.WeekTournamentBuyinActivity;
import com.syvitia.pokerdeluxe.msg.MsgCastEnterWeekRoom;
import com.syvitia.pokerdeluxe.msg.MsgRespTimesHallOfFame;
import com.syvitia.pokerdeluxe.msg.MsgRespWeekWinnerRank;
import com.syvitia.pokerdeluxe.msg.MsgRespWeekWinnerRoomInfo;
import com.syvitia.pokerdeluxe.msg.NetTimesFameInfo;
import com.syvitia.pokerdeluxe.msg.WeekWinnerUserRingLevelInfo;
import com.syvitia.pokerdeluxe.util.Caches;
import com.syvitia.pokerdeluxe.util.DebugUtil;
import com.syvitia.pokerdeluxe.util.NetTool;
import com.syvitia.pokerdeluxe.util.StringUtil;
import com.syvitia.pokerdeluxe.widget.HorizontalProgressBar;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One instance serves as the listener for player-info, login-gift, exit, guest logout/upgrade,
 * lobby-notice, week-tournament, profile and invite callbacks. It registers itself with
 * HandlerHome in onCreate, with WeekTournamentInviteMgr in onResume and with HandlerWeekTournament
 * in initHallOfFameData, and each registration is undone in onDestroy or onPause.
 */
public class ActivityHome extends BaseActivity implements HandlerHome.OnPlayerInfoChangedLisener,HandlerHome.OnReceiveLoginGiftListener,
	DialogExitGame.DialogExitGameListener,DialogLogoutGuest.DialogLogoutGuestListener,DialogGuestUpgrad.DialogGuestUpgradeListener,DialogUpgradeSuccess.DialogGuestUpgradeSuccessListener
	,DialogLobbyNotice.DialogLobbyNoticeListener,HandlerWeekTournament.OnWeekTournamentListener, DialogPlayerProfile.GoWeekTournamentListener, WeekTournamentInviteMgr.WeekTournamentRoomInfoListener {
	public static final String KEY_GAME_ROOM = "game_room";
	
	/**
	 * Message codes for handler. Only EVENT_COUNT and LOBBY_NOTICE have a case in handleMessage;
	 * any other code falls through to the default branch and is ignored.
	 */
	private static final int AD_COUNTDOWN = 1;
	private static final int AD_OVER = 2;
	private static final int AD_IMG_DOWNLOADED = 3;
	private static final int AD_IMG_DOWNLOAD_FAILD = 4;
	private static final int AD_ACTIVITY = 5;
	private static final int EVENT_COUNT = 8;

	private static final int LOBBY_NOTICE = 11;

	/**
	 * Both stubs stay null until their first inflation. A non-null value marks a stub as inflated,
	 * so later resumes skip calling inflate on it again.
	 */
	private ViewStub guestSetting;
	private ViewStub hallOfFame;
	private View hallOfFameView;
	private TextView txtName = null;
	private TextView txtLevel = null;
	private TextView txtGold = null;
	private TextView txtChip = null;
	private ImageView imgLogo = null;
	private ImageView quickPlay;
	private ImageView weekTournamentRoom;
	private TextView weekTournamentRoomNumber;
	private DialogExitGame dialogExitGame;
	private DialogLogoutGuest dialogLogoutGuest;
	private DialogUpgradeFail dialogUpgradeFail;
	private DialogUpgradeSuccess dialogUpgradeSuccess;
	private DialogFirstLoginBonus dialogFirstLoginBonus;
	
	//new email
	private TextView mTxtNewEmail = null;

	//new event
	private TextView mTxtNewEvent = null;

	private HorizontalProgressBar progressBar;
	private DialogGuestUpgrad dialogGuestUpgrad;
	private DialogGiftShop dialogGiftShop;
	/**
	 * Written into the saved-instance bundle by onSaveInstanceState.
	 */
	private boolean adIsReady = false;
	/**
	 * Raised by showLoginGift for a first-time official login and lowered again in onStart.
	 */
	private boolean isFirstTimeLogin = false;
	private DialogLoginBonus dialogLoginBonus;

	/**
	 * Preferences key for the first-VIP-reward check; checkFirstOpenVIP requests the reward while
	 * the stored value equals the empty string.
	 */
	private String FIRST_OPEN_SIGN = "first_open_vip";
	private DialogPlayerProfile dialogPlayerProfile;

	private Runnable suplusTimeRunnable;
	private Thread surplusTimeThread;

	/**
	 * Created on the main thread in setupControls and set to null in onDestroy. The background
	 * workers in controlEvent and getMallBanner check it for null before posting.
	 */
	Handler handler = null;
	/**
	 * Day-level stamp, compared with the stored EVENT_TIMESTAMP so the event count is skipped for
	 * the rest of the day on which the user opened the events screen.
	 */
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
	/**
	 * Two-digit zero padding for formatTime, for example 5 becomes "05".
	 */
	DecimalFormat nf = new DecimalFormat("00");
	/**
	 * True between onResume and onStop; onReceiveLoginGift only shows a dialog while it is true.
	 */
	private boolean alive = false;

	// formats milliseconds as hh:mm:ss.t
	private String formatTime(long time) {
		// Example for 3,723,456 ms: h = 1, m = 123,456 / 60,000 = 2, s = 3,456 / 1,000 = 3, and
		// tenths = 456 / 100 = 4, which gives "01:02:03.4". The last field is a single tenths
		// digit, not milliseconds.
		int h = (int) time / 3600000;
		int m = (int) (time - 3600000 * h) / 60000;
		int s = (int) (time - (3600000 * h + m * 60000)) / 1000;
		int ms = (int) (time - (3600000 * h + m * 60000 + s * 1000)) / 100;
		StringBuilder builder = new StringBuilder();
		builder.append(nf.format(h)).append(":");
		builder.append(nf.format(m)).append(":");
		builder.append(nf.format(s)).append(".");
		builder.append(ms);
		return builder.toString();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setupControls must run before inintRoom, because controlEvent posts through the handler
		// that setupControls creates.
		setContentView(R.layout.layout_home);
		HandlerHome.getInstance().addOnPlayerInfoChangedListener(this);
		HandlerHome.getInstance().addOnReceiveLoginGiftListener(this);
		setupControls();

		// Until the user agrees once, every launch shows the terms dialog and holds back
		// inintRoom.
		boolean showedTermsOfService = PreferencesMgr.getInstance().getBoolean(getApplicationContext(), PreferencesMgr.SHOWED_TERMS_OF_SERVICE);

		if(!showedTermsOfService){
			DialogTermsOfService termsDialog = new DialogTermsOfService(this);
			termsDialog.setTermsOfServiceListener(new DialogTermsOfService.TermsOfServiceListener() {

				@Override
				public void onAngreeButtonClicked() {
					// The flag is stored before the room is set up, so the next launch goes
					// straight to inintRoom.
					PreferencesMgr.getInstance().putBoolean(getApplicationContext(), PreferencesMgr.SHOWED_TERMS_OF_SERVICE, true);
					inintRoom();
				}

				@Override
				public void onCloseButtonClicked() {
					// The room is not initialised: the instance data is freed and the screen
					// finishes.
					InstancesMgr.getInstance().FreeInstancesData();
					finish();
				}

				@Override
				public void onTermsOfServiceLinkClicked() {
					termsOfServiceLinkClicked();
				}
			});
			termsDialog.show();
		}else {
			inintRoom();
		}
	}
	
	private void termsOfServiceLinkClicked(){
		Intent intent = new Intent(this, ActivityTermsOfService.class);
		startNewActivity(intent);
	}
	
	/**
	 * Runs only after the terms are accepted. It shows the slot window (when free play is on), the
	 * login gift or notice, the first-VIP check and the daily event count. It then sets up login
	 * events, starts the portrait fetch and asks for friend status.
	 */
	private void inintRoom(){
		//show slot wnd
		popupSoltWnd();
		
		//show login gift
		showLoginGift();
		checkFirstOpenVIP();
		
		//control event
		controlEvent();
		initLoginEvent();

        VendorUserAccountsMgr.getInstance().fetchUserPortaritOneByOne();
		
		// request friend status
		HandlerUserAccount.getInstance().requestFriendStatus();
	}

	@Override
	protected void onStart() {
		// showLoginGift can raise this flag during onCreate; it is lowered here, before the screen
		// becomes visible.
		if(isFirstTimeLogin){
			isFirstTimeLogin = false;
		}
		super.onStart();
	}

	private void controlEvent(){
		// A null or empty stamp always leads to a fetch, because TextUtils.isEmpty treats both as
		// empty.
		String timeStamp = PreferencesMgr.getInstance().getString(getApplicationContext(), PreferencesMgr.EVENT_TIMESTAMP,null);
		long now = System.currentTimeMillis();
		
		if(!TextUtils.isEmpty(timeStamp)
				&&dateFormat.format(new Date(now)).equals(timeStamp)){
			return;
		}else{
			// The HTTP fetch runs on its own thread. The result reaches the UI only through
			// handler, and is dropped once onDestroy has cleared the handler.
			Thread t = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						String count = NetTool.getHtml(Config.getNewEventUrl(), "UTF-8", 3);
						count = String.format(count).trim();

						// A count of "0" posts nothing, so the badge stays hidden. Any other text
						// goes to handleMessage, which checks that it is numeric.
						if("0".equals(count)){
							return;
						}
						
						if(handler != null){
							handler.obtainMessage(EVENT_COUNT, count).sendToTarget();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			t.start();
		}
	}
	
	private void getMallBanner(){
		// Only a banner with time left is loaded. It is sized to the quick-play image's intrinsic
		// width and height so both images match.
		if(adInfo.getNowSurplusTime() > 0){
			ImageView quickPlay = (ImageView) findViewById(R.id.home_quick_play);
			int newWidth = quickPlay.getDrawable().getIntrinsicWidth();
			int newHeight = quickPlay.getDrawable().getIntrinsicHeight();
			
			Caches.DownloadBannerCallback callback = new Caches.DownloadBannerCallback() {
				
				@Override
				public void onError() {
					// Clearing the cached banner makes the next onResume fetch a new one through
					// doMallBanner.
					MyApplication.getInstance().setBannerInfo(null);
				}
				
				@Override
				public void onDownload(final Bitmap bitmap) {
					if(handler != null
							&&adInfo != null
							&&bitmap != null){
						// The handler belongs to the main thread, so the bitmap and the countdown
						// are set up on the UI thread.
						handler.post(new Runnable() {
							
							@Override
							public void run() {
								// The checks are repeated because the state can change between
								// posting the runnable and running it.
								if(adInfo != null
										&&mMallBannerView != null
										&&bitmap != null){
									mMallBannerView.setImageBitmap(bitmap);
									if(adInfo.isTimeIsDisplay()){
										// When the banner's time runs out, the default get-chips
										// image replaces it; an OutOfMemoryError while loading
										// that image is swallowed.
										startCountDown(tvSurplusTime, new PokerCountDownTimer.CountDownListener(){
											@Override
											public void onCountDownFinish(PokerCountDownTimer timer) {
												try {
													mMallBannerView.setImageResource(R.drawable.home_getchips);
												} catch (OutOfMemoryError e) {
												}
											}
										});
									}else{
										if(tvSurplusTime != null){
											tvSurplusTime.setVisibility(View.GONE);
										}
									}
								}
							}
						});
					}
				}
			};
			
			// Download failures, including OutOfMemoryError, are swallowed here, and the banner
			// simply stays as it was.
			try {
				Caches.getInstance().downloadBanner(adInfo.getUrl(), newWidth, newHeight, callback);
			} catch (Exception e) {
			} catch (OutOfMemoryError e) {
			}
		}else{
			// An expired banner is removed from the app cache, so the next resume asks for a new
			// one.
			MyApplication.getInstance().setBannerInfo(null);
		}
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		// Returns the same untitled spinner with the standard loading message for every dialog id.
		ProgressDialog mSpinner = new ProgressDialog(this);
		mSpinner.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mSpinner.setMessage(getResources().getString(R.string.dialog_message));
		return mSpinner;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Invite and hall-of-fame updates are received only while the screen is in the foreground;
		// onResume and updatePlayerUI register the listeners again.
		WeekTournamentInviteMgr.getInstance().removeListener(this);
		// Pairs with addListener in initHallOfFameData, which runs on every resume.
		HandlerWeekTournament.getInstance().removeListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		HandlerHome.getInstance().removeOnPlayerInfoChangedListener(this);
		HandlerHome.getInstance().removeOnReceiveLoginGiftListener(this);
		// Setting the handler to null makes background results that arrive after destruction find
		// no target and be dropped.
		handler = null;
		// Stops the banner countdown so it no longer updates a destroyed view.
		if(bannerTimer != null){
			bannerTimer.cancel();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Any exception from the full panel refresh is swallowed, and updateUserInfo below still
		// redraws the name, level and balances.
		try{
			updatePlayerUI();
		}catch(Exception e){
		}
		
		updateUserInfo();
		alive = true;
		// The banner is kept in MyApplication across screens; it is fetched only when nothing is
		// cached.
		adInfo = MyApplication.getInstance().getBannerInfo();
		if(adInfo == null){
			doMallBanner();
		}else{
			getMallBanner();
		}

		WeekTournamentInviteMgr.getInstance().addListener(this);
	}
	
	private void doMallBanner(){
		// initMallBannerInfo runs on a worker thread. An active banner is stored in the app cache
		// and drawn on the UI thread, and a banner whose time is over leaves everything as it is.
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				Config.initMallBannerInfo(new Config.MallBannerInfoCallback() {
					
					@Override
					public void onMallBannerTimeOver() {
					}
					
					@Override
					public void onMallBannerActive(final MallBannerInfo info) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								adInfo = info;
								MyApplication.getInstance().setBannerInfo(info);
								getMallBanner();
							}
						});
					}
				});
			}
		});
		t.start();
	}
	
	@Override
	protected void onStop() {
		alive = false;
		super.onStop();
	}
	
	@Override
	protected void onLogout() {
		disconnect(true, ACTION_NOTHING);
	}
	
	@Override
	protected void onReconnect(Intent data) {
		// The name of the screen that was open before the drop is passed to the welcome screen,
		// which restores it after reconnecting. onExitGameClicked then frees the instance data and
		// closes this screen.
		DebugUtil.error("ActivityHome->onReconnect lastActivity=%s", data.getStringExtra("last_activity"));
		//reconnect room
		Intent intent = new Intent(this, ActivityWelcome.class);
		intent.putExtra("last_activity", data.getStringExtra("last_activity"));
		startActivity(intent);
		onExitGameClicked();
	}
	
	@Override
	protected boolean onJoinRoom(Intent data) {
		// Keeps the incoming extras and only changes the target to the game room.
		data.setClass(this, ActivityGameRoom.class);
		startNewActivity(data);
		return true;
	}

	@Override
	protected boolean onEvent() {
		onWebEventClicked();
		return true;
	}
	
	@Override
	protected boolean onShowDialogMall() {
		onGetChipsClicked();
		return true;
	}

	@Override
	protected boolean onJoinRoomShootout(Intent data) {
		// Keeps the incoming extras (onLobbyNoticeClicked sets ROOM_TYPE) and changes the target
		// to the tournament list.
		data.setClass(this, ActivityRoomListTournament.class);
		startNewActivity(data);
		return true;
	}
	
	@Override
	protected boolean onGuestBind(String provider,boolean result) {
		// A failed bind only shows the failure dialog. A successful bind requests the prize,
		// records the bind in preferences and shows the success dialog for the provider.
		if(!result){
			DialogUpgradeFail dialogUpgradeFail = new DialogUpgradeFail(ActivityHome.this);
			dialogUpgradeFail.show();
		}else{
			String url = Config.getBindGuestPrizeUrl(RoleMainPlayer.getInstance().getSignedKey(),
					PreferencesMgr.getInstance().getDeivceId(ActivityHome.this));
			guestBindPrize(url);
			PreferencesMgr.getInstance().putBoolean(getApplicationContext(), PreferencesMgr.BIND_IGG_ACCOUNT_BY_GUEST, true);
			// The provider maps to its login action. Any other value, including null, gives
			// ACTION_LOGIN_IGG, which onGuestUpgradeSuccessClicked treats as a plain re-login.
			int action = ACTION_LOGIN_IGG;
			if("facebook".equals(provider)){
				action = ACTION_LOGIN_FACEBOOK;
			}else if("google".equals(provider)){
				action = ACTION_LOGIN_GOOGLE;
			}else if("twitter".equals(provider)){
				action = ACTION_LOGIN_TWITTER;
			}else if("msn".equals(provider)){
				action = ACTION_LOGIN_MSN;
			}else if("yahoo".equals(provider)){
				action = ACTION_LOGIN_YAHOO;
			}
			DialogUpgradeSuccess dialogUpgradeSuccess = new DialogUpgradeSuccess(ActivityHome.this);
			dialogUpgradeSuccess.setListener(this);
			// The tip shows the 30000 reward with comma grouping, "30,000", followed by the
			// provider name.
			dialogUpgradeSuccess.setProvider(provider,action,
					getString(R.string.dialog_upgrade_facebook_success_tip, StringUtil.getValueWithComma(30000L),provider));
			dialogUpgradeSuccess.show();
		}
		return true;
	}
	
	private void guestBindPrize(final String url){
		Thread t = new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					// Runs on its own thread. An errCode of zero or less is read as success and
					// the first entry of the "result" array is parsed; any network or JSON error
					// is printed and ignored.
					String response = NetTool.getHtml(url, "UTF-8", 5);
										
					JSONObject jsonParent = new JSONObject(response);
					int errCode = jsonParent.getInt("errCode");
					if(errCode <= 0){
						String jsonData = jsonParent.getString("result");
						JSONArray jsonArray = new JSONArray(jsonData);
						JSONObject jsons = jsonArray.getJSONObject(0);
						String ret = jsons.getString("return");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		t.start();
	}
	
	@Override
	protected boolean onMvpStore(int tab) {
		onMvpClicked(tab);
		return true;
	}
	
	@Override
	public void onConfirmClicked() {
		disconnect(true, ACTION_NOTHING);
	}

	/**
	 * Clears the guest-login flag and frees instance data, then reopens the welcome screen and
	 * finishes this one. The "action" extra is added only for positive values, and
	 * overridePendingTransition(0, 0) switches off the transition animation.
	 */
	private void disconnect(boolean skipAutoLogin, int action) {
        MyApplication application = (MyApplication) getApplication();
        application.setGuestLogin(false);

		InstancesMgr.getInstance().FreeInstancesData();
		Intent intent = new Intent();
		if (action > 0) {
			intent.putExtra("action", action);
		}
		intent.putExtra("skipAutoLogin", skipAutoLogin);
		intent.setClass(this, ActivityWelcome.class);
		startActivity(intent);
		finish();
		overridePendingTransition(0, 0);
	}

	private void showLoginGift(){
		// Only official players get a login gift. A first login shows the 30000 bonus once,
		// because the flag in HandlerHome is cleared. Later logins consume any pending bonus above
		// zero by setting it back to 0, so it is not handled twice.
		if (RoleMainPlayer.getInstance().isOfficial()) {
			if(HandlerHome.getInstance().isFirstTimeLogin()){
				isFirstTimeLogin = true;
				HandlerHome.getInstance().setFirstTimeLogin(false);
				showLoginGiftDialog(30000L, true);
			}else{
				long loginbonus = HandlerHome.getInstance().getLoginBonus();
				if(loginbonus > 0){
					showLoginGiftDialog(loginbonus, false);
					HandlerHome.getInstance().setLoginBonus(0L);
				}
			}
		}
	}

	/**
	 * Binds all views used by updateUserInfo and the badge methods, which would hit null fields if
	 * they ran first. It also creates the handler that background threads post to.
	 */
	public void setupControls() {
		txtName = (TextView) findViewById(R.id.home_name);
		txtLevel = (TextView) findViewById(R.id.home_level);
		txtGold = (TextView) findViewById(R.id.home_gold);
		txtGold.setCompoundDrawablesWithIntrinsicBounds(R.drawable.top_gold_ico, 0, 0, 0);
		txtChip = (TextView) findViewById(R.id.home_chips);
		txtChip.setCompoundDrawablesWithIntrinsicBounds(R.drawable.top_chips_ico, 0, 0, 0);
		progressBar = (HorizontalProgressBar) findViewById(R.id.home_exp_progress);
		imgLogo = (ImageView) findViewById(R.id.home_player_logo);
		mTxtNewEmail = (TextView) findViewById(R.id.home_new_email);
		mTxtNewEvent = (TextView) findViewById(R.id.home_new_event);
		tvSurplusTime = (TextView) findViewById(R.id.home_surplus_time);
		tvSurplusTime.setTextColor(Color.WHITE);
		tvSurplusTime.setShadowLayer(1, -2, -2, Color.BLACK);
		mMallBannerView = (ImageView) findViewById(R.id.home_activity);
		// Created on the main thread, so handleMessage runs there and can touch views.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case EVENT_COUNT:// new event
				{
					if(mTxtNewEvent != null){
						try{
							// Used only as a check: if the count is not a number, the break leaves
							// the switch and the badge stays hidden.
							Integer.valueOf((String)msg.obj);
						}catch(NumberFormatException e){
							break;
						}						
						mTxtNewEvent.setVisibility(View.VISIBLE);
						mTxtNewEvent.setText((String) msg.obj);
					}
				}
					break;

				case LOBBY_NOTICE:// display lobby notice
					Bundle data = msg.getData();
					String title = data.getString("title");
					String notice = data.getString("notice");
					int action = data.getInt("action");
					boolean isMvp = data.getBoolean("isMvp");
					// Skips the dialog when the screen is already closing.
					if(!isFinishing()){
						showLobbyNoticeDialog(title, notice, action,isMvp);
					}
					break;
				default:
					break;
				}
			}
		};
		this.weekTournamentRoom = (ImageView) findViewById(R.id.home_week_tournament_room);
		this.weekTournamentRoomNumber = (TextView) findViewById(R.id.home_week_tournament_room_num);
	}
	private TextView tvSurplusTime;
	private ImageView mMallBannerView;
	private MallBannerInfo adInfo;
	private BannerCountDownTimer bannerTimer;
	private void startCountDown(TextView view,PokerCountDownTimer.CountDownListener listener){
		// One countdown at a time: each resume starts it again, and onDestroy ends it.
		if(bannerTimer != null){
			bannerTimer.cancel();
		}
		// Always counts down adInfo's current remaining time on tvSurplusTime.
		bannerTimer = new BannerCountDownTimer(tvSurplusTime, adInfo.getNowSurplusTime(), listener);
		bannerTimer.start();
	}
	/**
	 * Called from onResume and from onPlayerInfoChanged. The hall-of-fame view must be inflated
	 * before its data request, because onHallOfFameInfo makes that view visible.
	 */
	private void updatePlayerUI() {
		// User info
		initUpgradeGuest();
		if(Configuration.weekTournamentEnable()){
			initHallOfFameView();
			initHallOfFameData();
		}

		updateUserInfo();
		handleNewEmail();
		handleDisconnectComeBack();
	}

	@Override
	public void updateUserInfo() {
		RoleMainPlayer playerInfo = RoleMainPlayer.getInstance();
		txtName.setText(playerInfo.getName());
		txtLevel.setText(getString(R.string.home_level, playerInfo.getLevel()));
		String strGold = StringUtil.getValueWithComma(playerInfo.getGolds());
		txtGold.setText(strGold);
		// Float division, then a truncating cast: 150 exp out of 600 needed for the next level
		// gives 0.25 * 100 = 25 percent.
		int progress = (int) ((float) playerInfo.getExp() / PlayerExpTemplate
				.getNextExp(playerInfo.getLevel()) * 100);
		progressBar.setProgress(progress);
		String strChip = "$" + StringUtil.getValueWithComma(playerInfo.getChips());
		txtChip.setText(strChip);

		// Only non-local users have a vendor portrait to draw; a local user keeps the image from
		// the layout.
		if(!playerInfo.isLocalUser()) {
			imgLogo.setImageBitmap(playerInfo.getVendorPortrait());
		}
	}
	
	private void handleNewEmail(){
		int nNumNewRequest = RequestChipsMgr.getInstance().getNumNewRequest();
		// A count of zero or less hides the badge with INVISIBLE, so its layout space stays
		// reserved.
		if (nNumNewRequest <= 0) {
			mTxtNewEmail.setVisibility(View.INVISIBLE);
		} else {
			String strNewRequest = String.format("%d", nNumNewRequest);
			mTxtNewEmail.setVisibility(View.VISIBLE);
			mTxtNewEmail.setText(strNewRequest);
		}
	}
	
	private void handleDisconnectComeBack(){
		// The extras are removed before routing, so a later resume does not repeat the come-back.
		// Removing KEY_GAME_ROOM here as well means the game-room start below only happens when no
		// last_activity was given.
		String lastActivity = getIntent().getStringExtra("last_activity");
		if(!TextUtils.isEmpty(lastActivity)){
			getIntent().removeExtra("last_activity");
			getIntent().removeExtra(KEY_GAME_ROOM);
			if(getClass().getName().equals(lastActivity)){
				showComeBackDialog();
			}else{
				try {
					// Starts the earlier screen by its class name with come_back set; a name that
					// matches no class is printed and ignored.
					Intent intent = new Intent(this, Class.forName(lastActivity));
					intent.putExtra("come_back", true);
					startNewActivity(intent);
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
			}
			
		}
		if(getIntent().hasExtra(KEY_GAME_ROOM)){
			startNewActivity(new Intent(this,ActivityGameRoom.class));
			getIntent().removeExtra(KEY_GAME_ROOM);
		}
	}
	
	private void initUpgradeGuest(){
		RoleMainPlayer playerInfo = RoleMainPlayer.getInstance();
		
		//配置是否游客升级
		if(playerInfo.getPlatId()==7){
			boolean isGuestLogin = MyApplication.getInstance().isGuestLogin();
			if(isGuestLogin){
				// An already-bound guest is only recorded in preferences. Otherwise the upgrade
				// panel is inflated once, and guestSetting being non-null prevents inflating it
				// again.
				if(playerInfo.isGuestHasBind()){
					PreferencesMgr.getInstance().putBoolean(getApplicationContext(), PreferencesMgr.BIND_IGG_ACCOUNT_BY_GUEST, true);
				}else if(guestSetting == null){
					guestSetting = (ViewStub) findViewById(R.id.home_setting_guest);
					View view = guestSetting.inflate();
					view.setVisibility(View.VISIBLE);
					
					TextView gu = (TextView)view.findViewById(R.id.layout_home_guest_upgrade);
					try {
						gu.setCompoundDrawablesWithIntrinsicBounds(R.drawable.getchips_c04, 0, 0, 0);
					} catch (OutOfMemoryError e) {
					}
				}
			}
		}
	}
	
	/**
	 * Maps the first room id used by each hall-of-fame card to the holder that shows it;
	 * onHallOfFameInfo fills each holder by looking up its key.
	 */
	private Map<Integer, HallOfFameViewHolder> firstRoomIdHolderViewMap = new HashMap<Integer, HallOfFameViewHolder>();
	private void initHallOfFameView(){
		// Inflated once. The flipper switches between the two cards every 3000 ms, and the view
		// stays invisible until onHallOfFameInfo delivers data.
		if(hallOfFame == null){
			hallOfFame = (ViewStub) findViewById(R.id.home_hall_of_fame);
			View view = hallOfFame.inflate();
			ViewFlipper hallOfFameViewFlipper = (ViewFlipper)view.findViewById(R.id.hall_of_fame_viewVlipper);
			HallOfFameViewHolder bronzeHolderView = new HallOfFameViewHolder(ActivityHome.this, R.layout.listitem_home_hall_of_fame);
			HallOfFameViewHolder diamondHolderView = new HallOfFameViewHolder(ActivityHome.this, R.layout.listitem_home_hall_of_fame);
			
			firstRoomIdHolderViewMap.put(1090000, bronzeHolderView);
			firstRoomIdHolderViewMap.put(1098000, diamondHolderView);
			
			hallOfFameViewFlipper.addView(bronzeHolderView.getView());
			hallOfFameViewFlipper.addView(diamondHolderView.getView());
			
			hallOfFameViewFlipper.setFlipInterval(3000); 
			hallOfFameViewFlipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_in));
			hallOfFameViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_out));
			hallOfFameViewFlipper.startFlipping();
			
			hallOfFameView = view;
			hallOfFameView.setVisibility(View.INVISIBLE);
		}
	}
	
	@Override
	public void onWeekWinnerRingLevelInfo(WeekWinnerUserRingLevelInfo msg) {}

	@Override
	public void onWeekWinnerRankInfo(MsgRespWeekWinnerRank msgRespWeekWinnerRank) {}

	@Override
	public void onHallOfFameInfo(MsgRespTimesHallOfFame msgRespTimesHallOfFame) {
		// The view is revealed first; a holder then receives whatever info the message returns for
		// its first room id.
		hallOfFameView.setVisibility(View.VISIBLE);
		for(int firstRoomId : firstRoomIdHolderViewMap.keySet()){
			NetTimesFameInfo netTimesFameInfo = msgRespTimesHallOfFame.getNetTimesFameInfoByFirstRoomId(firstRoomId);
			HallOfFameViewHolder holderView = firstRoomIdHolderViewMap.get(firstRoomId);
			if(holderView != null){
				holderView.setData(netTimesFameInfo);
			}
		}
	}

	@Override
	public void onWeekWinnerRoomInfo(MsgRespWeekWinnerRoomInfo msgRespWeekWinnerRoomInfo) {}
	
	@Override
	public void onTicketUpdate(){}
	
	private void initHallOfFameData(){
		// The request is sent before the listener is added. The listener is removed in onPause and
		// added again by the next resume.
		HandlerWeekTournament.getInstance().requestHallOfFameInfo(0);
		HandlerWeekTournament.getInstance().addListener(this);
	}

	private void showLoginGiftDialog(long bonus, boolean isfirst) {
		// A first login shows the first-login bonus dialog with the player's name. Any other call
		// asks for the lobby notice that matches the player's MVP state.
		if(isfirst){
			DialogFirstLoginBonus dialogFirstLoginBonus = new DialogFirstLoginBonus(this);
			dialogFirstLoginBonus.setNameAndBonus(RoleMainPlayer.getInstance()
					.getName(), bonus);
			dialogFirstLoginBonus.show();
		}else{
			getLobbyNoticeInfo(RoleMainPlayer.getInstance().isMVP());
		}
	}
	
	private void getLobbyNoticeInfo(final boolean isMvp){
		Thread thread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				JSONObject obj;
				try {
					// Notice type "1" is requested for MVP players and "3" for everyone else.
					String type = isMvp?"1":"3";
					String url = Config.getNoticeInfoUrl(type);
					String response = NetTool.executeHttpGet(url);
					obj = new JSONObject(response);
				} catch (Exception e) {
					e.printStackTrace();
					return;
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
					return;
				}
					
				try {
					int errCode = obj.getInt("errCode");
					// Success is an errCode of zero or less; an empty result array shows nothing.
					// Only the first notice is used.
					if(errCode <= 0){
						String reslut = obj.getString("result");
						JSONArray array = new JSONArray(reslut);
						if(array.length()==0){
							return;
						}
						
						JSONObject obj1 =  array.getJSONObject(0);
						String notice = obj1.getString("bulletin");
						String title = null;
						// Defaults to 2, which opens the mall in onLobbyNoticeClicked. If reading
						// "title" fails, action also keeps this default, because both reads share
						// one try.
						int action = 2;
			    		try {
			    			title = obj1.getString("title");
			    			action = Integer.parseInt(obj1.getString("action"));
						} catch (Exception e) {
			    			e.printStackTrace();
						}
			    		Message message = new Message();
			    		message.what = LOBBY_NOTICE;
			    		Bundle data = new Bundle();
			    		data.putString("title", title);
			    		data.putString("notice", notice);
			    		data.putInt("action", action);
			    		data.putBoolean("isMvp", isMvp);
			    		message.setData(data);
			    		// A notice with empty text is dropped and no dialog is shown.
			    		if (!TextUtils.isEmpty(notice)) {
			    			handler.sendMessage(message);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		thread.start();
	}
	
	private void showLobbyNoticeDialog(String title, String notice, int action,boolean isMvp) {
		DialogLobbyNotice dialogLobbyNotice = new DialogLobbyNotice(this, action, isMvp);
		dialogLobbyNotice.setListener(this);
		dialogLobbyNotice.setValue(title, notice);
		dialogLobbyNotice.show();
	}

	@Override
	public void onBackPressed() {
		MyApplication myApplication = (MyApplication)getApplication();
		boolean isGuestLogin = myApplication.isGuestLogin();
		// A guest on plat id 7 who has not bound an account gets the guest logout dialog. Every
		// other player gets the normal exit dialog.
		if(RoleMainPlayer.getInstance().getPlatId()==7&&isGuestLogin&&
				!RoleMainPlayer.getInstance().isGuestHasBind()){
			DialogLogoutGuest dialogLogoutGuest = new DialogLogoutGuest(this, R.string.button_exit);
			dialogLogoutGuest.setListener(this);
			dialogLogoutGuest.show();
		}else{
			DialogExitGame dialogExitGame = new DialogExitGame(this);
			dialogExitGame.setListener(this);
			dialogExitGame.show();
		}
	}

	public void onGetChipsClicked(View view) {
		onGetChipsClicked();
	}

	public void onQuickPlayClicked(View view) {
		onQuickPlayClicked();
	}

	public void onTournamentsClicked(View view) {
		onTournamentsClicked();
	}
	
	public void onGoldRingMatchClicked(View view){
		WeekTournamentBuyinActivity.startGoldWeekTournamentBuyInActivity(this);
	}

	public void onChipRingMatchClicked(View view){
		WeekTournamentBuyinActivity.startChipsWeekTournamentBuyInActivity(this);
	}

	public void onVipRoomClicked(View view) {
		// The view-level VIP room handler starts the fast-fold flow.
		onFastFoldClicked();
	}

	public void onMvpClicked(View view) {
		onMvpClicked(0);
	}

	public void onHoldemClicked(View view) {
		onHoldemClicked();
	}

	public void onGiftShopClicked(View v) {
		try {
			onGiftShopClicked();
		} catch (Exception e) {
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
	}

	private void onQuickPlayClicked() {
		Bundle bundle = new Bundle();
		// Quick play opens the game room with key_room_id set to -10.
		bundle.putInt("key_room_id", -10);
		startNewActivity(ActivityGameRoom.class, bundle);
	}

	private void onGiftShopClicked() {
		// The gift shop dialog is created once and reused; both of its mall callbacks open the
		// same mall dialog.
		if(dialogGiftShop == null){
			dialogGiftShop = new DialogGiftShop(this);
			dialogGiftShop.setGiftShopListener(new DialogGiftShop.DialogGiftShopListener() {
				
				@Override
				public void onShowGetGoldMall() {
					showDialogMall();
				}
				
				@Override
				public void onShowGetChipMall() {
					showDialogMall();
				}
			});
		}
		dialogGiftShop.show();
	}

	private void onHoldemClicked() {
		startNewActivity(ActivityNewNormalRoomBuyIn.class);
	}

	private void onTournamentsClicked() {
		startNewActivity(ActivityRoomListTournament.class);
	}

	private void onVipRoomClicked() {
		startNewActivity(ActivityRoomListVip.class);
	}

	private void onFastFoldClicked() {
		startFastFold();
	}

	private void startFastFold() {
		startNewActivity(ActivityFastFold.class);
	}

	private void onMvpClicked(int tab) {
		Bundle bundle = new Bundle();
		// The tab index is passed to the MVP store as MVP_TAG; the view click always uses tab 0.
		bundle.putInt("MVP_TAG", tab);
		startNewActivity(ActivityMvpStore.class, bundle);
	}

	private void onGetChipsClicked() {
		showDialogMall();
	}

	public void onSettingClicked(View view) {
		startNewActivity(ActivitySettings.class);
	}

	public void onGuestUpgredeClicked(View view){
		DialogGuestUpgrad dialogGuestUpgrad = new DialogGuestUpgrad(this);
		dialogGuestUpgrad.setListener(this);
		dialogGuestUpgrad.show();
	}
	
	public void onGuestUpgradeIgg(View view){
		startNewActivity(new Intent(this, ActivityGuestBindIgg.class));
		overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
	}

	public void onHallOfFameClicked(View view){
		startNewActivity(HallOfFameActivity.class);
	}

	public void onFriendsClicked(View view) {
		startNewActivity(ActivityFriend.class);
	}

	public void onNewEmailClicked(View v){
		startNewActivity(ActivityMessageCenter.class);
	}

	public void onWebEventClicked(View v){
		onWebEventClicked();
	}
	
	public void onWebEventClicked(){
		long now = System.currentTimeMillis();
		
		// Stores today's date so controlEvent skips the event-count fetch for the rest of the day;
		// the badge is hidden right away.
		PreferencesMgr.getInstance().putString(getApplicationContext(), PreferencesMgr.EVENT_TIMESTAMP, dateFormat.format(new Date(now)));
		
		mTxtNewEvent.setVisibility(View.INVISIBLE);
		startNewActivity(ActivityEvent.class);
	}

	public void onTaskClicked(View v){
		onTaskClicked();
	}

	public void onTaskClicked(){
		startNewActivity(ActivityTasks.class);
	}

	
	public void onUserInfoClicked(View view) {
		DialogPlayerProfile dialogPlayerProfile = new DialogPlayerProfile(this);
		dialogPlayerProfile.setGoWeekTournamentListener(this);
		dialogPlayerProfile.show();
	}

	@Override
	public void onReceiveLoginGift(long bonus) {
		// Gifts that arrive while the screen is stopped are not shown here; the current
		// first-login flag decides which dialog is used.
		if(alive){
			showLoginGiftDialog(bonus,HandlerHome.getInstance().isFirstTimeLogin());
		}
	}

	@Override
	public void onPlayerInfoChanged() {
		updatePlayerUI();
	}
	
	@Override
	protected boolean onRateUs() {
		onRateClicked();
		return true;
	}

	public void onRateClicked(){
		// Marks the app as rated in preferences, then opens a web page built from the signed key,
		// device model and app version in an external viewer.
		PreferencesMgr.getInstance().putBoolean(getApplicationContext(), PreferencesMgr.RATE_APP, true);

		String url = Config.getVipWebPage(RoleMainPlayer.getInstance().getSignedKey(),
				Build.MODEL, UEHandler.getAppVersionName(getApplicationContext()));
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		startActivity(intent);
	}
	
	@Override
	protected boolean onRoomInfo() {
		checkToActivityGameRoom();
		return true;
	}
		
	@Override
	public void onInitRoom() {
		checkToActivityGameRoom();
	}
	
	private void checkToActivityGameRoom(){
		// Starts the game room only when no instance of it exists, so a second copy is not opened.
		if(ActivityGameRoom.getInstance() == null){
			startNewActivity(ActivityGameRoom.class);
		}
	}
	
	@Override
	public void onExitGameClicked() {
		// Frees the shared instance data before finishing, as the terms-dialog close path also
		// does.
		InstancesMgr.getInstance().FreeInstancesData();
		finish();
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putBoolean("adIsReady", adIsReady);
		super.onSaveInstanceState(outState);
	}
	
	@Override
	protected void onActivityResult( int requestCode, int resultCode,Intent data) {
		// RESULT_GUEST_BIND is the guest-bind result. Missing extras give a null provider
		// and a false result, which shows the failure dialog.
		if(requestCode == REQUEST_ACTIVITY && resultCode == RESULT_GUEST_BIND){
			// If the extras lack PROVIDER, provider stays null and result stays false, which leads
			// to the failure dialog.
			String provider = null;
			boolean result = false;
			if(data!=null&&data.getExtras()!=null){
				if(data.getExtras().containsKey("PROVIDER")){
					provider = data.getStringExtra("PROVIDER");
					result = data.getBooleanExtra("RESULT", false);
				}
			}
			onGuestBind(provider,result);
		}else{
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	private boolean goldEnough(long gold){
		// True when the cost fits the player's gold; for example, a cost of 500 with 1000 gold
		// gives true, and the two values being equal also gives true.
		return gold <= RoleMainPlayer.getInstance().getGolds();
	}
	
	private void showMoreGoldDialog(){
		DialogMoreGold dialogMoreGold = new DialogMoreGold(this);
		dialogMoreGold.setListener(dialogGetGold);
		dialogMoreGold.show();
	}
	
	private DialogMoreGold.DialogGetGoldListener dialogGetGold = new DialogMoreGold.DialogGetGoldListener() {
		
		@Override
		public void onShowDialogGold() {
			showDialogMall();
		}
	};

	public void onGuestUpgradeThird(String provider){
		Bundle bundle = new Bundle();
		bundle.putString("PROVIDER", provider);
		startNewActivity(ActivityGuestBindThird.class,bundle);
	}
	
	@Override
	protected boolean onLoginWithOther(int action) {
		loginOther(action);
		return true;
	}

	private void loginOther(int action) {
		// Clears all web cookies, switches off auto-login and resets the stored account type to 0,
		// then disconnects with the chosen login action.
		CookieSyncManager.createInstance(getApplicationContext());
		CookieManager.getInstance().removeAllCookie();
		
		PreferencesMgr.getInstance().putBoolean(getApplicationContext(), PreferencesMgr.AUTO_LOGIN, false);
		PreferencesMgr.getInstance().putInt(getApplicationContext(), PreferencesMgr.AUTO_LOGIN_ACCOUNT_TYPE, 0);
		disconnect(true,action);
	}
	
	@Override
	public void onLogoutClicked() {
		
	}

	@Override
	public void onClaimChips() {
		onGuestUpgradeIgg(null);
	}

	@Override
	public void onUpgrad(String provider) {
		// Only the exact string "Igg" opens the IGG bind screen; any other value is passed on as a
		// third-party provider name.
		if("Igg".equals(provider)){
			onGuestUpgradeIgg(null);
		}else{
			onGuestUpgradeThird(provider);
		}
	}

	@Override
	public void onGuestUpgradeSuccessClicked(int action) {
		// ACTION_LOGIN_IGG only re-enters through the welcome screen. Third-party actions also
		// clear cookies and auto-login first.
		if(action == ACTION_LOGIN_IGG){
			disconnect(true, action);
		}else {
			loginOther(action);
		}
	}

	@Override
	public void onLobbyNoticeClicked(int action) {
		
		// Notice actions: 1 quick play, 2 mall, 3 tournament list with ROOM_TYPE 1, 4 rate page, 5
		// events. Any other value does nothing.
		switch (action) {
		case 1:
			onQuickPlayClicked();
			break;
		case 2:
			onGetChipsClicked();
			break;
		case 3:
			Intent intent = new Intent();
			intent.putExtra("ROOM_TYPE", 1);
			onJoinRoomShootout(intent);
			break;
		case 4:
			onRateClicked();
			break;
		case 5:
			onWebEventClicked();
			break;
		default:
			break;
		}
	}

	private void checkFirstOpenVIP(){
		String fristOpen = PreferencesMgr.getInstance().getString(getApplicationContext(),
				FIRST_OPEN_SIGN);
		// Only an empty stored marker starts the reward request; onFristLoginVIP writes "opened"
		// once the reward has been granted.
		if("".equals(fristOpen)){
			DebugUtil.debug("First open VIP");
			onFristLoginVIP();
		}
		
	}
	
	private void popupSoltWnd() {
		// In free-play mode the slot dialog opens by itself; the slot button opens it in all
		// modes.
		if (Constant.isFreePlay) {
			showSlotDialog();
		}
		
		View ivSlotWnd = findViewById(R.id.ivSlotWnd);
		ivSlotWnd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showSlotDialog();
			}
		});
	}
	
	private void showSlotDialog() {
		DialogSlot dialogSlot = new DialogSlot(this);
		dialogSlot.setListener(new DialogSlot.SlotListener() {
			@Override
			public void showDialogMall() {
				ActivityHome.this.showDialogMall();
			}

			@Override
			public void showDialogRewardTable() {
				new DialogRewardTable(ActivityHome.this).show();
			}

			@Override
			public void showBuilderDialog(int title, String msg) {
				ActivityHome.this.showAlertDialog(title, msg);
			}

			@Override
			public void onSlotResult() {
				// Each slot result redraws the balances in the top panel.
				ActivityHome.this.updateUserInfo();
			}

			@Override
			public void onSlotCloseed(boolean thisTimeFree) {
				// Closing the slot dialog leads to the championship prompt, which appears only
				// when week tournaments are enabled.
				showChampionshipDialog();
			}
		});
		dialogSlot.show();
	}

	private void showChampionshipDialog() {
		if(Configuration.weekTournamentEnable()){
			DialogChampionship dialogChampionship = new DialogChampionship(ActivityHome.this);
			dialogChampionship.setListener(new DialogBase.DialogListener() {

				@Override
				public void onOkClicked() {
					ActivityHome.this.startNewActivity(WeekTournamentBuyinActivity.class);
				}

				@Override
				public void onCloseClicked() {}
			});
			dialogChampionship.show();
		}
	}
	
	public void onFristLoginVIP(){
		final String deviceId = PreferencesMgr.getInstance().getDeivceId(getApplicationContext());
		
		Thread thread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				String response ;
				try {
					response = NetTool.executeHttpGet(Config.getFirstLoginVipRewardUrl(deviceId,RoleMainPlayer.getInstance().getIggId()));
					// A trimmed response of "1" shows the 1000000 reward dialog and stores
					// "opened". Any other response leaves the marker unchanged, so the next room
					// setup asks again. An exception sets the marker back to the empty string.
					if(!TextUtils.isEmpty(response)){
						response = String.format(response).trim();
						if("1".equals(response)){
							runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									showFirstLoginVIPBonusDialog();
									PreferencesMgr.getInstance().putString(getApplicationContext(),
											FIRST_OPEN_SIGN, "opened");
								}
							});
						}
					}
				} catch (Exception e) {
					PreferencesMgr.getInstance().putString(getApplicationContext(),
							FIRST_OPEN_SIGN, "");
					e.printStackTrace();
				}
			}
		});
		
		thread.start();
		
	}
	
	private void showFirstLoginVIPBonusDialog() {
		DialogFirstLoginVIPBonus dialogFirstLoginVIPBonus = new DialogFirstLoginVIPBonus(this);
		dialogFirstLoginVIPBonus.setNameAndBonus(RoleMainPlayer.getInstance()
				.getName(), 1000000L);
		dialogFirstLoginVIPBonus.show();
	}


	@Override
	public void onGoWeekTournament(int index) {
		Bundle bundle = new Bundle();
		bundle.putInt("week_tournament_last_select_tab", index);
		startNewActivity(WeekTournamentBuyinActivity.class, bundle);
	}

	public void onWeekTournamentRoomClicked(View view) {
		DialogWeekTournamentRoom dialogWeekTournamentRoom = new DialogWeekTournamentRoom(this);
		dialogWeekTournamentRoom.setJoinRoomListener(this);
		// The dialog shows the most recent room-entry broadcast that the invite manager has kept.
		MsgCastEnterWeekRoom msg = WeekTournamentInviteMgr.getInstance().getLastMsgCastEnterWeekRoom();
		dialogWeekTournamentRoom.setData(msg);
		dialogWeekTournamentRoom.show();
	}

	public void updateWeekTournamentRoomNumber(int number){
		// A positive count shows both the icon and the number; zero or a negative count hides
		// both.
		if(number > 0){
			weekTournamentRoomNumber.setText(String.valueOf(number));
			weekTournamentRoomNumber.setVisibility(View.VISIBLE);
			findViewById(R.id.home_week_tournament_room).setVisibility(View.VISIBLE);
		}else{
			findViewById(R.id.home_week_tournament_room).setVisibility(View.INVISIBLE);
			weekTournamentRoomNumber.setVisibility(View.INVISIBLE);
		}
	}
	@Override
	public void onWeekTournamentRoomInfo(MsgCastEnterWeekRoom info) {
		// Counts are ignored while week tournaments are disabled, so the icon keeps its last
		// state.
		if(Configuration.weekTournamentEnable()){
			updateWeekTournamentRoomNumber(info.getCount());
		}
	}

	private void initLoginEvent(){
		LoginEventMgr loginEventMgr = new LoginEventMgr(this,new DialogLoginEvent.OnLoginEventListener() {

			@Override
			public void onLoginEvent(final String tag) {
				// A tag that cannot be parsed stays -1 and falls to the default case, which does
				// nothing. Tags 0 to 3 open events, the gold-fee week room, week room 1078000 with
				// type 2, or the mall.
				int intTag = -1;
				try{
					intTag = Integer.parseInt(tag);
				}catch(Exception e){}
				switch (intTag) {
					case 0:
						onWebEventClicked();
						break;
					case 1:
						onJoinWeekTournamentGoldFeeRoom(1098000);
						break;
					case 2:
						onJoinWeekTournamentRoom(2, 1078000);
						break;
					case 3:
						onShowDialogMall();
						break;
					default:
						break;
				}
			}
		});
		loginEventMgr.init();
	}
}
