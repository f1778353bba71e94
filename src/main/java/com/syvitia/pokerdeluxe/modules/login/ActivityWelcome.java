/*
 * Drives the app's launch screen, from identifying the device through login to the home screen.
 * onCreate asks for storage access, then the preInitDeviceInfo variants gather MAC, UUID,
 * advertising, IMEI and Android ids into deviceLocalCachInfo and preferences until onGuestId
 * settles a guest id and calls create(), which builds the views and registers a connectivity
 * receiver. With a network, pool tasks load the server config, server list, banners and notices,
 * and the version-check callbacks end in onComplete, which reveals the login form and tries
 * auto-login. Every login path goes through requestLogin, whose listener and the HandlerLogin
 * callbacks drive a ProgressThread that animates the bar and, once onLoginFinish sets ending,
 * posts loginFinish to open ActivityHome. Background results reach the views through handler or
 * runOnUiThread, and most dialogs appear only while alive is true, between onResume and onPause.
 */
package com.syvitia.pokerdeluxe.modules.login;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.syvitia.pokerdeluxe.BaseActivity;
import com.syvitia.pokerdeluxe.Config;
import com.syvitia.pokerdeluxe.Configuration;
import com.syvitia.pokerdeluxe.DialogForceOut;
import com.syvitia.pokerdeluxe.InstancesMgr;
import com.syvitia.pokerdeluxe.MyApplication;
import com.syvitia.pokerdeluxe.PreferencesMgr;
import com.syvitia.pokerdeluxe.R;
import com.syvitia.pokerdeluxe.ServerConfig;
import com.syvitia.pokerdeluxe.SoundMgr;
import com.syvitia.pokerdeluxe.VendorUserAccountsMgr;
import com.syvitia.pokerdeluxe.error.UEHandler;
import com.syvitia.pokerdeluxe.handler.HandlerLogin;
import com.syvitia.pokerdeluxe.modules.advertisement.GameNoticeInfo;
import com.syvitia.pokerdeluxe.modules.advertisement.MallBannerInfo;
import com.syvitia.pokerdeluxe.modules.download.DownloadService;
import com.syvitia.pokerdeluxe.modules.livesupport.ActivityLiveSupport;
import com.syvitia.pokerdeluxe.modules.main_menu.ActivityHome;
import com.syvitia.pokerdeluxe.util.DebugUtil;
import com.syvitia.pokerdeluxe.util.DeviceUtil;
import com.syvitia.pokerdeluxe.util.NetTool;
import com.syvitia.pokerdeluxe.util.ShortcutUtil;
import com.syvitia.pokerdeluxe.widget.HorizontalPokerProgressBar;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Welcome screen activity
 */
public class ActivityWelcome extends BaseActivity 
	implements Config.VersionCheckCallback, Config.MallBannerInfoCallback, HandlerLogin.LoginListener, 
	TextView.OnEditorActionListener, HandlerLogin.OnReceiveLoginDaysListener, DialogForceOut.ForceOutConfirmListener, Config.GameNoticeCallBack, View.OnFocusChangeListener, View.OnClickListener, Config.ConfigCallBack {
	
	/**
	 * Id passed to onCreateDialog, which builds the same untitled progress dialog for it as for
	 * DIALOG_ID_SPINNER.
	 */
	private final static int DIALOG_ID_PROGRESS = 1;
	
	/**
	 * The action wifiBroad is registered for and checks again on each broadcast.
	 */
	public static final String CONNECTIVITY_CHANGE_ACTION=ConnectivityManager.CONNECTIVITY_ACTION;
	/**
	 * Request code for ActivityRegister; onActivityResult retries auto-login only when this code
	 * comes back with RESULT_OK.
	 */
	private final static int REQUEST_REGISTER = 100;
	
	/**
	 * Request codes told apart in onRequestPermissionsResult; the storage one is asked first, from
	 * onCreate.
	 */
	private static final int MY_PERMISSIONS_REQUEST_READ_PHONE_STATE = 101;
	private static final int MY_PERMISSIONS_REQUEST_WRITE_DEVICE_CACHING = 102;
	private static final int HINT_DIALOG_EXPLAIN_CALENDAR_PERMISSION_REQUEST_CODE = 1;//该requestCode对应对话框的requestCode
	
	/**
	 * Created while the activity is constructed, so it posts to the main thread; background
	 * callbacks use it before touching views.
	 */
	private Handler handler = new Handler();
	/**
	 * True only between onResume and onPause; dialog callbacks skip showing anything while it is
	 * false.
	 */
	private boolean alive = false;
	
	/**
	 * Preference keys; an empty stored value means the mark has not been written yet.
	 */
	private String FIRST_OPEN_SIGN = "first_open";
	private String FORCE_COLLECT_ADID_UUID = "collected_deviceId";
	
	/**
	 * The running progress animator. Replacing or nulling it makes the old thread exit on its next
	 * tick, since each tick compares pThread with itself under the activity lock.
	 */
	private ProgressThread pThread;
	private HorizontalPokerProgressBar pokerProgressBar;
	
	private View logoTextView, recommandPanel, iggInputPanel;
	
	private EditText userNameTxt, passwordTxt;
	
	private View guestBottom, iggBottom, signupBottom, fbBottom, googleLoginPanel, guestLoginPanel, ggBottom;
	
	private View rootView;
	
	private WebView showMaintain;
	
	private TextView forgetPass;
	
	private ImageView clearUsernameView, clearPasswordView;
	
	/**
	 * Maps login error codes from the vendor manager to localized messages; filled in
	 * setupControls.
	 */
	private HashMap<Integer, String> errorMap = new HashMap<Integer, String>();  
	
	/**
	 * Gathers device ids through the start-up chain; created in onCreate before any permission
	 * request.
	 */
	private DeviceLocalCachInfo deviceLocalCachInfo = null;
	
	/**
	 * Advances pokerProgressBar every 50 ms on its own thread and opens the home screen once login
	 * ends. Before ending it adds 1 per tick, or 15 per tick while waitingEnding holds and
	 * progress is under 400; after ending it adds 15 per tick, capped at 1000. Example: at 400
	 * when ending is set, 40 ticks (about 2 s) reach 1000, and the following tick stops the poker
	 * creation, waits 2 s, posts loginFinish and exits.
	 */
	private class ProgressThread extends Thread {
		
		int progress = 0;
		
		public void run() {
			while (true) {
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				
				// The finish step is checked at the start of the tick after progress reached 1000,
				// so the full bar is drawn before the pause.
				if (ending) {
					if(progress>=1000){
						pokerProgressBar.stopCreatePokers();
						try {
							Thread.sleep(2000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						// loginFinish starts an activity and finishes this one, so it is posted to
						// the main thread rather than run here.
						handler.post(new Runnable() {
							
							@Override
							public void run() {
								
								loginFinish();
								
							}
						});
						break;
					}
				}
				
				// The lock pairs the ownership check with the bar update; error, onForceOut and
				// onBackPressed null pThread to stop this loop.
				synchronized (ActivityWelcome.this) {
					if (pThread != this) {
						break;
					}
					if (ending) {
						progress += 15;
						
						if(progress>=1000){
							progress = 1000;
						}
					} else {
						// Speeds up to the 400 mark only while waiting for the game server; past
						// it the bar creeps at 1 per tick until ending is set.
						if (waitingEnding && progress < 400) {
							progress += 15;
						} else {
							progress++;
						}
					}
					pokerProgressBar.setProgress(progress);
					
				}
			
			}
		}
	}

	/**
	 * Built once by onNetworkError and reused afterwards; wifiBroad dismisses it when a network
	 * comes back.
	 */
	Dialog networkErrorDialog;
	

	/**
	 * On each connectivity change, no active network shows the network error dialog through
	 * networkIsActive; an active one dismisses that dialog and restarts the server-config chain,
	 * which leads to onConfig and checkVersion.
	 */
	private BroadcastReceiver wifiBroad = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals(intent.getAction(), CONNECTIVITY_CHANGE_ACTION)) {
                NetworkInfo netinfo = getActiveNetwork(getApplicationContext());
                if (netinfo == null) {
                    networkIsActive();
                } else {
                    if (null != networkErrorDialog) {
                        try {
                            // Exceptions from dismiss are printed and ignored, so the config
                            // reload below still runs.
                            networkErrorDialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    initServerConfig();
                }            
            }
        }
	};
	
	/**
	 * Called from create(), so the receiver exists only once device ids are settled; onDestroy
	 * tolerates the case where this never ran.
	 */
	private void registerDateTransReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(CONNECTIVITY_CHANGE_ACTION);
        filter.setPriority(1000);
        registerReceiver(wifiBroad, filter);
    }
	
	/**
	 * Returns null when the context is null, the service is missing or no network is active;
	 * wifiBroad treats null as offline.
	 */
	public static NetworkInfo getActiveNetwork(Context context) {
		NetworkInfo info = null;
		if (context != null) {
			ConnectivityManager mConnMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (mConnMgr != null) {
				info = mConnMgr.getActiveNetworkInfo();
			}
		}
		return info;
	}
	
	/**
	 * Codes not put here fall back to the generic "Unknown error" text built in requestLogin.
	 */
	private void initErrorMap() {
		errorMap.put(9999, getString(R.string.login_err9999));
		errorMap.put(10000, getString(R.string.login_err10000));
		errorMap.put(100005, getString(R.string.login_err100005));
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.layout_welcome);
		
		// The pool must exist before any addRunnable call, which drops tasks while it is null. Its
		// size is twice the processor count, e.g. 8 threads on 4 cores.
		fixedThreadPool = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors() * 2);
		
		playMusic = false;
		
		checkInitialize = false;
		

		// Stays false until loginFinish sets it back to true.
		MyApplication.getInstance().setLogin(false);
		
		deviceLocalCachInfo = new DeviceLocalCachInfo();
		
		//collect the mac address before any permission check
		deviceLocalCachInfo.collectMac(this);
		
		// Storage access decides whether device ids are cached to a file: granted runs
		// preInitDeviceInfo now, otherwise onRequestPermissionsResult picks the cached or uncached
		// variant.
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			// Permission is not granted
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_WRITE_DEVICE_CACHING);
		} else {
			//yes,has permissions to write caching
			 preInitDeviceInfo();
		}
	}
	
	/**
	 * Loads cached device ids; when none exist it takes the UUID from preferences and the
	 * advertising id off the main thread, writes the cache, and only then resolves the guest id.
	 * In both branches a guest id already in preferences goes straight to onGuestId, otherwise
	 * handleRequestGuestId chooses one.
	 */
	private void preInitDeviceInfo() {
		boolean bCachInfo = deviceLocalCachInfo.initCachInfo(this);
		if (!bCachInfo) {
			//get uuid only no cach info
			String guidSring = PreferencesMgr.getInstance().getUUId(this);
			deviceLocalCachInfo.collectUUId(guidSring);
			// The advertising id lookup runs on the pool and its callback arrives on that pool
			// thread, hence runOnUiThread before touching any state.
			requestGoogleAdID(new GIDCallback() {
				@Override
				public void onCallBack(String gid) {
					runOnUiThread(new Runnable(){
						@Override
						public void run() {
							if (gid != null) {
								//set google advertising id for devices
								deviceLocalCachInfo.setADIDInCach(gid);
							}
							//Save mac,android id,adid and uuid before checking any Permissions
							deviceLocalCachInfo.writeDeviceInfoToCach();
							String deviceId = getGuestId();
							if (!TextUtils.isEmpty(deviceId)) {
								onGuestId(deviceId, false);
							} else {
								handleRequestGuestId();
							}
						}
					});
				}
			});
		} else {
			String deviceId = getGuestId();
			if (!TextUtils.isEmpty(deviceId)) {
				onGuestId(deviceId, false);
			} else {
				handleRequestGuestId();
			}
		}
	}
	
	/**
	 * From Android 6.0 (API 23) phone state is a runtime permission, so the cached advertising id,
	 * else the cached UUID, becomes the guest id, and the permission is asked only when both are
	 * empty. Older versions read the IMEI directly through requestIMEI.
	 */
	private void handleRequestGuestId() {
		if (needRequestPermission()) {//android 6.0的时候，要申请权限
			if (TextUtils.isEmpty(deviceLocalCachInfo.adid_intenal) 
					&& TextUtils.isEmpty(deviceLocalCachInfo.uuid_intenal)) {
				//cach devices have no adid and uuid record, check permission
				requestPermissions();
			} else {
				//android id mac address will collect in guest id validation login request
				if (!TextUtils.isEmpty(deviceLocalCachInfo.adid_intenal)) {
					//cach devices can get adid, do not check permission for uuid
					onGuestId(deviceLocalCachInfo.adid_intenal, false);
				} else {
					// Passed as not forced, so onGuestId may still ask for phone state when the
					// stored IMEI or Android id is empty.
					onGuestId(deviceLocalCachInfo.uuid_intenal, false);
				}
			}
		} else {//去申请IMEI三部曲
			requestIMEI();
		}
	}
	
	/**
	 * Same as the uncached branch of preInitDeviceInfo but never writes the cache file; used when
	 * storage access was refused.
	 */
	private void preInitDeviceInfoNoCaching() {
		//cause of no write caching permission, can't get info from caching,
		//just get device info without cach info
		String guidSring = PreferencesMgr.getInstance().getUUId(this);
		deviceLocalCachInfo.collectUUId(guidSring);
		
		requestGoogleAdID(new GIDCallback() {
			@Override
			public void onCallBack(String gid) {
				runOnUiThread(new Runnable(){
					@Override
					public void run() {
						if (gid != null) {
							//set google advertising id for devices
							deviceLocalCachInfo.setADIDInCach(gid);
						}
						//don't save any Device info
						String deviceId = getGuestId();
						if (!TextUtils.isEmpty(deviceId)) {
							onGuestId(deviceId, false);
						} else {
							handleRequestGuestId();
						}
					}
				});
			}
		});
	}
	
	/**
	 * Reads the IMEI, saves IMEI and Android id to preferences, then passes the IMEI to onGuestId
	 * as a forced guest id, so the empty-id permission check there is skipped and the flow cannot
	 * loop back into requestPermissions.
	 */
	private void requestIMEI() {
		String deviceId = DeviceUtil.getIMEI(this);
		
		System.out.println("----requestImei="+deviceId);
		
		if (deviceLocalCachInfo != null) {
			deviceLocalCachInfo.collectIMEI(this);
			deviceLocalCachInfo.collectAndroidId(this);
			
			PreferencesMgr.getInstance().saveImei(this, deviceLocalCachInfo.imei_id);
			PreferencesMgr.getInstance().saveAndroidId(this, deviceLocalCachInfo.android_id);
		}
		
		onGuestId(deviceId, true);
		
	}
	
	/**
	 * AdvertisingIdClient blocks, so callers run this on the pool; any failure propagates to the
	 * catch in requestGoogleAdID.
	 */
	public static String getAdvertisingId(Context mContext) throws Exception {
		AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(mContext);
		return adInfo.getId();
	}
	
	interface GIDCallback {
		void onCallBack(String gid);
	}
	/**
	 * Delivers the advertising id, or null on any exception, on a pool thread. If the pool is
	 * already shut down the task is dropped and the callback never runs.
	 */
	private void requestGoogleAdID(final GIDCallback callback) {
		System.out.println("----requestGoogleAdID");
		Runnable runnable = new Runnable(){

			@Override
			public void run() {
				try {
					String gid = getAdvertisingId(getApplicationContext());
					if (callback != null) {
						callback.onCallBack(gid);
					}
				} catch (Exception e) {
					e.printStackTrace();
					if (callback != null) {
						callback.onCallBack(null);
					}
				}
			}
			
		};
		
		addRunnable(runnable);
	}
	
	/**
	 * True from API 23 (Android 6.0), where dangerous permissions are granted at run time.
	 */
	private boolean needRequestPermission() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			return true;
		}
		return false;
	}
	
	/**
	 * The guest id saved by an earlier onGuestId; empty on first run.
	 */
	private String getGuestId() {
		return PreferencesMgr.getInstance().getDeivceId(this);
	}
	
	/**
	 * Gate before create(): unless forceLogin is set, a missing stored IMEI or Android id sends
	 * the flow to the phone-state permission. Otherwise the guest id and the cached advertising
	 * id, UUID and MAC are saved and the screen is built. requestIMEI and the denied-permission
	 * fallback pass true, so from there the flow reaches create().
	 */
	private void onGuestId(String guestId, boolean forceLogin) {
		
		DebugUtil.error("onGuestId=%s", guestId);
		
		String imeiString = PreferencesMgr.getInstance().getImei(this);
		
		String androidString = PreferencesMgr.getInstance().getAndroidId(this);
		
		if ((TextUtils.isEmpty(imeiString) || TextUtils.isEmpty(androidString)) && !forceLogin) {
			//device ids are incomplete, ask for the permission first
			requestPermissions();
		} else {
			//Save unique device info to Preferences
			PreferencesMgr.getInstance().saveDeviceId(this, guestId);
			PreferencesMgr.getInstance().saveAdId(this, deviceLocalCachInfo.adid_intenal);
			PreferencesMgr.getInstance().saveUUId(this, deviceLocalCachInfo.uuid_intenal);
			PreferencesMgr.getInstance().saveMacAddress(this, deviceLocalCachInfo.mac_address);
			
			create();
		}
	}

	/**
	 * Runs once device ids are settled. A failed initResource calls finish(), yet the rest of this
	 * method still runs because finish only schedules teardown. Network work starts only when the
	 * device reports a network; otherwise onNetworkError shows the retry dialog and wifiBroad
	 * later restarts the server-config chain.
	 */
	private void create() {
		try {
			// An OutOfMemoryError from the country lookup is swallowed so start-up continues
			// without a country.
			initLocalCountry();
		} catch (OutOfMemoryError err) {
		}
		
		// create the short cut of game on desktop.
		createShortCut();
		
		if (!initResource()) {
			finish();
		}
		
		registerDateTransReceiver();

		HandlerLogin.getInstance().addLoginListener(this);
		HandlerLogin.getInstance().setLoginDaysListener(this);
		VendorUserAccountsMgr.getInstance().setCurrentActivity(this);
		
		setupControls();
		// Mall banner and notice loads run on the pool; checkAutoLogin only fills the fields from
		// preferences.
		if (networkIsActive()) {
			initMallBanner();
			checkGameNotice();
			checkAutoLogin();
		}
	}
	
	/**
	 * Counts system prompts for READ_PHONE_STATE. Every call counts, including the one from the
	 * hint dialog, so at most two prompts are shown and onRequestPermissionsResult falls back to
	 * other ids once the count reaches 2.
	 */
	private int mRequestPermissionTimes = 0;
	private void requestReadPhoneStatePermission() {
		mRequestPermissionTimes++;
		if (mRequestPermissionTimes <= 2) {
			ActivityCompat.requestPermissions(this, new String[]{ Manifest.permission.READ_PHONE_STATE }, MY_PERMISSIONS_REQUEST_READ_PHONE_STATE);
		}
	}
	
	/** check user permission to collect imei id when uuid and gid is not full **/
	private void requestPermissions() {
		
		// 动态检查READ_PHONE_STATE权限是否开启
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
			// Permission is not granted
			
			System.out.println("----requestPermissions1");
			System.out.println("----requestPermissions3");
			requestReadPhoneStatePermission();
		} else {
			// Permission already granted. Enable the...functionality
			
			System.out.println("----requestPermissions4");
			requestIMEI();
		}
	}
	
	/**
	 * Phone state granted reads the IMEI. A first denial shows DialogPermissionHint, whose button
	 * asks again (count 2); a second denial uses the advertising id, else the UUID, as a forced
	 * guest id. Storage granted caches device ids, denied skips caching; an empty result, as on an
	 * interrupted request, does nothing.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch(requestCode) {
			case MY_PERMISSIONS_REQUEST_READ_PHONE_STATE:
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					//第一次敲授权
					requestIMEI();
				} else {
					//启动POP提示框
					if (mRequestPermissionTimes >= 2) {
						//授权被拒绝后，请求GoogleAdID
						requestGoogleAdID(new GIDCallback() {
							@Override
							public void onCallBack(String gid) {
								runOnUiThread(new Runnable(){
									@Override
									public void run() {
										if (gid != null) {
											onGuestId(gid, true);
										} else {
											onGuestId(deviceLocalCachInfo.uuid_intenal, true);
										}
									}
								});
							}
						});
					} else {
						DialogPermissionHint dialogPermissionHint = new DialogPermissionHint(this, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								requestReadPhoneStatePermission();
							}
						});
						dialogPermissionHint.show();
					}
				}
			break;
			case MY_PERMISSIONS_REQUEST_WRITE_DEVICE_CACHING:
				if (grantResults.length > 0 && permissions.length > 0) {
					if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
						//scanner file in file system
						preInitDeviceInfo();
					} else {
						//do not caching device info
						preInitDeviceInfoNoCaching();
					}
				}
			break;
			default:
			break;
		}
	}
	
	/**
	 * Shows the network error dialog when DeviceUtil reports no network and returns false;
	 * create() uses the result to skip network work.
	 */
	private boolean networkIsActive() {
		if (!DeviceUtil.isNetAvailable(getApplicationContext())) {
			onNetworkError();
			return false;
		}
		
		return true;
	}
	
	@Override
	public void onReceiveLoginDay(int days) {
		
	}
	
	/**
	 * Clears the guest flag first. With the account input open, back only closes it; otherwise the
	 * progress thread is detached, music stops, shared instance data is freed and the screen
	 * finishes.
	 */
	@Override
	public void onBackPressed() {
		MyApplication app = (MyApplication)getApplication();
		app.setGuestLogin(false);
		
		if (iggInputPanel != null && iggInputPanel.getVisibility() == View.VISIBLE) {
			controlIggInput(false);
		} else {
			pThread = null;
			SoundMgr.getInstance().stopBackgroundMusic();
			// free welcome data.
			InstancesMgr.getInstance().FreeInstancesData();
			if (!isFinishing()) {
				finish();
			}
		}
	}
	
	@Override
	protected void onResume() {
		// alive is set first so the dialog that networkIsActive posts is allowed to show.
		alive = true;
		networkIsActive();
		
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		alive = false;
		
		super.onPause();
	}
	
	/**
	 * A successful registration clears skipAutoLogin and retries auto-login, which acts only if
	 * AUTO_LOGIN is true again by then, since onRegisterClicked cleared it. Every other result,
	 * including the email chooser's 128, goes to the vendor account manager's authorizeCallback.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_REGISTER && resultCode == RESULT_OK) {
			getIntent().putExtra("skipAutoLogin", false);
			autoLogin();
		} else {
			VendorUserAccountsMgr.getInstance().authorizeCallback(requestCode, resultCode, data);
		}
	}
	
	/**
	 * Shutdown lets queued tasks finish but makes addRunnable drop new ones. unregisterReceiver
	 * throws IllegalArgumentException when create() never registered wifiBroad.
	 */
	@Override
	protected void onDestroy() {
		HandlerLogin.getInstance().removeLoginListener(this);
		VendorUserAccountsMgr.getInstance().clearCurrentActivity();
		
		fixedThreadPool.shutdown();
		try {
			unregisterReceiver(wifiBroad);
		} catch (IllegalArgumentException e) {
			// create() never ran, so it was never registered
		}
		
		super.onDestroy();
	}
	
	/**
	 * Both ids give an untitled ProgressDialog with the same message; other ids are left to the
	 * superclass.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		final Dialog dialog;
		
		switch (id) {
			case DIALOG_ID_PROGRESS: {
				ProgressDialog mSpinner = new ProgressDialog(this);
				dialog = mSpinner;
				
				mSpinner.requestWindowFeature(Window.FEATURE_NO_TITLE);
				mSpinner.setMessage(getResources().getString(R.string.dialog_message));
			}
			break;
			case DIALOG_ID_SPINNER: {
				ProgressDialog mSpinner = new ProgressDialog(this);
				dialog = mSpinner;
				
				mSpinner.requestWindowFeature(Window.FEATURE_NO_TITLE);
				mSpinner.setMessage(getResources().getString(R.string.dialog_message));
			}
			break;
			
			default: {
				dialog = super.onCreateDialog(id);
			}
			break;
		}

		return dialog;
	}
	
	/**
	 * Builds the login UI once from create(); it must run before checkAutoLogin and any login
	 * callback, which use the views found here. rootView starts hidden and stays so until
	 * onComplete.
	 */
	@SuppressLint("JavascriptInterface")
	private void setupControls() {
		initErrorMap();
		
		logoTextView = findViewById(R.id.welcome_logo_text);
		rootView = findViewById(R.id.welcome_root);
		rootView.setVisibility(View.GONE);
		
		iggInputPanel = findViewById(R.id.welcome_igginput_panel);
		iggInputPanel.setVisibility(View.GONE);
		
		recommandPanel = findViewById(R.id.welcome_recommand_panel);
		recommandPanel.setVisibility(View.VISIBLE);
		
		// With live support configured the link opens ActivityLiveSupport; without it the icon is
		// removed and the link offers an email subject chooser.
		TextView textView = (TextView)findViewById(R.id.layout_welcome_ls);
		textView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); 
		textView.setText(R.string.button_live_support);
		if (Configuration.hasLiveSupport()) {
			textView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onLiveSupportClicked(v);
				}
			});
		} else {
			textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			textView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onLiveSupportClicked();
				}
			});
		}
		
		// Maintenance page shown by onServerMaintain; JavaScript is on so the page can call the
		// serverMaintain bridge.
		showMaintain = (WebView)findViewById(R.id.welcome_maintanance_webview);
		showMaintain.setVisibility(View.GONE);
		showMaintain.setVerticalScrollBarEnabled(false);
		showMaintain.setHorizontalScrollBarEnabled(false);
		showMaintain.getSettings().setJavaScriptEnabled(true);
		showMaintain.getSettings().setBuiltInZoomControls(false);
		//setting for pinch
		WebSettings settings = showMaintain.getSettings();
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		
		// A spinner shows while a page loads; dialog exceptions are only printed, so a failed show
		// or dismiss does not stop the page.
		showMaintain.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				try {
					showDialog(DIALOG_ID_SPINNER);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				try {
					dismissDialog(DIALOG_ID_SPINNER);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
		// Exposed to the page's JavaScript under the name serverMaintain; bridge calls arrive off
		// the main thread, so closing the screen is posted to handler.
		showMaintain.addJavascriptInterface(new Object() {
		    @JavascriptInterface
		    public void serverMaintain() {
		        handler.post(new Runnable() {
					
					@Override
					public void run() {
						onMaintananceClick(null);
					}
				});
		    }
		}, "serverMaintain");
		
	    pokerProgressBar = (HorizontalPokerProgressBar) findViewById(R.id.welcome_poker_progress);
	    pokerProgressBar.setVisibility(View.GONE);
		
	    pokerProgressBar.setProgress(0);
	    
		forgetPass = (TextView)findViewById(R.id.layout_welcome_forget_pass);
		forgetPass.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); 
		forgetPass.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onForgetPassClicked();
			}
		});
		
		userNameTxt = (EditText)findViewById(R.id.welcome_user_name);
		
		passwordTxt = (EditText)findViewById(R.id.welcome_password);
		passwordTxt.setOnEditorActionListener(this);
		
		clearUsernameView = (ImageView)findViewById(R.id.welcome_username_clear);
		clearPasswordView = (ImageView)findViewById(R.id.welcome_password_clear);
		clearUsernameView.setVisibility(View.INVISIBLE);
		clearPasswordView.setVisibility(View.INVISIBLE);
		clearUsernameView.setOnClickListener(this);
		clearPasswordView.setOnClickListener(this);
		
		userNameTxt.setOnFocusChangeListener(this);
		passwordTxt.setOnFocusChangeListener(this);
		
		// A clear button shows only when its field is non-empty and focused; the text watchers
		// cover typing and onFocusChange covers focus moves.
		passwordTxt.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if (s.length()>0 && passwordTxt.isFocused()) {
					clearPasswordView.setVisibility(View.VISIBLE);
				} else {
					clearPasswordView.setVisibility(View.INVISIBLE);
				}
			}
		});
		
		userNameTxt.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if (s.length()>0 && userNameTxt.isFocused()) {
					clearUsernameView.setVisibility(View.VISIBLE);
				} else {
					clearUsernameView.setVisibility(View.INVISIBLE);
				}
			}
		});
		
		fbBottom = findViewById(R.id.welcome_fb_bottom);
		ggBottom = findViewById(R.id.welcome_gg_bottom);
		
		guestBottom = findViewById(R.id.welcome_guest_bottom);
		iggBottom = findViewById(R.id.welcome_igg_bottom);
		signupBottom = findViewById(R.id.welcome_signup_bottom);
		googleLoginPanel = findViewById(R.id.welcome_gg_login);
		guestLoginPanel = findViewById(R.id.welcome_guest_login);
		
		// This preference decides the pairing: not bound shows the guest panel with ggBottom,
		// bound shows googleLoginPanel with guestBottom. controlIggInput later restores the same
		// pairing from guestLoginPanel's visibility.
		boolean isBindIggAccount = PreferencesMgr.getInstance().getBoolean(getApplicationContext(), PreferencesMgr.BIND_IGG_ACCOUNT_BY_GUEST, false);
		if (!isBindIggAccount) {
			guestLoginPanel.setVisibility(View.VISIBLE);
			googleLoginPanel.setVisibility(View.GONE);
			ggBottom.setVisibility(View.VISIBLE);
			guestBottom.setVisibility(View.GONE);
		} else {
			googleLoginPanel.setVisibility(View.VISIBLE);
			
			guestBottom.setVisibility(View.VISIBLE);
			ggBottom.setVisibility(View.GONE);
			guestLoginPanel.setVisibility(View.GONE);
		}
	}

	/**
	 * Prefills the account fields from stored credentials without starting a login; both values
	 * must be non-null.
	 */
	private void checkAutoLogin() {
		String userName = PreferencesMgr.getInstance().getString(getApplicationContext(), PreferencesMgr.IGG_ACCOUNT_USER_NAME);
		String password = PreferencesMgr.getInstance().getString(getApplicationContext(), PreferencesMgr.IGG_ACCOUNT_PASSWORD);
		if (userName != null && password != null) {
			userNameTxt.setText(userName);
			passwordTxt.setText(password);
		}
	}
	
	/**
	 * Types 1 and 3 both prepare readyFacebookLogin; any other type, including the 100 to 103
	 * values used by the click handlers, goes to readyThirdPartyLogin before the shared
	 * requestLogin.
	 */
	private void otherAccountLogin(int accountType) {
		
		switch (accountType) {
		case 1:
			VendorUserAccountsMgr.getInstance().readyFacebookLogin();
			break;
		case 3:
			VendorUserAccountsMgr.getInstance().readyFacebookLogin();
			break;
		default:
			VendorUserAccountsMgr.getInstance().readyThirdPartyLogin(accountType);
			break;
		}
		
		requestLogin();
	}
	
	/**
	 * Uses the stored guest id with the current time in milliseconds as key; onGuestClicked then
	 * calls requestLogin.
	 */
	private void guestAccountLogin() {
		String guestId = PreferencesMgr.getInstance().getDeivceId(getApplicationContext());
		String key = String.valueOf(System.currentTimeMillis());
		
		VendorUserAccountsMgr.getInstance().readyGuestLogin(guestId, key);
	}
	
	public void onFacebookClicked(View view) {
		otherAccountLogin(3);
	}
	
	public void onYahooClicked(View view) {
		otherAccountLogin(101);
	}
	
	public void onMsnClicked(View view) {
		otherAccountLogin(100);
	}
	
	public void onGoogleClicked(View view) {
		otherAccountLogin(102);
	}
	
	public void onTwitterClicked(View view) {
		otherAccountLogin(103);
	}
	
	public void onGuestClicked(View view) {
		onGuestClicked();
	}
	
	/**
	 * Marks the app as a guest login before preparing it; onBackPressed clears the flag again.
	 */
	public void onGuestClicked() {
		MyApplication app = (MyApplication)getApplication();
		app.setGuestLogin(true);
		guestAccountLogin();
		requestLogin();
	}
	
	public void onIggClicked(View view) {
		controlIggInput(iggInputPanel.getVisibility() != View.VISIBLE);
	}
	
	/**
	 * Opening hides the recommend panel and the account and signup links and shows every alternate
	 * link; closing reverses this and picks ggBottom or guestBottom from guestLoginPanel's
	 * visibility.
	 */
	private void controlIggInput(boolean visible) {
		if (visible) {
			iggInputPanel.setVisibility(View.VISIBLE);
			recommandPanel.setVisibility(View.GONE);
			fbBottom.setVisibility(View.VISIBLE);
			
			guestBottom.setVisibility(View.VISIBLE);
			ggBottom.setVisibility(View.VISIBLE);
			
			iggBottom.setVisibility(View.GONE);
			signupBottom.setVisibility(View.GONE);
		} else {
			iggInputPanel.setVisibility(View.GONE);
			recommandPanel.setVisibility(View.VISIBLE);
			fbBottom.setVisibility(View.GONE);
			
			iggBottom.setVisibility(View.VISIBLE);
			signupBottom.setVisibility(View.VISIBLE);
			
			if (guestLoginPanel.getVisibility() == View.VISIBLE) {
				ggBottom.setVisibility(View.VISIBLE);
				guestBottom.setVisibility(View.GONE);
			} else {
				ggBottom.setVisibility(View.GONE);
				guestBottom.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * An empty user name or password moves focus to that field and shows the keyboard instead of
	 * logging in. Otherwise the keyboard is hidden and the credentials go to readyIggLogin before
	 * requestLogin.
	 */
	public void onLoginClicked(View view) {
		InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		
		String userName = userNameTxt.getText().toString();
		if (userName.length() == 0) {
			userNameTxt.requestFocus();
			imm.showSoftInput(userNameTxt, 0);
			return;
		}
		
		String password = passwordTxt.getText().toString();
		if (password.length() == 0) {
			passwordTxt.requestFocus();
			imm.showSoftInput(passwordTxt, 0);
			return;
		}
		
		imm.hideSoftInputFromWindow(passwordTxt.getWindowToken(), 0);
		VendorUserAccountsMgr.getInstance().readyIggLogin(userName, password);
		requestLogin();
	}
	
	/**
	 * AUTO_LOGIN is cleared before registering, which onActivityResult depends on when it calls
	 * autoLogin.
	 */
	public void onRegisterClicked(View view) {
		PreferencesMgr.getInstance().putBoolean(getApplicationContext(), PreferencesMgr.AUTO_LOGIN, false);
		startActivityForResult(new Intent(this, ActivityRegister.class), REQUEST_REGISTER);
		
		overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
	}
	
	/**
	 * If toLiveSupport throws, ActivityLiveSupport is started directly with the login extra
	 * instead.
	 */
	public void onLiveSupportClicked(View view) {
		try {
			ActivityLiveSupport.toLiveSupport(this, true);
		} catch (Exception e) {
			e.printStackTrace();
			Intent intent = new Intent(getApplicationContext(), ActivityLiveSupport.class);
			intent.putExtra("login", true);
			startActivity(intent);
		}
		overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
	}
	
	/**
	 * The chosen subject becomes the subject of an email built by onLiveSupportClicked(String).
	 */
	public void onLiveSupportClicked() {
		final String[] items = getResources().getStringArray(R.array.live_support_subject);
		
		new AlertDialog.Builder(this)
		.setTitle(R.string.live_support_dialog_subject)
		.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				onLiveSupportClicked(items[which]);
			}
		})
		.show();
	}
	
	/**
	 * Opens a chooser for an email to the support address; when that throws, a toast names Email
	 * as missing. The result for code 128 reaches the else branch of onActivityResult.
	 */
	private void onLiveSupportClicked(String subject) {
		Intent intent = new Intent(android.content.Intent.ACTION_SEND);
		String[] tos = {getString(R.string.live_support_email)};
		intent.putExtra(android.content.Intent.EXTRA_EMAIL, tos);
		intent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
		intent.setType("message/rfc822");
		try {
			startActivityForResult(Intent.createChooser(intent,
					getString(R.string.friend_invite_send_via)), 128);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
		} catch (Exception e) {
			Toast.makeText(this, getString(R.string.friend_invite_app_uninstall, "Email"), Toast.LENGTH_LONG).show();
		}
	}
	
	public void onForgetPassClicked() {
		startActivity(new Intent(getApplicationContext(), ActivityForgetPassword.class));
		
		overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
	}
	
	/**
	 * Logs in with the stored credentials only when both are non-empty; otherwise nothing happens
	 * and the form stays.
	 */
	private void iggAccountLogin() {
		String userName = PreferencesMgr.getInstance().getString(getApplicationContext(), PreferencesMgr.IGG_ACCOUNT_USER_NAME);
		String password = PreferencesMgr.getInstance().getString(getApplicationContext(), PreferencesMgr.IGG_ACCOUNT_PASSWORD);
		if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(password)) {
			userNameTxt.setText(userName);
			passwordTxt.setText(password);
			
			VendorUserAccountsMgr.getInstance().readyIggLogin(userName, password);
			requestLogin();
		}
	}
	
	/**
	 * Runs after onComplete unless the intent sets skipAutoLogin. The stored account type picks
	 * the path: 2 uses stored credentials, 4 the guest id, any other value otherAccountLogin. The
	 * type is written by onGameServerLoginSuccess and reset to 0 by onForceOut.
	 */
	private void autoLogin() {
		boolean skipAutoLogin = getIntent().getBooleanExtra("skipAutoLogin", false);
		if (!skipAutoLogin) {
			boolean autoLogin = PreferencesMgr.getInstance().getBoolean(getApplicationContext(), PreferencesMgr.AUTO_LOGIN, false);
			if (autoLogin) {
				int accountType = PreferencesMgr.getInstance().getInt(getApplicationContext(), PreferencesMgr.AUTO_LOGIN_ACCOUNT_TYPE);
				
				switch (accountType) {
				case 2:
					iggAccountLogin();
					break;
				case 4:
					onGuestClicked();
					break;
				default:
					otherAccountLogin(accountType);
					break;
				}
			}
		}
	}
	
	/**
	 * Runs right after autoLogin in onComplete. ACTION_LOGIN_IGG uses stored credentials and
	 * returns; the other cases set account type 3 or 100 to 103. An action matching no case keeps
	 * accountType 0, which otherAccountLogin sends to readyThirdPartyLogin.
	 */
	private void executAction() {
		int action = getIntent().getIntExtra("action", ACTION_NOTHING);
		if (action != ACTION_NOTHING) {
			int accountType = 0;
			switch (action) {
				case ACTION_LOGIN_FACEBOOK: {
					accountType = 3;
				}
				break;
				case ACTION_LOGIN_IGG: {
					iggAccountLogin();
					return;
				}
				case ACTION_LOGIN_GOOGLE: {
					accountType = 102;
				}
				break;
				case ACTION_LOGIN_TWITTER: {
					accountType = 103;
				}
				break;
				case ACTION_LOGIN_YAHOO: {
					accountType = 101;
				}
				break;
				case ACTION_LOGIN_MSN: {
					accountType = 100;
				}
				break;
			}
			
			otherAccountLogin(accountType);
		}
	}
	
	/**
	 * Common entry for every login: the vendor manager is torn down and initialized again and the
	 * server address index is reset before each attempt. Listener callbacks are posted to handler
	 * so view work runs on the main thread; connecting to the IGG server starts the progress bar
	 * and connecting to the game server speeds it up.
	 */
	private void requestLogin() {
		VendorUserAccountsMgr.getInstance().destroy();
		ServerConfig config = MyApplication.getInstance().getServerConfig();
		if (config != null) {
			config.resetServerAddressIndex();
		}
		
		VendorUserAccountsMgr.getInstance().initialize(this);
		
		try {
			VendorUserAccountsMgr.getInstance().requestLogin(new VendorUserAccountsMgr.OnLoginListener() {
				@Override
				public void onError(final int errorCode) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							String errorDes;
							// Example: code 10000 shows its mapped message, while code 42 becomes
							// "Unknown error:42.Please try again later".
							if (!errorMap.containsKey(errorCode)) {
								errorDes = "Unknown error:"+ errorCode +".Please try again later";
							} else {
								errorDes = errorMap.get(errorCode);
							}
							error(errorDes);
						}
					});
				}
				
				@Override
				public void onError(final String error) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							error(error);
						}
					});
				}
				
				@Override
				public void onCancel() {
				}
				
				@Override
				public void onConnectToIGGServer() {
					handler.post(new Runnable() {
						@Override
						public void run() {
							startLoading();
						}
					});
				}
				
				@Override
				public void onConnectToGameServer() {
					handler.post(new Runnable() {
						@Override
						public void run() {
							waitingGameServerResponse();
						}
					});
				}
			});
		} catch (Exception e1) {
			// An exception thrown while starting the request is reported directly on the calling
			// thread.
			error(e1.getMessage());
		}
	}
	
	/**
	 * Shows the message, or the login_err10000 text when it is empty, then returns to the form:
	 * rootView reappears, the bar hides and resets, and nulling pThread ends the progress thread
	 * at its next tick.
	 */
	private void error(String error) {
		String s = TextUtils.isEmpty(error) ? getString(R.string.login_err10000): error;
		try {
			showAlertDialog(R.string.dialog_register_title, s);
		} catch (Exception e) {
		}
		
		rootView.setVisibility(View.VISIBLE);
	    pokerProgressBar.setVisibility(View.GONE);
	    pThread = null;
	    pokerProgressBar.reset();
	}
	
	private void toastLowMemory() {
		Toast.makeText(getApplicationContext(), getString(R.string.insufficient_memory_tip), Toast.LENGTH_LONG).show();
	}

	/**
	 * Reached from onConfig; loads the server list on the pool and stores 7200000 as surplus_time
	 * together with the current time as time_point.
	 */
	private void checkVersion() {
		addRunnable(new Runnable() {
			@Override
			public void run() {
				Config.initServerList(ActivityWelcome.this);
			
				//reset surplus time
				PreferencesMgr.getInstance().putLong(ActivityWelcome.this, "surplus_time", 7200000L);
				PreferencesMgr.getInstance().putLong(ActivityWelcome.this, "time_point", System.currentTimeMillis());
			}
		});
	}
	
	/**
	 * Runs on the pool and passes this activity, which implements the matching banner and notice
	 * callbacks.
	 */
	private void initMallBanner() {
		addRunnable(new Runnable() {

			@Override
			public void run() {
				Config.initMallBannerInfo(ActivityWelcome.this);
			}
		});
	}
	
	private void checkGameNotice() {
		addRunnable(new Runnable() {

			@Override
			public void run() {
				Config.initGameNotice(ActivityWelcome.this);
			}
		});
	}
	
	/**
	 * Shows a fixed unknown-error message whatever information holds, and OK closes the screen;
	 * nothing is shown while not alive.
	 */
	@Override
	public void onError(String information) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if(alive) {
					AlertDialog.Builder builder = new AlertDialog.Builder(ActivityWelcome.this);
					builder
						.setMessage(getString(R.string.unknown_occurred))
					    .setTitle(R.string.app_name);
					
					builder.setPositiveButton(getString(R.string.button_ok), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							finish();
						}
					});
					
					builder.create().show();
				}
			}
		});
	}

	@Override
	public void onNetError() {
		onNetworkError();
	}
	
	/**
	 * Posted because it may be called from background callbacks as well as from dialog buttons. It
	 * reveals the login form, then tries auto-login, the intent action, the first-open mark and
	 * the crash log upload, in that order.
	 */
	@Override
	public void onComplete() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				logoTextView.setVisibility(View.GONE);
				rootView.setVisibility(View.VISIBLE);
				
				autoLogin();
				executAction();
				handleFirstOpen();
				
				reportError();
			}
		});
	}
	
	
	/**
	 * Uploads a stored crash log, if UEHandler has one, as parameters of an HTTP GET run on the
	 * pool; failures are only printed. The screen size puts the longer side first, so a 1080 by
	 * 1920 display reports 1920*1080.
	 */
	private void reportError() {
		String errorMsg = UEHandler.getErrorLog(getApplicationContext());
		System.out.println("errorMsg="+errorMsg);
		if(errorMsg!=null){
			
			HashMap<String, String> param = new HashMap<String,String>();
			param.put(UEHandler.GAME_ID, String.valueOf(Configuration.getGameId()));
			param.put(UEHandler.ERROR_MSG, errorMsg);
			param.put(UEHandler.DEVICE_SYSTEM_VERSION, Build.VERSION.RELEASE + "/"+Build.VERSION.SDK);
			param.put(UEHandler.DEVICE_TYPE, Build.MODEL);
			param.put(UEHandler.GAME_VERSION, UEHandler.getAppVersionName(this));
			param.put(UEHandler.DEVICE_IP_ADDRESS, DeviceUtil.getLocalIpAddress());
			param.put(UEHandler.DEVICE_CONNECTION_INFO, DeviceUtil.getConnectionInfo(this));
			
			Display display = getWindowManager().getDefaultDisplay();
			
			param.put(UEHandler.SCREEN_W_H, Math.max(display.getWidth(), display.getHeight()) + "*" + Math.min(display.getWidth(), display.getHeight()));
			param.put(UEHandler.EXCEPTION_TYPE,UEHandler.getExceptioinType(errorMsg));
			param.put(UEHandler.EXCEPTION_LOCATION,UEHandler.getExceptionLocation(errorMsg));
			final String url = UEHandler.getReportUrl(param);
			if(url!=null){
				addRunnable(new Runnable() {
					@Override
					public void run() {
						try {
							NetTool.executeHttpGet(url);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}
		}
	}

	/**
	 * Shows the maintenance page in the WebView; onConnectionFailed lands here as well.
	 */
	@Override
	public void onServerMaintain() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				showMaintain.setVisibility(View.VISIBLE);
				showMaintain.loadUrl(Config.getServerMaintainUrl());
			}
		});
	}
	
	/**
	 * Posted, so it can be called from any thread. The dialog is built once and shown again on
	 * later calls, and only while alive. Retry opens system settings rather than retrying
	 * directly, while wifiBroad restarts the config chain when a network appears; cancel closes
	 * the screen.
	 */
	@Override
	public void onNetworkError() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (alive) {
					if (networkErrorDialog == null) {
						Resources res = getResources();
						String msg = res.getString(R.string.dialog_connection_failed_tip);
						String retry = res.getString(R.string.button_retry);
						String cancel = res.getString(R.string.button_cancel);
						AlertDialog.Builder builder = new AlertDialog.Builder(ActivityWelcome.this);
						builder
							.setMessage(msg)
						    .setTitle(R.string.app_name);
						
						builder.setPositiveButton(retry, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
				    			openNetworkSetting();
							}
						});
						builder.setNegativeButton(cancel, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								finish();
							}
						});
						networkErrorDialog = builder.create();
					}
					networkErrorDialog.show();
				}
			}
		});
	}
	/**
	 * API levels above GINGERBREAD_MR1 open general settings; older ones open wireless settings.
	 */
	private void openNetworkSetting() {
		if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
			startActivity(new Intent(Settings.ACTION_SETTINGS));
		} else {
			startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
		}
	}
	
	/**
	 * A version equal to the stored IGNORE_VERSION, or an update already in progress, goes
	 * straight to onComplete. Otherwise the dialog offers three paths: update now starts
	 * DownloadService, no thanks stores the version so it is skipped next time, and not now just
	 * continues. While not alive no dialog appears and onComplete does not run.
	 */
	@Override
	public void onNewVersion(final int newVersion, final String content, final String url) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (newVersion == PreferencesMgr.getInstance().getInt(getApplicationContext(), PreferencesMgr.IGNORE_VERSION) ||
						MyApplication.getInstance().isUpdating()) {
					onComplete();
					return;
				}
				
				if (alive) {
					AlertDialog.Builder builder = new AlertDialog.Builder(ActivityWelcome.this);
					builder
						.setMessage(Html.fromHtml(content))
					    .setTitle(R.string.app_name);
					
					DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							
							updateVersion();
						}
					};
					
					builder.setPositiveButton(getString(R.string.button_update_now), clickListener);
					
					builder.setNeutralButton(getString(R.string.button_no_thanks), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							PreferencesMgr.getInstance().putInt(getApplicationContext(), PreferencesMgr.IGNORE_VERSION, newVersion);
							onComplete();
						}
					});
					
					builder.setNegativeButton(getString(R.string.button_not_now), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							onComplete();
						}
					});
					
					builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override 
						public void onCancel(DialogInterface dialog) {
							onComplete();
						}
					});
					
					Dialog d = builder.create();
					// A Dialog holds one cancel listener, so this replaces the one set on the
					// builder and cancelling runs onComplete once.
					d.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							onComplete();
						}
					});
					d.show();
				}
			}
		});
	}

	/**
	 * Both ways out of this dialog end the screen: update opens the url and finishes, and
	 * cancelling finishes too.
	 */
	@Override
	public void onForceUpdate(final String content, final String url) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (alive) {
					AlertDialog.Builder builder = new AlertDialog.Builder(ActivityWelcome.this);
					builder
						.setMessage(Html.fromHtml(content))
					    .setTitle(R.string.app_name);
					
					builder.setPositiveButton(getString(R.string.button_update_now), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							
							Uri uri = Uri.parse(url);
							Intent intent = new Intent(Intent.ACTION_VIEW, uri);
							startActivity(intent);
							finish();
						}
					});
					
					Dialog d = builder.create();
					d.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							finish();
						}
					});
					d.show();
				}
			}
		});
	}

	@Override
	public void onConnectionFailed() {
		onServerMaintain();
	}
	
	/**
	 * Starts a fresh ProgressThread; assigning pThread makes any older thread stop on its next
	 * tick.
	 */
	private void startLoading() {
		pokerProgressBar.setVisibility(View.VISIBLE);
		rootView.setVisibility(View.GONE);
		
		pThread = new ProgressThread();
		pThread.start();
	}
	
	/**
	 * Written from login callbacks and read by ProgressThread, hence volatile; neither is set back
	 * to false in this class.
	 */
	private volatile boolean ending = false, waitingEnding = false;
	private void waitingGameServerResponse() {
		waitingEnding = true;
	}
	
	/**
	 * Set by onRoomInfo or onInitRoom; loginFinish then adds the game_room extra.
	 */
	private boolean roomInfo = false;
	
	/**
	 * Runs on the main thread, posted by ProgressThread. It marks the app logged in, forwards
	 * last_activity once by removing it from this intent, and replaces this screen with
	 * ActivityHome.
	 */
	private void loginFinish() {
		MyApplication.getInstance().setLogin(true);
		
		Intent intent = new Intent(this, ActivityHome.class);
		if (roomInfo) {
			intent.putExtra("game_room", 0);
		}
		String lastActivity = getIntent().getStringExtra("last_activity");
		if (!TextUtils.isEmpty(lastActivity)) {
			intent.putExtra("last_activity", lastActivity);
			getIntent().removeExtra("last_activity");
		}
		startActivity(intent);
		
		finish();
		overridePendingTransition(R.anim.push_right_in,	R.anim.push_left_out);
	}
	
	/**
	 * Clears auto-login so the next start shows the form, then returns the UI to the form with the
	 * progress thread detached.
	 */
	@Override
	public void onForceOut() {
		
		super.onForceOut();
		
		runOnUiThread(new Runnable(){

			@Override
			public void run() {
				PreferencesMgr.getInstance().putBoolean(getApplicationContext(), PreferencesMgr.AUTO_LOGIN, false);
				PreferencesMgr.getInstance().putInt(getApplicationContext(), PreferencesMgr.AUTO_LOGIN_ACCOUNT_TYPE, 0);
				
				rootView.setVisibility(View.VISIBLE);
				pokerProgressBar.setVisibility(View.GONE);
				pThread = null;
				pokerProgressBar.reset();
			}
		
		});
	}

	/**
	 * Lets ProgressThread run the bar to 1000 and post loginFinish.
	 */
	@Override
	public void onLoginFinish() {
		ending = true;
	}

	@Override
	public void onLoginFailed() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				showAlertDialog(getString(R.string.login_faile_tip));
			}
		});
	}
	
	@Override
	public void onConfirmClicked() {
		
	}

	public void onMaintananceClick(View view) {
		finish();
	}
	
	/**
	 * Done on the keyboard acts like the login button; other actions are left to the default
	 * handling.
	 */
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_DONE) {
			onLoginClicked(v);
			return true;
		}
		return false;
	}
	
	/**
	 * Saved so autoLogin can repeat this login: the account type always, credentials only for type
	 * 2 and only when both are non-null.
	 */
	@Override
	public void onGameServerLoginSuccess(int accountType, String username, String password) {
		
		PreferencesMgr.getInstance().putBoolean(getApplicationContext(), PreferencesMgr.AUTO_LOGIN, true);
		
		PreferencesMgr.getInstance().putInt(getApplicationContext(), PreferencesMgr.AUTO_LOGIN_ACCOUNT_TYPE, accountType);
		
		if (accountType == 2) {
			if (username != null && password != null) {
				PreferencesMgr.getInstance().putString(getApplicationContext(), PreferencesMgr.IGG_ACCOUNT_USER_NAME, username);
				PreferencesMgr.getInstance().putString(getApplicationContext(), PreferencesMgr.IGG_ACCOUNT_PASSWORD, password);
			}
		}
	}

	@Override
	protected boolean onRoomInfo() {
		roomInfo = true;
		return true;
	}

	@Override
	public void onInitRoom() {
		roomInfo = true;
	}
	
	@Override
	public void onMallBannerActive(MallBannerInfo info) {
		MyApplication.getInstance().setBannerInfo(info);
	}

	@Override
	public void onMallBannerTimeOver() {
		MyApplication.getInstance().setBannerInfo(null);
	}

	/**
	 * Same rule as the text watchers, applied when focus moves between the fields.
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		switch(v.getId()) {
		case R.id.welcome_user_name:
			if (!TextUtils.isEmpty(userNameTxt.getText()) && hasFocus) {
				clearUsernameView.setVisibility(View.VISIBLE);
			} else {
				clearUsernameView.setVisibility(View.INVISIBLE);
			}
			break;
		case R.id.welcome_password:
			if (!TextUtils.isEmpty(passwordTxt.getText()) && hasFocus) {
				clearPasswordView.setVisibility(View.VISIBLE);
			} else {
				clearPasswordView.setVisibility(View.INVISIBLE);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Clearing the text also hides the clear button through the text watcher.
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.welcome_username_clear:
			userNameTxt.setText("");
			break;
		case R.id.welcome_password_clear:
			passwordTxt.setText("");
			break;
		default:
			break;
		}
	}

	/**
	 * Writes "opened" under first_open the first time; later calls find it set and skip.
	 */
	private void handleFirstOpen() {
		if (isFirstOpen()) {
			PreferencesMgr.getInstance().putString(getApplicationContext(), FIRST_OPEN_SIGN, "opened");
		}
	}
	
	private boolean isFirstOpen() {
		String fristOpen = PreferencesMgr.getInstance().getString(getApplicationContext(), FIRST_OPEN_SIGN);
		return TextUtils.isEmpty(fristOpen);
	}
	
	/**
	 * True until handleForceCollectDeviceId writes "collected".
	 */
	private boolean isForceCollectDeviceId() {
		String isForce = PreferencesMgr.getInstance().getString(getApplicationContext(), FORCE_COLLECT_ADID_UUID);
		
		return TextUtils.isEmpty(isForce);
	}
	
	private void handleForceCollectDeviceId(){
		
		if(isForceCollectDeviceId()){
			
			PreferencesMgr.getInstance().putString(getApplicationContext(), FORCE_COLLECT_ADID_UUID,"collected");
		}
	}
	
	@Override
	public void onForceOutConfirmClicked() {}
	
	/**
	 * An empty notice clears the stored one. Otherwise the notice is stamped with today's
	 * MM/dd/yyyy date; if the text or date differs from the stored copy, foldTimes and
	 * currentIndex restart at 0, else they carry over. Example: the same text stored yesterday
	 * gets its counters reset today. Nothing is saved while no notice is stored yet.
	 */
	@Override
	public void onGameNotice(final String notice) {
		if (TextUtils.isEmpty(notice)) {
			PreferencesMgr.getInstance().clearGameNoticeInfo(this);
		} else {
			SimpleDateFormat dateFormat=new SimpleDateFormat("MM/dd/yyyy");
			String timeStamp = dateFormat.format(new Date(System.currentTimeMillis()));
			GameNoticeInfo netNotice = new GameNoticeInfo();
			netNotice.timeStamp = timeStamp;
			netNotice.notice = notice;
			GameNoticeInfo localNotice = PreferencesMgr.getInstance().getGameNoticeInfo(this);
			if (localNotice != null) {
				if (!localNotice.notice.equals(notice) || !timeStamp.equals(localNotice.timeStamp)) {
					netNotice.foldTimes = 0;
					netNotice.currentIndex =  0;
				} else {
					netNotice.foldTimes = localNotice.foldTimes;
					netNotice.currentIndex =  localNotice.currentIndex; 
				}
				PreferencesMgr.getInstance().putGameNoticeInfo(this, netNotice);
			}
		}
	}

	@Override
	public void onGameNoticeError(String errStr) {
	}
	
	@Override
	public boolean handleShowWeekTournamentResultDialog() {
		return false;
	}

	@Override
	protected boolean needShowWeekTournamentInvite() {
		return false;
	}
	
	/**
	 * Starts DownloadService for the new version.
	 */
	private void updateVersion() {
		Intent intent = new Intent(this, DownloadService.class);
		startService(intent);
	}

	/**
	 * A null message becomes the download_start text; the flow continues with onComplete whether
	 * or not a toast is shown.
	 */
	@Override
	public void onVersionUpdate(String errorMsg, boolean showToast) {
		if (errorMsg == null) {
			errorMsg = getString(R.string.download_start);
		}
		if (showToast) {
			Toast.makeText(this, errorMsg, Toast.LENGTH_LONG).show();
		}
		onComplete();
	}

	@Override
	public void install() {
		finish();
	}

	/**
	 * Declining the install continues to the login form.
	 */
	@Override
	public void cancleInstall() {
		onComplete();
	}

	/**
	 * Acts only when HandlerLogin has no country yet. Without an IMSI, the locale country is kept
	 * only if it appears in the second column of country_code.txt; with one, its first three
	 * digits (the mobile country code) are looked up in the first column and mapped to the second.
	 * Any exception, such as a refused phone-state permission or an IMSI shorter than three
	 * characters, falls back to the unchecked locale country.
	 */
	private void initLocalCountry(){
		String country = HandlerLogin.getInstance().getCountry();
		
		if (country == null || country.length() <= 0) {
			
			try {
				TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
				String imsi = tm.getSubscriberId();
				if (imsi == null || imsi.length() == 0) {
					country = Locale.getDefault().getCountry();
					country = findCountryFromAssets(country, false);
				} else {
					imsi = imsi.substring(0, 3);
					country = findCountryFromAssets(imsi);
				}
				
				HandlerLogin.getInstance().setCountryInfo(country);
			} catch (Exception e) {
				country = Locale.getDefault().getCountry();
				HandlerLogin.getInstance().setCountryInfo(country);
			} catch (OutOfMemoryError ex) {
				country = Locale.getDefault().getCountry();
				HandlerLogin.getInstance().setCountryInfo(country);
			}
		}
	}
	
	private String findCountryFromAssets(String strId) {
		return findCountryFromAssets(strId, true);
	}
	
	/**
	 * Reads country_code.txt line by line, splitting on single spaces. readCode true matches the
	 * first field and returns the second; false matches the second field and returns the input
	 * unchanged. No match, a missing file or an index error on a short line all give "". Example:
	 * with a line "A B", ("A", true) gives "B" and ("B", false) gives "B".
	 */
	private String findCountryFromAssets(String strId, boolean readCode) {
		try (InputStreamReader inputReader = new InputStreamReader(getResources().getAssets().open("country_code.txt"));
				BufferedReader bufReader = new BufferedReader(inputReader)) {
			String line = "";
			while ((line = bufReader.readLine()) != null) {
				String[] array = line.split(" ");
				if (readCode) {
					if (strId.equals(array[0])) {
						strId = array[1];
						return strId;
					}
				} else {
					if (strId.equals(array[1])) {
						return strId;
					}
				}
			}

			// no matching entry
			strId = "";
		} catch (RuntimeException e) {
			strId = "";
		} catch (FileNotFoundException e) {
			strId = "";
		} catch (Exception e) {
			e.printStackTrace();
			strId = "";
		}
		
		return strId;
	}
	
	/**
	 * Returns true only when InitializeInstances succeeds. A false result shows an alert; an
	 * OutOfMemoryError or any other exception finishes the screen, with a low-memory toast in the
	 * first case.
	 */
	private boolean initResource() {
		
		boolean bSuccess = false;
		try {
			if (!InstancesMgr.getInstance().InitializeInstances(this)) {
				showAlertDialog(getString(R.string.init_faile_tip));
			} else {
				bSuccess = true;
			}
		} catch (OutOfMemoryError err) {
			toastLowMemory();
			finish();
		} catch (Exception e) {
			finish();
		}
		
		return bSuccess;
	}
	
	/**
	 * Adds the home-screen shortcut only when missing; failures are ignored.
	 */
	private void createShortCut() {
		if (!ShortcutUtil.hasShortcut(this)) {
			try {
				ShortcutUtil.addShortcut(this);
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * Loads server config on the pool; onConfig then continues with checkVersion.
	 */
	private void initServerConfig() {
		addRunnable(new Runnable() {

			@Override
			public void run() {
				Config.initServerConfig(ActivityWelcome.this);
			}
		});
	}

	@Override
	public void onConfig() {
		checkVersion();
	}
	
	/**
	 * Created in onCreate and shut down in onDestroy; all background work in this class goes
	 * through addRunnable.
	 */
	ExecutorService fixedThreadPool;
	
	/**
	 * Drops the task silently when the pool is missing or shut down, so callbacks arriving after
	 * onDestroy start no work.
	 */
	private void addRunnable(Runnable r) {
		if (fixedThreadPool != null && !fixedThreadPool.isShutdown()) {
			fixedThreadPool.execute(r);
		}
	}
}
