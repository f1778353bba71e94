// Stands in for the account store shared by the sign-in service and the game server: signed key -> iggId -> player state.
package standin;

import java.time.LocalDate;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class Account {
	public static final Map<Long, Account> ALL = new ConcurrentHashMap<>();
	private static long next, nextItem;

	public final long iggId, userId;
	/** Account type (2 account, 4 guest, 3 facebook, 100..103 providers) and the user name, guest id or device id it signs in with. */
	public int type;
	public String login = "", password = "", signedKey = "", name, portrait = "";
	public byte[] photo;
	public long chips = 30000, exp, maxChips;
	public int golds = 10, level = 1, trinket = -1, weekTrinket = -1;
	public byte vip, shootoutRank;
	/** The place reached in each shootout round: -1 no record, 0 skipped, 1..9 a place. */
	public final byte[] shootoutPlaces = {-1, -1, -1};
	public boolean mvp, firstLogin = true, locked, autoBuyIn;
	public final Map<Long, Integer> items = new LinkedHashMap<>();
	public byte[] bestHand = {};
	public final int since = (int) (System.currentTimeMillis() / 1000);
	public long biggestPot;
	public int buddies, handsPlayed, handsWon, sngWon, shootoutWon;
	/** firstRoomId of the room the player sits in, 0 when not seated. */
	public int room;
	LocalDate lastDay, bonusDay, spinDay, chipsDay;
	int loginDays;
	boolean bonusPending, freeSpin;
	/** The web server's rewards (by path) already credited. */
	final Set<String> rewards = ConcurrentHashMap.newKeySet();

	Account(long iggId, long userId, String name) {
		this.iggId = iggId;
		this.userId = userId;
		this.name = name;
	}

	static synchronized Account create(int type, String login, String password) {
		next++;
		String name = type == 2 ? login.replaceAll("@.*", "") : (type == 4 ? "Guest" : "Player") + (1000 + next);
		Account a = new Account(10000000 + next, 100000 + next, name);
		a.type = type;
		a.login = login;
		a.password = password == null ? "" : password;
		ALL.put(a.iggId, a);
		return a;
	}

	static Account find(int type, String login) {
		for (Account a : ALL.values()) {
			if (a.type == type && a.login.equals(login)) {
				return a;
			}
		}
		return null;
	}

	static Account bySignedKey(String key) {
		for (Account a : ALL.values()) {
			if (!a.signedKey.isEmpty() && a.signedKey.equals(key)) {
				return a;
			}
		}
		return null;
	}

	static String newKey() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	long addItem(int itemType) {
		items.put(++nextItem, itemType);
		return nextItem;
	}

	static synchronized void reset() {
		ALL.clear();
		next = 0;
		nextItem = 0;
	}
}
