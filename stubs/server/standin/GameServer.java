// Stands in for the game server: little-endian frames over TCP on 127.0.0.1:18081, player state, rooms, items, slot, and the pushes only a server sends.
package standin;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

public class GameServer {
	public static final int PORT = 18081;
	static final long SPIN_COST = 1000;
	/** Pay of three equal slot symbols 0..5, in stakes, as the client's DialogRewardTable shows; two equal symbols pay 2. */
	static final int[] THREE_OF_A_KIND = {10, 15, 20, 25, 30, 50};
	/** Gift prices {id, chips, golds}, the same as the client's assets/gift_shop.txt. */
	static final long[][] GIFTS = {
		{101, 500, 0}, {102, 1000, 0}, {103, 2000, 0}, {104, 0, 2},
		{201, 3000, 0}, {202, 10000, 0}, {203, 0, 5}, {204, 0, 20},
		{301, 800, 0}, {302, 1500, 0}, {303, 0, 3},
		{401, 600, 0}, {402, 2500, 0}, {403, 0, 4}, {404, 0, 8}};
	/** The user id of the friend who asks for chips and sends invites. */
	static final long FRIEND_ID = 900000;
	private static final String[] LEVELS = {"Beginner", "Regular", "Expert", "Master"};
	private static final List<Room> COMMON = new ArrayList<>(), VIP = new ArrayList<>(), SIT_N_GO = new ArrayList<>(), OTHER = new ArrayList<>();
	private static final List<Conn> CONNS = new CopyOnWriteArrayList<>();
	/** Hall of fame: firstRoomId -> {name, wins}. */
	private static final Map<Integer, Object[]> FAME = new LinkedHashMap<>();
	private static final Random RANDOM = new Random();
	private static ServerSocket server;
	private static Thread accepting;

	static {
		// 11 stakes per speed and seat count: the client's buy-in steps by 100 / 10 on its seek bar
		long[] blinds = {5, 10, 25, 50, 100, 250, 500, 1000, 2500, 5000, 10000};
		for (int i = 0; i < blinds.length * 4; i++) {
			long sb = blinds[i / 4];
			int seats = i % 2 == 0 ? 5 : 9;
			COMMON.add(new Room(1000 + i, LEVELS[i / 12] + " " + sb + "/" + 2 * sb, sb, seats, i / 2 % (seats + 1), i / 12, i / 2 % 2));
		}
		// list type 4: the VIP rooms, of level 4
		for (int i = 0; i < 4; i++) {
			VIP.add(new Room(6000 + i, "VIP " + (1000 << i), 1000 << i, i % 2 == 0 ? 5 : 9, 2 + i, 4, i / 2));
		}
		// 4 normal and 3 fast sit&go rooms
		for (int i = 0; i < 7; i++) {
			SIT_N_GO.add(new Room(5000 + i, "Sit & Go " + (1000 << i / 2), 10 << i / 2, 9, 3, -1, i % 2));
		}
		OTHER.add(new Room(1098000, "Gold Ring Match", 100, 9, 4, -1, 0));
		OTHER.add(new Room(1078000, "Chips Ring Match", 100, 9, 4, -1, 0));
		OTHER.add(new Room(1090000, "Bronze Ticket Match", 50, 9, 4, -1, 0));
		for (int round = 1; round <= 3; round++) {
			OTHER.add(new Room(7000 + round, "Shootout Round " + round, 50L << round, 9, 3, -1, 0));
		}
		reset();
	}

	static void start() throws IOException {
		ServerSocket ss = new ServerSocket();
		ss.setReuseAddress(true);
		ss.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT));
		server = ss;
		Thread t = accepting = new Thread(() -> {
			try {
				while (true) {
					Conn c = new Conn(ss.accept());
					CONNS.add(c);
					c.start();
				}
			} catch (IOException e) {
				// closed by stop()
			}
		}, "standin-game");
		t.setDaemon(true);
		t.start();
	}

	static synchronized void stop() throws IOException {
		drop();
		server.close();
		try {
			// the port is free only once the accept thread has left accept()
			accepting.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	static synchronized void reset() {
		drop();
		Account.reset();
		FAME.clear();
		FAME.put(1090000, new Object[] {"Lucky Ace", 3});
		FAME.put(1098000, new Object[] {"Golden King", 5});
	}

	private static void handle(Conn c, int type, ByteBuffer in) {
		Account a = c.acc;
		if (type == 1076) {
			c.send(new Out(1077));
		} else if (type == 2000) {
			login(c, in);
		} else if (a != null) {
			switch (type) {
			case 2010:
				a.name = str(in);
				c.send(player(new Out(2068), a));
				break;
			case 2012:
				in.getLong();
				a.portrait = str(in);
				break;
			case 2020:
				int listType = in.getInt();
				c.send(listType == 10 ? sitNGoList() : commonList(listType));
				break;
			case 2030:
				in.get();
				int id = in.getInt();
				Room r = id == -10 ? quickPlay(a) : find(id <= -20 && id >= -22 ? 7001 - 20 - id : id);
				in.position(in.position() + 16);
				a.autoBuyIn = in.get() == 1;
				a.room = r.id;
				c.send(roomInfo(a, r));
				break;
			case 2034:
				a.room = 0;
				break;
			case 2040: // free chips to the friend, once a day
				boolean sent = LocalDate.now().equals(a.chipsDay);
				a.chipsDay = LocalDate.now();
				c.send(new Out(2041).b(sent ? 1 : 0));
				break;
			case 2077:
				itemList(c, in.getLong());
				break;
			case 2081:
				buy(c, a, in);
				break;
			case 2104:
				use(c, a, in);
				break;
			case 2107:
				long bonus = a.bonusPending ? 1000L * Math.min(a.loginDays, 5) : 0;
				a.bonusPending = false;
				a.chips += bonus;
				c.send(new Out(2108).b(bonus > 0 ? 0 : 1).l(bonus));
				c.send(player(new Out(2068), a));
				break;
			case 2110:
				if (a.weekTrinket == in.getInt()) {
					a.weekTrinket = -1;
				}
				c.send(player(new Out(2068), a));
				break;
			case 2190:
				Out o = new Out(2191).b(a.bestHand.length);
				for (byte card : a.bestHand) {
					o.b(card);
				}
				c.send(o.i(a.since).l(a.biggestPot).i(a.buddies).i(a.handsPlayed).i(a.handsWon).i(a.sngWon).i(a.shootoutWon));
				break;
			case 8481:
				in.getLong();
				spin(c, a, in.get() == 1);
				break;
			case 8590:
				Out fame = new Out(8591).s(FAME.size());
				FAME.forEach((roomId, v) -> fame.i(roomId).str((String) v[0]).i((Integer) v[1]));
				c.send(fame);
				break;
			}
		}
	}

	private static void login(Conn c, ByteBuffer in) {
		Account a = Account.ALL.get(in.getLong());
		if (a == null || !a.signedKey.equals(str(in))) {
			c.send(new Out(2001).b(1).i(0));
			return;
		}
		c.acc = a;
		LocalDate today = LocalDate.now();
		if (!today.equals(a.lastDay)) {
			a.loginDays = today.minusDays(1).equals(a.lastDay) ? a.loginDays + 1 : 1;
			a.lastDay = today;
		}
		c.send(new Out(2001).b(0).i(a.loginDays));
		c.send(new Out(2003).l(a.iggId).i(platId(a.type)).l(a.userId).str(String.valueOf(a.iggId)));
		c.send(player(new Out(2005), a));
		c.send(commonList(0));
		c.send(sitNGoList());
		if (a.room != 0) {
			c.send(roomInfo(a, find(a.room)));
		}
		if (a.firstLogin) {
			a.firstLogin = false;
			c.send(new Out(2090));
		}
		if (!today.equals(a.bonusDay)) {
			a.bonusDay = today;
			a.bonusPending = true;
			c.send(new Out(2064));
		}
		c.send(new Out(2162).b(a.mvp ? 1 : 0));
		if (!today.equals(a.spinDay)) {
			a.spinDay = today;
			a.freeSpin = true;
			c.send(new Out(8478));
		}
	}

	/** platId of MsgRespUserDetail for an account type; 0 for an unknown type. */
	static int platId(int accountType) {
		switch (accountType) {
		case 3: return 1;
		case 102: return 2;
		case 2: return 3;
		case 100: return 4;
		case 103: return 5;
		case 101: return 6;
		case 4: return 7;
		default: return 0;
		}
	}

	private static Out player(Out o, Account a) {
		a.maxChips = Math.max(a.maxChips, a.chips);
		return o.l(a.userId).str(a.name).i(a.level).l(a.exp).l(a.chips).i(a.golds).l(a.maxChips).i(a.trinket).i(a.weekTrinket)
				.b(a.vip).b(a.type == 4 ? 0 : 1).b(0).b(a.shootoutRank).b(a.shootoutPlaces[0]).b(a.shootoutPlaces[1]).b(a.shootoutPlaces[2]);
	}

	private static Out commonList(int listType) {
		List<Room> rooms = listType == 4 ? VIP : COMMON;
		Out o = new Out(2021).i(listType).s(rooms.size());
		for (Room r : rooms) {
			o.i(r.id).b(r.level).b(r.speed).b(r.seats).b(r.players).l(r.sb).l(r.sb * 20).l(r.sb * 200);
		}
		return o;
	}

	private static Out sitNGoList() {
		Out o = new Out(2023).s(SIT_N_GO.size());
		for (Room r : SIT_N_GO) {
			o.i(r.id).b(r.speed).i(r.seats).l(r.sb).l(r.sb * 100).l(r.sb * 10).i(50).i(30).i(20);
		}
		return o;
	}

	private static Room find(int id) {
		for (List<Room> rooms : Arrays.asList(COMMON, VIP, SIT_N_GO, OTHER)) {
			for (Room r : rooms) {
				if (r.id == id) {
					return r;
				}
			}
		}
		return new Room(id, "Room " + id, 100, 9, 2, -1, 0);
	}

	/** The room with the highest blinds whose minimum buy-in the player has and that has a free seat. */
	private static Room quickPlay(Account a) {
		Room best = COMMON.get(0);
		for (Room r : COMMON) {
			if (r.players < r.seats && r.sb * 20 <= a.chips) {
				best = r;
			}
		}
		return best;
	}

	private static int others(Room r) {
		return Math.min(r.players, r.seats - 1);
	}

	private static Out roomInfo(Account a, Room r) {
		int others = others(r);
		Out o = new Out(2031).i(r.id).str(r.name).l(r.sb).b(r.seats).b(others).s(others + 1);
		for (int k = 0; k < others; k++) {
			Account p = new Account(FRIEND_ID + 1 + k, FRIEND_ID + 1 + k, "Player " + (k + 1));
			p.level = 1 + k;
			p.chips = r.sb * 100;
			player(o.b(k), p);
		}
		return player(o.b(others), a);
	}

	private static void itemList(Conn c, long userId) {
		List<Map.Entry<Long, Integer>> items = new ArrayList<>();
		for (Account a : Account.ALL.values()) {
			if (a.userId == userId) {
				items.addAll(a.items.entrySet());
			}
		}
		int i = 0;
		do {
			int n = Math.min(20, items.size() - i);
			Out o = new Out(2078).s(n);
			for (int end = i + n; i < end; i++) {
				o.l(items.get(i).getKey()).i(items.get(i).getValue());
			}
			c.send(o);
		} while (i < items.size());
		c.send(new Out(2079));
	}

	/** Buy method 4 pays the gold price, any other the chips price; seat -2 is the buyer, -1 every seated player. */
	private static void buy(Conn c, Account a, ByteBuffer in) {
		in.getLong();
		int itemType = in.getInt();
		boolean gold = in.get() == 4;
		int dest = in.get();
		long[] price = null;
		for (long[] gift : GIFTS) {
			if (gift[0] == itemType) {
				price = gift;
			}
		}
		int ownSeat = a.room != 0 ? others(find(a.room)) : -2;
		int n = dest == -1 ? Math.max(ownSeat + 1, 1) : 1;
		long cost = price == null ? 0 : price[gold ? 2 : 1] * n;
		if (cost <= 0 || (gold ? a.golds : a.chips) < cost) {
			c.send(new Out(2082).i(-1));
			return;
		}
		if (gold) {
			a.golds -= cost;
		} else {
			a.chips -= cost;
		}
		if (dest == -1 || dest == -2 || dest == ownSeat) {
			c.send(new Out(2099).b(1).l(a.addItem(itemType)).i(itemType));
		}
		c.send(player(new Out(2068), a));
		c.send(new Out(2082).i(itemType));
	}

	private static void use(Conn c, Account a, ByteBuffer in) {
		in.getLong();
		long id = in.getLong();
		Integer t = id == -1 ? Integer.valueOf(-1) : a.items.get(id);
		if (t == null) {
			c.send(new Out(2105).b(1).l(id));
		} else if (t == 5000 || t == 5001) {
			a.items.remove(id);
			c.send(new Out(2105).b(0).l(id));
			c.send(new Out(2099).b(2).l(id).i(t));
		} else {
			c.send(new Out(2105).b(0).l(id));
			if (t == 6001 || t == 6002) {
				a.weekTrinket = t;
			} else {
				a.trinket = t;
				c.send(new Out(2033).l(a.userId).i(t));
			}
			c.send(player(new Out(2068), a));
		}
	}

	private static void spin(Conn c, Account a, boolean free) {
		free &= a.freeSpin;
		if (!free && a.chips < SPIN_COST) {
			c.send(new Out(8482).b(1).b(0).b(0).b(0).l(0).l(a.chips));
			return;
		}
		if (free) {
			a.freeSpin = false;
		} else {
			a.chips -= SPIN_COST;
		}
		int s1 = RANDOM.nextInt(6), s2 = RANDOM.nextInt(6), s3 = RANDOM.nextInt(6);
		int multiply = s1 == s2 && s2 == s3 ? THREE_OF_A_KIND[s1] : s1 == s2 || s2 == s3 || s1 == s3 ? 2 : 0;
		a.chips += SPIN_COST * multiply;
		c.send(player(new Out(2068), a));
		if (multiply > 0) {
			c.send(new Out(8480).i(multiply));
		}
		c.send(new Out(8482).b(0).b(s1).b(s2).b(s3).l(SPIN_COST * multiply).l(a.chips));
	}

	private static List<Conn> players() {
		List<Conn> list = new ArrayList<>();
		for (Conn c : CONNS) {
			if (c.acc != null) {
				list.add(c);
			}
		}
		return list;
	}

	/** The number of logged-in connections. */
	public static int online() {
		return players().size();
	}

	public static synchronized void broadcast(String text) {
		players().forEach(c -> c.send(new Out(2094).str(text)));
	}

	/** A purchase completed outside the game: adds the amounts and tells the players. */
	public static synchronized void purchase(long chips, long golds) {
		for (Conn c : players()) {
			c.acc.chips += chips;
			c.acc.golds += golds;
			c.send(player(new Out(2068), c.acc));
			c.send(new Out(1151).l(chips).l(golds).i(0));
		}
	}

	/** Chips the web server grants (bind prize, VIP reward): adds them and pushes the new balance to the account's players. */
	static synchronized void credit(Account a, long chips) {
		a.chips += chips;
		for (Conn c : players()) {
			if (c.acc == a) {
				c.send(player(new Out(2068), a));
			}
		}
	}

	/** Experience from play: levels up by the client's table (1000 * (level + 1) to the next level) and pushes the new values. */
	public static synchronized void exp(long exp) {
		for (Conn c : players()) {
			Account a = c.acc;
			for (a.exp += exp; a.exp >= 1000L * (a.level + 1); a.level++) {
				a.exp -= 1000L * (a.level + 1);
			}
			c.send(player(new Out(2068), a));
		}
	}

	/** A day passes: each account's next login starts a new day, and the players online now get the new day's login bonus. */
	public static synchronized void newday() {
		for (Account a : Account.ALL.values()) {
			a.lastDay = a.lastDay == null ? null : a.lastDay.minusDays(1);
			a.bonusDay = a.spinDay = null;
		}
		for (Conn c : players()) {
			c.acc.lastDay = c.acc.bonusDay = LocalDate.now();
			c.acc.loginDays++;
			c.acc.bonusPending = true;
			c.send(new Out(2064));
		}
	}

	public static synchronized void notice(int msgType, long arg1, long arg2) {
		players().forEach(c -> c.send(new Out(2063).i(msgType).l(arg1).l(arg2).i(System.currentTimeMillis() / 1000)));
	}

	/** Gives week tournament tickets (items of type itemId). */
	public static synchronized void ticket(int itemId, int count) {
		for (Conn c : players()) {
			for (int i = 0; i < count; i++) {
				c.send(new Out(2099).b(1).l(c.acc.addItem(itemId)).i(itemId));
			}
			c.send(new Out(8593).i(itemId).i(count));
		}
	}

	/** Ends a week tournament with this rank: ranks 1..3 win chips, the winner also golds, a champion trinket and a hall-of-fame win. */
	public static synchronized void result(int rank, int firstRoomId) {
		long chips = rank >= 1 && rank <= 3 ? 60000 / rank : 0;
		int golds = rank == 1 ? 20 : 0;
		for (Conn c : players()) {
			Account a = c.acc;
			a.chips += chips;
			a.golds += golds;
			c.send(new Out(8575).i(rank).i(firstRoomId).l(chips).i(golds));
			if (rank == 1) {
				Object[] fame = FAME.get(firstRoomId);
				FAME.put(firstRoomId, new Object[] {a.name, fame == null ? 1 : (Integer) fame[1] + 1});
				int trinket = firstRoomId == 1098000 ? 6002 : 6001;
				c.send(new Out(2099).b(1).l(a.addItem(trinket)).i(trinket));
			}
			c.send(player(new Out(2068), a));
		}
	}

	/** Ends the shootout round the players sit in with this place: a win qualifies for the next round, anything else starts over. */
	public static synchronized void shootout(int place) {
		for (Conn c : players()) {
			int round = c.acc.room - 7001;
			if (round >= 0 && round < 3) {
				c.acc.shootoutPlaces[round] = (byte) place;
				c.acc.shootoutRank = (byte) (place == 1 && round < 2 ? round + 1 : 0);
				c.send(player(new Out(2068), c.acc));
			}
		}
	}

	/** Seats the players in a room, as when a tournament table starts: sends its room info. */
	public static synchronized void seat(int firstRoomId) {
		for (Conn c : players()) {
			c.acc.room = firstRoomId;
			c.send(roomInfo(c.acc, find(firstRoomId)));
		}
	}

	public static synchronized void invite(int firstRoomId) {
		players().forEach(c -> c.send(new Out(8595).l(FRIEND_ID).i(firstRoomId)));
	}

	public static synchronized void weekrooms(int... firstRoomIds) {
		Out o = new Out(8597).s(firstRoomIds.length);
		for (int id : firstRoomIds) {
			o.i(id);
		}
		players().forEach(c -> c.send(o));
	}

	public static synchronized void requestchips() {
		players().forEach(c -> c.send(new Out(2043).l(FRIEND_ID)));
	}

	public static synchronized void mvp(int mvp) {
		for (Conn c : players()) {
			c.acc.mvp = mvp == 1;
			c.send(new Out(2162).b(mvp));
			c.send(new Out(8516).b(mvp));
		}
	}

	/** The same account logged in elsewhere: tells the players and ends their sessions. */
	public static synchronized void kick() {
		kickOut(1);
	}

	/** Forced out by the server: tells the players and ends their sessions. */
	public static synchronized void forceout() {
		kickOut(2);
	}

	private static void kickOut(int reason) {
		for (Conn c : players()) {
			c.send(new Out(2007).b(reason));
			c.close();
		}
	}

	/** Closes every connection. */
	public static synchronized void drop() {
		CONNS.forEach(Conn::close);
	}

	/** The daily limit of free chips is reached: the send fails. */
	public static synchronized void limit() {
		for (Conn c : players()) {
			c.acc.chipsDay = LocalDate.now();
			c.send(new Out(2041).b(1));
		}
	}

	/** Runs one admin line, e.g. "purchase 10000 5"; throws IllegalArgumentException for an unknown or malformed one. */
	public static void command(String line) {
		String[] w = line.trim().split("\\s+");
		switch (w[0]) {
		case "broadcast": broadcast(line.trim().substring(9).trim()); break;
		case "purchase": purchase(Long.parseLong(w[1]), Long.parseLong(w[2])); break;
		case "exp": exp(Long.parseLong(w[1])); break;
		case "newday": newday(); break;
		case "notice": notice(Integer.parseInt(w[1]), Long.parseLong(w[2]), Long.parseLong(w[3])); break;
		case "ticket": ticket(Integer.parseInt(w[1]), Integer.parseInt(w[2])); break;
		case "result": result(Integer.parseInt(w[1]), w.length > 2 ? Integer.parseInt(w[2]) : 1098000); break;
		case "shootout": shootout(Integer.parseInt(w[1])); break;
		case "seat": seat(Integer.parseInt(w[1])); break;
		case "invite": invite(Integer.parseInt(w[1])); break;
		case "weekrooms": weekrooms(Arrays.stream(w, 1, w.length).mapToInt(Integer::parseInt).toArray()); break;
		case "requestchips": requestchips(); break;
		case "mvp": mvp(Integer.parseInt(w[1])); break;
		case "kick": kick(); break;
		case "forceout": forceout(); break;
		case "drop": drop(); break;
		case "limit": limit(); break;
		default: throw new IllegalArgumentException("unknown command: " + w[0]);
		}
	}

	private static String str(ByteBuffer in) {
		byte[] d = new byte[in.getShort()];
		in.get(d);
		return new String(d, StandardCharsets.UTF_8);
	}

	private static final class Room {
		final int id, seats, players, level, speed;
		final String name;
		final long sb;

		Room(int id, String name, long sb, int seats, int players, int level, int speed) {
			this.id = id;
			this.name = name;
			this.sb = sb;
			this.seats = seats;
			this.players = players;
			this.level = level;
			this.speed = speed;
		}
	}

	/** One frame being written: [short length incl. header][short type][body], little-endian. */
	private static final class Out {
		private final ByteArrayOutputStream body = new ByteArrayOutputStream();
		private final int type;

		Out(int type) {
			this.type = type;
		}

		Out b(long v) {
			body.write((int) v);
			return this;
		}

		Out s(long v) {
			return b(v).b(v >> 8);
		}

		Out i(long v) {
			return s(v).s(v >> 16);
		}

		Out l(long v) {
			return i(v).i(v >> 32);
		}

		Out str(String v) {
			byte[] d = v.getBytes(StandardCharsets.UTF_8);
			s(d.length);
			body.write(d, 0, d.length);
			return this;
		}

		byte[] frame() {
			byte[] d = body.toByteArray();
			return ByteBuffer.allocate(d.length + 4).order(ByteOrder.LITTLE_ENDIAN).putShort((short) (d.length + 4)).putShort((short) type).put(d).array();
		}
	}

	private static final class Conn extends Thread {
		final Socket socket;
		Account acc;

		Conn(Socket socket) {
			this.socket = socket;
			setDaemon(true);
		}

		@Override
		public void run() {
			try (DataInputStream in = new DataInputStream(socket.getInputStream())) {
				while (true) {
					ByteBuffer head = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN);
					in.readFully(head.array());
					int len = head.getShort(), type = head.getShort();
					if (len < 4) {
						break;
					}
					byte[] body = new byte[len - 4];
					in.readFully(body);
					synchronized (GameServer.class) {
						handle(this, type, ByteBuffer.wrap(body).order(ByteOrder.LITTLE_ENDIAN));
					}
				}
			} catch (IOException | RuntimeException e) {
				// closed, or a frame shorter than its fields
			} finally {
				close();
			}
		}

		synchronized void send(Out o) {
			try {
				socket.getOutputStream().write(o.frame());
			} catch (IOException e) {
				close();
			}
		}

		void close() {
			CONNS.remove(this);
			try {
				socket.close();
			} catch (IOException e) {
				// already closed
			}
		}
	}
}
