/*
 * Keeps the player's item inventory in PlayerItemMgr in step with the server and passes item,
 * profile, MVP and purchase messages on to listeners. requestPlayItemList empties the inventory
 * and asks for the list. List replies are merged item by item, and only the end message tells the
 * item-list listeners that loading is done. Item add, update and delete notices change the same
 * store. A use-item reply either spends a week-tournament ticket or updates the player's trinket
 * from the stored item before the use listeners are called.
 */
package com.syvitia.pokerdeluxe.handler;

import com.syvitia.pokerdeluxe.MessageSender;
import com.syvitia.pokerdeluxe.modules.main_menu.RoleMainPlayer;
import com.syvitia.pokerdeluxe.modules.player_item.PlayerItemMgr;
import com.syvitia.pokerdeluxe.msg.MessageHandler;
import com.syvitia.pokerdeluxe.msg.MsgBroadcast;
import com.syvitia.pokerdeluxe.msg.MsgNoticePurchase;
import com.syvitia.pokerdeluxe.msg.MsgNotifyUpdateItem;
import com.syvitia.pokerdeluxe.msg.MsgReceiveMvp;
import com.syvitia.pokerdeluxe.msg.MsgRequestCancelWeekTournamentTrinket;
import com.syvitia.pokerdeluxe.msg.MsgRequestPlayerItemList;
import com.syvitia.pokerdeluxe.msg.MsgRequestUseItem;
import com.syvitia.pokerdeluxe.msg.MsgRequestUserProfileInfo;
import com.syvitia.pokerdeluxe.msg.MsgRespMvp;
import com.syvitia.pokerdeluxe.msg.MsgRespPlayerItemList;
import com.syvitia.pokerdeluxe.msg.MsgRespUseItem;
import com.syvitia.pokerdeluxe.msg.MsgRespUserProfileInfo;
import com.syvitia.pokerdeluxe.msg.NetItemInfo;

import java.util.ArrayList;
import java.util.List;

public class HandlerPlayerItems extends MessageHandler {

    private static HandlerPlayerItems instance = new HandlerPlayerItems();

    private List<OnUseItemListener> ouiListeners = new ArrayList<OnUseItemListener>();
    private List<OnProfileInfoListener> opiListeners = new ArrayList<OnProfileInfoListener>();
    private List<OnReceiveItemListListener> orilListeners = new ArrayList<OnReceiveItemListListener>();
    private List<OnReceivePurchaseListener> purchaseListeners = new ArrayList<OnReceivePurchaseListener>();
    private boolean showGuideToBuy = false;

    public interface OnUseItemListener {
        public void onUseItem();
        public void onUseWeekTournamentTrinket();
    }

    public interface OnProfileInfoListener {
        public void onReceiveProfileInfo(MsgRespUserProfileInfo info);
    }

    public interface OnReceiveItemListListener {
        public void onReceiveItemList();
    }

    public interface OnReceivePurchaseListener {
        public void onReceivePurchase(MsgNoticePurchase info);

        public void onBroadcast(String msg);
    }

    public static HandlerPlayerItems getInstance() {
        return instance;
    }

    @Override
    public void onRegisterNetMessage() {
        registerNetMessage((short) 2078, "onRespPlayerItemList");
        registerNetMessage((short) 2079, "onRespPlayerItemListEnd");
        registerNetMessage((short) 2099, "onNotifyUpdateItem");
        registerNetMessage((short) 2105, "onRespUseItem");
        registerNetMessage((short) 2191, "onRespUserProfileInfo");
        registerNetMessage((short) 2162, "onRespMvpInfo");
        registerNetMessage((short) 8516, "onReceiveMvp");
        registerNetMessage((short) 1151, "onReceivePurchase");
        registerNetMessage((short) 2094, "onBroadcast");
    }

    public void onBroadcast(short type, short size, byte data[]){
        MsgBroadcast msgBroadcast = new MsgBroadcast(data);
        // Parsing stays here; onBoradcast does the fan-out and can also be called directly with a
        // parsed MsgBroadcast.
        onBoradcast(msgBroadcast);
    }

    public void onBoradcast(MsgBroadcast msgBroadcast){
        if (purchaseListeners.size() > 0) {
            for (OnReceivePurchaseListener listener : purchaseListeners) {
                // Only the notice text reaches listeners, through onBroadcast on each purchase
                // listener.
                listener.onBroadcast(msgBroadcast.getNotice());
            }
        }
    }

    public void onRespMvpInfo(short type , short size , byte data[]) {
        MsgRespMvp msgRespMvp = new MsgRespMvp(data);
        // A cap type of 1 marks the player as MVP; any other value clears it, so 0 and 2 both give
        // false.
        RoleMainPlayer.getInstance().setMVP(msgRespMvp.capType == 1);
    }

    public void onReceiveMvp(short type , short size , byte data[]) {
        MsgReceiveMvp msgReceiveMvp = new MsgReceiveMvp(data);
        // Keeps the MVP flag from this message in this handler rather than in RoleMainPlayer,
        // unlike onRespMvpInfo.
        showGuideToBuy = msgReceiveMvp.isMvp();
    }

    public void onReceivePurchase(short type, short size, byte data[]) {
        MsgNoticePurchase noticePurchase = new MsgNoticePurchase(data);
        if (purchaseListeners.size() > 0) {
            for (OnReceivePurchaseListener listener : purchaseListeners) {
                // Each purchase listener gets the same parsed notice object.
                listener.onReceivePurchase(noticePurchase);
            }
        }
    }
    @Override
    public void onRegisterLocalMessage() {
    }

    public void onRespPlayerItemList(short type, short size, byte data[]) {
        MsgRespPlayerItemList rpil = new MsgRespPlayerItemList(data);

        // Uses itemCount rather than the array length, so only the first itemCount entries are
        // applied; listeners are not told until the end message.
        for (int i = 0; i < rpil.itemCount; i++) {
            PlayerItemMgr.getInstance().updateItem(rpil.items[i]);
        }
    }

    public void onRespPlayerItemListEnd(short type, short size, byte data[]) {
        // Iterates over a copy, so a listener may add or remove itself during onReceiveItemList
        // without disturbing this loop.
        for (OnReceiveItemListListener listener : new ArrayList<OnReceiveItemListListener>(orilListeners)) {
            listener.onReceiveItemList();
        }
    }

    /**
     * Every profile listener gets the reply, whether or not it asked for it through
     * requestProfileInfo.
     */
    public void onRespUserProfileInfo(short type, short size, byte data[]) {
        MsgRespUserProfileInfo rupi = new MsgRespUserProfileInfo(data);

        for (OnProfileInfoListener listener : opiListeners) {
            listener.onReceiveProfileInfo(rupi);
        }
    }

    public void onNotifyUpdateItem(short type, short size, byte data[]) {
        MsgNotifyUpdateItem nui = new MsgNotifyUpdateItem(data);
        // Delete is checked first; add and update both go through updateItem, and a notice with
        // none of the three flags changes nothing.
        if (nui.isDelete()) {
            PlayerItemMgr.getInstance().removeItem(nui.item.itemID);
        } else if (nui.isAdd()) {
            PlayerItemMgr.getInstance().updateItem(nui.item);
        } else if (nui.isUpdate()) {
            PlayerItemMgr.getInstance().updateItem(nui.item);
        }
    }

    public void onRespUseItem(short type, short size, byte data[]) {
        MsgRespUseItem rui = new MsgRespUseItem(data);

        // When useTicket accepts the id, the reply counts as a spent tournament ticket: no trinket
        // is updated and no use listener is called.
        if (HandlerWeekTournament.getInstance().useTicket(rui.getItemId())){
            return;
        }

        // The lookup uses the inventory as it is now; an id not in PlayerItemMgr skips the trinket
        // update below.
        NetItemInfo itemInfo = PlayerItemMgr.getInstance().findItemById(rui.getItemId());

        if(itemInfo != null){
            if(HandlerWeekTournament.getInstance().isWeekTournamentTrinketId(itemInfo.itemType)){
                RoleMainPlayer.getInstance().updateWeekTournamentTrinket(itemInfo.itemType);
            }else {
                RoleMainPlayer.getInstance().updateTrinket(itemInfo.itemType);
            }
        }

        for (OnUseItemListener listener : ouiListeners) {
            // An item not found in the inventory always leads to onUseItem, and a found tournament
            // trinket leads to onUseWeekTournamentTrinket.
            if(itemInfo != null && HandlerWeekTournament.getInstance().isWeekTournamentTrinketId(itemInfo.itemType)) {
                listener.onUseWeekTournamentTrinket();
            }else {
                listener.onUseItem();
            }
        }
    }

    public void requestProfileInfo() {
        MsgRequestUserProfileInfo mrup = new MsgRequestUserProfileInfo();
        MessageSender.getInstance().addMessage(mrup);
    }

    public void requestPlayItemList() {
        // The inventory is emptied before the request so the list replies that follow rebuild it
        // from scratch rather than merging into old entries.
        PlayerItemMgr.getInstance().clear();

        MsgRequestPlayerItemList mrpi = new MsgRequestPlayerItemList();
        mrpi.userID = RoleMainPlayer.getInstance().getUserID();
        MessageSender.getInstance().addMessage(mrpi);
    }

    /**
     * Only queues the request; the outcome arrives later at onRespUseItem.
     */
    public void requestUseItem(long itemID) {
        MsgRequestUseItem rui = new MsgRequestUseItem();
        rui.userID = RoleMainPlayer.getInstance().getUserID();
        rui.itemID = itemID;
        MessageSender.getInstance().addMessage(rui);
    }


    /**
     * Sends the item type, not an item id, unlike requestUseItem.
     */
    public void requestCancelWeekTournamentTrinket(int itemType){
       MsgRequestCancelWeekTournamentTrinket msgRequestCancelWeekTournamentTrinket = new MsgRequestCancelWeekTournamentTrinket(itemType);
        MessageSender.getInstance().addMessage(msgRequestCancelWeekTournamentTrinket);
    }

    public void addOnUseItemListener(OnUseItemListener listener) {
        // Each add method ignores a listener already in its list.
        if (!ouiListeners.contains(listener)) {
            ouiListeners.add(listener);
        }
    }

    public void addOnPurchaseListener(OnReceivePurchaseListener listener) {
        if (!purchaseListeners.contains(listener)) {
            purchaseListeners.add(listener);
        }
    }

    public void removeOnUseItemListener(OnUseItemListener listener) {
        ouiListeners.remove(listener);
    }

    public void removeOnPurchaseListener(OnReceivePurchaseListener listener) {
        purchaseListeners.remove(listener);
    }

    public void addOnProfileInfoListener(OnProfileInfoListener listener) {
        if (!opiListeners.contains(listener)) {
            opiListeners.add(listener);
        }
    }

    public void removeOnProfileInfoListener(OnProfileInfoListener listener) {
        opiListeners.remove(listener);
    }

    public void addOnReceiveItemListListener(OnReceiveItemListListener listener) {
        if (!orilListeners.contains(listener)) {
            orilListeners.add(listener);
        }
    }

    public void removeOnReceiveItemListListener(OnReceiveItemListListener listener) {
        orilListeners.remove(listener);
    }
}
