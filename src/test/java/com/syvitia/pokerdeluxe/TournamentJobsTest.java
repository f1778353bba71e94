/*
 * Robolectric tests of lobby features reached after a guest login: the slot machine, the weekly
 * tournament's hall of fame, invites and room badge, server notices, buy-in fee checks, tickets
 * and tournament results. lobby() clicks guest login on the welcome screen, agrees to the terms,
 * and waits for the chips to reach 1,000,000 before any test acts. GameServer calls push server
 * events, and the tests wait with Host.idleUntil for screens to react. shown and texts gather
 * showing dialogs of one class, with shown taking the last, and room reads the room id from the
 * intent that starts ActivityGameRoom.
 */
package com.syvitia.pokerdeluxe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.test.platform.app.InstrumentationRegistry;

import com.syvitia.pokerdeluxe.handler.HandlerSystemInfo;
import com.syvitia.pokerdeluxe.modules.friend.ActivityFriend;
import com.syvitia.pokerdeluxe.modules.game_room.ActivityGameRoom;
import com.syvitia.pokerdeluxe.modules.login.ActivityWelcome;
import com.syvitia.pokerdeluxe.modules.mall.DialogMall;
import com.syvitia.pokerdeluxe.modules.mall.DialogMoreChips;
import com.syvitia.pokerdeluxe.modules.mall.DialogMoreGold;
import com.syvitia.pokerdeluxe.modules.main_menu.ActivityHome;
import com.syvitia.pokerdeluxe.modules.main_menu.DialogChampionship;
import com.syvitia.pokerdeluxe.modules.main_menu.DialogWeekTournamentRoom;
import com.syvitia.pokerdeluxe.modules.main_menu.RoleMainPlayer;
import com.syvitia.pokerdeluxe.modules.message_center.ActivityMessageCenter;
import com.syvitia.pokerdeluxe.modules.message_center.DialogDailyLimit;
import com.syvitia.pokerdeluxe.modules.slot.DialogRewardTable;
import com.syvitia.pokerdeluxe.modules.slot.DialogSlot;
import com.syvitia.pokerdeluxe.modules.week_winner.HallOfFameActivity;
import com.syvitia.pokerdeluxe.modules.week_winner.WeekTournamentBuyinActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.Account;
import standin.GameServer;
import standin.Host;

public class TournamentJobsTest extends JobTest {
	/**
	 * Set by lobby() and by the results test to the welcome activity started for the login.
	 */
	private ActivityWelcome welcome;

	private ActivityHome lobby() {
		welcome = Host.startWelcome(true);
		click(welcome, R.id.welcome_guest_login);
		ActivityHome home = Host.next(welcome, ActivityHome.class);
		Host.idleUntil("the terms", () -> shown(DialogTermsOfService.class) != null, 5000);
		tap(shown(DialogTermsOfService.class), R.id.dialog_terms_of_service_agree);
		// At least 1,000,000 chips marks the first-login reward as arrived.
		Host.idleUntil("the first-login reward", () -> RoleMainPlayer.getInstance().getChips() >= 1000000, 5000);
		return home;
	}

	private static <T extends Dialog> T shown(Class<T> cls) {
		List<T> list = showing(cls);
		// Returns null when none of that class is showing; otherwise the last one in the list
		// showing gives.
		return list.isEmpty() ? null : list.get(list.size() - 1);
	}

	private static List<String> texts(Class<? extends Dialog> cls) {
		List<String> texts = new ArrayList<>();
		// Visible texts of every showing dialog of the class are joined in order into one list.
		for (Dialog d : showing(cls)) {
			texts.addAll(Host.visibleTexts(d.getWindow().getDecorView()));
		}
		return texts;
	}

	private static List<String> texts(Activity a) {
		return Host.visibleTexts(a.getWindow().getDecorView());
	}

	private static void press(Activity a, String text) {
		find(a.getWindow().getDecorView(), text).performClick();
	}

	private static int room(Activity from) {
		// Returns 0 when the game-room intent has no room id extra.
		return started(from, ActivityGameRoom.class).getIntExtra("key_room_id", 0);
	}

	@Test
	public void slotSpinPaysIntoTheLobbyThenOffersTheWeekTournament() {
		ActivityHome home = lobby();
		// The slot dialog is already up after lobby(), with a free spin on offer.
		DialogSlot slot = shown(DialogSlot.class);
		TextView result = (TextView) slot.findViewById(R.id.dialog_slot_result);
		assertTrue(texts(DialogSlot.class).contains("Free Spin"));
		tap(slot, R.id.dialog_slot_spin);
		Host.idleUntil("the spin", () -> result.getText().toString().contains("Balance"), 5000);
		// With (?s) the greedy .* crosses newlines and strips everything up to the last "Balance:
		// ", so "Win 500\nBalance: 1,000,500" gives "1,000,500" and the home label must read
		// "$1,000,500".
		String balance = result.getText().toString().replaceAll("(?s).*Balance: ", "");
		assertEquals("$" + balance, ((TextView) home.findViewById(R.id.home_chips)).getText().toString());
		tap(slot, R.id.dialog_slot_reward_table);
		// The spacing in "STAR     x25" must match the reward table text exactly.
		assertTrue(texts(DialogRewardTable.class).toString().contains("STAR     x25"));
		tap(slot, R.id.dialog_slot_close);
		// Closing the slot leaves a championship dialog whose OK button starts the buy-in screen.
		tap(shown(DialogChampionship.class), R.id.dialog_championship_ok);
		started(home, WeekTournamentBuyinActivity.class);
		click(home, R.id.ivSlotWnd);
		// Reopened from the lobby, the slot charges 1,000 chips per spin now that the free spin is
		// used.
		assertTrue(texts(DialogSlot.class).contains("Spin (1,000 chips)"));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void weekTournamentInTheLobby() {
		ActivityHome home = lobby();
		// the device shows the window; only then does the hall of fame flip
		home.getWindow().getDecorView().getViewRootImpl().dispatchAppVisibility(true);
		// After 100 ms the hall of fame shows Lucky Ace with 3 wins, and after a further 3,100 ms
		// it has flipped to Golden King with 5 wins.
		Host.idle(100);
		assertTrue(texts(home).containsAll(Arrays.asList("Lucky Ace", "3 wins")));
		Host.idle(3100);
		assertTrue(texts(home).containsAll(Arrays.asList("Golden King", "5 wins")));
		// Place 1 in room 1090000 must produce the result dialog with 60,000 chips and 20 gold.
		GameServer.result(1, 1090000);
		Host.idleUntil("the result", () -> shown(DialogWeekTournamentResult.class) != null, 5000);
		assertTrue(texts(DialogWeekTournamentResult.class).contains("You finished in place 1!\nReward: 60,000 chips and 20 gold"));
		TextView bronze = (TextView) ((ViewFlipper) home.findViewById(R.id.hall_of_fame_viewVlipper)).getChildAt(0).findViewById(R.id.hall_of_fame_name);
		// The first child of the hall-of-fame flipper must then name the guest.
		Host.idleUntil("the new champion", () -> bronze.getText().toString().startsWith("Guest"), 5000);

		GameServer.invite(1098000);
		Host.idleUntil("the invite", () -> texts(home).contains("Player 900000 invites you to the weekly tournament. Entry fee: 5 gold"), 5000);
		Host.idle(100);
		TextView close = (TextView) home.findViewById(R.id.week_invite_close);
		// The Close label must be at least as wide as its measured text plus both paddings, so the
		// word is not clipped.
		assertTrue(close.getWidth() >= close.getPaint().measureText("Close") + close.getTotalPaddingLeft() + close.getTotalPaddingRight());
		// Join enters room 1098000 and the invite banner disappears.
		press(home, "Join");
		assertEquals(1098000, room(home));
		assertNull(find(home.getWindow().getDecorView(), "Join"));
		// An invite sent while home is paused must not leave a Join banner after resume.
		Host.controller(home).pause();
		GameServer.invite(1098000);
		Host.idle(300);
		Host.controller(home).resume();
		assertNull(find(home.getWindow().getDecorView(), "Join"));

		GameServer.weekrooms(1078000, 1098000);
		// Two open tournament rooms put "2" on the lobby badge.
		Host.idleUntil("the badge", () -> "2".equals(((TextView) home.findViewById(R.id.home_week_tournament_room_num)).getText().toString()), 5000);
		click(home, R.id.home_week_tournament_room);
		assertTrue(texts(DialogWeekTournamentRoom.class).contains("Weekly tournament rooms open: 2"));
		tap(shown(DialogWeekTournamentRoom.class), R.id.dialog_week_tournament_room_join);
		// Joining from the rooms dialog enters room 1098000.
		assertEquals(1098000, room(home));
	}

	@Test
	public void weekTournamentScreens() {
		ActivityHome home = lobby();
		((View) home.findViewById(R.id.hall_of_fame_viewVlipper).getParent()).performClick();
		assertTrue(texts(Host.next(home, HallOfFameActivity.class)).contains("Hall of Fame"));
		press(home, "Gold Ring Match");
		WeekTournamentBuyinActivity gold = Host.next(home, WeekTournamentBuyinActivity.class);
		assertTrue(texts(gold).contains("Entry fee: 5 gold"));
		press(home, "Chip Ring Match");
		// The gold match costs 5 gold and the chip match $20,000 to enter.
		assertTrue(texts(Host.next(home, WeekTournamentBuyinActivity.class)).contains("Entry fee: $20,000"));
	}

	@Test
	public void serverNotices() {
		ActivityHome home = lobby();
		GameServer.purchase(10000, 5);
		// Buying 10,000 chips and 5 gold must bring the labels to 15 gold and $1,040,000, the
		// chips rising from 1,030,000.
		Host.idleUntil("the purchase", () -> texts(home).containsAll(Arrays.asList("15", "$1,040,000")), 5000);
		assertTrue(texts(DialogNoticeBuy.class).containsAll(Arrays.asList("You bought 10,000 chips.", "You bought 5 gold.")));
		GameServer.broadcast("Tables reopen at noon");
		Host.idleUntil("the broadcast", () -> texts(home).contains("Tables reopen at noon"), 5000);
		// The broadcast text must leave the lobby again within 30 seconds.
		Host.idleUntil("the broadcast to leave", () -> !texts(home).contains("Tables reopen at noon"), 30000);
		GameServer.mvp(1);
		Host.idleUntil("the MVP state", RoleMainPlayer.getInstance()::isMVP, 5000);

		press(home, "Friends");
		ActivityFriend friends = Host.next(home, ActivityFriend.class);
		click(friends, R.id.fragment_actitiy_title_rightBtn);
		// The first free-chips send gives a toast; the second sets the daily limit, and the third
		// then shows DialogDailyLimit with the daily_limit_tip text.
		Host.idleUntil("the free chips", () -> "Free chips sent.".equals(ShadowToast.getTextOfLatestToast()), 5000);
		click(friends, R.id.fragment_actitiy_title_rightBtn);
		Host.idleUntil("the refusal", RoleMainPlayer.getInstance()::isDailyLimit, 5000);
		click(friends, R.id.fragment_actitiy_title_rightBtn);
		assertTrue(texts(DialogDailyLimit.class).contains(friends.getString(R.string.daily_limit_tip)));
	}

	@Test
	public void feeChecksJoinOrOfferTheMall() {
		ActivityHome home = lobby();
		press(home, "Gold Ring Match");
		WeekTournamentBuyinActivity buyin = Host.next(home, WeekTournamentBuyinActivity.class);
		// Enough for the 5-gold fee but one chip short of $20,000, so the gold match is entered
		// and the chip match is refused.
		balance(home, 5, 19999);
		press(buyin, "Join");
		assertEquals(1098000, room(buyin));
		press(buyin, "Chips");
		press(buyin, "Join");
		tap(shown(DialogMoreChips.class), R.id.dialog_more_chips_btn_get_more);
		started(buyin, DialogMall.class);
		// With 4 gold and 20,000 chips the cases swap: the chip match enters room 1078000 and the
		// gold match offers more gold.
		balance(home, 4, 20000);
		press(buyin, "Join");
		assertEquals(1078000, room(buyin));
		press(buyin, "Gold");
		press(buyin, "Join");
		tap(shown(DialogMoreGold.class), R.id.dialog_more_gold_btn_get_more);
		started(buyin, DialogMall.class);
	}

	/**
	 * Sets every account rather than only the guest, then a zero purchase is pushed and the wait
	 * lasts until RoleMainPlayer shows the new chip count.
	 */
	private static void balance(ActivityHome home, int golds, long chips) {
		for (Account a : Account.ALL.values()) {
			a.golds = golds;
			a.chips = chips;
		}
		GameServer.purchase(0, 0);
		Host.idleUntil("the balance", () -> RoleMainPlayer.getInstance().getChips() == chips, 5000);
	}

	@Test
	public void ticketsWaitForAScreenAndAreNamed() {
		ActivityHome home = lobby();
		// While home is paused, tickets that arrive must not raise a notice.
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(home);
		GameServer.ticket(5000, 2);
		GameServer.ticket(5000, 1);
		GameServer.ticket(5001, 1);
		Host.idle(500);
		assertNull(shown(DialogNoticeBuy.class));
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(home);
		// On resume, the two type-5000 grants of 2 and 1 are merged into one notice of 3, followed
		// by one of 1 for type 5001, each with its OK button.
		assertEquals(Arrays.asList("You received 3 bronze ticket(s).", "OK", "You received 1 gold ticket(s).", "OK"), texts(DialogNoticeBuy.class));
	}

	@Test
	public void resultsWaitForTheLobbyAndShowOneAfterAnother() {
		// results that come while the welcome screen logs in wait for the lobby
		welcome = Host.startWelcome(true);
		click(welcome, R.id.welcome_guest_login);
		// Waits up to 20 seconds until the game server has given the player an id, still on the
		// welcome screen.
		Host.idleUntil("the game server login", () -> RoleMainPlayer.getInstance().getUserID() != 0, 20000);
		// Three results arrive, for places 2, 0 and 4; place 0 yields no dialog.
		GameServer.result(2, 1098000);
		GameServer.result(0, 1098000);
		GameServer.result(4, 1078000);
		Host.idle(500);
		assertNull(shown(DialogWeekTournamentResult.class));
		Host.next(welcome, ActivityHome.class);
		// The dialogs must come one at a time in arrival order, each shown only after the previous
		// OK.
		for (String text : new String[] {"place 2!\nReward: 30,000 chips and 0 gold", "place 4!\nReward: 0 chips"}) {
			assertTrue(texts(DialogWeekTournamentResult.class).toString().contains(text));
			tap(shown(DialogWeekTournamentResult.class), R.id.dialog_week_tournament_result_ok);
			// A short idle lets the next queued result appear.
			Host.idle(50);
		}
		assertNull(shown(DialogWeekTournamentResult.class));
	}

	@Test
	public void noticeTypesMakeMessages() {
		ActivityHome home = lobby();
		press(home, "Messages");
		ActivityMessageCenter center = Host.next(home, ActivityMessageCenter.class);
		// Each row is a notice type and two values; eight notices make seven messages because type
		// 3 adds no list entry.
		long[][] notices = {{4, 100001, 2500}, {5, 990, 0}, {6, 7000, 0}, {3, 1, 1}, {7, 12, 0}, {8, 30, 0}, {9, 8000, 2}, {11, 5000, 0}};
		List<String> mails = new ArrayList<>();
		// The listener must fire once per notice, type 3 included, so mails reaches eight.
		HandlerSystemInfo.getInstance().setOnMessageNoticeListener(() -> mails.add("mail"));
		for (long[] n : notices) {
			GameServer.notice((int) n[0], n[1], n[2]);
		}
		ListView list = (ListView) center.findViewById(R.id.message_center_list);
		Host.idleUntil("the notices", () -> list.getCount() == 7 && mails.size() == notices.length, 5000);
		// Removing the listener stops later notices from adding to a list the test no longer
		// reads.
		HandlerSystemInfo.getInstance().setOnMessageNoticeListener(null);
		List<String> messages = new ArrayList<>();
		for (int i = 0; i < 7; i++) {
			// Without DOTALL, .*\n removes every line that ends in a newline, keeping only the
			// last line of each entry.
			messages.add(list.getItemAtPosition(i).toString().replaceAll(".*\n", ""));
		}
		assertEquals(Arrays.asList("You received 2,500 free chips.", "Your purchase of 990 was successful.", "You received 7,000 chips from the game team.",
				"You received 12 gold.", "You received 30 gold from the game team.", "Silver MVP reward: 8,000 chips.", "You won 5,000 chips at the slot machine."), messages);
	}
}
