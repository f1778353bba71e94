/*
 * Receives two server messages through MessageMgr and fans them out: an invite goes to the current
 * invite listener, if any, and is dropped otherwise, while each room cast is stored as the latest
 * and passed to every registered room-info listener. The handlers run on the main looper, since
 * MessageMgr posts them there.
 */
package com.syvitia.pokerdeluxe.modules.week_tournament_invite;

import com.syvitia.pokerdeluxe.msg.MessageHandler;
import com.syvitia.pokerdeluxe.msg.MsgCastEnterWeekRoom;
import com.syvitia.pokerdeluxe.msg.MsgInviteFriendEnterWeekTournamentRoom;

import java.util.ArrayList;
import java.util.List;

/**
 * Singleton for friends' invitations to week-tournament rooms and the rooms open to the player.
 */
public class WeekTournamentInviteMgr extends MessageHandler {
	/**
	 * Created when the class is first used, which is when its handlers get registered.
	 */
	private static WeekTournamentInviteMgr mInstance = new WeekTournamentInviteMgr();

	public interface FriendInviteWeekTournamentRoomListener {
		void onFriendInviteWeekTournamentRoom(MsgInviteFriendEnterWeekTournamentRoom msg);
	}

	public interface WeekTournamentRoomInfoListener {
		void onWeekTournamentRoomInfo(MsgCastEnterWeekRoom info);
	}

	// Only one invite listener is kept; each call replaces the previous one.
	private FriendInviteWeekTournamentRoomListener friendInviteListener;
	private List<WeekTournamentRoomInfoListener> listeners = new ArrayList<WeekTournamentRoomInfoListener>();
	private MsgCastEnterWeekRoom lastMsgCastEnterWeekRoom;

	public static WeekTournamentInviteMgr getInstance() {
		return mInstance;
	}

	@Override
	public void onRegisterNetMessage() {
		// Each name must match a public (short, short, byte[]) method below, or MessageMgr logs an
		// error and the message goes unhandled.
		registerNetMessage((short) 8595, "onInviteFriendEnterWeekTournamentRoom");
		registerNetMessage((short) 8597, "onCastEnterWeekRoom");
	}

	@Override
	public void onRegisterLocalMessage() {
	}

	public void onInviteFriendEnterWeekTournamentRoom(short type, short size, byte[] data) {
		MsgInviteFriendEnterWeekTournamentRoom msg = new MsgInviteFriendEnterWeekTournamentRoom(data);
		if (friendInviteListener != null) {
			friendInviteListener.onFriendInviteWeekTournamentRoom(msg);
		}
	}

	public void onCastEnterWeekRoom(short type, short size, byte[] data) {
		// data is the whole frame with its header, as MessageMgr passes it on; the parsed cast
		// replaces the previous one before listeners see it.
		lastMsgCastEnterWeekRoom = new MsgCastEnterWeekRoom(data);
		for (WeekTournamentRoomInfoListener listener : listeners) {
			listener.onWeekTournamentRoomInfo(lastMsgCastEnterWeekRoom);
		}
	}

	/**
	 * Null until the first cast arrives.
	 */
	public MsgCastEnterWeekRoom getLastMsgCastEnterWeekRoom() {
		return lastMsgCastEnterWeekRoom;
	}

	public void setFriendInviteWeekTournamentRoomListener(FriendInviteWeekTournamentRoomListener listener) {
		friendInviteListener = listener;
	}

	public void addListener(WeekTournamentRoomInfoListener listener) {
		// Adding the same listener twice keeps one entry, so it is notified once per cast.
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeListener(WeekTournamentRoomInfoListener listener) {
		listeners.remove(listener);
	}
}
