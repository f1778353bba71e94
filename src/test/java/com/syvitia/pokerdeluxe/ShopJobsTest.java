/*
 * Robolectric tests that drive the lobby's gift shop, chip mall and player profile through their
 * views, then check the shared Account record and the home screen's chip and gold labels. Each
 * test starts from loginAsGuest and opens a screen by clicking a view found by its visible text.
 * Before asserting, it waits with Host.idleUntil for changes that arrive asynchronously. The
 * helpers click a gift cell through its label's parent, walk the profile's flipper pages to a
 * cell, and compare ImageView bitmaps with drawables decoded by resource name. player() treats the
 * first value of Account.ALL as the logged-in account.
 */
package com.syvitia.pokerdeluxe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvitia.pokerdeluxe.handler.HandlerPlayerItems;
import com.syvitia.pokerdeluxe.modules.main_menu.ActivityHome;
import com.syvitia.pokerdeluxe.modules.main_menu.RoleMainPlayer;
import com.syvitia.pokerdeluxe.modules.mall.DialogMall;
import com.syvitia.pokerdeluxe.modules.player_item.PlayerItemMgr;
import com.syvitia.pokerdeluxe.modules.week_winner.WeekTournamentBuyinActivity;
import com.syvitia.pokerdeluxe.widget.BestCardView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.List;

import standin.Account;
import standin.GameServer;
import standin.Host;

public class ShopJobsTest extends JobTest {
	/**
	 * Searches the dialog's whole decor view, so text anywhere in its window can match.
	 */
	private static View find(Dialog d, String text) {
		return find(d.getWindow().getDecorView(), text);
	}

	/**
	 * The parent of the label receives the click, so the cell, not the text view, must carry the
	 * listener; an unknown name makes find return null and this line throw.
	 */
	private static void gift(Dialog shop, String name) {
		((View) find(shop, name).getParent()).performClick();
	}

	private static Dialog shop(ActivityHome home) {
		// The latest dialog is read without waiting, so this needs the click to open the shop at
		// once.
		find(home.getWindow().getDecorView(), "Gift Shop").performClick();
		return ShadowDialog.getLatestDialog();
	}

	private static void shows(Activity screen, int id, String text) {
		// Waits up to 5000 ms for the label to read exactly text; contentEquals compares the
		// CharSequence as it stands.
		Host.idleUntil(text, () -> text.contentEquals(((TextView) screen.findViewById(id)).getText()), 5000);
	}

	private static Account player() {
		// The account taken is whichever comes first in Account.ALL's iteration order.
		return Account.ALL.values().iterator().next();
	}

	private static Bitmap icon(View root, int id) {
		// Throws ClassCastException if the image holds anything other than a BitmapDrawable.
		return ((BitmapDrawable) ((ImageView) root.findViewById(id)).getDrawable()).getBitmap();
	}

	private static Bitmap art(String name) {
		Resources res = RuntimeEnvironment.getApplication().getResources();
		// getIdentifier resolves the name at run time, so each name passed here must match a
		// drawable in the app package exactly.
		return BitmapFactory.decodeResource(res, res.getIdentifier(name, "drawable", RuntimeEnvironment.getApplication().getPackageName()));
	}

	/** Cell i of page `page` of profile tab `tab`, once the tab has its items. */
	private static View cell(Dialog profile, int tab, int page, int i) {
		// Child tab of the flipper is that tab's content; its children appear only after the items
		// load, hence the wait below.
		ViewGroup content = (ViewGroup) ((ViewGroup) profile.findViewById(R.id.viewFlipper)).getChildAt(tab);
		Host.idleUntil("the items", () -> content.getChildCount() > 0, 5000);
		// The content's first child holds one group per page and each page holds the cells, so
		// cell(p, 2, 0, 1) is the second cell on the first page of tab 2.
		return ((ViewGroup) ((ViewGroup) content.getChildAt(0)).getChildAt(page)).getChildAt(i);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void giftShop() {
		ActivityHome home = loginAsGuest();
		Dialog shop = shop(home);
		List<String> texts = Host.visibleTexts(shop.getWindow().getDecorView());
		// The opening tab must list Coffee, $500, Lobster and 2 but not Rose, which appears only
		// once the luxury tab is chosen.
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Coffee", "$500", "Lobster", "2")) && !texts.contains("Rose"));
		// The grandparent of the Coffee label is the container whose children are the cells.
		ViewGroup cells = (ViewGroup) find(shop, "Coffee").getParent().getParent();
		// A short idle lets layout run so cell tops and bottoms are measured.
		Host.idle(100);
		// Starting at 1 checks each neighbouring pair: the earlier cell must have a positive
		// bottom and the next must start at or below it, so cells neither overlap nor stay unlaid.
		for (int i = 1; i < cells.getChildCount(); i++) {
			assertTrue(cells.getChildAt(i - 1).getBottom() > 0 && cells.getChildAt(i).getTop() >= cells.getChildAt(i - 1).getBottom());
		}
		tap(shop, R.id.dialog_giftshop_luxury);
		gift(shop, "Rose");
		gift(shop, "Rose");
		// Two taps on Rose followed by buy must leave the shop showing with no newer dialog; the
		// test treats the second tap as undoing the choice.
		tap(shop, R.id.dialog_giftshop_buy_me);
		assertTrue(shop == ShadowDialog.getLatestDialog());
		gift(shop, "Rose");
		tap(shop, R.id.dialog_giftshop_buy_me);
		// One selected Rose bought brings the chip label to $27,000 and closes the shop.
		shows(home, R.id.home_chips, "$27,000");
		assertFalse(shop.isShowing());
		assertFalse(ShadowLog.getLogsForTag("pokerdeluxe").toString().contains("failed"));
		// The returned dialog is ignored and later taps go to the earlier shop object, so this
		// expects the same Dialog instance to be shown again.
		shop(home);
		tap(shop, R.id.dialog_giftshop_luxury);
		gift(shop, "Rose");
		tap(shop, R.id.dialog_giftshop_buy_me);
		// Buying a gift already owned raises a DialogAlert; the positive button confirms and chips
		// fall from $27,000 to $24,000, so each Rose costs 3,000.
		Host.idleUntil("the owned-gift alert", () -> ShadowDialog.getLatestDialog() instanceof DialogAlert, 5000);
		tap(ShadowDialog.getLatestDialog(), R.id.dialog_alert_positive);
		shows(home, R.id.home_chips, "$24,000");
		// Two items are expected, one for each Rose bought.
		assertEquals(2, player().items.size());
	}

	@Test
	public void mall() {
		ActivityHome home = loginAsGuest();
		find(home.getWindow().getDecorView(), "Get Chips").performClick();
		// DialogMall is an activity here (it later reports isFinishing), taken from what home
		// started.
		DialogMall mall = Host.next(home, DialogMall.class);
		WebView web = mall.findViewById(R.id.dialog_mall_webview);
		assertEquals(Arrays.asList("Credit Card", "Bank Transfer"), Host.visibleTexts(mall.findViewById(R.id.dialog_mall_btns_container)));
		// Credit Card loads payType 1 and Bank Transfer loads payType 2 in the web view.
		String pay = "/pay?iggId=" + player().iggId + "&payType=";
		assertTrue(shadowOf(web).getLastLoadedUrl().endsWith(pay + 1));
		find(mall.getWindow().getDecorView(), "Bank Transfer").performClick();
		assertTrue(shadowOf(web).getLastLoadedUrl().endsWith(pay + 2));
		click(mall, R.id.dialog_mall_quick_pay);
		// Quick pay hides the web view, then the home chip label must reach $30,000.
		assertEquals(View.GONE, web.getVisibility());
		Host.idle(300);
		shows(home, R.id.home_chips, "$30,000");
		click(mall, R.id.dialog_mall_cancel);
		assertTrue(mall.isFinishing());
		// After teardown a fresh DialogMall still loads payType 2, so the last chosen pay method
		// must outlive the activity.
		Host.tearDown();
		mall = Host.show(DialogMall.class, null);
		assertTrue(shadowOf((WebView) mall.findViewById(R.id.dialog_mall_webview)).getLastLoadedUrl().endsWith(pay + 2));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void profile() {
		ActivityHome home = loginAsGuest();
		Account a = player();
		// These five bytes must render as a BestCardView in the best-hand container.
		a.bestHand = new byte[] {0x0E, 0x1E, 0x2E, 0x3E, 0x0D};
		// Two wins in three hands is 66.67%, shown as 66%, so the rate is cut off rather than
		// rounded.
		a.handsPlayed = 3;
		a.handsWon = 2;
		// Keys are item ids and values item types; type 101 has gift_101 art and 6001 has
		// trinket_6001 art.
		a.items.put(500L, 101);
		a.items.put(501L, 6001);
		home.findViewById(R.id.home_player_logo).performClick();
		Dialog p = ShadowDialog.getLatestDialog();
		Host.idleUntil("the profile", () -> find(p, "66%") != null, 5000);
		// With nothing worn the profile icon shows the gift_ico art.
		assertTrue(icon(p.getWindow().getDecorView(), R.id.dialog_playerprofile_item_icon).sameAs(art("gift_ico")));
		assertTrue(((ViewGroup) p.findViewById(R.id.dialog_playerprofile_besthand)).getChildAt(0) instanceof BestCardView);
		tap(p, R.id.dialog_playerprofile_btn_items);
		View coffee = cell(p, 1, 0, 0);
		coffee.performClick();
		// Wearing must reach both the stored account and RoleMainPlayer before the icon switches
		// to gift_101.
		Host.idleUntil("the gift worn", () -> a.trinket == 101 && RoleMainPlayer.getInstance().getTrinket() == 101, 5000);
		assertTrue(icon(p.getWindow().getDecorView(), R.id.dialog_playerprofile_item_icon).sameAs(art("gift_101")));
		coffee.performClick();
		// A second click takes the gift off, which both sides record as -1.
		Host.idleUntil("the gift off", () -> a.trinket == -1 && RoleMainPlayer.getInstance().getTrinket() == -1, 5000);
		assertTrue(icon(p.getWindow().getDecorView(), R.id.dialog_playerprofile_item_icon).sameAs(art("gift_ico")));
		tap(p, R.id.dialog_playerprofile_btn_decoration);
		// On the decoration tab the owned trinket 6001 sits in cell 1 with its art, while cell 0
		// must not show trinket_6002 art because the account lacks that trinket.
		assertTrue(icon(cell(p, 2, 0, 1), R.id.dialog_playerprofile_item_icon).sameAs(art("trinket_6001")));
		assertFalse(icon(cell(p, 2, 0, 0), R.id.dialog_playerprofile_item_icon).sameAs(art("trinket_6002")));
		cell(p, 2, 0, 1).performClick();
		Host.idleUntil("the trinket worn", () -> a.weekTrinket == 6001 && RoleMainPlayer.getInstance().getWeekTournamentTrinket() == 6001, 5000);
		// Clearing the log limits the check at the end to messages after the unowned trinket is
		// tapped.
		ShadowLog.clear();
		cell(p, 2, 0, 0).performClick();
		// The unlock alert's go button must start WeekTournamentBuyinActivity with tab extra 0 and
		// close the profile.
		tap(ShadowDialog.getLatestDialog(), R.id.dialog_alert_unlock_trinket_go);
		Intent buyIn = shadowOf(home).getNextStartedActivity();
		assertEquals(WeekTournamentBuyinActivity.class.getName(), buyIn.getComponent().getClassName());
		assertEquals(0, buyIn.getIntExtra("week_tournament_last_select_tab", -1));
		assertFalse(p.isShowing());
		Host.idle(300);
		// No log message may contain 2104; the message argument prints the tag's logs on failure.
		assertFalse(ShadowLog.getLogsForTag("pokerdeluxe").toString(), ShadowLog.getLogsForTag("pokerdeluxe").stream().anyMatch(l -> l.msg.contains("2104")));
	}

	@Test
	public void giftRules() {
		ActivityHome home = loginAsGuest();
		// With 100 chips the account cannot afford Coffee at $500.
		player().chips = 100;
		Dialog shop = shop(home);
		gift(shop, "Lobster");
		tap(shop, R.id.dialog_giftshop_buy_me);
		// Lobster is paid in gold: gold must read 8 while chips stay at $100 and an item of type
		// 104 appears.
		shows(home, R.id.home_gold, "8");
		shows(home, R.id.home_chips, "$100");
		assertTrue(player().items.containsValue(104));
		shop(home);
		gift(shop, "Lobster");
		tap(shop, R.id.dialog_giftshop_buy_me);
		Host.idleUntil("the owned-gift alert", () -> ShadowDialog.getLatestDialog() instanceof DialogAlert, 5000);
		// Declining the owned-gift alert must keep the shop open and leave gold at 8.
		tap(ShadowDialog.getLatestDialog(), R.id.dialog_alert_negative);
		Host.idle(300);
		assertTrue(shop.isShowing());
		assertEquals(8, player().golds);
		gift(shop, "Coffee");
		tap(shop, R.id.dialog_giftshop_buy_me);
		// Coffee costs more than the 100 chips held, so buying closes the shop and offers more
		// chips, whose button opens the mall.
		assertFalse(shop.isShowing());
		tap(ShadowDialog.getLatestDialog(), R.id.dialog_more_chips_btn_get_more);
		Host.next(home, DialogMall.class);
		shop(home);
		tap(shop, R.id.dialog_giftshop_luxury);
		gift(shop, "Sports Car");
		tap(shop, R.id.dialog_giftshop_buy_me);
		// Sports Car on the luxury tab cannot be afforded in gold, and the more-gold dialog leads
		// to the mall.
		tap(ShadowDialog.getLatestDialog(), R.id.dialog_more_gold_btn_get_more);
		Host.next(home, DialogMall.class);
		// Only the Lobster is owned after the failed purchases.
		assertEquals(1, player().items.size());
	}

	@Test
	public void itemPages() {
		ActivityHome home = loginAsGuest();
		// Puts 25 items with ids 1000 to 1024; the cast binds before %, so types cycle 101, 102,
		// 103, 104.
		for (long id = 1000; id < 1025; id++) {
			player().items.put(id, 101 + (int) id % 4);
		}
		home.findViewById(R.id.home_player_logo).performClick();
		Dialog p = ShadowDialog.getLatestDialog();
		tap(p, R.id.dialog_playerprofile_btn_items);
		ViewGroup pager = (ViewGroup) cell(p, 1, 0, 0).getParent().getParent();
		// Three pages with five cells on the last means ten per full page: 10 + 10 + 5 = 25.
		assertEquals(3, pager.getChildCount());
		assertEquals(5, ((ViewGroup) pager.getChildAt(2)).getChildCount());
		// A ticket of type 5000 pushed by the server must reach PlayerItemMgr before it can be
		// used.
		GameServer.ticket(5000, 1);
		Host.idleUntil("the ticket", () -> PlayerItemMgr.getInstance().findItemByType(5000) != null, 5000);
		long ticket = PlayerItemMgr.getInstance().findItemByType(5000).itemID;
		HandlerPlayerItems.getInstance().requestUseItem(ticket);
		Host.idleUntil("the ticket used", () -> PlayerItemMgr.getInstance().findItemById(ticket) == null, 5000);
		// Using the ticket removes it, leaving the 25 gifts.
		assertEquals(25, PlayerItemMgr.getInstance().getItems().size());
	}
}
