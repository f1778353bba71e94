/*
 * Collects the week-tournament logic that screens use. It forwards hall-of-fame replies to
 * tournament listeners, and it routes each new ticket to the ticket listeners or parks it in a map
 * until one is registered. It also offers helpers for fees, affordability checks, ticket use and
 * trinket icons. Both a ticket arrival and a successful useTicket end in onTicketUpdate to every
 * tournament listener. State lives in this singleton across activities; clear() drops the parked
 * tickets, the last room ID and the tournament listeners.
 */
package com.syvitia.pokerdeluxe.handler;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.syvitia.pokerdeluxe.BaseActivity;
import com.syvitia.pokerdeluxe.MessageSender;
import com.syvitia.pokerdeluxe.MyApplication;
import com.syvitia.pokerdeluxe.R;
import com.syvitia.pokerdeluxe.modules.main_menu.RoleMainPlayer;
import com.syvitia.pokerdeluxe.modules.mall.DialogMoreChips;
import com.syvitia.pokerdeluxe.modules.mall.DialogMoreGold;
import com.syvitia.pokerdeluxe.modules.player_item.PlayerItemMgr;
import com.syvitia.pokerdeluxe.msg.MessageHandler;
import com.syvitia.pokerdeluxe.msg.MsgNotifyAddWeekTicket;
import com.syvitia.pokerdeluxe.msg.MsgRequestHallOfFame;
import com.syvitia.pokerdeluxe.msg.MsgRespTimesHallOfFame;
import com.syvitia.pokerdeluxe.msg.MsgRespWeekWinnerRank;
import com.syvitia.pokerdeluxe.msg.MsgRespWeekWinnerRoomInfo;
import com.syvitia.pokerdeluxe.msg.NetItemInfo;
import com.syvitia.pokerdeluxe.msg.WeekWinnerUserRingLevelInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Singleton for the week tournament: room fees, tickets, trinkets and the hall of fame.
 */
public class HandlerWeekTournament extends MessageHandler {

    private static HandlerWeekTournament instance = new HandlerWeekTournament();

    /**
     * Item types of the two week tickets; useTicket accepts only these.
     */
    public static final int TICKET_BRONZE = 5000;
    public static final int TICKET_GOLD = 5001;
    // In descending order the trinkets match the buy-in tabs: 6002 gold room, 6001 chips room.
    private static final int TRINKET_CHIPS_CHAMPION = 6001;
    private static final int TRINKET_GOLD_CHAMPION = 6002;

    public interface ReceiveRoomTicketListener {
        public void onReceiveRoomTicket(int itemId, int itemCount);
    }

    public interface OnWeekTournamentListener {
        public void onWeekWinnerRingLevelInfo(WeekWinnerUserRingLevelInfo msg);

        public void onWeekWinnerRankInfo(MsgRespWeekWinnerRank msg);

        public void onHallOfFameInfo(MsgRespTimesHallOfFame msg);

        public void onWeekWinnerRoomInfo(MsgRespWeekWinnerRoomInfo msg);

        public void onTicketUpdate();
    }

    /**
     * Ticket listeners get the item and count of each arriving ticket. Tournament listeners get
     * the decoded replies and a bare onTicketUpdate.
     */
    private List<ReceiveRoomTicketListener> rrtListeners = new ArrayList<ReceiveRoomTicketListener>();
    private List<OnWeekTournamentListener> owtListeners = new ArrayList<OnWeekTournamentListener>();

    /**
     * Tickets (itemId to count) that arrived while no ticket listener was registered.
     */
    private Map<Integer, Integer> notifyAddWeekTicket = new HashMap<Integer, Integer>();

    private int lastFirstRoomId = 0;

    public static HandlerWeekTournament getInstance() {
        return instance;
    }

    @Override
    public void onRegisterNetMessage() {
        registerNetMessage((short) 8591, "onRespTimesHallOfFame");
        registerNetMessage((short) 8593, "onNotifyAddWeekTicket");
    }

    @Override
    public void onRegisterLocalMessage() {
    }

    public void onRespTimesHallOfFame(short type, short size, byte data[]) {
        MsgRespTimesHallOfFame rthf = new MsgRespTimesHallOfFame(data);
        for (OnWeekTournamentListener listener : owtListeners) {
            listener.onHallOfFameInfo(rthf);
        }
    }

    public void onNotifyAddWeekTicket(short type, short size, byte data[]) {
        MsgNotifyAddWeekTicket nawt = new MsgNotifyAddWeekTicket(data);
        // With no ticket listener, the count is added to any parked count for the same item: a
        // parked 2 of item 5000 plus a new 1 gives 3. The count stays there until
        // clearNotifyAddWeekTicket or clear().
        if (rrtListeners.size() > 0) {
            for (ReceiveRoomTicketListener listener : rrtListeners) {
                listener.onReceiveRoomTicket(nawt.itemId, nawt.count);
            }
        } else {
            Integer count = notifyAddWeekTicket.get(nawt.itemId);
            notifyAddWeekTicket.put(nawt.itemId, (count == null ? 0 : count) + nawt.count);
        }

        // Tournament listeners are told in both cases, whether or not the ticket was parked.
        for (OnWeekTournamentListener listener : owtListeners) {
            listener.onTicketUpdate();
        }
    }

    public void requestHallOfFameInfo(int type) {
        MsgRequestHallOfFame rhof = new MsgRequestHallOfFame();
        rhof.type = type;
        MessageSender.getInstance().addMessage(rhof);
    }

    public void requestHallOfFameData() {
        // This only queues a request with type 0; nothing is returned.
        requestHallOfFameInfo(0);
    }

    /**
     * Entry fee of a week room: gold for 1098000 (fee category 1), chips for the others; 0 for
     * an unknown room.
     */
    public long getRoomFeeByRoomId(int firstRoomId) {
        // Returns the amount only; the caller pairs it with a fee category for checkEnought. For
        // example, 1078000 gives 20000.
        switch (firstRoomId) {
            case 1098000:
                return 5;
            case 1078000:
                return 20000;
            case 1090000:
                return 10000;
            default:
                return 0;
        }
    }

    /**
     * When the player cannot pay, offers the mall and returns false.
     */
    public boolean checkEnought(final BaseActivity activity, int feeCategory, long fee) {
        // An exact balance counts as enough: with a fee of 5 and 5 on hand, this returns true and
        // shows no dialog.
        if (RoleMainPlayer.getInstance().getFeeValue(feeCategory) >= fee) {
            return true;
        }

        // Category 1 gets the gold dialog and every other category gets the chips dialog; both
        // lead to the mall through the activity.
        if (feeCategory == 1) {
            DialogMoreGold dialog = new DialogMoreGold(activity);
            dialog.setListener(new DialogMoreGold.DialogGetGoldListener() {
                @Override
                public void onShowDialogGold() {
                    activity.showDialogMall();
                }
            });
            dialog.show();
        } else {
            DialogMoreChips dialog = new DialogMoreChips(activity);
            dialog.setListener(new DialogMoreChips.DialogGetMoreListener() {
                @Override
                public void onShowDialogMall() {
                    activity.showDialogMall();
                }
            });
            dialog.show();
        }
        return false;
    }

    /**
     * The value is only stored here, and clear() resets it to 0.
     */
    public void setLastFirstRoomId(int roomId) {
        lastFirstRoomId = roomId;
    }

    /**
     * True when the used item is a week ticket; ticket listeners are then told.
     */
    public boolean useTicket(long itemId) {
        NetItemInfo item = PlayerItemMgr.getInstance().findItemById(itemId);
        // An unknown item ID or a non-ticket item returns false without telling any listener.
        if (item == null || (item.itemType != TICKET_BRONZE && item.itemType != TICKET_GOLD)) {
            return false;
        }

        for (OnWeekTournamentListener listener : owtListeners) {
            listener.onTicketUpdate();
        }
        return true;
    }

    public boolean isWeekTournamentTrinketId(int itemType) {
        return itemType == TRINKET_CHIPS_CHAMPION || itemType == TRINKET_GOLD_CHAMPION;
    }

    /**
     * Decodes a new icon on each call; itemType must be a week-tournament trinket.
     */
    public Bitmap weekTournamentSynthesizingBitmap(int itemType) {
        // Any type other than 6002 gets the trinket_6001 icon, so a wrong type yields that icon
        // rather than an error.
        return MyApplication.getInstance().getBitmap(itemType == TRINKET_GOLD_CHAMPION
                ? R.drawable.trinket_6002 : R.drawable.trinket_6001);
    }

    /**
     * A new bitmap: the portrait with the trinket icon over its bottom-right third.
     */
    public Bitmap weekTournamentSynthesizingBitmap(Bitmap portrait, int trinketItemType) {
        int width = portrait.getWidth();
        int height = portrait.getHeight();
        // The new bitmap starts empty, and the portrait is drawn onto it unscaled at the origin.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(portrait, 0, 0, null);
        // The icon square is a third of the shorter side, pinned to the bottom-right corner. For a
        // 120 by 90 portrait, side is 30 and the icon fills (90,60) to (120,90).
        int side = Math.min(width, height) / 3;
        canvas.drawBitmap(weekTournamentSynthesizingBitmap(trinketItemType), null,
                new Rect(width - side, height - side, width, height), null);
        return bitmap;
    }

    /**
     * A fresh map of every week-tournament trinket, keyed by item type, each not owned yet.
     */
    public Map<Integer, NetItemInfo> createDefalutWeekTournamentTrinketItems() {
        Map<Integer, NetItemInfo> items = new HashMap<Integer, NetItemInfo>();
        // Both trinket types get a new NetItemInfo with only itemType set; the other fields keep
        // their defaults.
        for (int itemType : new int[] {TRINKET_CHIPS_CHAMPION, TRINKET_GOLD_CHAMPION}) {
            NetItemInfo item = new NetItemInfo();
            item.itemType = itemType;
            items.put(itemType, item);
        }
        return items;
    }

    /**
     * Returns the field itself, not a copy, so changes the caller makes affect the parked tickets.
     */
    public Map<Integer, Integer> getNotifyAddWeekTicket() {
        return notifyAddWeekTicket;
    }

    public void clearNotifyAddWeekTicket() {
        notifyAddWeekTicket.clear();
    }

    /**
     * Called at logout. Ticket listeners are kept, since activities remove their own.
     */
    public void clear() {
        notifyAddWeekTicket.clear();
        lastFirstRoomId = 0;
        // After this, onTicketUpdate and the hall-of-fame replies reach no one until screens
        // register again.
        owtListeners.clear();
    }

    public void addReceiveRoomTicketListener(ReceiveRoomTicketListener listener) {
        if (!rrtListeners.contains(listener)) {
            rrtListeners.add(listener);
        }
    }

    public void removeReceiveRoomTicketListener(ReceiveRoomTicketListener listener) {
        rrtListeners.remove(listener);
    }

    /**
     * Re-adding a listener that is already present is ignored, and removing one that is absent
     * does nothing.
     */
    public void addListener(OnWeekTournamentListener listener) {
        if (!owtListeners.contains(listener)) {
            owtListeners.add(listener);
        }
    }

    public void removeListener(OnWeekTournamentListener listener) {
        owtListeners.remove(listener);
    }
}
