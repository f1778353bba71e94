/*
 * Holds one row of the common room list and can be passed between Android components as a
 * Parcelable. The stream constructor decodes the row from a received frame. writeToParcel and the
 * private Parcel constructor are a matched pair that write and read the same fields in the same
 * order.
 */
package com.syvitia.pokerdeluxe.msg;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One cash-game room of the common room list.
 */
public class NetCommonRoomData implements Parcelable {
	public int firstRoomId;
	/** 0 beginner, 1 regular, 2 expert, 3 master */
	public byte level;
	/** 1 fast, 0 normal */
	public byte speedType;
	/** 5 or 9 */
	public byte seats;
	public byte players;
	public long smallBlind;
	public long minBuyIn;
	public long maxBuyIn;

	NetCommonRoomData(RawDataInputStream in) {
		firstRoomId = in.readInt();
		level = in.readByte();
		speedType = in.readByte();
		seats = in.readByte();
		players = in.readByte();
		smallBlind = in.readLong();
		minBuyIn = in.readLong();
		maxBuyIn = in.readLong();
	}

	/**
	 * Must read in exactly the order that writeToParcel writes, so adding a field means changing
	 * both methods.
	 */
	private NetCommonRoomData(Parcel in) {
		firstRoomId = in.readInt();
		level = in.readByte();
		speedType = in.readByte();
		seats = in.readByte();
		players = in.readByte();
		smallBlind = in.readLong();
		minBuyIn = in.readLong();
		maxBuyIn = in.readLong();
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(firstRoomId);
		out.writeByte(level);
		out.writeByte(speedType);
		out.writeByte(seats);
		out.writeByte(players);
		out.writeLong(smallBlind);
		out.writeLong(minBuyIn);
		out.writeLong(maxBuyIn);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Android uses this creator to rebuild instances and arrays when a parcel is unpacked.
	 */
	public static final Parcelable.Creator<NetCommonRoomData> CREATOR = new Parcelable.Creator<NetCommonRoomData>() {
		@Override
		public NetCommonRoomData createFromParcel(Parcel in) {
			return new NetCommonRoomData(in);
		}

		@Override
		public NetCommonRoomData[] newArray(int size) {
			return new NetCommonRoomData[size];
		}
	};
}
