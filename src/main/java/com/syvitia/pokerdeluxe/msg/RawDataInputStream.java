package com.syvitia.pokerdeluxe.msg;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

/**
 * Little-endian reader over a received frame. Reading past the end throws
 * BufferUnderflowException (unchecked).
 */
public class RawDataInputStream {
	private final ByteBuffer buffer;

	public RawDataInputStream(byte[] data) {
		buffer = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
	}

	/** A reader positioned after the 4-byte header of a full frame. */
	public static RawDataInputStream body(byte[] frame) {
		RawDataInputStream in = new RawDataInputStream(frame);
		in.readShort();
		in.readShort();
		return in;
	}

	public byte readByte() {
		return buffer.get();
	}

	public short readShort() {
		return buffer.getShort();
	}

	public int readInt() {
		return buffer.getInt();
	}

	public long readLong() {
		return buffer.getLong();
	}

	/** A short byte count then that many UTF-8 bytes. */
	public String readString() {
		byte[] bytes = new byte[readShort()];
		buffer.get(bytes);
		return new String(bytes, StandardCharsets.UTF_8);
	}
}
