/*
 * Drives the lobby screen after a guest or account login and checks its panel, dialogs, badges,
 * banner, buttons and exit paths. Login goes through JobTest's welcome helpers, and account()
 * first registers the player at the server with the same password the panel is given. Server
 * behaviour is set through WebServer fields before login or through GameServer commands during a
 * test, and each effect is awaited with Host.idleUntil because it arrives asynchronously. Dialogs
 * are found by class with shown(), and screens are checked with Host.next or started().
 */
package com.syvitia.pokerdeluxe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.syvitia.pokerdeluxe.modules.event.ActivityEvent;
import com.syvitia.pokerdeluxe.modules.friend.ActivityFriend;
import com.syvitia.pokerdeluxe.modules.game_room.ActivityGameRoom;
import com.syvitia.pokerdeluxe.modules.gift_shop.DialogGiftShop;
import com.syvitia.pokerdeluxe.modules.login.ActivityWelcome;
import com.syvitia.pokerdeluxe.modules.main_menu.ActivityFastFold;
import com.syvitia.pokerdeluxe.modules.main_menu.ActivityHome;
import com.syvitia.pokerdeluxe.modules.main_menu.DialogExitGame;
import com.syvitia.pokerdeluxe.modules.main_menu.DialogFirstLoginBonus;
import com.syvitia.pokerdeluxe.modules.main_menu.DialogFirstLoginVIPBonus;
import com.syvitia.pokerdeluxe.modules.main_menu.DialogGuestUpgrad;
import com.syvitia.pokerdeluxe.modules.main_menu.DialogLobbyNotice;
import com.syvitia.pokerdeluxe.modules.main_menu.login_event.DialogLoginEvent;
import com.syvitia.pokerdeluxe.modules.mall.DialogMall;
import com.syvitia.pokerdeluxe.modules.message_center.ActivityMessageCenter;
import com.syvitia.pokerdeluxe.modules.mvp_store.ActivityMvpStore;
import com.syvitia.pokerdeluxe.modules.player_item.DialogPlayerProfile;
import com.syvitia.pokerdeluxe.modules.room_list.ActivityNewNormalRoomBuyIn;
import com.syvitia.pokerdeluxe.modules.room_list.ActivityRoomListTournament;
import com.syvitia.pokerdeluxe.modules.settings.ActivityGuestBindIgg;
import com.syvitia.pokerdeluxe.modules.settings.ActivityGuestBindThird;
import com.syvitia.pokerdeluxe.modules.settings.ActivitySettings;
import com.syvitia.pokerdeluxe.modules.settings.ActivityTermsOfService;
import com.syvitia.pokerdeluxe.modules.settings.DialogLogoutGuest;
import com.syvitia.pokerdeluxe.modules.slot.DialogSlot;
import com.syvitia.pokerdeluxe.modules.task.ActivityTasks;
import com.syvitia.pokerdeluxe.modules.week_winner.HallOfFameActivity;
import com.syvitia.pokerdeluxe.modules.week_winner.WeekTournamentBuyinActivity;

import org.junit.Test;

import java.time.Duration;
import java.util.List;

import standin.GameServer;
import standin.Host;
import standin.WebServer;

public class LobbyJobsTest extends JobTest {
	/** An official player: the welcome screen's account panel, then the terms agreed in the lobby. */
	private static ActivityHome account(String user) {
		// The account must exist at the server before the panel login; signUp registers it with
		// the password secret1 used below.
		signUp(user);
		ActivityWelcome welcome = Host.startWelcome(true);
		// This button opens the account panel, which holds the name and password fields.
		click(welcome, R.id.welcome_igg_bottom);
		((EditText) welcome.findViewById(R.id.welcome_user_name)).setText(user);
		((EditText) welcome.findViewById(R.id.welcome_password)).setText("secret1");
		// Tapped by its label, so tap() searches the visible text and climbs to a clickable
		// parent.
		tap(welcome, welcome.getString(R.string.label_login));
		// An account's first lobby shows the terms dialog, which agreed() accepts before returning
		// the screen.
		return agreed(Host.next(welcome, ActivityHome.class));
	}

	private static ActivityHome agreed(ActivityHome home) {
		tap(shown(DialogTermsOfService.class), R.id.dialog_terms_of_service_agree);
		return home;
	}

	/**
	 * where must be a Dialog or an Activity, and what an Integer view id or a String label; any
	 * other type fails its cast.
	 */
	private static void tap(Object where, Object what) {
		View root = where instanceof Dialog ? ((Dialog) where).getWindow().getDecorView() : ((Activity) where).getWindow().getDecorView();
		View v = what instanceof Integer ? root.findViewById((Integer) what) : find(root, (String) what);
		// A label's TextView is often not clickable itself, so the loop climbs parents until one
		// is, stopping at the window root, whose parent is not a View.
		while (v != null && !v.isClickable() && v.getParent() instanceof View) {
			v = (View) v.getParent();
		}
		// Fails when nothing matched, or when no clickable ancestor handled the click.
		if (v == null || !v.performClick()) {
			throw new AssertionError("nothing to tap: " + what);
		}
	}

	/**
	 * Waits up to 20000 ms for one to show, then takes the last of the oldest-first list, which is
	 * the newest when several are stacked.
	 */
	private static <T extends Dialog> T shown(Class<T> cls) {
		Host.idleUntil(cls.getSimpleName(), () -> !showing(cls).isEmpty(), 20000);
		List<T> list = showing(cls);
		return list.get(list.size() - 1);
	}

	private static String texts(Dialog d) {
		// Used both in contains checks and as an assertion message that shows what the dialog
		// said.
		return Host.visibleTexts(d.getWindow().getDecorView()).toString();
	}

	@Test
	public void playerPanel() {
		ActivityHome home = account("panel@example.com");
		// The shown name is the email's part before the at sign.
		assertEquals("panel", text(home, R.id.home_name));
		assertEquals("Lv. 1", text(home, R.id.home_level));
		assertEquals("10", text(home, R.id.home_gold));
		assertEquals(VendorUserAccountsMgr.ICON_IGG,
				((BitmapDrawable) ((ImageView) home.findViewById(R.id.home_player_logo)).getDrawable()).getBitmap());
		// The chips reach this total only after both login rewards arrive, so the check polls
		// instead of reading once.
		Host.idleUntil("the daily bonus and the VIP reward", () -> text(home, R.id.home_chips).equals("$1,031,000"), 20000);
		GameServer.command("exp 2500");
		// The level changes only when the server's push arrives after the command.
		Host.idleUntil("the 2068 push", () -> text(home, R.id.home_level).equals("Lv. 2"), 20000);
	}

	@Test
	public void termsOfService() {
		ActivityHome home = loginAsGuest();
		Dialog terms = shown(DialogTermsOfService.class);
		tap(terms, R.id.dialog_terms_of_service_link);
		// The terms page opens on top while the terms dialog stays up.
		Host.next(home, ActivityTermsOfService.class);
		assertTrue(terms.isShowing());
		// Closing without agreeing ends the lobby and the login, and the slot dialog is never
		// shown.
		tap(terms, R.id.dialog_terms_of_service_close);
		assertTrue(home.isFinishing());
		assertFalse(MyApplication.getInstance().isLogin());
		assertTrue(showing(DialogSlot.class).isEmpty());
	}

	@Test
	public void giftsAtLogin() {
		ActivityHome home = account("gifts@example.com");
		// The dialog's own texts serve as the failure message.
		assertTrue(texts(shown(DialogFirstLoginBonus.class)), texts(shown(DialogFirstLoginBonus.class)).contains("gifts!\nHere are 30,000"));
		assertTrue(texts(shown(DialogFirstLoginVIPBonus.class)).contains("1,000,000"));
		home.onBackPressed();
		tap(shown(DialogExitGame.class), R.id.dialog_exit_game_exit);
		assertTrue(home.isFinishing());
		// The restart below must find the player logged out before the server starts a new day.
		Host.idleUntil("the exit reaching the server", () -> GameServer.online() == 0, 20000);
		GameServer.command("newday");
		ActivityWelcome welcome = Host.show(ActivityWelcome.class, null);
		// Same order as connect() in LoginJobsTest: idle so the screen's receiver is registered,
		// then the connectivity broadcast.
		Host.idle(100);
		welcome.sendBroadcast(new Intent(ActivityWelcome.CONNECTIVITY_CHANGE_ACTION));
		ActivityHome again = Host.next(welcome, ActivityHome.class);
		// The second login shows the lobby notice and no terms dialog, since the terms were agreed
		// the first time.
		Dialog notice = shown(DialogLobbyNotice.class);
		assertTrue(texts(notice).contains(WebServer.lobbyBulletin));
		assertTrue(showing(DialogTermsOfService.class).isEmpty());
		tap(notice, R.id.dialog_lobby_notice_go);
		started(again, DialogMall.class);
	}

	@Test
	public void badges() {
		// Set before login, so the login already serves three events and the badge reads 3.
		WebServer.loginEvents = 3;
		ActivityHome home = agreed(loginAsGuest());
		View event = home.findViewById(R.id.home_new_event);
		Host.idleUntil("the event badge", () -> event.getVisibility() == View.VISIBLE, 20000);
		assertEquals("3", text(home, R.id.home_new_event));
		click(home, R.id.home_new_event);
		Host.next(home, ActivityEvent.class);
		// Opening the events hides the badge as INVISIBLE, not GONE.
		assertEquals(View.INVISIBLE, event.getVisibility());
		// Each command adds one mail, so two commands make the badge read 2.
		GameServer.command("requestchips");
		GameServer.command("requestchips");
		Host.idleUntil("the mail badge", () -> text(home, R.id.home_new_email).equals("2"), 20000);
		click(home, R.id.home_new_email);
		Host.next(home, ActivityMessageCenter.class);
	}

	@Test
	public void mallBanner() {
		ActivityHome home = agreed(loginAsGuest());
		ImageView banner = (ImageView) home.findViewById(R.id.home_activity);
		// Waits for the bitmap banner and a countdown between 01:50:00.0 and 01:59:59.9.
		Host.idleUntil("the banner", () -> banner.getDrawable() instanceof BitmapDrawable && text(home, R.id.home_surplus_time).matches("01:5\\d:\\d\\d\\.\\d"), 20000);
		// A second lobby picks up the same countdown.
		ActivityHome other = Host.show(ActivityHome.class, null);
		Host.idleUntil("its countdown", () -> text(other, R.id.home_surplus_time).startsWith("01:"), 20000);
		// After destroy the countdown stops, so its text stays the same across 300 ms.
		Host.controller(other).pause().stop().destroy();
		String left = text(other, R.id.home_surplus_time);
		Host.idle(300);
		assertEquals(left, text(other, R.id.home_surplus_time));
		// Advancing the main looper by two hours runs the first lobby's countdown out, and its
		// banner falls back to the get-chips image.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(2));
		assertEquals(R.drawable.home_getchips, shadowOf(banner.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void leaving() {
		ActivityHome home = agreed(loginAsGuest());
		home.onBackPressed();
		// Back in a guest's lobby asks through the logout dialog instead of leaving.
		Dialog logout = shown(DialogLogoutGuest.class);
		tap(logout, R.id.dialog_logout_guest_claim_chips);
		// Claiming chips opens the binding screen and keeps the lobby, so back works again below.
		Host.next(home, ActivityGuestBindIgg.class);
		home.onBackPressed();
		// Okay ends the lobby and the login.
		tap(shown(DialogLogoutGuest.class), R.id.dialog_logout_guest_okay);
		assertTrue(home.isFinishing());
		assertFalse(MyApplication.getInstance().isLogin());
	}

	@Test
	public void lobbyButtons() {
		ActivityHome home = agreed(loginAsGuest());
		// Each pair is a button label and the screen it must start; both ring-match labels lead to
		// the same buy-in screen.
		Object[][] buttons = {{R.string.label_get_chips, DialogMall.class}, {R.string.label_settings, ActivitySettings.class},
				{R.string.label_friends, ActivityFriend.class}, {R.string.label_tasks, ActivityTasks.class}, {R.string.label_mvp, ActivityMvpStore.class},
				{R.string.label_hall_of_fame, HallOfFameActivity.class}, {R.string.label_holdem, ActivityNewNormalRoomBuyIn.class}, {R.string.label_tournaments, ActivityRoomListTournament.class},
				{R.string.label_vip_room, ActivityFastFold.class}, {R.string.label_gold_ring_match, WeekTournamentBuyinActivity.class},
				{R.string.label_chip_ring_match, WeekTournamentBuyinActivity.class}, {R.string.label_guest_upgrade_account, ActivityGuestBindIgg.class}};
		for (Object[] b : buttons) {
			tap(home, home.getString((Integer) b[0]));
			// Unchecked cast, as the table holds Object values.
			Host.next(home, (Class<? extends Activity>) b[1]);
		}
		click(home, R.id.home_quick_play);
		// The default 0 differs from the expected value, so a missing extra fails.
		assertEquals(-10, Host.next(home, ActivityGameRoom.class).getIntent().getIntExtra("key_room_id", 0));
		click(home, R.id.home_player_logo);
		shown(DialogPlayerProfile.class).dismiss();
		tap(home, home.getString(R.string.label_gift_shop));
		shown(DialogGiftShop.class).dismiss();
		// The upgrade dialog offers two routes; the second passes the provider name to the
		// third-party bind screen.
		tap(home, home.getString(R.string.label_guest_upgrade));
		tap(shown(DialogGuestUpgrad.class), home.getString(R.string.dlg_guest_upgrade_igg));
		Host.next(home, ActivityGuestBindIgg.class);
		tap(home, home.getString(R.string.label_guest_upgrade));
		tap(shown(DialogGuestUpgrad.class), home.getString(R.string.dlg_guest_upgrade_facebook));
		assertEquals("facebook", Host.next(home, ActivityGuestBindThird.class).getIntent().getStringExtra("PROVIDER"));
	}

	@Test
	public void lobbyNoticeActions() {
		ActivityHome home = account("notice@example.com");
		// Action values paired by index with the screen each must start.
		String[] actions = {"1", "2", "3", "5", "x"};
		Class<?>[] screens = {ActivityGameRoom.class, DialogMall.class, ActivityRoomListTournament.class, ActivityEvent.class, DialogMall.class};
		for (int i = 0; i < actions.length; i++) {
			// Notices stay showing, so counting first lets the wait see a new one instead of a
			// leftover.
			int before = showing(DialogLobbyNotice.class).size();
			WebServer.lobbyAction = actions[i];
			GameServer.command("newday");
			Host.idleUntil("notice " + actions[i], () -> showing(DialogLobbyNotice.class).size() > before, 20000);
			tap(shown(DialogLobbyNotice.class), R.id.dialog_lobby_notice_go);
			Intent intent = started(home, screens[i]);
			// For i = 0 the key_room_id extra must be -10; for i = 2 ROOM_TYPE must be 1; the rest
			// expect ROOM_TYPE 0, which an absent extra also gives.
			assertEquals(i == 0 ? -10 : i == 2 ? 1 : 0, intent.getIntExtra(i == 0 ? "key_room_id" : "ROOM_TYPE", 0));
		}
		// This action opens a page by URI rather than a screen class, so its data string is
		// checked.
		WebServer.lobbyAction = "4";
		GameServer.command("newday");
		tap(shown(DialogLobbyNotice.class), R.id.dialog_lobby_notice_go);
		Host.idleUntil("the rate page", () -> shadowOf(home).peekNextStartedActivity() != null, 20000);
		assertTrue(shadowOf(home).getNextStartedActivity().getDataString().contains("/vip?"));
	}

	@Test
	public void loginEventWindowActionsAndNotToday() {
		WebServer.loginEvents = 4;
		ActivityHome home = agreed(loginAsGuest());
		Host.idleUntil("four events", () -> showing(DialogLoginEvent.class).size() == 4, 20000);
		// The extra idle and recount make sure no fifth event arrives late.
		Host.idle(500);
		List<DialogLoginEvent> events = showing(DialogLoginEvent.class);
		assertEquals(4, events.size());
		Class<?>[] screens = {ActivityEvent.class, ActivityGameRoom.class, ActivityGameRoom.class, DialogMall.class};
		// Expected key_room_id per event in order; 0 for screens that are not rooms, as is the
		// default for an absent extra.
		int[] rooms = {0, 1098000, 1078000, 0};
		for (int i = 0; i < 4; i++) {
			tap(events.get(i), R.id.dialog_login_event_submit);
			assertEquals(rooms[i], started(home, screens[i]).getIntExtra("key_room_id", 0));
		}
		// A fresh lobby shows the events again.
		Host.show(ActivityHome.class, null);
		Host.idleUntil("the events again", () -> showing(DialogLoginEvent.class).size() == 4, 20000);
		tap(showing(DialogLoginEvent.class).get(0), R.id.dialog_login_event_not_today);
		// showing() returns a new list, so closing dialogs during the loop does not disturb it.
		showing(DialogLoginEvent.class).forEach(d -> tap(d, R.id.dialog_login_event_close));
		Host.show(ActivityHome.class, null);
		Host.idle(1000);
		// After not-today on the first event, a fresh lobby shows none of them within 1000 ms.
		assertTrue(showing(DialogLoginEvent.class).isEmpty());
	}
}
