/*
 * A process-wide singleton that owns at most one network thread and its
 * GameServerConnectionRunnable. connectToServer first shuts down any previous thread and waits for
 * it. It then starts a fresh runnable primed with the host, port and first message. sendMessage
 * forwards to the current runnable and returns false when there is none. shutdownThread asks the
 * runnable to stop, joins the thread and clears both references.
 */
package com.syvitia.pokerdeluxe;

import com.syvitia.pokerdeluxe.msg.MsgBase;
import com.syvitia.pokerdeluxe.util.DebugUtil;

public class GameServerConnection {
	
	private static GameServerConnection instance = new GameServerConnection();
	private Thread thread = null;
	private GameServerConnectionRunnable runnable = null;
	
	public static GameServerConnection getInstance() {
		return instance;
	}
	
	public boolean isThreadRunning() {
		// This is true from connectToServer until shutdownThread, even after the thread has ended
		// by itself on a connect or read failure.
		return (thread != null);
	}

	/**
	 * Blocks the caller until the network thread exits; returns true whether or not the join was
	 * interrupted.
	 */
	public boolean shutdownThread() {
		if(thread != null && runnable != null) {
			try {
				runnable.shutdown();
				thread.join();
			} catch (Exception e) {
				e.printStackTrace();
				DebugUtil.error(e.getMessage());
			}
			thread = null;
			runnable = null;
		}
		return true;
	}
	
	public boolean sendMessage(MsgBase msg) {
		boolean ok = false;
		if(isThreadRunning() && runnable != null) {
			ok = runnable.sendMessage(msg);
		}
		return ok;
	}
	
	public boolean connectToServer(String strURL, int nPort, MsgBase msgToBeSend) {
		boolean ok = false;
		shutdownThread();
		runnable = new GameServerConnectionRunnable();
		if(runnable == null) {
			ok = false;
		}
		else {
			runnable.connectToServer(strURL, nPort, msgToBeSend);
			thread = new Thread(runnable);
			thread.start();
			ok = true;
		}
		return ok;
	}

}
