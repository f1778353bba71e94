/*
 * Checks three network behaviours of the client against live sockets: a failed game-server login
 * reaches a registered listener on the main looper, a ping heartbeat keeps a live connection and
 * shows the reconnect dialog once the server drops it, and a connection that receives a bad header
 * reports failure. Each test registers a listener on the HandlerLogin singleton, records events in
 * `seen`, and removes the listener in `finally`. Waiting goes through Host.idleUntil, which runs
 * the main looper alongside real time.
 */
package com.syvitia.pokerdeluxe.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.syvitia.pokerdeluxe.DialogReconnect;
import com.syvitia.pokerdeluxe.GameServerConnection;
import com.syvitia.pokerdeluxe.JobTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import standin.GameServer;
import standin.Host;

public class NetworkTest extends JobTest {
	/**
	 * JUnit builds a new instance for each test, so this list starts empty every time.
	 */
	private final List<String> seen = new ArrayList<>();

	@Test
	public void answerReachesTheRegisteredHandlerOnTheMainLooper() {
		HandlerLogin.LoginListener listener = new HandlerLogin.LoginListener() {
			public void onLoginFinish() {
			}

			public void onLoginFailed() {
				// Records which thread ran the callback, so the assertion can tell that delivery
				// happened on the main looper.
				seen.add("failed on " + (Looper.myLooper() == Looper.getMainLooper() ? "main" : "other"));
			}

			public void onGameServerLoginSuccess(int accountType, String username, String password) {
			}
		};
		HandlerLogin.getInstance().addLoginListener(listener);
		try {
			HandlerLogin.getInstance().loginGameServer("127.0.0.1", GameServer.PORT, 1, "not-a-key", 4, null, null);
			Host.idleUntil("the login reply", () -> !seen.isEmpty(), 10000);
			assertEquals("[failed on main]", seen.toString());
		} finally {
			// HandlerLogin is a singleton that outlives the test, so a listener left registered
			// would also receive later tests' logins.
			HandlerLogin.getInstance().removeLoginListener(listener);
		}
	}

	@Test
	public void heartbeatKeepsALiveConnectionAndReportsADeadOne() {
		loginAsGuest();
		// With a 200 ms interval, the 6000 ms idle below covers about 30 pings and outlasts the
		// 5000 ms timeout, so unanswered pings would already have shown the dialog.
		HandlerMisc.pingInterval = 200;
		HandlerMisc.pingTimeout = 5000;
		try {
			HandlerMisc.getInstance().startPing();
			Host.idle(6000);
			assertFalse(ShadowDialog.getLatestDialog() instanceof DialogReconnect);
			GameServer.drop();
			Host.idleUntil("the reconnect dialog", () -> ShadowDialog.getLatestDialog() instanceof DialogReconnect
					&& ShadowDialog.getLatestDialog().isShowing(), 5000);
		} finally {
			HandlerMisc.pingInterval = 10000;
			HandlerMisc.pingTimeout = 30000;
		}
	}

	@Test
	public void badHeaderIsRefused() throws Exception {
		HandlerLogin.ConnectionFailedListener listener = () -> seen.add("failed");
		HandlerLogin.getInstance().addConnectionFailedListener(listener);
		try (ServerSocket server = new ServerSocket(0)) {
			GameServerConnection.getInstance().connectToServer("127.0.0.1", server.getLocalPort(), null);
			try (Socket peer = server.accept()) {
				OutputStream out = peer.getOutputStream();
				out.write(new byte[] {2, 0, 0x35, 0x04});
				out.flush();
				Host.idleUntil("the failure notice", () -> !seen.isEmpty(), 5000);
			}
		} finally {
			HandlerLogin.getInstance().removeConnectionFailedListener(listener);
		}
		// The assertion runs after both sockets have closed; idleUntil has already thrown if no
		// notice arrived.
		assertTrue(seen.contains("failed"));
	}
}
