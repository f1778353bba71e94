// Stands in for the game's web server and its sign-in service: HTTP on 127.0.0.1:18080 (config, version, banner, notices, events, rewards, pages, upload, download, report, /account/*).
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.locks.LockSupport;
import javax.imageio.ImageIO;

/**
 * Serves HTTP on the loopback address, port 18080, by sending every request to one handler that
 * merges query and form-body parameters (the body wins on a clash) and resolves the caller's
 * account from signedKey or access_key. Answers are built from static settings that reset()
 * restores, which runs once when the class loads. A reward is credited through GameServer only the
 * first time its path is recorded for an account. Downloads serve a generated 300 KiB byte array
 * with Range support, and they hold back the body while stallDownload is set.
 */
public class WebServer {
	public static final int PORT = 18080;
	static final String BASE = "http://127.0.0.1:" + PORT;
	public static int latestVersion, minVersion;
	public static boolean maintain;
	/** Seconds left on the mall banner; <= 0 means the offer is over. */
	public static long bannerSeconds;
	public static String gameNotice, lobbyBulletin, lobbyAction;
	/** Number of login events active now (also the new-event count). */
	public static int loginEvents;
	/** Whether the update file is offered (else the download detail answers an error), and whether its bytes stall after the headers, as on a slow network. */
	public static volatile boolean updateOffered, stallDownload;
	/** Parameters of the last /report. */
	public static final Map<String, String> lastReport = new ConcurrentHashMap<>();
	private static final byte[] APK = new byte[300 * 1024];
	private static final byte[] BANNER = png(320, 80, 0xff8f00), PHOTO = png(64, 64, 0x1565c0);
	private static HttpServer server;

	static {
		for (int i = 0; i < APK.length; i++) {
			APK[i] = (byte) (i * 31 + (i >> 10));
		}
		reset();
	}

	static void start() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
		server.createContext("/", WebServer::handle);
		server.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "standin-web");
			t.setDaemon(true);
			return t;
		}));
		// the dispatcher thread takes the daemon flag of the thread that starts it
		Thread starter = new Thread(server::start);
		starter.setDaemon(true);
		starter.start();
	}

	static void stop() {
		server.stop(0);
	}

	static void reset() {
		latestVersion = 1;
		minVersion = 1;
		maintain = false;
		bannerSeconds = 2 * 3600;
		gameNotice = "";
		lobbyBulletin = "Your daily bonus is in. More chips wait in the mall!";
		lobbyAction = "2";
		loginEvents = 1;
		updateOffered = true;
		stallDownload = false;
		lastReport.clear();
	}

	private static void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		Map<String, String> q = form(ex.getRequestURI().getRawQuery());
		q.putAll(form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
		Account a = Account.bySignedKey(q.getOrDefault("signedKey", q.getOrDefault("access_key", "")));
		switch (path) {
		case "/config":
			json(ex, "{\"errCode\":0,\"result\":{\"servers\":[{\"host\":\"127.0.0.1\",\"port\":" + GameServer.PORT + "}]}}");
			break;
		case "/version":
			int v = (int) num(q.get("version"));
			boolean upToDate = v >= latestVersion;
			json(ex, "{\"errCode\":0,\"errStr\":\"\",\"result\":{\"maintain\":" + (maintain ? 1 : 0) + ",\"version\":" + (upToDate ? v : latestVersion)
					+ ",\"minVersion\":" + (upToDate ? v : minVersion) + ",\"content\":\"<p>Version " + latestVersion + " brings new tables.</p>\",\"url\":\"" + BASE + "/download/pokerdeluxe.apk\"}}");
			break;
		case "/banner":
			json(ex, "{\"errCode\":0,\"result\":{\"url\":\"" + BASE + "/banner.png\",\"surplusTime\":" + bannerSeconds + ",\"timeDisplay\":1}}");
			break;
		case "/banner.png":
			send(ex, 200, "image/png", BANNER);
			break;
		case "/notice":
			json(ex, "{\"errCode\":0,\"result\":\"" + esc(gameNotice) + "\"}");
			break;
		case "/event/count":
			send(ex, 200, "text/plain", String.valueOf(loginEvents).getBytes(StandardCharsets.UTF_8));
			break;
		case "/guest/bindprize":
			// the 30,000 chips of a bound guest
			boolean prize = a != null && a.type != 4 && reward(a, path, 30000);
			json(ex, "{\"errCode\":0,\"result\":\"[{\\\"return\\\":\\\"" + (prize ? 1 : 0) + "\\\"}]\"}");
			break;
		case "/lobby/notice":
			json(ex, "{\"errCode\":0,\"result\":\"" + esc("[{\"bulletin\":\"" + esc(lobbyBulletin) + "\",\"title\":\"Lobby notice\",\"action\":\"" + lobbyAction + "\"}]") + "\"}");
			break;
		case "/vip/firstlogin":
			// the 1,000,000 chips of the first login
			boolean due = reward(Account.ALL.get(num(q.get("iggId"))), path, 1000000);
			send(ex, 200, "text/plain", (due ? "1" : "0").getBytes(StandardCharsets.UTF_8));
			break;
		case "/loginevent":
			DateTimeFormatter f = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
			LocalDateTime now = LocalDateTime.now();
			StringBuilder events = new StringBuilder();
			// the active events, each with its own button (0 events, 1 gold room, 2 chips room, 3 mall), then one that has ended, one that starts tomorrow and one switched off
			for (int i = 1; i <= loginEvents + 3; i++) {
				int late = i - loginEvents;
				events.append(i > 1 ? "," : "").append("{\"status\":\"").append(late == 3 ? 0 : 1).append("\",\"content\":\"Login event ").append(i)
						.append(": play today for bonus chips!\",\"startTime\":\"").append(now.plusDays(late == 1 ? -2 : late == 2 ? 1 : 0).minusHours(1).format(f))
						.append("\",\"endTime\":\"").append(now.plusDays(late == 1 ? -1 : 2).format(f)).append("\",\"submitBtnType\":\"").append((i - 1) % 4).append("\"}");
			}
			json(ex, "{\"dailyLoginFirst\":[" + events + "]}");
			break;
		case "/maintain":
			page(ex, "Server maintenance", "The game servers are being maintained. Please come back later.");
			break;
		case "/terms":
			page(ex, "Terms of service", "Play fair, keep one account, and enjoy the tables.");
			break;
		case "/privacy":
			page(ex, "Privacy policy", "We keep your account name, chips and items to run the game, and nothing else.");
			break;
		case "/contact":
			page(ex, "Contact us", "Write to the support team from the settings screen; we answer within a day.");
			break;
		case "/forgetpassword":
			page(ex, "Forgot password", "Enter the e-mail of your account and we will send you a new password.");
			break;
		case "/vip":
			page(ex, "VIP", "VIP players get their own rooms and a daily bonus.");
			break;
		case "/pay":
			page(ex, "Payment", "Payment type " + esc(q.getOrDefault("payType", "")) + " is not available here. Nothing has been charged.");
			break;
		case "/upload":
			byte[] image;
			try {
				image = Base64.getMimeDecoder().decode(q.getOrDefault("image_data", ""));
			} catch (IllegalArgumentException e) {
				image = null;
			}
			// 100001 too large, 100002 neither PNG nor JPEG, 100003 no image, 100005 unknown key
			int err = a == null ? 100005 : image == null || image.length == 0 ? 100003 : image.length > 1 << 20 ? 100001
					: (image[0] & 0xff) != 0x89 && (image[0] & 0xff) != 0xff ? 100002 : 0;
			if (err == 0) {
				a.photo = image;
			}
			json(ex, "{\"errCode\":" + err + "}");
			break;
		case "/fullname":
			json(ex, !Account.ALL.containsKey(num(q.get("iggId"))) ? "{\"errCode\":1}" : "{\"result\":{\"0\":{\"m_photo\":\"//127.0.0.1:" + PORT + "/photo/" + num(q.get("iggId")) + ".png\"}}}");
			break;
		case "/download/detail":
			json(ex, !updateOffered ? "{\"errCode\":1,\"errStr\":\"No update file is offered now.\"}"
					: "{\"errCode\":0,\"errStr\":\"\",\"result\":{\"url\":\"" + BASE + "/download\",\"apk\":\"pokerdeluxe.apk\"}}");
			break;
		case "/download/pokerdeluxe.apk":
			download(ex);
			break;
		case "/report":
			lastReport.clear();
			lastReport.putAll(q);
			json(ex, "{\"errCode\":0}");
			break;
		case "/account/login":
			login(ex, q);
			break;
		case "/account/register":
		case "/account/bind":
			String email = q.getOrDefault("email", ""), password = q.getOrDefault("password", "");
			boolean register = path.equals("/account/register");
			// 100001 bad e-mail, 100002 e-mail taken, 100003 bad password, 100004 not a guest, 100005 unknown key
			err = !register && a == null ? 100005 : !register && a.type != 4 ? 100004 : !email.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+") ? 100001
					: !password.matches("[A-Za-z0-9]{6,14}") ? 100003 : Account.find(2, email) != null ? 100002 : 0;
			if (err == 0 && register) {
				Account.create(2, email, password);
			} else if (err == 0) {
				a.type = 2;
				a.login = email;
				a.password = password;
			}
			json(ex, "{\"errCode\":" + err + "}");
			break;
		case "/account/bindthird":
			// the provider's identity (its type and this device) becomes the guest's: 100002 identity bound already, 100004 not a guest, 100005 unknown key
			int third = (int) num(q.get("type"));
			String device = q.getOrDefault("deviceId", "");
			err = a == null ? 100005 : a.type != 4 ? 100004 : Account.find(third, device) != null ? 100002 : 0;
			if (err == 0) {
				a.type = third;
				a.login = device;
			}
			json(ex, "{\"errCode\":" + err + "}");
			break;
		case "/account/nickname":
			String nickname = q.getOrDefault("nickname", "").trim();
			err = a == null ? 100001 : nickname.isEmpty() || nickname.length() > 20 ? 100002 : 0;
			if (err == 0) {
				a.name = nickname;
			}
			json(ex, "{\"errCode\":" + err + "}");
			break;
		case "/account/detail":
			Account d = Account.ALL.get(num(q.get("platAccountId")));
			json(ex, d == null ? "{\"errCode\":100001}" : "{\"errCode\":0,\"result\":{\"name\":\"" + esc(d.name) + "\",\"portrait\":\""
					+ esc(d.portrait.isEmpty() ? BASE + "/photo/" + d.iggId + ".png" : d.portrait) + "\"}}");
			break;
		default:
			if (path.matches("/photo/\\d+\\.png")) {
				Account p = Account.ALL.get(num(path.replaceAll("\\D", "")));
				send(ex, 200, "image/png", p != null && p.photo != null ? p.photo : PHOTO);
			} else {
				send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			}
		}
	}

	/** Credits a reward's chips through the game server, once per account; false when nothing is due. */
	private static boolean reward(Account a, String reward, long chips) {
		if (a == null || !a.rewards.add(reward)) {
			return false;
		}
		GameServer.credit(a, chips);
		return true;
	}

	/** Signs in: an unknown guest id (type 4) or provider device id creates the account; an unknown user name (type 2) is refused. */
	private static void login(HttpExchange ex, Map<String, String> q) throws IOException {
		int type = (int) num(q.get("type"));
		String login = q.getOrDefault(type == 2 ? "user" : type == 4 ? "guestId" : "deviceId", "");
		Account a = Account.find(type, login);
		if (GameServer.platId(type) == 0) {
			json(ex, "{\"errCode\":9999}");
		} else if (login.isEmpty()) {
			json(ex, "{\"errCode\":10001}");
		} else if (type == 2 && (a == null || !a.password.equals(q.get("password")))) {
			json(ex, "{\"errCode\":10000}");
		} else if (a != null && a.locked) {
			json(ex, "{\"errCode\":100005}");
		} else {
			if (a == null) {
				a = Account.create(type, login, q.get("password"));
			}
			a.signedKey = Account.newKey();
			json(ex, "{\"errCode\":0,\"result\":{\"iggId\":" + a.iggId + ",\"signedKey\":\"" + a.signedKey + "\"}}");
		}
	}

	/** The update file: HEAD gives its length, GET honours "Range: bytes=a-b" with exactly that slice. */
	private static void download(HttpExchange ex) throws IOException {
		String range = ex.getRequestHeaders().getFirst("Range");
		int from = 0, to = APK.length - 1, code = 200;
		if (range != null && range.startsWith("bytes=")) {
			String[] r = range.substring(6).split("-", 2);
			from = Integer.parseInt(r[0].trim());
			to = r[1].trim().isEmpty() ? to : Math.min(to, Integer.parseInt(r[1].trim()));
			code = 206;
			ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + APK.length);
		}
		if (ex.getRequestMethod().equals("HEAD")) {
			ex.getResponseHeaders().set("Content-Length", String.valueOf(to - from + 1));
			ex.sendResponseHeaders(code, -1);
			ex.close();
		} else {
			ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
			ex.sendResponseHeaders(code, to - from + 1);
			while (stallDownload) {
				LockSupport.parkNanos(20_000_000);
			}
			try (OutputStream out = ex.getResponseBody()) {
				out.write(APK, from, to - from + 1);
			}
		}
	}

	private static Map<String, String> form(String s) {
		Map<String, String> m = new HashMap<>();
		if (s != null && !s.isEmpty()) {
			for (String pair : s.split("&")) {
				String[] kv = pair.split("=", 2);
				m.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
			}
		}
		return m;
	}

	private static long num(String s) {
		try {
			return Long.parseLong(s.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	private static String esc(String s) {
		return s.replace("\\", "\\\\").replace("\"", "\\\"");
	}

	private static void page(HttpExchange ex, String title, String text) throws IOException {
		send(ex, 200, "text/html; charset=utf-8", ("<html><head><title>" + title + "</title></head><body><h1>" + title + "</h1><p>" + text + "</p></body></html>")
				.getBytes(StandardCharsets.UTF_8));
	}

	private static void json(HttpExchange ex, String body) throws IOException {
		send(ex, 200, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	/** A small solid-colour PNG. */
	private static byte[] png(int w, int h, int rgb) {
		BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		for (int i = 0; i < w * h; i++) {
			image.setRGB(i % w, i / w, rgb);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(image, "png", out);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return out.toByteArray();
	}
}
