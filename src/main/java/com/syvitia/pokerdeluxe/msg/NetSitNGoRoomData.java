/*
 * Decodes one sit&go row from a shared reader in a fixed wire order. Here speedType is one byte
 * but seats is a four-byte int, unlike the common room row.
 */
package com.syvitia.pokerdeluxe.msg;

/**
 * One sit&go room; the rank percents share out seats * rewardPool.
 */
public class NetSitNGoRoomData {
	public int firstRoomId;
	/** 1 fast, 0 normal */
	public byte speedType;
	public int seats;
	public long smallBlind;
	public long rewardPool;
	public long needFee;
	public int rankRewardPercent1;
	public int rankRewardPercent2;
	public int rankRewardPercent3;

	/**
	 * Leaves the reader just after this row, so the list loop can read the next row.
	 */
	NetSitNGoRoomData(RawDataInputStream in) {
		firstRoomId = in.readInt();
		speedType = in.readByte();
		seats = in.readInt();
		smallBlind = in.readLong();
		rewardPool = in.readLong();
		needFee = in.readLong();
		rankRewardPercent1 = in.readInt();
		rankRewardPercent2 = in.readInt();
		rankRewardPercent3 = in.readInt();
	}
}
