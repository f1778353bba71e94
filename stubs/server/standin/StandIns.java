// Starts the stand-ins of the game server (TCP 18081) and of the web and sign-in server (HTTP 18080), and reads admin lines for the game server.
package standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;

public class StandIns {
	/** System property holding the stopper of the copy that owns the ports (each Robolectric sandbox loads its own copy of these classes). */
	private static final String OWNER = "standin.owner";
	private static final Runnable STOP = () -> {
		try {
			GameServer.stop();
		} catch (IOException e) {
			// already closed
		}
		WebServer.stop();
	};

	/** Starts both servers once; a copy of these classes from another class loader of this JVM hands the ports over. */
	public static synchronized void start() {
		Object owner = System.getProperties().get(OWNER);
		if (owner == STOP) {
			return;
		}
		if (owner instanceof Runnable) {
			((Runnable) owner).run();
		}
		try {
			GameServer.start();
			WebServer.start();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		System.getProperties().put(OWNER, STOP);
	}

	/** Clears every account, connection and setting. */
	public static void reset() {
		GameServer.reset();
		WebServer.reset();
	}

	public static void main(String[] args) throws Exception {
		start();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null; ) {
			try {
				if (!line.isBlank()) {
					GameServer.command(line);
				}
			} catch (RuntimeException e) {
				System.out.println(e);
			}
		}
		Thread.currentThread().join();
	}
}
