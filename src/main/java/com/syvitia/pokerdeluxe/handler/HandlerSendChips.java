package com.syvitia.pokerdeluxe.handler;

import com.syvitia.pokerdeluxe.modules.friend.RequestChipsMgr;
import com.syvitia.pokerdeluxe.modules.main_menu.RoleMainPlayer;
import com.syvitia.pokerdeluxe.msg.MessageHandler;
import com.syvitia.pokerdeluxe.msg.MessageMgr;
import com.syvitia.pokerdeluxe.msg.MsgNotifyRequestChips;
import com.syvitia.pokerdeluxe.msg.MsgRespSendFreeChips;
import com.syvitia.pokerdeluxe.msg.local.MsgLocalUpdateRoleMainPlayerInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Singleton for free chips between friends: send results and incoming chip requests.
 */
public class HandlerSendChips extends MessageHandler {

    private static HandlerSendChips instance = new HandlerSendChips();

    public interface OnSendFreeChipsResultListerer {
        public void onComplete();
    }

    private List<OnSendFreeChipsResultListerer> listeners = new ArrayList<OnSendFreeChipsResultListerer>();

    public static HandlerSendChips getInstance() {
        return instance;
    }

    @Override
    public void onRegisterNetMessage() {
        registerNetMessage((short) 2041, "onRespSendFreeChips");
        registerNetMessage((short) 2043, "onNotifyRequestChips");
    }

    @Override
    public void onRegisterLocalMessage() {
    }

    public void onRespSendFreeChips(short type, short size, byte data[]) {
        MsgRespSendFreeChips rsfc = new MsgRespSendFreeChips(data);
        // A failed send means the daily limit is reached.
        if (rsfc.result == 0) {
            for (OnSendFreeChipsResultListerer listener : listeners) {
                listener.onComplete();
            }
        } else {
            RoleMainPlayer.getInstance().toDailyLimit();
        }
    }

    public void onNotifyRequestChips(short type, short size, byte data[]) {
        // Only the arrival counts; the requester is not kept. The lobby redraws its mail badge on
        // the player-info update.
        new MsgNotifyRequestChips(data);
        RequestChipsMgr.getInstance().addNewRequest();
        MessageMgr.getInstance().sendLocalMessage(new MsgLocalUpdateRoleMainPlayerInfo());
    }

    /**
     * Nothing of the session is kept here; listeners belong to the activities.
     */
    public void clear() {
    }

    public void addOnSendFreeChipsResultListener(OnSendFreeChipsResultListerer listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeOnSendFreeChipsResultListener(OnSendFreeChipsResultListerer listener) {
        listeners.remove(listener);
    }
}
