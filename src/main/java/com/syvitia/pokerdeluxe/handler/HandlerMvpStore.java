package com.syvitia.pokerdeluxe.handler;

import com.syvitia.pokerdeluxe.msg.MessageHandler;

/**
 * Singleton handler for the MVP store; MVP status itself arrives through HandlerPlayerItems.
 */
public class HandlerMvpStore extends MessageHandler {

    private static HandlerMvpStore instance = new HandlerMvpStore();

    public static HandlerMvpStore getInstance() {
        return instance;
    }

    @Override
    public void onRegisterNetMessage() {
    }

    @Override
    public void onRegisterLocalMessage() {
    }
}
