/*
 * Builds a friend-status request for the logged-in player and queues it with MessageSender; no
 * reply is handled in this class.
 */
package com.syvitia.pokerdeluxe.handler;

import com.syvitia.pokerdeluxe.MessageSender;
import com.syvitia.pokerdeluxe.modules.main_menu.RoleMainPlayer;
import com.syvitia.pokerdeluxe.msg.MessageHandler;
import com.syvitia.pokerdeluxe.msg.MsgRequestFriendStatus;

/**
 * Singleton that sends account requests of the logged-in player.
 */
public class HandlerUserAccount extends MessageHandler {

    private static HandlerUserAccount instance = new HandlerUserAccount();

    public static HandlerUserAccount getInstance() {
        return instance;
    }

    @Override
    public void onRegisterNetMessage() {
    }

    @Override
    public void onRegisterLocalMessage() {
    }

    public void requestFriendStatus() {
        MsgRequestFriendStatus rfs = new MsgRequestFriendStatus();
        // The ID is read when the call is made, so the request carries whatever user ID
        // RoleMainPlayer holds at that moment.
        rfs.userID = RoleMainPlayer.getInstance().getUserID();
        MessageSender.getInstance().addMessage(rfs);
    }
}
