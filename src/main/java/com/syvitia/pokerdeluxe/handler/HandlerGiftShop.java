/*
 * Sends buy-item requests for gift-shop items and reports the server's answer to registered
 * listeners as a single success flag. requestBuyItem builds the request from the item's template
 * and the current user and queues it through MessageSender. onRespBuyItem later turns the reply
 * into true or false for each listener.
 */
package com.syvitia.pokerdeluxe.handler;

import com.syvitia.pokerdeluxe.MessageSender;
import com.syvitia.pokerdeluxe.modules.gift_shop.GiftShopTemplate;
import com.syvitia.pokerdeluxe.modules.main_menu.RoleMainPlayer;
import com.syvitia.pokerdeluxe.msg.MessageHandler;
import com.syvitia.pokerdeluxe.msg.MsgRequestBuyItem;
import com.syvitia.pokerdeluxe.msg.MsgRespBuyItem;

import java.util.ArrayList;
import java.util.List;

public class HandlerGiftShop extends MessageHandler {

    private static HandlerGiftShop instance = new HandlerGiftShop();

    public interface OnRespBuyItemListener {
        public void onRespBuyItem(boolean bResult);
    }

    private List<OnRespBuyItemListener> listeners = new ArrayList<OnRespBuyItemListener>();

    @Override
    public void onRegisterNetMessage() {
        registerNetMessage((short) 2082, "onRespBuyItem");
    }

    @Override
    public void onRegisterLocalMessage() {
    }

    public static HandlerGiftShop getInstance() {
        return instance;
    }

    public void requestBuyItem(int id, int seatId) {
        GiftShopTemplate.GiftShopItemTemplate data = GiftShopTemplate.findGiftShopItemData(id);
        // An id with no template sends nothing and triggers no callback, so listeners hear nothing
        // for it.
        if (data == null)
            return;

        MsgRequestBuyItem rbi = new MsgRequestBuyItem();
        rbi.userID = RoleMainPlayer.getInstance().getUserID();
        rbi.itemType = id;
        // buy method: 1 when the item has a chip price, otherwise 4 (gold)
        if (data.chips <= 0)
            rbi.buyMethod = 4;
        else
            rbi.buyMethod = 1;
        // The cast keeps only the low 8 bits, so seat ids above 127 wrap; for example, 200 becomes
        // -56.
        rbi.destSeatId = (byte) seatId;
        rbi.cashCouponId = -1;

        MessageSender.getInstance().addMessage(rbi);
    }

    public void onRespBuyItem(short type, short size, byte data[]) {
        MsgRespBuyItem rbi = new MsgRespBuyItem(data);

        for (OnRespBuyItemListener listener : listeners) {
            // Success means the reply carries an item type other than -1; a reply of -1 gives
            // every listener false.
            listener.onRespBuyItem(rbi.itemType != -1);
        }
    }

    public void addOnRespBuyItemListener(OnRespBuyItemListener listener) {
        // Adding a listener twice keeps one entry, so it is called once per reply.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeOnRespBuyItemListener(OnRespBuyItemListener listener) {
        listeners.remove(listener);
    }
}
