/*
 * Reads the 2191 body as a byte-counted list of best-hand card bytes, then the fixed-width
 * statistics in wire order.
 */
package com.syvitia.pokerdeluxe.msg;

/**
 * 2191: the player's statistics; bestHand holds card codes (suit << 4 | rank), playerSince is in
 * seconds.
 */
public class MsgRespUserProfileInfo {
	public byte[] bestHand;
	public int playerSince;
	public long biggestPotWon;
	public int buddyCount;
	public int handsPlayed;
	public int handsWon;
	public int sngWon;
	public int shootoutWon;

	public MsgRespUserProfileInfo(byte[] data) {
		RawDataInputStream in = RawDataInputStream.body(data);
		// The count is a signed byte, so any value above 127 arrives negative and the allocation
		// throws. A 5-card hand, for example, is the count 5 followed by five card bytes.
		bestHand = new byte[in.readByte()];
		for (int i = 0; i < bestHand.length; i++) {
			bestHand[i] = in.readByte();
		}
		playerSince = in.readInt();
		biggestPotWon = in.readLong();
		buddyCount = in.readInt();
		handsPlayed = in.readInt();
		handsWon = in.readInt();
		sngWon = in.readInt();
		shootoutWon = in.readInt();
	}
}
