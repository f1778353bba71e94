package com.syvitia.pokerdeluxe.msg;

/**
 * 2000: logs in to the game server; answered by MsgRespLogin.
 */
public class MsgRequestLogin extends MsgBase {
	public long iggId;
	public String signedKey;
	public String deviceId;
	public String country;
	public int accountType;

	public MsgRequestLogin() {
		super((short) 2000);
	}

	@Override
	protected void writeBody() {
		writeLong(iggId);
		writeString(signedKey);
		writeString(deviceId);
		writeString(country);
		writeInt(accountType);
	}
}
