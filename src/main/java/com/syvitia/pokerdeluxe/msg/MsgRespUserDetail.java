package com.syvitia.pokerdeluxe.msg;

/**
 * 2003: the player's account; platId 1 facebook, 2 google, 3 account, 4 msn, 5 twitter, 6 yahoo,
 * 7 guest.
 */
public class MsgRespUserDetail {
	public long iggId;
	public int platId;
	public long userId;
	private String platAccountId;

	public MsgRespUserDetail(byte[] data) {
		RawDataInputStream in = RawDataInputStream.body(data);
		iggId = in.readLong();
		platId = in.readInt();
		userId = in.readLong();
		platAccountId = in.readString();
	}

	public String getPlatAccountId() {
		return platAccountId;
	}
}
