package com.syvitia.pokerdeluxe.msg;

/**
 * 2078: part of the player's item list; more parts may follow, and 2079 ends the list.
 */
public class MsgRespPlayerItemList {
	public int itemCount;
	public NetItemInfo[] items;

	public MsgRespPlayerItemList(byte[] data) {
		RawDataInputStream in = RawDataInputStream.body(data);
		itemCount = in.readShort();
		items = new NetItemInfo[itemCount];
		for (int i = 0; i < itemCount; i++) {
			items[i] = new NetItemInfo(in);
		}
	}
}
