/*
 * Drives the settings area by shown text, as a user would: renaming, sound switches, log-out, help
 * and web pages, portrait choice, linking a guest to an email or provider account, and photo
 * upload from album or camera with its error toasts. A Robolectric test delivers no activity
 * result on its own, so child screens' results are handed back by hand with back. started pulls
 * the intent a screen launched for a given action. picture writes solid-colour images for the
 * photo flow, and Media is registered as the media store before the camera path is tried.
 */
package com.syvitia.pokerdeluxe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;

import com.syvitia.pokerdeluxe.modules.login.ActivityWelcome;
import com.syvitia.pokerdeluxe.modules.main_menu.ActivityHome;
import com.syvitia.pokerdeluxe.modules.main_menu.RoleMainPlayer;
import com.syvitia.pokerdeluxe.modules.settings.*;
import com.syvitia.pokerdeluxe.util.NetTool;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;

import standin.Account;
import standin.Host;

/**
 * Native graphics gives bitmaps real pixels and real PNG encoding, which the portrait checks read
 * pixel by pixel.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsJobsTest extends JobTest {
	/** The device's media store, which gives a file handed to the camera its content address. */
	public static class Media extends ContentProvider {
		/**
		 * Answers every call, whatever the method, with the same content Uri under EXTRA_STREAM.
		 * The camera test only checks that the output Uri it gets has the content scheme.
		 */
		@Override
		public Bundle call(String method, String path, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
			return out;
		}

		/**
		 * Returning true reports the provider as created. The remaining operations report no rows
		 * and no changes.
		 */
		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
			return null;
		}

		public String getType(Uri u) {
			return null;
		}

		public Uri insert(Uri u, ContentValues v) {
			return null;
		}

		public int delete(Uri u, String s, String[] a) {
			return 0;
		}

		public int update(Uri u, ContentValues v, String s, String[] a) {
			return 0;
		}
	}

	/** The clickable view (itself or an ancestor) of the shown text. */
	static View byText(View v, String text) {
		// isShown demands that this view and every ancestor be visible, so a label on a hidden
		// panel or tab is skipped even when its text matches.
		if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.isShown()) {
			// Climbs parents until one is clickable; the walk stops at the window root, whose
			// parent is not a View. A match with no clickable ancestor falls through to the child
			// search, which finds nothing under a plain TextView.
			for (View c = v; c != null; c = c.getParent() instanceof View ? (View) c.getParent() : null) {
				if (c.isClickable()) {
					return c;
				}
			}
		}
		// Searches depth-first in child order, so the first match in layout order wins. A null
		// result makes tap fail with a NullPointerException.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = byText(((ViewGroup) v).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	static void tap(Activity a, String text) {
		// The text doubles as the failure message, naming the label whose click found no listener.
		// The short idle lets work the click posted run.
		assertTrue(text, byText(a.getWindow().getDecorView(), text).performClick());
		Host.idle(10);
	}

	static ActivitySettings settings(ActivityHome home) {
		tap(home, "Settings");
		return Host.next(home, ActivitySettings.class);
	}

	/** Hands the finished child's result to its parent, as the system does. */
	static void back(Activity parent, Activity child) {
		// A child that has not finished has no final result yet.
		assertTrue(child.isFinishing());
		// receiveResult finds the request code by the intent the parent launched, so the child's
		// own start intent is passed back together with its result code and data.
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		Host.idle(10);
	}

	static ActivityWelcome welcome(Activity from) {
		ActivityWelcome w = Host.next(from, ActivityWelcome.class);
		// Waits 100 ms for the welcome screen to start, then sends its own
		// CONNECTIVITY_CHANGE_ACTION broadcast so it acts on a connectivity change.
		Host.idle(100);
		w.sendBroadcast(new Intent(ActivityWelcome.CONNECTIVITY_CHANGE_ACTION));
		return w;
	}

	static IntentForResult started(Activity a, String action) {
		IntentForResult r;
		// Each pass consumes one queued start-for-result and discards those with other actions. If
		// none with the action remains, getNextStartedActivityForResult returns null and the loop
		// fails with a NullPointerException.
		while (!action.equals((r = shadowOf(a).getNextStartedActivityForResult()).intent.getAction())) {
		}
		return r;
	}

	static Uri picture(String path, int color) throws Exception {
		// Writes a 120x120 image of one colour as PNG, where the quality argument has no effect,
		// and returns its file Uri.
		Bitmap b = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		try (FileOutputStream out = new FileOutputStream(path)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return Uri.parse("file://" + path);
	}

	static String alert() {
		// Reads the latest alert's message, and throws if no alert has been shown.
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	static void bindForm(Activity b, String email, String password, String confirm) {
		((EditText) b.findViewById(R.id.account_email)).setText(email);
		((EditText) b.findViewById(R.id.account_password)).setText(password);
		((EditText) b.findViewById(R.id.account_password_confirm)).setText(confirm);
		// The form is submitted through the button labelled Link Account.
		tap(b, "Link Account");
	}

	@Test
	public void settingsTab() {
		ActivityHome home = loginAsGuest();
		ActivitySettings s = settings(home);
		// The settings header must repeat the home screen's name and the player's id.
		assertEquals(text(home, R.id.home_name), text(s, R.id.layout_settings_name));
		assertEquals(String.valueOf(RoleMainPlayer.getInstance().getIggId()), text(s, R.id.layout_settings_iggId));
		click(s, R.id.layout_setting_nick);
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.layout_setting_nick)).setText("Ace");
		d.findViewById(R.id.dialog_alert_okay).performClick();
		// Renaming waits until home shows Ace, then checks both the settings header and the
		// account record in Account.ALL.
		Host.idleUntil("the new name", () -> "Ace".equals(text(home, R.id.home_name)), 10000);
		assertEquals("Ace", text(s, R.id.layout_settings_name));
		assertEquals("Ace", Account.ALL.get(RoleMainPlayer.getInstance().getIggId()).name);
		int[] boxes = {R.id.layout_settings_vibrate, R.id.layout_settings_sound, R.id.layout_settings_music};
		// Each box starts ticked, so one click turns vibration, sound and music off. Reopening
		// settings must show all three unticked.
		for (int id : boxes) {
			click(s, id);
		}
		assertTrue(SoundMgr.getInstance().isBackgroundMusicSkiped() && SoundMgr.getInstance().isSoundEffectSkiped());
		ActivitySettings again = settings(home);
		for (int id : boxes) {
			assertFalse(((CheckBox) again.findViewById(id)).isChecked());
		}
		// A guest's log-out goes through the guest dialog; home gets the settings result and opens
		// the welcome screen. For a further second after its login panel appears nothing else is
		// started, so no automatic sign-in follows.
		tap(again, "Log Out");
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_logout_guest_okay).performClick();
		back(home, again);
		ActivityWelcome w = welcome(home);
		Host.idleUntil("the login panel", () -> w.findViewById(R.id.welcome_root).isShown(), 20000);
		Host.idle(1000);
		assertNull(shadowOf(w).peekNextStartedActivity());
	}

	@Test
	public void helpAndAboutTabs() throws Exception {
		ActivitySettings s = settings(loginAsGuest());
		tap(s, "Help");
		tap(s, "Tutorial");
		ActivityHelpTutorial t = Host.next(s, ActivityHelpTutorial.class);
		Host.idle(100);
		View pager = t.findViewById(R.id.help_tutorial_guide);
		long now = SystemClock.uptimeMillis();
		// Sends DOWN at x=300, MOVEs from 260 down to 60 and UP at 20, 40 px and 40 ms apart. That
		// is a 280 px leftward drag over 280 ms at y=100, after which the pager must rest one full
		// page along.
		for (int x = 300, action = MotionEvent.ACTION_DOWN; x >= 20;
				x -= 40, action = x > 20 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP) {
			pager.dispatchTouchEvent(MotionEvent.obtain(now, now + 300 - x, action, x, 100, 0));
		}
		Host.idle(1000);
		assertEquals(pager.getWidth(), pager.getScrollX());
		tap(s, "Hand Ranking");
		ActivityHelpRanking r = Host.next(s, ActivityHelpRanking.class);
		// The hand ranking text must be among the shown texts.
		assertTrue(Host.visibleTexts(r.getWindow().getDecorView()).contains(r.getString(R.string.label_hand_ranking_text)));
		String base = s.getString(R.string.web_server_url), key = RoleMainPlayer.getInstance().getSignedKey();
		// Each link opens a web screen loading the web server address plus its path; only Contact
		// Us carries the signed key.
		String[][] pages = {{"Privacy Policy", "/privacy"}, {"Terms of Service", "/terms"}, {"Contact Us", "/contact?signedKey=" + key}};
		for (String[] page : pages) {
			tap(s, page[0]);
			Intent i = shadowOf(s).peekNextStartedActivity();
			// The screen class is read from the peeked intent, so the test holds each page to its
			// URL without naming which activity shows it. Peeking leaves the intent for Host.next.
			Activity help = Host.next(s, Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class));
			assertEquals(base + page[1], shadowOf((WebView) help.findViewById(R.id.layout_help_webview)).getLastLoadedUrl());
		}
		// Rate Us starts a plain view intent on the VIP address with the signed key.
		tap(s, "About");
		tap(s, "Rate Us");
		Intent rate = shadowOf(s).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		assertTrue(rate.getDataString().startsWith(base + "/vip?signedKey=" + key));
	}

	@Test
	public void faceBecomesThePortrait() {
		ActivityHome home = loginAsGuest();
		ActivitySettings s = settings(home);
		tap(s, "Profile Photo");
		ActivityProfilePhoto p = Host.next(s, ActivityProfilePhoto.class);
		// One tap on ">" must select gallery position 3, which the later pixel checks tie to
		// default_face_4.
		tap(p, ">");
		assertEquals(3, ((Gallery) p.findViewById(R.id.coverflower)).getSelectedItemPosition());
		tap(p, "Confirm");
		Account a = Account.ALL.get(RoleMainPlayer.getInstance().getIggId());
		// Waits for the screen to finish and for the account to receive a portrait address, which
		// is the base address plus /photo/, the id and .png.
		Host.idleUntil("the new portrait", () -> p.isFinishing() && !a.portrait.isEmpty(), 10000);
		assertEquals("Photo uploaded.", ShadowToast.getTextOfLatestToast());
		assertEquals(s.getString(R.string.web_server_url) + "/photo/" + a.iggId + ".png", a.portrait);
		// Pixel (5,5) of default_face_4 must match the uploaded bytes, the player's vendor
		// portrait and the image in a reopened settings screen.
		int face = BitmapFactory.decodeResource(p.getResources(), R.drawable.default_face_4).getPixel(5, 5);
		assertEquals(face, BitmapFactory.decodeByteArray(a.photo, 0, a.photo.length).getPixel(5, 5));
		assertEquals(face, RoleMainPlayer.getInstance().getVendorPortrait().getPixel(5, 5));
		ImageView shown = settings(home).findViewById(R.id.layout_setting_profile);
		assertEquals(face, ((BitmapDrawable) shown.getDrawable()).getBitmap().getPixel(5, 5));
	}

	@Test
	public void guestBindsAnAccount() {
		ActivityHome home = loginAsGuest();
		String name = text(home, R.id.home_name);
		tap(home, "Link an account");
		ActivityGuestBindIgg b = Host.next(home, ActivityGuestBindIgg.class);
		// Linking keeps the guest's name, and after the success dialog the new login from the
		// welcome screen reports plat id 3. The bound account's log-out then offers DialogLogout.
		bindForm(b, "ann@example.com", "secret1", "secret1");
		Host.idleUntil("the bind", b::isFinishing, 10000);
		back(home, b);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_upgrade_success_ok).performClick();
		ActivityHome again = Host.next(welcome(home), ActivityHome.class);
		Host.idle(300);
		assertEquals(name, text(again, R.id.home_name));
		assertEquals(3, RoleMainPlayer.getInstance().getPlatId());
		ActivitySettings s = settings(again);
		tap(s, "Log Out");
		assertTrue(ShadowDialog.getLatestDialog() instanceof DialogLogout);
	}

	@Test
	public void nicknameFilterAndLength() {
		ActivitySettings s = settings(loginAsGuest());
		click(s, R.id.layout_setting_nick);
		Dialog d = ShadowDialog.getLatestDialog();
		EditText nick = d.findViewById(R.id.layout_setting_nick);
		// Appends one character at a time so the filter judges each keystroke. Starting from
		// Guest1001, '!' and '-' are dropped, while x, y, z, _, space and 1 bring the text to 15
		// characters. The remaining digits are refused with the length toast.
		for (char c : "!x-yz_ 12345678".toCharArray()) {
			nick.append(String.valueOf(c));
		}
		assertEquals("Guest1001xyz_ 1", nick.getText().toString());
		assertEquals(s.getString(R.string.register_limit_length_nickname), ShadowToast.getTextOfLatestToast());
		nick.setText("Guest1001");
		// OK with the unchanged name closes the dialog without opening another one.
		d.findViewById(R.id.dialog_alert_okay).performClick();
		assertFalse(d.isShowing());
		assertSame(d, ShadowDialog.getLatestDialog());
		click(s, R.id.layout_setting_nick);
		Dialog blank = ShadowDialog.getLatestDialog();
		((EditText) blank.findViewById(R.id.layout_setting_nick)).setText("   ");
		// A name made of spaces is refused with the nickname_not_changed alert, and no progress
		// dialog may be left behind.
		blank.findViewById(R.id.dialog_alert_okay).performClick();
		Host.idleUntil("the refusal", () -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000);
		assertEquals(s.getString(R.string.nickname_not_changed), alert());
		assertTrue(showing(DialogProgress.class).isEmpty());
		click(s, R.id.layout_setting_nick);
		Dialog empty = ShadowDialog.getLatestDialog();
		((EditText) empty.findViewById(R.id.layout_setting_nick)).setText("");
		// An empty name also leaves no progress dialog.
		empty.findViewById(R.id.dialog_alert_okay).performClick();
		assertTrue(showing(DialogProgress.class).isEmpty());
	}

	@Test
	public void bindChecksAndErrorsFromTheLogoutDialog() throws Exception {
		// The email is registered first, so the last case meets an address already in use.
		signUp("taken@example.com");
		ActivityHome home = loginAsGuest();
		ActivitySettings s = settings(home);
		tap(s, "Log Out");
		// Reaches the bind screen from the guest log-out dialog's claim-chips button rather than
		// from home.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_logout_guest_claim_chips).performClick();
		ActivityGuestBindIgg b = Host.next(s, ActivityGuestBindIgg.class);
		// Passwords of five and fifteen characters, and one with a space, are refused, while the
		// seven-character secret1 passes. a@b fails the email rule, and the taken address comes
		// back as server error 100002.
		String[][] cases = {{"a@b.com", "abc12", "abc12", "register_limit_length_password"},
				{"a@b.com", "abcdefgh1234567", "abcdefgh1234567", "register_limit_length_password"},
				{"a@b.com", "abc 123", "abc 123", "register_limit_length_password"},
				{"a@b.com", "secret1", "secret2", "register_password_mismatch"},
				{"a@b", "secret1", "secret1", "register_limit_email"},
				{"taken@example.com", "secret1", "secret1", "upgrade_err100002"}};
		for (String[] c : cases) {
			bindForm(b, c[0], c[1], c[2]);
			// Each case names its expected string resource, resolved by name through
			// getIdentifier.
			String want = s.getString(s.getResources().getIdentifier(c[3], "string", s.getPackageName()));
			Host.idleUntil(want, () -> ShadowAlertDialog.getLatestAlertDialog().isShowing() && want.equals(alert()), 10000);
			// Dismissing lets the next case's wait see its own alert.
			ShadowAlertDialog.getLatestAlertDialog().dismiss();
		}
		// An error code with no message of its own shows the generic upgrade_err100000 text.
		b.onError(123);
		Host.idle(10);
		assertEquals(s.getString(R.string.upgrade_err100000), alert());
		bindForm(b, "ann@example.com", "secret1", "secret1");
		Host.idleUntil("the bind", b::isFinishing, 10000);
		// Results go back child first, bind screen to settings and then settings to home, after
		// which home shows the upgrade success dialog.
		back(s, b);
		back(home, s);
		assertTrue(ShadowDialog.getLatestDialog() instanceof DialogUpgradeSuccess);
	}

	@Test
	public void providerBindAndFailure() throws Exception {
		ActivityHome home = loginAsGuest();
		long id = RoleMainPlayer.getInstance().getIggId();
		// Twitter has signed in on this device before, so its identity belongs to another account
		NetTool.executeHttpPost(Config.url("/account/login"), "type=103&deviceId=" + PreferencesMgr.getInstance().getDeivceId(home));
		// Twitter's bind must fail and Google's succeed. Afterwards one upgrade-fail dialog is
		// still open, the latest dialog is the success one, and home's chips reach $60,000.
		for (String provider : new String[] {"twitter", "google"}) {
			tap(home, "Upgrade your guest account");
			ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewWithTag(provider).performClick();
			ActivityGuestBindThird t = Host.next(home, ActivityGuestBindThird.class);
			tap(t, "Bind");
			Host.idleUntil("the bind", t::isFinishing, 10000);
			back(home, t);
		}
		assertTrue(showing(DialogUpgradeFail.class).size() == 1);
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d instanceof DialogUpgradeSuccess);
		Host.idleUntil("the bind prize", () -> text(home, R.id.home_chips).equals("$60,000"), 10000);
		d.findViewById(R.id.dialog_upgrade_success_ok).performClick();
		// After logging in again the id is unchanged, the chips stay $60,000 and the plat id is 2.
		// Settings shows the gg_login_selector log-out icon and hides the nickname panel.
		ActivityHome again = Host.next(welcome(home), ActivityHome.class);
		Host.idle(300);
		assertEquals(id, RoleMainPlayer.getInstance().getIggId());
		assertEquals("$60,000", text(again, R.id.home_chips));
		ActivitySettings s = settings(again);
		assertEquals(2, RoleMainPlayer.getInstance().getPlatId());
		ImageView icon = s.findViewById(R.id.layout_setting_logout_icon);
		assertEquals(R.drawable.gg_login_selector, shadowOf(icon.getDrawable()).getCreatedFromResId());
		assertFalse(s.findViewById(R.id.setting_nick_panel).isShown());
	}

	@Test
	public void albumCameraCropAndUploadErrors() throws Exception {
		ActivitySettings s = settings(loginAsGuest());
		tap(s, "Profile Photo");
		ActivityProfilePhoto p = Host.next(s, ActivityProfilePhoto.class);
		// The alert's negative button picks from the album. started skips to the pick request,
		// whose answer is a green picture, and the crop request that follows must name that
		// picture.
		tap(p, "Upload");
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		Host.idle(10);
		IntentForResult pick = started(p, Intent.ACTION_PICK);
		Uri picked = picture(p.getFilesDir() + "/picked.png", 0xff2e7d32);
		shadowOf(p).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
		IntentForResult crop = started(p, "com.android.camera.action.CROP");
		assertEquals(picked, crop.intent.getData());
		// The crop result is written in blue to the output Uri the crop request names, before
		// answering OK.
		picture(((Uri) crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath(), 0xff1565c0);
		shadowOf(p).receiveResult(crop.intent, Activity.RESULT_OK, null);
		Host.idleUntil("the upload", p::isFinishing, 10000);
		// Robolectric's MediaStore.Images.Media.getBitmap answers a blank 100x100 picture, whatever the file holds
		assertEquals(100, RoleMainPlayer.getInstance().getVendorPortrait().getWidth());
		tap(s, "Profile Photo");
		ActivityProfilePhoto again = Host.next(s, ActivityProfilePhoto.class);
		// Sent before the second upload, which is later expected to end in the upload_err100003
		// toast.
		NetTool.executeHttpPost(Config.url("/account/login"), "type=4&guestId=" + PreferencesMgr.getInstance().getDeivceId(p) + "&deviceId=x");
		// With Media registered under the media-store authority, the camera's output Uri must use
		// the content scheme.
		Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
		tap(again, "Upload");
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Host.idle(10);
		IntentForResult camera = started(again, MediaStore.ACTION_IMAGE_CAPTURE);
		assertEquals("content", ((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getScheme());
		// This is the file the camera would have written; the crop must be pointed at its file
		// Uri.
		Uri shot = picture(Environment.getExternalStorageDirectory() + "/profile.jpg", 0xffc62828);
		// cancelling the camera, then the crop, with the files of earlier shots left behind
		while (shadowOf(again).getNextStartedActivityForResult() != null) {
		}
		shadowOf(again).receiveResult(camera.intent, Activity.RESULT_CANCELED, null);
		// A cancelled camera starts nothing.
		assertNull(shadowOf(again).getNextStartedActivityForResult());
		shadowOf(again).receiveResult(camera.intent, Activity.RESULT_OK, null);
		crop = started(again, "com.android.camera.action.CROP");
		assertEquals(shot, crop.intent.getData());
		// A cancelled crop must leave no progress dialog.
		shadowOf(again).receiveResult(crop.intent, Activity.RESULT_CANCELED, null);
		assertTrue(showing(DialogProgress.class).isEmpty());
		shadowOf(again).receiveResult(crop.intent, Activity.RESULT_OK, null);
		String failed = p.getString(R.string.upload_err100003);
		Host.idleUntil(failed, () -> failed.equals(ShadowToast.getTextOfLatestToast()), 10000);
		assertFalse(again.isFinishing());
		// With Account.ALL emptied, the completion callback run on a worker thread must end in the
		// upload_err999 toast.
		Account.ALL.clear();
		new Thread(again::onComplete).start();
		Host.idleUntil("the failed picture address", () -> p.getString(R.string.upload_err999).equals(ShadowToast.getTextOfLatestToast()), 10000);
		// checkActivities(true) makes starting an activity that nothing resolves throw, so the
		// crop after the next camera result fails with crop_photo_fail.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		shadowOf(again).receiveResult(camera.intent, Activity.RESULT_OK, null);
		assertEquals(p.getString(R.string.crop_photo_fail), ShadowToast.getTextOfLatestToast());
		// Code 100001 has its own message, while other codes such as 42 fall back to
		// upload_err999.
		again.onError(100001);
		Host.idle(10);
		assertEquals(p.getString(R.string.upload_err100001), ShadowToast.getTextOfLatestToast());
		again.onError(42);
		Host.idle(10);
		assertEquals(p.getString(R.string.upload_err999), ShadowToast.getTextOfLatestToast());
	}
}
