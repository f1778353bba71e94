package com.syvitia.pokerdeluxe.msg;

/**
 * Base of the message handlers. The constructor registers the subclass's handler methods with
 * MessageMgr, so each singleton handler registers exactly once.
 */
public abstract class MessageHandler {

	protected MessageHandler() {
		onRegisterNetMessage();
		onRegisterLocalMessage();
	}

	public abstract void onRegisterNetMessage();

	public abstract void onRegisterLocalMessage();

	/** methodName must be a public method (short type, short size, byte[] data). */
	protected void registerNetMessage(short type, String methodName) {
		MessageMgr.getInstance().registerNetMessage(type, this, methodName);
	}

	/** methodName must be a public method (MsgLocalBase msg). */
	protected void registerLocalMessage(short type, String methodName) {
		MessageMgr.getInstance().registerLocalMessage(type, this, methodName);
	}
}
