/*
 * Drives the room-choosing screens end to end under Robolectric. Each test logs in as a guest,
 * taps from the home screen through a buy-in, tournament, normal, VIP or fast-fold screen, and
 * checks the labels each step shows. It ends once GameRoomMgr holds the room id the test expects.
 * The helpers find views by shown text, check visibility, wait for a room and read list rows.
 * Screens use the same singletons the tests read and change directly (HandlerRoomList,
 * GameRoomMgr, RoleMainPlayer, Account.ALL, GameServer), so a change made to one of them mid-test
 * is what the next screen opened in that test sees.
 */
package com.syvitia.pokerdeluxe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.syvitia.pokerdeluxe.handler.HandlerRoomList;
import com.syvitia.pokerdeluxe.modules.event.ActivityEvent;
import com.syvitia.pokerdeluxe.modules.game_room.ActivityGameRoom;
import com.syvitia.pokerdeluxe.modules.game_room.GameRoomMgr;
import com.syvitia.pokerdeluxe.modules.main_menu.ActivityFastFold;
import com.syvitia.pokerdeluxe.modules.main_menu.ActivityHome;
import com.syvitia.pokerdeluxe.modules.main_menu.RoleMainPlayer;
import com.syvitia.pokerdeluxe.modules.mall.DialogMall;
import com.syvitia.pokerdeluxe.modules.mall.DialogMoreGold;
import com.syvitia.pokerdeluxe.modules.room_list.ActivityNewNormalRoomBuyIn;
import com.syvitia.pokerdeluxe.modules.room_list.ActivityRoomListNormal;
import com.syvitia.pokerdeluxe.modules.room_list.ActivityRoomListTournament;
import com.syvitia.pokerdeluxe.modules.room_list.ActivityRoomListVip;
import com.syvitia.pokerdeluxe.modules.room_list.ActivitySecondNewNormalRoomBuyIn;
import com.syvitia.pokerdeluxe.modules.room_list.DialogShootoutHelp;
import com.syvitia.pokerdeluxe.modules.week_winner.WeekTournamentBuyinActivity;
import com.syvitia.pokerdeluxe.msg.NetCommonRoomData;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import standin.Account;
import standin.GameServer;
import standin.Host;

public class RoomJobsTest extends JobTest {
	/**
	 * Looks up the view showing the resource string through the inherited find. performClick
	 * returns true only when a click listener ran, so a label with no handler fails the assertion.
	 */
	private static void tap(Activity a, int stringId) {
		assertTrue(find(a.getWindow().getDecorView(), a.getString(stringId)).performClick());
	}

	/**
	 * INVISIBLE and GONE both count as not shown. An id missing from the layout throws
	 * NullPointerException rather than returning false.
	 */
	private static boolean shown(Activity a, int id) {
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/** Shows the game room `from` started, once the server's room info has reached it. */
	private static ActivityGameRoom room(Activity from, int roomId) {
		ActivityGameRoom room = Host.next(from, ActivityGameRoom.class);
		// Polls for up to 10000 ms. The null check comes first because the room info stays unset
		// until the server's reply is handled, and matching the id makes a different room fail the
		// wait instead of passing it.
		Host.idleUntil("room " + roomId, () -> GameRoomMgr.getInstance().getRoomInfo() != null
				&& GameRoomMgr.getInstance().getRoomInfo().roomId == roomId, 10000);
		// Gives work posted after the room info lands a further 100 ms, so callers reading the
		// room's views see them filled.
		Host.idle(100);
		return room;
	}

	/** The room list fragments the screen holds. */
	private static long lists(Object screen) {
		// Counts only fragments whose container id is R.id.room_list. The tests expect 1 after a
		// recreate, so a restored screen must not add a second list fragment beside the restored
		// one.
		return ((FragmentActivity) screen).getSupportFragmentManager().getFragments().stream().filter(f -> f.getId() == R.id.room_list).count();
	}

	/**
	 * Joins each adapter item's toString with a trailing newline, so split("\n").length is the row
	 * count. An empty list gives "", whose split still has length 1.
	 */
	private static String rowTexts(Activity a) {
		ListView list = (ListView) a.findViewById(R.id.room_list_rooms);
		StringBuilder rows = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			rows.append(list.getAdapter().getItem(i)).append('\n');
		}
		return rows.toString();
	}

	@Test
	public void holdemBuyInPicksStakesAndAmount() {
		ActivityHome home = loginAsGuest();
		tap(home, R.string.label_holdem);
		ActivityNewNormalRoomBuyIn buy = Host.next(home, ActivityNewNormalRoomBuyIn.class);
		assertEquals("$5/$10", text(buy, R.id.dialogbuyin_stakes));
		assertEquals("$100/$1,000", text(buy, R.id.dialogbuyin_buyin));
		click(buy, R.id.dialogbuyin_btn_add);
		click(buy, R.id.dialogbuyin_btn_add);
		buy.findViewById(R.id.swtich_view_speed).performClick();
		buy.findViewById(R.id.swtich_view_number).performClick();
		assertEquals("$25/$50", text(buy, R.id.dialogbuyin_stakes));
		click(buy, R.id.dialogbuyin_ok);
		ActivitySecondNewNormalRoomBuyIn second = Host.next(buy, ActivitySecondNewNormalRoomBuyIn.class);
		assertEquals("$500", text(second, R.id.dialogbuyin_min_range));
		assertEquals("$5,000", text(second, R.id.dialogbuyin_max_range));
		click(second, R.id.dialogbuyin_btn_add);
		click(second, R.id.dialog_buyin_auto_buyin);
		click(second, R.id.dialogbuyin_ok);
		ActivityGameRoom room = room(second, 1010);
		// The joining guest is expected last in the player list.
		assertTrue(text(room, R.id.game_room_players).endsWith("Guest1001"));
		// Clicking the auto buy-in box before OK must leave the first account in Account.ALL with
		// autoBuyIn false, so the box's state is what the join records.
		assertFalse(Account.ALL.values().iterator().next().autoBuyIn);
	}

	@Test
	public void buyInStepsRoomsAndAsksForChips() {
		ActivityHome home = loginAsGuest();
		tap(home, R.string.label_holdem);
		ActivityNewNormalRoomBuyIn buy = Host.next(home, ActivityNewNormalRoomBuyIn.class);
		// Six adds climb from $5/$10 to $500/$1,000, where OK is still offered.
		for (int i = 0; i < 6; i++) {
			click(buy, R.id.dialogbuyin_btn_add);
		}
		assertEquals("$500/$1,000", text(buy, R.id.dialogbuyin_stakes));
		assertTrue(shown(buy, R.id.dialogbuyin_ok));
		// Ticking max buy-in swaps OK for the add-chips button at these stakes. Six further adds
		// top out at $10,000/$20,000, and one step back gives $5,000/$10,000.
		buy.findViewById(R.id.ckMaxBuyIn).performClick();
		assertTrue(shown(buy, R.id.dialogbuyin_addchips) && !shown(buy, R.id.dialogbuyin_ok));
		for (int i = 0; i < 6; i++) {
			click(buy, R.id.dialogbuyin_btn_add);
		}
		assertEquals("$10,000/$20,000", text(buy, R.id.dialogbuyin_stakes));
		click(buy, R.id.dialogbuyin_btn_dec);
		assertEquals("$5,000/$10,000", text(buy, R.id.dialogbuyin_stakes));
		// Add chips opens the mall dialog. Six decrements then fall back to $50/$100, the stakes
		// whose OK finishes the screen and joins room 1013.
		click(buy, R.id.dialogbuyin_addchips);
		Host.next(buy, DialogMall.class);
		for (int i = 0; i < 6; i++) {
			click(buy, R.id.dialogbuyin_btn_dec);
		}
		assertEquals("$50/$100", text(buy, R.id.dialogbuyin_stakes));
		click(buy, R.id.dialogbuyin_ok);
		assertTrue(buy.isFinishing());
		room(buy, 1013);

		// Narrows the first listed room's buy-in range to 29990..30010 and opens the second buy-in
		// screen on it directly. Ten adds still leave OK shown; the eleventh swaps it for
		// add-chips, which leads to the mall.
		NetCommonRoomData data = HandlerRoomList.getInstance().getNewCommonRoomList().getRooms().get(0);
		data.minBuyIn = 29990;
		data.maxBuyIn = 30010;
		ActivitySecondNewNormalRoomBuyIn second = Host.show(ActivitySecondNewNormalRoomBuyIn.class,
				new Intent().putExtra("roomData", data));
		for (int i = 0; i < 10; i++) {
			click(second, R.id.dialogbuyin_btn_add);
		}
		assertTrue(shown(second, R.id.dialogbuyin_ok));
		click(second, R.id.dialogbuyin_btn_add);
		assertTrue(shown(second, R.id.dialogbuyin_addchips) && !shown(second, R.id.dialogbuyin_ok));
		click(second, R.id.dialogbuyin_addchips);
		Host.next(second, DialogMall.class);

		// four stakes a list: each step lands on the next room, both ways
		HandlerRoomList.getInstance().getNewCommonRoomList().getRooms().removeIf(r -> r.smallBlind > 50);
		// Opened with no intent, the screen reads the trimmed list. From $5/$10, one add gives
		// $10/$20, three more end at $50/$100, and one step back gives $25/$50.
		ActivityNewNormalRoomBuyIn four = Host.show(ActivityNewNormalRoomBuyIn.class, null);
		click(four, R.id.dialogbuyin_btn_add);
		assertEquals("$10/$20", text(four, R.id.dialogbuyin_stakes));
		for (int i = 0; i < 3; i++) {
			click(four, R.id.dialogbuyin_btn_add);
		}
		assertEquals("$50/$100", text(four, R.id.dialogbuyin_stakes));
		click(four, R.id.dialogbuyin_btn_dec);
		assertEquals("$25/$50", text(four, R.id.dialogbuyin_stakes));
	}

	@Test
	public void sitAndGoStepsRoomsAndSumsPrizes() {
		ActivityHome home = loginAsGuest();
		tap(home, R.string.label_tournaments);
		ActivityRoomListTournament trmt = Host.next(home, ActivityRoomListTournament.class);
		// Gives the tournament list 100 ms to load before its labels are read. It opens on
		// $1,000+$100, and each add moves up one room.
		Host.idle(100);
		assertEquals("$1,000+$100", text(trmt, R.id.dialogbuyin_buyin_and_fee));
		click(trmt, R.id.dialogbuyin_btn_add);
		assertEquals("$2,000+$200", text(trmt, R.id.dialogbuyin_buyin_and_fee));
		for (int i = 0; i < 3; i++) {
			click(trmt, R.id.dialogbuyin_btn_add);
		}
		// Three adds from $2,000+$200 end at $8,000+$800, and one step back reads $4,000+$400.
		assertEquals("$8,000+$800", text(trmt, R.id.dialogbuyin_buyin_and_fee));
		// The three places split $72K, which is nine times the $8,000 buy-in, as 50%, 30% and 20%:
		// $36K, $21.6K and $14.4K.
		assertEquals("$36K $21.6K $14.4K", text(trmt, R.id.dialogbuyin_1st) + " " + text(trmt, R.id.dialogbuyin_2nd)
				+ " " + text(trmt, R.id.dialogbuyin_3rd));
		click(trmt, R.id.dialogbuyin_btn_dec);
		assertEquals("$4,000+$400", text(trmt, R.id.dialogbuyin_buyin_and_fee));
		// the fast list holds three rooms, so its step is 50
		trmt.findViewById(R.id.swtich_view_speed).performClick();
		// After the switch the fast list shows $2,000+$200, and one step down shows $1,000+$100,
		// whose OK joins tournament room 5001.
		assertEquals("$2,000+$200", text(trmt, R.id.dialogbuyin_buyin_and_fee));
		click(trmt, R.id.dialogbuyin_btn_dec);
		assertEquals("$1,000+$100", text(trmt, R.id.dialogbuyin_buyin_and_fee));
		click(trmt, R.id.dialogbuyin_ok);
		room(trmt, 5001);
	}

	@Test
	public void shootoutRoundsShowPlacesAndCheckGold() {
		ActivityHome home = loginAsGuest();
		tap(home, R.string.label_tournaments);
		ActivityRoomListTournament trmt = Host.next(home, ActivityRoomListTournament.class);
		Host.idle(100);
		// Opens and closes the shootout help before switching to the shootout tab.
		tap(trmt, R.string.label_help);
		assertTrue(ShadowDialog.getLatestDialog() instanceof DialogShootoutHelp);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_shootout_help_close).performClick();
		tap(trmt, R.string.label_tab_shootout);
		Host.idle(100);
		// Gives every account 1500 chips and waits until RoleMainPlayer reports 1500, so the round
		// buttons below are judged against that balance. Round 1 opens the more-chips dialog and
		// round 3 the more-gold dialog, both leading to the mall; round 2 joins room 7002.
		Account.ALL.values().forEach(a -> a.chips = 1500);
		GameServer.purchase(0, 0);
		Host.idleUntil("the balance", () -> RoleMainPlayer.getInstance().getChips() == 1500, 5000);
		click(trmt, R.id.lobby_tournament_round1_layout_button);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_more_chips_btn_get_more).performClick();
		Host.next(trmt, DialogMall.class);
		click(trmt, R.id.lobby_tournament_round3_layout_button);
		Dialog more = ShadowDialog.getLatestDialog();
		assertTrue(more instanceof DialogMoreGold);
		more.findViewById(R.id.dialog_more_gold_btn_get_more).performClick();
		Host.next(trmt, DialogMall.class);
		click(trmt, R.id.lobby_tournament_round2_layout_button);
		ActivityGameRoom room = room(trmt, 7002);
		// The shootout result is awaited through the player's shootout rank reaching 2 before
		// leaving.
		GameServer.shootout(1);
		Host.idleUntil("round 3", () -> RoleMainPlayer.getInstance().getShootoutRank() == 2, 10000);
		// Backing out of the room and the list, then reopening the list, makes it build its round
		// panel again from the new rank. Round 1 reads skipped, round 2 shows first place with its
		// button hidden, and round 3 shows eligible with a PLAY button that joins room 7003.
		room.onBackPressed();
		trmt.onBackPressed();
		tap(home, R.string.label_tournaments);
		trmt = Host.next(home, ActivityRoomListTournament.class);
		Host.idle(100);
		assertEquals(trmt.getString(R.string.shootout_skiped_round), text(trmt, R.id.lobby_tournament_round1_hint));
		assertEquals(trmt.getString(R.string.place_1), text(trmt, R.id.lobby_tournament_round2_hint));
		assertEquals(trmt.getString(R.string.shootout_eligible_to), text(trmt, R.id.lobby_tournament_round3_hint));
		assertTrue(!shown(trmt, R.id.lobby_tournament_round2_layout_button));
		assertEquals("PLAY", text(trmt, R.id.lobby_tournament_round3_layout_button));
		click(trmt, R.id.lobby_tournament_round3_layout_button);
		room(trmt, 7003);
	}

	@Test
	public void normalListRequestsTabsAndSavesFilters() {
		ActivityHome home = loginAsGuest();
		// Opens the normal list on the expert type through the ROOM_TYPE extra and waits for its
		// first row.
		ActivityRoomListNormal list = Host.show(ActivityRoomListNormal.class, new Intent().putExtra("ROOM_TYPE", ActivityRoomListNormal.ROOM_TYPE_EXPERT));
		Host.idleUntil("the expert rooms", () -> rowTexts(list).startsWith("Blinds $500/$1,000"), 10000);
		// Expects a dialog to have been shown while the rows loaded, and to be closed once they
		// arrive.
		assertTrue(!ShadowDialog.getLatestDialog().isShowing());
		assertEquals(12, rowTexts(list).split("\n").length);
		// Ticking both filters drops 2 of the 12 rows, leaving 10 headed by a 2/9 table.
		list.findViewById(R.id.room_list_filter_full).performClick();
		list.findViewById(R.id.room_list_filter_empty).performClick();
		assertEquals(10, rowTexts(list).split("\n").length);
		assertTrue(rowTexts(list).startsWith("Blinds $500/$1,000, buy-in $10,000/$100,000, players 2/9"));
		// Switching to the fast tab reloads the rows; tapping the first one joins room 1002.
		tap(list, R.string.label_tab_fast);
		Host.idleUntil("the fast rooms", () -> rowTexts(list).startsWith("Blinds $5/$10, buy-in $100/$1,000, players 1/5"), 10000);
		ListView rooms = (ListView) list.findViewById(R.id.room_list_rooms);
		rooms.performItemClick(null, 0, 0);
		room(list, 1002);
		// The pause and resume cycle must leave ROOM_TYPE_FAST in preferences, and a recreate must
		// still hold exactly one list fragment.
		Host.controller(list).pause().resume();
		assertEquals(ActivityRoomListNormal.ROOM_TYPE_FAST, PreferencesMgr.getInstance().getInt(list, PreferencesMgr.ROOM_TYPE, 0));
		assertEquals(1, lists(Host.controller(list).recreate().get()));
		// Opened with no intent, the list restores the filter boxes ticked earlier. Its last row
		// opens the mall instead of a room.
		ActivityRoomListNormal again = Host.show(ActivityRoomListNormal.class, null);
		Host.idleUntil("the fast rooms", () -> rowTexts(again).length() > 0, 10000);
		assertTrue(((CheckBox) again.findViewById(R.id.room_list_filter_full)).isChecked());
		assertTrue(((CheckBox) again.findViewById(R.id.room_list_filter_empty)).isChecked());
		rooms = (ListView) again.findViewById(R.id.room_list_rooms);
		rooms.performItemClick(null, rooms.getCount() - 1, 0);
		Host.next(again, DialogMall.class);
	}

	@Test
	public void vipRoomSendsNonVipToEvents() {
		loginAsGuest();
		ActivityRoomListVip vip = Host.show(ActivityRoomListVip.class, null);
		Host.idleUntil("the VIP rooms", () -> rowTexts(vip).startsWith("Blinds $1,000/$2,000"), 10000);
		// Four VIP rows are shown, and no progress dialog remains once they have loaded.
		assertEquals(4, rowTexts(vip).split("\n").length);
		assertTrue(showing(DialogProgress.class).isEmpty());
		((ListView) vip.findViewById(R.id.room_list_rooms)).performItemClick(null, 0, 0);
		// The first row offers the non-VIP dialog, whose become button opens the events screen
		// with EVENT_TAG 2.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_un_vip_become).performClick();
		assertEquals(2, Host.next(vip, ActivityEvent.class).getIntent().getIntExtra("EVENT_TAG", 0));
		assertEquals(1, lists(Host.controller(vip).recreate().get()));
	}

	@Test
	public void quickPlayShowsTheTableAndBackLeaves() {
		ActivityHome home = loginAsGuest();
		// Quick play seats the guest at room 1031, which lists six players.
		click(home, R.id.home_quick_play);
		ActivityGameRoom room = room(home, 1031);
		assertEquals(6, text(room, R.id.game_room_players).split("\n").length);
		// Back must finish the room and clear GameRoomMgr's room info.
		room.onBackPressed();
		assertTrue(room.isFinishing());
		assertNull(GameRoomMgr.getInstance().getRoomInfo());
		// The gold ring match goes through its own buy-in screen and joins room 1098000.
		tap(home, R.string.label_gold_ring_match);
		Activity buyin = Host.next(home, WeekTournamentBuyinActivity.class);
		tap(buyin, R.string.week_buyin_join);
		room(buyin, 1098000);
	}

	@Test
	public void roomInfoUnwindsToTheLobbyWhichOpensTheRoomOnce() {
		ActivityHome home = loginAsGuest();
		tap(home, R.string.label_tournaments);
		// Peeks, so the tournament list's start intent stays queued for Host.next, while the test
		// keeps it to hand the list's result back to home later.
		Intent started = shadowOf(home).peekNextStartedActivity();
		ActivityRoomListTournament trmt = Host.next(home, ActivityRoomListTournament.class);
		// Room info pushed by the server while the list is open makes the list finish, and home
		// opens room 7001.
		GameServer.seat(7001);
		Host.idleUntil("the unwinding", trmt::isFinishing, 10000);
		room(home, 7001);
		// Delivering the list's result afterwards must not make home start the room a second time.
		shadowOf(home).receiveResult(started, shadowOf(trmt).getResultCode(), shadowOf(trmt).getResultIntent());
		assertNull(shadowOf(home).getNextStartedActivity());
	}

	@Test
	public void fastFoldPlaysNow() {
		ActivityHome home = loginAsGuest();
		tap(home, R.string.label_vip_room);
		ActivityFastFold fast = Host.next(home, ActivityFastFold.class);
		// The confirm dialog's okay button comes from the separate poker_vip_res resource package.
		// After it, the fast-fold screen finishes on its own, the guest lands in room 1031, and
		// nothing more is started from it.
		ShadowDialog.getLatestDialog().findViewById(com.syvitia.poker_vip_res.R.id.dialog_okay).performClick();
		Host.idleUntil("the game to start", fast::isFinishing, 5000);
		room(fast, 1031);
		assertNull(shadowOf(fast).getNextStartedActivity());
	}
}
