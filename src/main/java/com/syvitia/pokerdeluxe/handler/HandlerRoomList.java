/*
 * Sends room-list requests through MessageSender and caches the two kinds of reply. A common list
 * replaces the cached one and then notifies each listener, which reads it back through
 * getNewCommonRoomList. A sit-n-go list only replaces its cache and notifies no one, so it must be
 * read by calling getNewSitNGoRoomList.
 */
package com.syvitia.pokerdeluxe.handler;

import com.syvitia.pokerdeluxe.MessageSender;
import com.syvitia.pokerdeluxe.msg.MessageHandler;
import com.syvitia.pokerdeluxe.msg.MsgRequestRoomList;
import com.syvitia.pokerdeluxe.msg.MsgRespNewCommonRoomList;
import com.syvitia.pokerdeluxe.msg.MsgRespNewSitNGoRoomList;

import java.util.ArrayList;
import java.util.List;

/**
 * Singleton that requests room lists and keeps the last common and sit-n-go lists.
 */
public class HandlerRoomList extends MessageHandler {

    private static HandlerRoomList instance = new HandlerRoomList();

    /**
     * Each reply replaces the whole previous list; nothing is merged.
     */
    private MsgRespNewCommonRoomList newCommonRoomList;
    private MsgRespNewSitNGoRoomList newSitNGoRoomList;

    public interface OnRoomListUpdatedListener {
        public void onRoomListUpdated();
    }

    private List<OnRoomListUpdatedListener> listeners = new ArrayList<OnRoomListUpdatedListener>();

    public static HandlerRoomList getInstance() {
        return instance;
    }

    @Override
    public void onRegisterNetMessage() {
        registerNetMessage((short) 2021, "onRespNewCommonRoomList");
        registerNetMessage((short) 2023, "onRespNewSitNGoRoomList");
    }

    @Override
    public void onRegisterLocalMessage() {
    }

    /**
     * Forgets both lists; listeners are kept.
     */
    public void reset() {
        newCommonRoomList = null;
        newSitNGoRoomList = null;
    }

    /**
     * This only queues the request. The reply arrives later through the handlers below, so a
     * result must be read in a listener, not right after this call.
     */
    public void requestRoomList(int type) {
        MsgRequestRoomList rrl = new MsgRequestRoomList();
        rrl.type = type;
        MessageSender.getInstance().addMessage(rrl);
    }

    public void onRespNewCommonRoomList(short type, short size, byte data[]) {
        newCommonRoomList = new MsgRespNewCommonRoomList(data);
        for (OnRoomListUpdatedListener listener : listeners) {
            listener.onRoomListUpdated();
        }
    }

    public void onRespNewSitNGoRoomList(short type, short size, byte data[]) {
        // Stored only: the tournament screen's onRoomListUpdated expects a common room list.
        newSitNGoRoomList = new MsgRespNewSitNGoRoomList(data);
    }

    /**
     * Null until the first common list arrives.
     */
    public MsgRespNewCommonRoomList getNewCommonRoomList() {
        return newCommonRoomList;
    }

    /**
     * Null until the first sit-n-go list arrives.
     */
    public MsgRespNewSitNGoRoomList getNewSitNGoRoomList() {
        return newSitNGoRoomList;
    }

    /**
     * A listener already present is not added a second time.
     */
    public void addOnRoomListUpdatedListener(OnRoomListUpdatedListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeOnRoomListUpdatedListener(OnRoomListUpdatedListener listener) {
        listeners.remove(listener);
    }
}
