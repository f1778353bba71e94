package com.syvitia.pokerdeluxe.msg;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Base of every request: a frame of [short length incl. header][short type][body], little-endian.
 * Subclasses write their body in writeBody with the write helpers.
 */
public abstract class MsgBase {
	private final short type;
	private ByteArrayOutputStream out;

	protected MsgBase(short type) {
		this.type = type;
	}

	public short getType() {
		return type;
	}

	public byte[] toBytes() {
		out = new ByteArrayOutputStream();
		writeShort(0);
		writeShort(type);
		writeBody();
		byte[] frame = out.toByteArray();
		out = null;
		// the length placeholder gets the size of the whole frame
		frame[0] = (byte) frame.length;
		frame[1] = (byte) (frame.length >> 8);
		return frame;
	}

	/** Writes the body fields in wire order; requests without a body keep this. */
	protected void writeBody() {
	}

	protected void writeByte(int v) {
		out.write(v);
	}

	protected void writeShort(int v) {
		write(v, 2);
	}

	protected void writeInt(int v) {
		write(v, 4);
	}

	protected void writeLong(long v) {
		write(v, 8);
	}

	/** A short byte count then the UTF-8 bytes; null is sent as an empty string. */
	protected void writeString(String s) {
		byte[] bytes = s == null ? new byte[0] : s.getBytes(StandardCharsets.UTF_8);
		writeShort(bytes.length);
		out.write(bytes, 0, bytes.length);
	}

	private void write(long v, int size) {
		for (int i = 0; i < size; i++) {
			out.write((int) (v >> (8 * i)));
		}
	}
}
