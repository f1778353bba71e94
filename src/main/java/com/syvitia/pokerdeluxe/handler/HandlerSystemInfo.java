/*
 * Handles one server message type. Each notice is parsed, added to SystemInfoMgr, and then
 * announced, first to every update listener in registration order and then to the single mail
 * listener if one is set.
 */
package com.syvitia.pokerdeluxe.handler;

import com.syvitia.pokerdeluxe.modules.message_center.SystemInfoMgr;
import com.syvitia.pokerdeluxe.msg.MessageHandler;
import com.syvitia.pokerdeluxe.msg.MsgNotice;

import java.util.ArrayList;
import java.util.List;

/**
 * Singleton that stores each server notice and then tells the update listeners and the notice-mail
 * listener.
 */
public class HandlerSystemInfo extends MessageHandler {

    private static HandlerSystemInfo instance = new HandlerSystemInfo();

    /**
     * Single optional callback run after the update listeners; null means none.
     */
    private OnMessageNoticeMail onMsgNoticeMail;

    public interface OnSystemInfoUpdatedListener {
        public void onSystemInfoUpdated();
    }

    public interface OnMessageNoticeMail {
        void onNoticeUpdateMail();
    }

    private List<OnSystemInfoUpdatedListener> listeners = new ArrayList<OnSystemInfoUpdatedListener>();

    public static HandlerSystemInfo getInstance() {
        return instance;
    }

    @Override
    public void onRegisterNetMessage() {
        registerNetMessage((short) 2063, "onMsgNotice");
    }

    @Override
    public void onRegisterLocalMessage() {
    }

    public void onMsgNotice(short type, short size, byte data[]) {
        MsgNotice notice = new MsgNotice(data);

        // Storing first matters: a listener that queries SystemInfoMgr in onSystemInfoUpdated
        // already finds this notice.
        SystemInfoMgr.getInstance().addSystemInfo(notice);

        for (OnSystemInfoUpdatedListener listener : listeners) {
            listener.onSystemInfoUpdated();
        }
        if (onMsgNoticeMail != null) {
            onMsgNoticeMail.onNoticeUpdateMail();
        }
    }

    public void addOnSystemInfoUpdatedListener(OnSystemInfoUpdatedListener listener) {
        // A listener already in the list is not added again, so it runs once per notice.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeOnSystemInfoUpdatedListener(OnSystemInfoUpdatedListener listener) {
        listeners.remove(listener);
    }

    public void setOnMessageNoticeListener(OnMessageNoticeMail onNoticeMail) {
        // Replaces any earlier mail listener; passing null stops mail callbacks.
        onMsgNoticeMail = onNoticeMail;
    }
}
