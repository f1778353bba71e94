/*
 * Reads the 8597 body as a short count followed by that many int room ids.
 */
package com.syvitia.pokerdeluxe.msg;

/**
 * 8597: the week-tournament rooms the player may enter now.
 */
public class MsgCastEnterWeekRoom {
	private int[] firstRoomIds;

	public MsgCastEnterWeekRoom(byte[] data) {
		RawDataInputStream in = RawDataInputStream.body(data);
		// A negative count throws NegativeArraySizeException; a zero count gives an empty list.
		firstRoomIds = new int[in.readShort()];
		for (int i = 0; i < firstRoomIds.length; i++) {
			firstRoomIds[i] = in.readInt();
		}
	}

	public int getCount() {
		return firstRoomIds.length;
	}
}
