/*
 * Turns two server messages into shared state and callbacks. A room-info reply is decoded and
 * stored in GameRoomMgr, and then room listeners are told. A trinket notice updates the matching
 * room player and, when its user ID is the logged-in player's, RoleMainPlayer as well; trinket
 * listeners run after that. Listeners sit in plain lists and are called in the order they were
 * added, with no arguments, so they read the new state from those managers themselves.
 */
package com.syvitia.pokerdeluxe.handler;

import com.syvitia.pokerdeluxe.modules.game_room.GameRoomMgr;
import com.syvitia.pokerdeluxe.modules.game_room.PlayerInfo;
import com.syvitia.pokerdeluxe.modules.main_menu.RoleMainPlayer;
import com.syvitia.pokerdeluxe.msg.MessageHandler;
import com.syvitia.pokerdeluxe.msg.MsgNotifyPlayerTrinket;
import com.syvitia.pokerdeluxe.msg.MsgRespRoomInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Singleton that stores the room the player is placed in and follows trinket changes of players.
 */
public class HandlerGameRoom extends MessageHandler {

    /**
     * Created when the class loads, so getInstance never returns null.
     */
    private static HandlerGameRoom instance = new HandlerGameRoom();

    public interface OnRoomInfoListener {
        public void onInitRoom();
    }

    public interface OnReceivePlayerTrinketListener {
        public void onReceivePlayerTrinket();
    }

    /**
     * The add methods skip a listener that is already in its list, so one registration is called
     * once per message however often it is added.
     */
    private List<OnRoomInfoListener> oriListeners = new ArrayList<OnRoomInfoListener>();
    private List<OnReceivePlayerTrinketListener> orptListeners = new ArrayList<OnReceivePlayerTrinketListener>();

    public static HandlerGameRoom getInstance() {
        return instance;
    }

    @Override
    public void onRegisterNetMessage() {
        registerNetMessage((short) 2031, "onRespRoomInfo");
        registerNetMessage((short) 2033, "onNotifyPlayerTrinket");
    }

    @Override
    public void onRegisterLocalMessage() {
    }

    public void onRespRoomInfo(short type, short size, byte data[]) {
        // Stored before listeners run, so they find the room in GameRoomMgr.
        GameRoomMgr.getInstance().setRoomInfo(new MsgRespRoomInfo(data));
        for (OnRoomInfoListener listener : oriListeners) {
            listener.onInitRoom();
        }
    }

    public void onNotifyPlayerTrinket(short type, short size, byte data[]) {
        MsgNotifyPlayerTrinket npt = new MsgNotifyPlayerTrinket(data);
        // A user who is not seated in the room is skipped here but may still be the main player,
        // so the two updates are independent and both can apply to one notice.
        PlayerInfo player = GameRoomMgr.getInstance().findRoomPlayer(npt.userID);
        if (player != null) {
            player.updateTrinket(npt.itemType);
        }
        if (npt.userID == RoleMainPlayer.getInstance().getUserID()) {
            RoleMainPlayer.getInstance().updateTrinket(npt.itemType);
        }

        // Trinket listeners are called even when neither update applied.
        for (OnReceivePlayerTrinketListener listener : orptListeners) {
            listener.onReceivePlayerTrinket();
        }
    }

    public void addOnRoomInfoListener(OnRoomInfoListener listener) {
        if (!oriListeners.contains(listener)) {
            oriListeners.add(listener);
        }
    }

    public void removeOnRoomInfoListener(OnRoomInfoListener listener) {
        oriListeners.remove(listener);
    }

    public void addOnReceivePlayerTrinketListener(OnReceivePlayerTrinketListener listener) {
        if (!orptListeners.contains(listener)) {
            orptListeners.add(listener);
        }
    }

    public void removeOnReceivePlayerTrinketListener(OnReceivePlayerTrinketListener listener) {
        orptListeners.remove(listener);
    }
}
