/*
 * Decodes the player record field by field in a fixed wire order: id, name, level, experience,
 * chip and gold balances, trinkets, then seven single-byte flags. The stream constructor lets
 * other messages, such as room info, read embedded records from a shared reader.
 */
package com.syvitia.pokerdeluxe.msg;

/**
 * 2005: the main player's data at login; also the player record of other messages.
 */
public class MsgInitPlayerInfo {
	public long userID;
	public String name;
	public int level;
	public long exp;
	public long chips;
	public int golds;
	public long maxChips;
	public int trinket;
	public int weekTournamentTrinket;
	public byte vip;
	public byte official;
	public byte pd2;
	public byte shootoutRank;
	public byte shootoutPlace1;
	public byte shootoutPlace2;
	public byte shootoutPlace3;

	public MsgInitPlayerInfo(byte[] data) {
		this(RawDataInputStream.body(data));
	}

	/**
	 * Reads from the reader's current position and leaves it just past this record, so these reads
	 * must follow the wire order exactly.
	 */
	public MsgInitPlayerInfo(RawDataInputStream in) {
		userID = in.readLong();
		name = in.readString();
		level = in.readInt();
		exp = in.readLong();
		chips = in.readLong();
		golds = in.readInt();
		maxChips = in.readLong();
		trinket = in.readInt();
		weekTournamentTrinket = in.readInt();
		vip = in.readByte();
		official = in.readByte();
		pd2 = in.readByte();
		shootoutRank = in.readByte();
		shootoutPlace1 = in.readByte();
		shootoutPlace2 = in.readByte();
		shootoutPlace3 = in.readByte();
	}
}
