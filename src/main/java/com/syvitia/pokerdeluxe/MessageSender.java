package com.syvitia.pokerdeluxe;

import com.syvitia.pokerdeluxe.msg.MsgBase;
import com.syvitia.pokerdeluxe.util.DebugUtil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Sends requests to the game server from one background thread, in the order they were added, so
 * callers on the UI thread never write to the socket.
 */
public class MessageSender {

	private static MessageSender instance = new MessageSender();

	private final ExecutorService executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "MessageSender");
			thread.setDaemon(true);
			return thread;
		}
	});

	public static MessageSender getInstance() {
		return instance;
	}

	/** Queues msg; it is dropped, with an error logged, if there is no connection to send it on. */
	public void addMessage(final MsgBase msg) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				if (!GameServerConnection.getInstance().sendMessage(msg)) {
					DebugUtil.error("send message %d %s failed, dropped", msg.getType(),
							msg.getClass().getSimpleName());
				}
			}
		});
	}
}
