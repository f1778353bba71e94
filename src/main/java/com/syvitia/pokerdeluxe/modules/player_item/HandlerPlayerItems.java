/*
 * Routes item-related network messages into the shared item store and sends item-use requests to
 * the game server. onRegisterNetMessage pairs four message type codes with the names of the
 * handler methods below. Item list responses and add or update notifications write items into
 * PlayerItemMgr by ID, and delete notifications remove them by ID. A successful use response
 * received while no game room instance exists looks the item up by ID and passes its type to the
 * main player's trinket.
 */
package com.syvitia.pokerdeluxe.modules.player_item;

import com.syvitia.pokerdeluxe.GameServerConnection;
import com.syvitia.pokerdeluxe.modules.game_room.ActivityGameRoom;
import com.syvitia.pokerdeluxe.modules.main_menu.RoleMainPlayer;
import com.syvitia.pokerdeluxe.msg.MessageHandler;
import com.syvitia.pokerdeluxe.msg.MsgNotifyUpdateItem;
import com.syvitia.pokerdeluxe.msg.MsgRequestUseItem;
import com.syvitia.pokerdeluxe.msg.MsgRespPlayerItemList;
import com.syvitia.pokerdeluxe.msg.MsgRespUseItem;
import com.syvitia.pokerdeluxe.msg.NetItemInfo;

public class HandlerPlayerItems extends MessageHandler {

	// Singleton
	private static HandlerPlayerItems instance = new HandlerPlayerItems();

	public static HandlerPlayerItems getInstance() {
		return instance;
	}

	@Override
	public void onRegisterNetMessage() {
		// Each code is paired with the exact name of a public method in this class, so a renamed
		// method needs its string changed too.
		this.registerNetMessage((short) 2078, "onRespPlayerItemList");
		this.registerNetMessage((short) 2079, "onRespPlayerItemListEnd");
		this.registerNetMessage((short) 2099, "onNotifyUpdateItem");
		this.registerNetMessage((short) 2105, "onRespUseItem");
	}

	@Override
	public void onRegisterLocalMessage() {
	}

	/**
	 * 玩家道具列表
	 */
	public void onRespPlayerItemList(short type, short size, byte[] data) {
		MsgRespPlayerItemList rpil = new MsgRespPlayerItemList(data);
		// The loop is bounded by the message's item count rather than the array length; an item
		// whose ID is already stored replaces the old entry.
		for (int i = 0; i < rpil.itemCount; i++)
			PlayerItemMgr.getInstance().updateItem(rpil.items[i]);
	}

	/**
	 * 玩家道具列表结束
	 */
	public void onRespPlayerItemListEnd(short type, short size, byte[] data) {
		
	}
	
	/**
	 * 通知玩家道具状态变更
	 */
	public void onNotifyUpdateItem(short type, short size, byte[] data) {
		MsgNotifyUpdateItem nui = new MsgNotifyUpdateItem(data);
		// Delete is tested first; add and update both go through the same insert-or-replace call,
		// and a notification matching none of the three changes nothing.
		if (nui.isDelete()) {
			PlayerItemMgr.getInstance().removeItem(nui.item.itemID);
		} else if (nui.isAdd()) {
			PlayerItemMgr.getInstance().updateItem(nui.item);
		} else if (nui.isUpdate()) {
			PlayerItemMgr.getInstance().updateItem(nui.item);
		}
	}

	/**
	 * 玩家使用道具的结果
	 */
	public void onRespUseItem(short type, short size, byte[] data) {
		MsgRespUseItem rui = new MsgRespUseItem(data);
		// The trinket is only updated outside a game room, and only if the used item is still in
		// the store; otherwise the response is ignored.
		if (ActivityGameRoom.getInstance() == null && rui.isSuccess()) {
			NetItemInfo itemInfo = PlayerItemMgr.getInstance().findItemById(rui.getItemId());
			if (itemInfo != null) {
				RoleMainPlayer.getInstance().updateTrinket(itemInfo.itemType);
			}
		}
	}

	/**
	 * 请求使用道具
	 */
	public void requestUseItem(long itemID) {
		MsgRequestUseItem rui = new MsgRequestUseItem();
		// The request carries the current main player's user ID alongside the item ID.
		rui.userID = RoleMainPlayer.getInstance().getUserID();
		rui.itemID = itemID;
		GameServerConnection.getInstance().sendMessage(rui);
	}
}
