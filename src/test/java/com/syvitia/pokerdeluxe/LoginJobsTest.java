/*
 * Drives the welcome screen through its start-up and login paths: permission requests, version and
 * maintenance answers, guest, account, provider and auto login, sign-up, support, and recovery
 * after kicks or dropped connections. open() grants all three permissions, shows the screen and
 * delivers the connectivity broadcast it waits for; tests that need the permission prompts start
 * it directly instead. Server answers are set through WebServer fields, Account.ALL, GameServer
 * calls and stored preferences before or between starts. The helpers poll with Host.idleUntil,
 * find buttons by label with press(), and answer permission requests with a denial through
 * refuse().
 */
package com.syvitia.pokerdeluxe;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvitia.pokerdeluxe.handler.HandlerLogin;
import com.syvitia.pokerdeluxe.modules.download.DownloadService;
import com.syvitia.pokerdeluxe.modules.login.ActivityForgetPassword;
import com.syvitia.pokerdeluxe.modules.login.ActivityRegister;
import com.syvitia.pokerdeluxe.modules.login.ActivityWelcome;
import com.syvitia.pokerdeluxe.modules.main_menu.ActivityHome;
import com.syvitia.pokerdeluxe.modules.main_menu.DialogLoginComeBack;
import com.syvitia.pokerdeluxe.modules.settings.ActivitySettings;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Locale;

import standin.Account;
import standin.GameServer;
import standin.Host;
import standin.WebServer;

public class LoginJobsTest extends JobTest {
	@Test
	public void startWithPermissionsRefusedTwiceShowsThePanel() {
		// A first start is left and destroyed so its request does not mix with the checked start
		// below.
		ActivityWelcome left = Host.show(ActivityWelcome.class, null);
		left.onBackPressed();
		Host.controller(left).pause().stop().destroy();
		assertTrue(left.isDestroyed());
		// Each call consumes one queued start, so the empty loop drains the queue.
		while (shadowOf(left).getNextStartedActivity() != null) {
			// its unanswered permission request
		}
		// With the country info cleared, the country must come from the default locale, as the
		// last line asserts.
		HandlerLogin.getInstance().setCountryInfo(null);
		// Phone state is unreadable and read storage granted, so the first prompt asks for write
		// storage.
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setReadPhoneStatePermission(false);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(READ_EXTERNAL_STORAGE);
		ActivityWelcome w = Host.show(ActivityWelcome.class, null);
		// Order matters: write storage refused, phone state refused, the hint dialog's ok asks
		// again, and the second refusal still lets the login panel show.
		refuse(w, WRITE_EXTERNAL_STORAGE);
		refuse(w, READ_PHONE_STATE);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_permission_hint_ok).performClick();
		refuse(w, READ_PHONE_STATE);
		Host.idleUntil("a device id", () -> !PreferencesMgr.getInstance().getDeivceId(w).isEmpty(), 5000);
		panel(connect(w));
		assertEquals(Locale.getDefault().getCountry(), HandlerLogin.getInstance().getCountry());
	}

	@Test
	public void versionAnswersShowTheirDialogsAndPages() {
		// A newer latest version makes the start offer an update.
		WebServer.latestVersion = 2;
		ActivityWelcome w = open(null);
		AlertDialog d = alert();
		assertEquals("Update Now", d.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		assertEquals("Not Now", d.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
		// The neutral answer stores version 2 as ignored, so the next start with the same latest
		// version goes straight to the panel.
		tap(d, AlertDialog.BUTTON_NEUTRAL);
		panel(w);
		assertEquals(2, PreferencesMgr.getInstance().getInt(w, PreferencesMgr.IGNORE_VERSION));
		w.finish();
		panel(w = open(null));
		// A latest version above the ignored one brings the dialog back.
		WebServer.latestVersion = 3;
		w.finish();
		w = open(null);
		tap(alert(), AlertDialog.BUTTON_NEGATIVE);
		panel(w);
		w.finish();
		w = open(null);
		tap(alert(), AlertDialog.BUTTON_POSITIVE);
		// Updating from a non-forced prompt starts the download service.
		assertEquals(DownloadService.class.getName(), shadowOf(w).getNextStartedService().getComponent().getClassName());
		w.finish();
		// A minimum version of 3 forces the update: no negative button, and the positive one opens
		// the package URL and finishes the screen.
		WebServer.minVersion = 3;
		w = open(null);
		d = alert();
		assertEquals(View.GONE, d.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
		tap(d, AlertDialog.BUTTON_POSITIVE);
		assertTrue(shadowOf(w).getNextStartedActivity().getDataString().endsWith("/download/pokerdeluxe.apk"));
		assertTrue(w.isFinishing());
		// Maintenance shows the maintenance page in the screen's web view instead of the panel.
		WebServer.maintain = true;
		ActivityWelcome m = open(null);
		WebView page = m.findViewById(R.id.welcome_maintanance_webview);
		Host.idleUntil("the maintenance page", () -> page.getVisibility() == View.VISIBLE, 20000);
		assertEquals(Config.getServerMaintainUrl(), shadowOf(page).getLastLoadedUrl());
		m.finish();
		// Without an active network the start shows the connection-failed alert; its positive
		// button opens system settings and its negative one finishes the screen.
		shadowOf(m.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		w = open(null);
		d = alert();
		assertEquals(w.getString(R.string.dialog_connection_failed_tip), shadowOf(d).getMessage().toString());
		tap(d, AlertDialog.BUTTON_POSITIVE);
		assertEquals(Settings.ACTION_SETTINGS, shadowOf(w).getNextStartedActivity().getAction());
		tap(d, AlertDialog.BUTTON_NEGATIVE);
		assertTrue(w.isFinishing());
	}

	@Test
	public void guestLoginReachesTheLobbyWithThatPlayer() {
		ActivityWelcome w = Host.startWelcome(true);
		click(w, R.id.welcome_guest_login);
		// The progress bar shows while the guest login runs.
		Host.idleUntil("the progress bar", () -> w.findViewById(R.id.welcome_poker_progress).getVisibility() == View.VISIBLE, 5000);
		ActivityHome home = Host.next(w, ActivityHome.class);
		assertTrue(name(home).startsWith("Guest"));
		assertEquals("$30,000", ((TextView) home.findViewById(R.id.home_chips)).getText().toString());
	}

	@Test
	public void accountLoginIsStoredAndTheNextStartLogsInByItself() {
		signUp("ann@example.com");
		ActivityWelcome w = Host.startWelcome(true);
		View panel = w.findViewById(R.id.welcome_igginput_panel);
		click(w, R.id.welcome_igg_bottom);
		assertEquals(View.VISIBLE, panel.getVisibility());
		// Back closes the account panel instead of leaving.
		w.onBackPressed();
		assertEquals(View.GONE, panel.getVisibility());
		click(w, R.id.welcome_igg_bottom);
		// An empty login moves focus to the name field, and after a name to the password field,
		// without signing in.
		press(w, R.string.label_login);
		assertTrue(w.findViewById(R.id.welcome_user_name).isFocused());
		((TextView) w.findViewById(R.id.welcome_user_name)).setText("ann@example.com");
		press(w, R.string.label_login);
		assertTrue(w.findViewById(R.id.welcome_password).isFocused());
		((TextView) w.findViewById(R.id.welcome_password)).setText("secret1");
		press(w, R.string.label_login);
		assertEquals("ann", name(Host.next(w, ActivityHome.class)));
		// A start without skipAutoLogin logs in by itself with the stored account.
		assertEquals("ann", name(Host.next(open(null), ActivityHome.class)));
	}

	@Test
	public void signInErrorsShowTheirTexts() {
		signUp("ann@example.com");
		ActivityWelcome w = Host.startWelcome(true);
		account(w, "ann@example.com", "secret1");
		// Leaving the game returns to the welcome screen; the skipAutoLogin extra then keeps the
		// panel up for the failing attempts.
		Host.next(w, ActivityHome.class).onExitGameClicked();
		panel(w = open(new Intent().putExtra("skipAutoLogin", true)));
		account(w, "ann@example.com", "wrong12");
		// A wrong password gives the login_err10000 text.
		assertEquals(w.getString(R.string.login_err10000), shadowOf(alert()).getMessage().toString());
		tap(alert(), AlertDialog.BUTTON_POSITIVE);
		// Locking every account gives the login_err100005 text even with the right password.
		Account.ALL.values().forEach(a -> a.locked = true);
		account(w, "ann@example.com", "secret1");
		assertEquals(w.getString(R.string.login_err100005), shadowOf(alert()).getMessage().toString());
	}

	@Test
	public void providerButtonsReachTheLobbyWithTheirIcons() {
		// Stored before the first start and kept for every round.
		PreferencesMgr.getInstance().putBoolean(RuntimeEnvironment.getApplication(), PreferencesMgr.SHOWED_TERMS_OF_SERVICE, true);
		int[] labels = {R.string.label_google, R.string.label_twitter, R.string.label_yahoo, R.string.label_msn, R.string.label_facebook};
		for (int i = 0; i < labels.length; i++) {
			ActivityWelcome w = open(new Intent().putExtra("skipAutoLogin", true));
			panel(w);
			// The Facebook button sits on the account panel, so the panel is opened first.
			if (labels[i] == R.string.label_facebook) {
				click(w, R.id.welcome_igg_bottom);
			}
			press(w, labels[i]);
			ActivityHome home = Host.next(w, ActivityHome.class);
			Host.idle(500);
			Bitmap[] icons = {VendorUserAccountsMgr.ICON_GOOGLE, VendorUserAccountsMgr.ICON_TWITTER, VendorUserAccountsMgr.ICON_YAHOO, VendorUserAccountsMgr.ICON_MSN};
			// The first four providers use fixed icons compared by identity; Facebook's icon is
			// replaced by a portrait once it loads.
			if (i < icons.length) {
				assertSame(w.getString(labels[i]), icons[i], icon(home));
			} else {
				Host.idleUntil("the Facebook portrait", () -> icon(home) != VendorUserAccountsMgr.ICON_FACEBOOK, 20000);
			}
			// Each round leaves the game so the next starts from the welcome screen.
			home.onExitGameClicked();
		}
	}

	@Test
	public void signUpCreatesTheAccountAndLogsIn() {
		// The first address is already taken, so the loop's first try gets upgrade_err100002 and
		// stores no user name, and the second address succeeds.
		signUp("erin@example.com");
		ActivityWelcome w = Host.startWelcome(true);
		click(w, R.id.welcome_signup_bottom);
		ActivityRegister r = Host.next(w, ActivityRegister.class);
		for (String email : new String[] {"erin@example.com", "bob@example.com"}) {
			((TextView) r.findViewById(R.id.register_email)).setText(email);
			((TextView) r.findViewById(R.id.register_password)).setText("secret2");
			((TextView) r.findViewById(R.id.register_password_confirm)).setText("secret2");
			press(r, R.string.register_button);
			if (email.startsWith("erin")) {
				assertEquals(r.getString(R.string.upgrade_err100002), shadowOf(alert()).getMessage().toString());
				assertEquals("", PreferencesMgr.getInstance().getString(r, PreferencesMgr.IGG_ACCOUNT_USER_NAME));
			}
		}
		// The register screen finishes on success.
		Host.idleUntil("the sign-up", r::isFinishing, 10000);
		// The welcome screen gets the register screen's result by hand through receiveResult.
		shadowOf(w).receiveResult(r.getIntent(), shadowOf(r).getResultCode(), shadowOf(r).getResultIntent());
		assertEquals("bob", name(Host.next(w, ActivityHome.class)));
	}

	@Test
	public void forgotPasswordShowsThePage() {
		ActivityWelcome w = Host.startWelcome(true);
		click(w, R.id.welcome_igg_bottom);
		click(w, R.id.layout_welcome_forget_pass);
		ActivityForgetPassword f = Host.next(w, ActivityForgetPassword.class);
		assertEquals(Config.getForgetPasswordUrl(), shadowOf((WebView) f.findViewById(R.id.layout_forget_psd_webview)).getLastLoadedUrl());
		// Opening this page must not bring up the reconnect dialog.
		assertFalse(ShadowDialog.getLatestDialog() instanceof DialogReconnect);
	}

	@Test
	public void supportOffersSubjectsThenTheMailChooser() {
		ActivityWelcome w = Host.startWelcome(true);
		click(w, R.id.layout_welcome_ls);
		String subject = w.getResources().getStringArray(R.array.live_support_subject)[1];
		// Picks the second subject; the chooser wraps a mail intent with that subject and the
		// support address.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent chooser = shadowOf(w).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(subject, mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(w.getString(R.string.live_support_email), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
	}

	@Test
	public void droppedConnectionReconnectsToTheScreenLeft() {
		ActivityHome home = loginAsGuest();
		press(home, R.string.label_settings);
		ActivitySettings s = Host.next(home, ActivitySettings.class);
		// Dropped while settings is on top; the reconnect dialog's ok ends settings, whose result
		// takes the lobby back to the welcome screen.
		GameServer.drop();
		Host.idleUntil("DialogReconnect", () -> ShadowDialog.getLatestDialog() instanceof DialogReconnect, 20000);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_reconnect_ok).performClick();
		shadowOf(home).receiveResult(s.getIntent(), shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
		ActivityWelcome w = connect(Host.next(home, ActivityWelcome.class));
		// After the reconnect the lobby reopens settings and shows the come-back dialog.
		Host.next(Host.next(w, ActivityHome.class), ActivitySettings.class);
		assertTrue(ShadowDialog.getLatestDialog() instanceof DialogLoginComeBack);
	}

	@Test
	public void kickForceOutAndBackgroundFailure() {
		ActivityHome home = loginAsGuest();
		GameServer.kick();
		// A kick shows the login-elsewhere dialog, whose ok leads back to the welcome screen.
		Host.idleUntil("DialogLoginOtherPlace", () -> ShadowDialog.getLatestDialog() instanceof DialogLoginOtherPlace, 20000);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_login_other_place_ok).performClick();
		ActivityWelcome w = connect(Host.next(home, ActivityWelcome.class));
		panel(w);
		Host.idle(1000);
		// After a kick the welcome screen shows the panel and starts nothing within 1000 ms.
		assertNull(shadowOf(w).peekNextStartedActivity());
		click(w, R.id.welcome_guest_login);
		home = Host.next(w, ActivityHome.class);
		GameServer.forceout();
		Host.idleUntil("DialogForceOut", () -> ShadowDialog.getLatestDialog() instanceof DialogForceOut, 20000);
		Dialog d = ShadowDialog.getLatestDialog();
		String id = PreferencesMgr.getInstance().getString(home, "igg_id");
		// The force-out message contains the stored igg_id.
		assertTrue(((TextView) d.findViewById(R.id.dialog_force_out_msg)).getText().toString().contains(id));
		d.findViewById(R.id.dialog_force_out_ok).performClick();
		panel(w = connect(Host.next(home, ActivityWelcome.class)));
		click(w, R.id.welcome_guest_login);
		home = Host.next(w, ActivityHome.class);
		// Paused before the drop, so the failure is only recorded; the reconnect dialog shows on
		// resume.
		Host.controller(home).pause();
		GameServer.drop();
		Host.idleUntil("the failure kept", () -> MyApplication.getInstance().isInBackgroundConnectFaile(), 20000);
		Host.controller(home).resume();
		assertTrue(ShadowDialog.getLatestDialog() instanceof DialogReconnect);
	}

	@Test
	public void autoLoginFollowsTheStoredAccountType() {
		PreferencesMgr p = PreferencesMgr.getInstance();
		p.putBoolean(RuntimeEnvironment.getApplication(), PreferencesMgr.AUTO_LOGIN, true);
		// With type 2 stored, the start creates no account and shows no dialog within 1000 ms;
		// with 103 it reaches the lobby with the Twitter icon.
		p.putInt(RuntimeEnvironment.getApplication(), PreferencesMgr.AUTO_LOGIN_ACCOUNT_TYPE, 2);
		ActivityWelcome w = Host.startWelcome(true);
		Host.idle(1000);
		assertTrue(Account.ALL.isEmpty());
		assertNull(ShadowDialog.getLatestDialog());
		p.putInt(w, PreferencesMgr.AUTO_LOGIN_ACCOUNT_TYPE, 103);
		w.finish();
		ActivityHome home = Host.next(open(null), ActivityHome.class);
		Host.idle(500);
		assertSame(VendorUserAccountsMgr.ICON_TWITTER, icon(home));
	}

	@Test
	public void uncaughtExceptionIsReportedByTheNextStart() throws Exception {
		// The exception ends this thread uncaught; the next start sends it as a report.
		Thread t = new Thread(() -> {
			throw new IllegalStateException("boom");
		});
		t.start();
		t.join();
		open(null);
		Host.idleUntil("the report", () -> WebServer.lastReport.containsKey("error_msg"), 20000);
		assertTrue(WebServer.lastReport.get("error_msg").contains("boom"));
		assertEquals("java.lang.IllegalStateException", WebServer.lastReport.get("exception_type"));
	}

	private static ActivityWelcome open(Intent intent) {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE, READ_PHONE_STATE);
		return connect(Host.show(ActivityWelcome.class, intent));
	}

	/** Delivers the connectivity broadcast a device sends when the welcome screen registers for it. */
	private static ActivityWelcome connect(ActivityWelcome w) {
		// The idle lets the screen register its receiver before the broadcast is sent.
		Host.idle(100);
		w.sendBroadcast(new Intent(ActivityWelcome.CONNECTIVITY_CHANGE_ACTION));
		return w;
	}

	private static Bitmap icon(ActivityHome home) {
		// Assumes the logo holds a BitmapDrawable; any other drawable fails the cast.
		return ((BitmapDrawable) ((ImageView) home.findViewById(R.id.home_player_logo)).getDrawable()).getBitmap();
	}

	private static void panel(ActivityWelcome w) {
		Host.idleUntil("the login panel", () -> w.findViewById(R.id.welcome_root).getVisibility() == View.VISIBLE, 20000);
	}

	private static AlertDialog alert() {
		// The latest alert may be an earlier, dismissed one, so it must also be showing.
		Host.idleUntil("a dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing(), 20000);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static void tap(AlertDialog d, int button) {
		d.getButton(button).performClick();
		// Lets the work posted by the click run.
		Host.idle(100);
	}

	private static void account(ActivityWelcome w, String user, String password) {
		// Opened only when hidden, since the panel may still be up from an earlier attempt.
		if (w.findViewById(R.id.welcome_igginput_panel).getVisibility() != View.VISIBLE) {
			click(w, R.id.welcome_igg_bottom);
		}
		((TextView) w.findViewById(R.id.welcome_user_name)).setText(user);
		((TextView) w.findViewById(R.id.welcome_password)).setText(password);
		press(w, R.string.label_login);
	}

	private static String name(ActivityHome home) {
		// The name may be filled in after the screen starts.
		Host.idle(500);
		return ((TextView) home.findViewById(R.id.home_name)).getText().toString();
	}

	/** Finds the visible button with that label and clicks it. */
	private static void press(Activity a, int text) {
		ArrayList<View> found = new ArrayList<>();
		// Several views may carry the label; the first whose click is handled wins.
		a.getWindow().getDecorView().findViewsWithText(found, a.getString(text), View.FIND_VIEWS_WITH_TEXT);
		for (View v : found) {
			if (v.performClick()) {
				return;
			}
		}
		throw new AssertionError("no button " + a.getString(text));
	}

	/** Answers the system's permission request as a player who taps "deny". */
	private static void refuse(Activity a, String permission) {
		// Extra key under which the request lists its permissions.
		String names = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";
		Host.idleUntil("a permission request", () -> shadowOf(a).peekNextStartedActivity() != null, 5000);
		Intent request = shadowOf(a).getNextStartedActivity();
		// Only the first requested permission is checked.
		assertEquals(permission, request.getStringArrayExtra(names)[0]);
		// The result carries the names and a PERMISSION_DENIED code for each.
		shadowOf(a).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra(names, new String[] {permission})
				.putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[] {PERMISSION_DENIED}));
	}
}
