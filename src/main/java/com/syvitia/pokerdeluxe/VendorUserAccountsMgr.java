package com.syvitia.pokerdeluxe;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.syvitia.pokerdeluxe.handler.HandlerLogin;
import com.syvitia.pokerdeluxe.modules.main_menu.RoleMainPlayer;
import com.syvitia.pokerdeluxe.modules.main_menu.RoleMainPlayerDetailListener;
import com.syvitia.pokerdeluxe.util.DebugUtil;
import com.syvitia.pokerdeluxe.util.NetTool;

import org.json.JSONObject;

import java.util.LinkedList;

/**
 * Client of the account service (paths /account/* on the web server): sign-in of every account
 * type, sign-up, account, provider and nickname binding, third-party user details. Network work runs on worker
 * threads.
 */
public class VendorUserAccountsMgr {

	public interface OnLoginListener {
		void onError(int errorCode);
		void onError(String error);
		void onCancel();
		void onConnectToIGGServer();
		void onConnectToGameServer();
	}

	public interface OnBindIggAccountListener {
		void onBindIggAccountSuccess(String msg);
		void onError(int errorCode);
	}

	/**
	 * Code passed to OnBindIggAccountListener.onError when the service cannot be reached.
	 */
	private static final int ERR_BIND_UNKNOWN = 100000;

	public static Bitmap ICON_FACEBOOK, ICON_GOOGLE, ICON_MSN, ICON_TWITTER, ICON_YAHOO, ICON_IGG, ICON_GUEST;

	private static VendorUserAccountsMgr instance = new VendorUserAccountsMgr();

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private Context context;
	private Activity currentActivity;

	// the readied login
	private int accountType;
	private String userName, password;
	private String[] loginFields = new String[0];

	/**
	 * Raised by destroy(); a sign-in begun under an older session reports nothing.
	 */
	private volatile int session = 0;

	private final LinkedList<DetailRequest> detailRequests = new LinkedList<DetailRequest>();
	private Thread detailThread;

	private static class DetailRequest {
		long userId;
		String platAccountId;
		RoleMainPlayerDetailListener listener;
	}

	public static VendorUserAccountsMgr getInstance() {
		return instance;
	}

	public void initialize(Context context) {
		this.context = context.getApplicationContext();
		if (ICON_FACEBOOK == null) {
			MyApplication app = MyApplication.getInstance();
			ICON_FACEBOOK = app.getBitmap(R.drawable.icon_facebook);
			ICON_GOOGLE = app.getBitmap(R.drawable.icon_google);
			ICON_MSN = app.getBitmap(R.drawable.icon_msn);
			ICON_TWITTER = app.getBitmap(R.drawable.icon_twitter);
			ICON_YAHOO = app.getBitmap(R.drawable.icon_yahoo);
			ICON_IGG = app.getBitmap(R.drawable.icon_igg);
			ICON_GUEST = app.getBitmap(R.drawable.icon_guest);
		}
	}

	/**
	 * Ends the running session and the queued detail requests; the readied login stays.
	 */
	public synchronized void destroy() {
		session++;
		detailRequests.clear();
	}

	public void setCurrentActivity(Activity activity) {
		currentActivity = activity;
	}

	public void clearCurrentActivity() {
		currentActivity = null;
	}

	/**
	 * No sign-in screen of another app is started, so there is no result to take.
	 */
	public void authorizeCallback(int requestCode, int resultCode, Intent data) {
	}

	public void readyIggLogin(String userName, String password) {
		ready(2, userName, password, "user", userName, "password", password);
	}

	public void readyGuestLogin(String guestId, String key) {
		ready(4, null, null, "guestId", guestId, "key", key);
	}

	public void readyFacebookLogin() {
		ready(3, null, null);
	}

	/**
	 * 100 MSN, 101 Yahoo, 102 Google, 103 Twitter.
	 */
	public void readyThirdPartyLogin(int accountType) {
		ready(accountType, null, null);
	}

	private void ready(int accountType, String userName, String password, String... loginFields) {
		this.accountType = accountType;
		this.userName = userName;
		this.password = password;
		this.loginFields = loginFields;
	}

	/**
	 * Signs in with the readied login, then hands over to the game server login.
	 */
	public void requestLogin(final OnLoginListener l) {
		final int mySession = session;
		final int type = accountType;
		final String user = userName, pwd = password;
		String fields = Config.query(loginFields);
		final String form = Config.query("type", String.valueOf(type),
				"deviceId", PreferencesMgr.getInstance().getDeivceId(context)) + (fields.isEmpty() ? "" : "&" + fields);
		new Thread(new Runnable() {
			@Override
			public void run() {
				l.onConnectToIGGServer();
				long iggId;
				String signedKey;
				try {
					JSONObject answer = post("/account/login", form);
					int errCode = answer.optInt("errCode");
					if (errCode > 0) {
						if (mySession == session) {
							l.onError(errCode);
						}
						return;
					}
					iggId = answer.getJSONObject("result").getLong("iggId");
					signedKey = answer.getJSONObject("result").getString("signedKey");
				} catch (Exception e) {
					if (mySession == session) {
						l.onError(e.getMessage());
					}
					return;
				}
				if (mySession != session) {
					return;
				}
				l.onConnectToGameServer();
				ServerConfig server = MyApplication.getInstance().getServerConfig();
				HandlerLogin.getInstance().loginGameServer(server.getHost(), server.getPort(),
						iggId, signedKey, type, user, pwd);
			}
		}).start();
	}

	/**
	 * Drops the session and the readied login.
	 */
	public void requestLogout() {
		destroy();
		ready(0, null, null);
	}

	public void requestBindNickName(String nickName, String signedKey, OnBindIggAccountListener l) {
		bind("/account/nickname", Config.query("signedKey", signedKey, "nickname", nickName), nickName, l, null);
	}

	/**
	 * Binds the guest to an e-mail account. On success the account's name and password are stored,
	 * so the next login with them (action 2) finds them.
	 */
	public void requestBindIggAccount(String password, String confirmPassword, String email,
			OnBindIggAccountListener l) {
		bind("/account/bind", Config.query("signedKey", RoleMainPlayer.getInstance().getSignedKey(),
				"email", email, "password", password), email, l, storeAccount(email, password));
	}

	/**
	 * Creates an account (action 2) with this e-mail and password; on success they are stored as
	 * after a bind.
	 */
	public void requestRegister(String email, String password, OnBindIggAccountListener l) {
		bind("/account/register", Config.query("email", email, "password", password), email, l,
				storeAccount(email, password));
	}

	private Runnable storeAccount(final String email, final String password) {
		return new Runnable() {
			@Override
			public void run() {
				PreferencesMgr.getInstance().putString(context, PreferencesMgr.IGG_ACCOUNT_USER_NAME, email);
				PreferencesMgr.getInstance().putString(context, PreferencesMgr.IGG_ACCOUNT_PASSWORD, password);
			}
		};
	}

	/**
	 * Binds the guest to the identity that a login of this account type (see
	 * readyThirdPartyLogin) signs in with on this device.
	 */
	public void requestBindThirdParty(int accountType, OnBindIggAccountListener l) {
		bind("/account/bindthird", Config.query("signedKey", RoleMainPlayer.getInstance().getSignedKey(),
				"type", String.valueOf(accountType), "deviceId", PreferencesMgr.getInstance().getDeivceId(context)),
				null, l, null);
	}

	/**
	 * Posts form to path on a worker; the listener hears on the main thread. onSuccess runs first,
	 * on the worker.
	 */
	private void bind(final String path, final String form, final String msg, final OnBindIggAccountListener l,
			final Runnable onSuccess) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				int errCode;
				try {
					errCode = post(path, form).optInt("errCode");
				} catch (Exception e) {
					errCode = ERR_BIND_UNKNOWN;
				}
				final int code = errCode;
				if (code == 0 && onSuccess != null) {
					onSuccess.run();
				}
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (code == 0) {
							l.onBindIggAccountSuccess(msg);
						} else {
							l.onError(code);
						}
					}
				});
			}
		}).start();
	}

	/**
	 * Queues a request for the user's name and portrait; fetchUserPortaritOneByOne works the queue.
	 */
	public synchronized void requestFbUserDetail(long userId, String platAccountId,
			RoleMainPlayerDetailListener listener, boolean isMainPlayer) {
		DetailRequest request = new DetailRequest();
		request.userId = userId;
		request.platAccountId = platAccountId;
		request.listener = listener;
		detailRequests.add(request);
	}

	/**
	 * Starts one worker, unless one runs, that fetches the queued details one at a time.
	 */
	public synchronized void fetchUserPortaritOneByOne() {
		if (detailThread != null) {
			return;
		}
		detailThread = new Thread(new Runnable() {
			@Override
			public void run() {
				DetailRequest request;
				while ((request = nextDetailRequest()) != null) {
					try {
						JSONObject result = new JSONObject(NetTool.executeHttpGet(
								Config.url("/account/detail", "platAccountId", request.platAccountId)))
								.getJSONObject("result");
						request.listener.onUserDetail(request.userId, result.getString("name"),
								NetTool.getBitmap(result.getString("portrait")));
					} catch (Exception e) {
						DebugUtil.error("user detail failed: %s", e);
					}
				}
			}
		});
		detailThread.start();
	}

	private synchronized DetailRequest nextDetailRequest() {
		if (detailRequests.isEmpty()) {
			detailThread = null;
			return null;
		}
		return detailRequests.removeFirst();
	}

	private static JSONObject post(String path, String form) throws Exception {
		return new JSONObject(NetTool.executeHttpPost(Config.url(path), form));
	}
}
