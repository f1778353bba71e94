package com.syvitia.pokerdeluxe.handler;

import com.syvitia.pokerdeluxe.msg.MessageHandler;

/**
 * Singleton handler for tasks; no task message is handled.
 */
public class HandlerTask extends MessageHandler {

    private static HandlerTask instance = new HandlerTask();

    public static HandlerTask getInstance() {
        return instance;
    }

    @Override
    public void onRegisterNetMessage() {
    }

    @Override
    public void onRegisterLocalMessage() {
    }
}
