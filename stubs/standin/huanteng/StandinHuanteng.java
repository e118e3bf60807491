/*
 * Stand-in for the HuanTeng cloud: the HTTP API under /api/ that HuantengUtils and
 * HTJsonObjectRequest call (password and refresh-token log-in, user info, device list, binding by
 * QR code, bulbs, wall switches, door sensors, curtains, door access, eco towers) and the
 * websocket that HuanTengFounder opens, which pushes bulb, door sensor and infrared sensor
 * changes. It holds one account ("huanteng" / "123456") with a few devices whose state changes
 * with the commands sent, and two devices waiting to be bound. Loopback only. POST accounts
 * {username} is where our server's stand-in opens the account it offers one of its users (logged
 * in at once: the token answer); it finds this cloud at system property standin.huanteng.server,
 * set here on start.
 *
 * App settings: PKEY_HUANTENG_SERVER = httpUrl(), PKEY_HUANTENG_WEBSOCKET = wsUrl().
 */
package standin.huanteng;

import standin.StandinHttp;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The constructor fills one account with devices and two unbound devices, then starts an
 * HttpServer and a websocket server on loopback. start waits up to about two seconds (100 checks,
 * 20 ms apart) for the websocket port to be bound, then publishes the HTTP URL in a system
 * property. Every HTTP request goes through handle, which calls answer while holding the instance
 * lock. answer deals with token and account creation first, then requires an Authorization header
 * of the form "token <access>" whose expiry has not passed. The bulbs map also holds wall switch
 * channels that no account lists as devices, so owner finds a channel's account through the switch
 * that names it. A websocket client gets pushes only after sending a message whose auth_token
 * matches an account's websocket token, and push then sends to every open socket of the device's
 * owner.
 */
public class StandinHuanteng {

	static final long TOKEN_SECONDS = 24 * 3600;

	/** One device; fields used by its kind only. */
	static class Device {
		final String identifier, name;
		boolean online = true;
		// bulb
		boolean turnedOn;
		double hue = 0.5, brightness = 1.0;
		boolean autoHue;
		// wall switch: ids of its channel bulbs
		int[] channels;
		// door sensor
		boolean alertMode, alertStatus;
		// infrared sensor
		boolean active;
		// curtain: position 0..15 and where it is going
		int position, target;
		// eco tower
		int mode, speed, temperature = 26;

		Device(String identifier, String name) {
			this.identifier = identifier;
			this.name = name;
		}

		int id() {
			return Integer.parseInt(identifier.substring(1));
		}

		JSONObject entry() throws JSONException {
			JSONObject o = new JSONObject();
			o.put("device_identifier", identifier);
			o.put("name", name);
			o.put("connectivity", online ? "在线" : "离线");
			if (identifier.startsWith("E")) {
				o.put("turned_on", turnedOn);
				o.put("mode", mode);
				o.put("speed", speed);
				o.put("temperature", temperature);
			}
			return o;
		}
	}

	static class Account {
		final String name, password, id, websocketToken;
		final Map<String, Device> devices = new LinkedHashMap<>();

		Account(String name, String password, String id) {
			this.name = name;
			this.password = password;
			this.id = id;
			this.websocketToken = UUID.randomUUID().toString();
		}
	}

	/** A refused request: the status and the error text sent back. */
	static class Fail extends RuntimeException {
		final int status;

		Fail(int status, String error) {
			super(error);
			this.status = status;
		}
	}

	private final Map<String, Account> accounts = new LinkedHashMap<>();
	private final Map<String, Account> tokens = new HashMap<>();
	private final Map<String, Long> tokenExpiry = new HashMap<>();
	private final Map<String, Account> refreshTokens = new HashMap<>();
	/** Every bulb (devices and wall switch channels) by its number. */
	private final Map<Integer, Device> bulbs = new HashMap<>();
	/** Devices waiting to be bound, by the code in their QR label. */
	private final Map<String, Device> unbound = new HashMap<>();
	private final Map<WebSocket, Account> sockets = new ConcurrentHashMap<>();
	private final HttpServer http;
	private final WebSocketServer ws;

	private StandinHuanteng(int httpPort, int wsPort) throws IOException {
		Account account = addAccount("huanteng", "123456");
		addDevice(account, bulb("B1", "客厅灯"));
		addDevice(account, bulb("B2", "卧室灯"));
		Device wallSwitch = new Device("Z3", "墙壁开关");
		wallSwitch.channels = new int[]{31, 32, 33};
		for (int c : wallSwitch.channels) {
			bulbs.put(c, new Device("B" + c, "通道" + c));
		}
		addDevice(account, wallSwitch);
		addDevice(account, new Device("D4", "大门门磁"));
		addDevice(account, new Device("G5", "窗帘"));
		addDevice(account, new Device("I6", "红外感应"));
		addDevice(account, new Device("E7", "空气塔"));
		addDevice(account, new Device("S8", "随意贴"));
		unbound.put("HTB9", bulb("B9", "新灯泡"));
		unbound.put("HTD10", new Device("D10", "新门磁"));

		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), httpPort), 0);
		http.createContext("/", this::handle);
		http.start();
		ws = new WebSocketServer(new InetSocketAddress(InetAddress.getLoopbackAddress(), wsPort)) {
			@Override
			public void onOpen(WebSocket conn, ClientHandshake handshake) {
			}

			@Override
			public void onClose(WebSocket conn, int code, String reason, boolean remote) {
				sockets.remove(conn);
			}

			@Override
			public void onMessage(WebSocket conn, String message) {
				try {
					String token = new JSONObject(message).optString("auth_token");
					synchronized (StandinHuanteng.this) {
						for (Account a : accounts.values()) {
							if (a.websocketToken.equals(token)) {
								sockets.put(conn, a);
								return;
							}
						}
					}
					conn.close(4001, "unauthorized");
				} catch (JSONException e) {
					conn.close(4000, "bad message");
				}
			}

			@Override
			public void onError(WebSocket conn, Exception ex) {
			}

			@Override
			public void onStart() {
			}
		};
		ws.setReuseAddr(true);
		ws.start();
	}

	private Device bulb(String identifier, String name) {
		Device d = new Device(identifier, name);
		bulbs.put(d.id(), d);
		return d;
	}

	private void addDevice(Account account, Device d) {
		account.devices.put(d.identifier, d);
	}

	/** Starts the HTTP API on 127.0.0.1:httpPort and the websocket on wsPort (0 = any free port). */
	public static StandinHuanteng start(int httpPort, int wsPort) throws IOException {
		StandinHuanteng s = new StandinHuanteng(httpPort, wsPort);
		// the websocket binds in its own thread
		for (int i = 0; i < 100 && s.ws.getPort() == 0; i++) {
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				break;
			}
		}
		System.setProperty("standin.huanteng.server", s.httpUrl());
		return s;
	}

	public void stop() {
		http.stop(0);
		try {
			ws.stop(1000);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/** Value for PKEY_HUANTENG_SERVER. */
	public String httpUrl() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	/** Value for PKEY_HUANTENG_WEBSOCKET. */
	public String wsUrl() {
		return "ws://127.0.0.1:" + ws.getPort();
	}

	public synchronized Account addAccount(String name, String password) {
		Account a = new Account(name, password, "" + (1000 + accounts.size()));
		accounts.put(name, a);
		return a;
	}

	public synchronized boolean isBulbOn(int id) {
		return bulbs.get(id).turnedOn;
	}

	public synchronized int curtainPosition(int id) {
		return find("G" + id).position;
	}

	/** The door opens or closes; pushes DoorSensorsChanged-v1. */
	public synchronized void setDoorOpen(int id, boolean open) {
		Device d = find("D" + id);
		d.alertStatus = open;
		push(owner(d), "DoorSensorsChanged-v1", new JSONObject(map("door_sensor_id", id,
				"alert_status", open ? 1 : 0, "alert_mode", d.alertMode ? 1 : 0)));
	}

	/** Someone moves in front of the infrared sensor or leaves; pushes InfraredSensorsChanged-v1. */
	public synchronized void setInfraredActive(int id, boolean active) {
		Device d = find("I" + id);
		d.active = active;
		push(owner(d), "InfraredSensorsChanged-v1", new JSONObject(map("infrared_sensor_id", id, "active", active)));
	}

	public synchronized void setOnline(String identifier, boolean online) {
		find(identifier).online = online;
	}

	private static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}

	private Device find(String identifier) {
		for (Account a : accounts.values()) {
			Device d = a.devices.get(identifier);
			if (d != null) {
				return d;
			}
		}
		throw new Fail(404, "404 no device " + identifier);
	}

	private Account owner(Device d) {
		for (Account a : accounts.values()) {
			if (a.devices.containsValue(d)) {
				return a;
			}
			if (d.identifier.startsWith("B")) {
				for (Device w : a.devices.values()) {
					if (w.channels != null) {
						for (int c : w.channels) {
							if (c == d.id()) {
								return a;
							}
						}
					}
				}
			}
		}
		return null;
	}

	private void push(Account account, String type, JSONObject content) {
		if (account == null) {
			return;
		}
		JSONObject message = new JSONObject();
		try {
			message.put("type", type);
			message.put("content", content);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		for (Map.Entry<WebSocket, Account> e : sockets.entrySet()) {
			if (e.getValue() == account && e.getKey().isOpen()) {
				e.getKey().send(message.toString());
			}
		}
	}

	private void handle(HttpExchange ex) throws IOException {
		int status = 200;
		String reply;
		try {
			String body = StandinHttp.read(ex.getRequestBody());
			JSONObject in = body.trim().isEmpty() ? new JSONObject() : new JSONObject(body);
			String path = ex.getRequestURI().getPath();
			if (!path.startsWith("/api/")) {
				throw new Fail(404, "404 not found");
			}
			synchronized (this) {
				reply = answer(ex.getRequestMethod(), path.substring(5), in,
						ex.getRequestHeaders().getFirst("Authorization")).toString();
			}
		} catch (Fail f) {
			status = f.status;
			reply = new JSONObject(map("error", f.getMessage())).toString();
		} catch (JSONException e) {
			status = 400;
			reply = new JSONObject(map("error", "400 bad json")).toString();
		}
		StandinHttp.sendJson(ex, status, reply);
	}

	private JSONObject token(Account a) throws JSONException {
		String access = UUID.randomUUID().toString();
		String refresh = UUID.randomUUID().toString();
		tokens.put(access, a);
		tokenExpiry.put(access, System.currentTimeMillis() + TOKEN_SECONDS * 1000);
		refreshTokens.put(refresh, a);
		return new JSONObject(map("access_token", access, "refresh_token", refresh, "expires_in", TOKEN_SECONDS));
	}

	private static JSONObject success(boolean ok) {
		return new JSONObject(map("success", ok));
	}

	private JSONObject answer(String method, String path, JSONObject in, String auth) throws JSONException {
		if (path.equals("oauth/token") && method.equals("POST")) {
			String grant = in.optString("grant_type");
			if (grant.equals("password")) {
				Account a = accounts.get(in.optString("username"));
				if (a == null || !a.password.equals(in.optString("password"))) {
					throw new Fail(401, "401 wrong account or password");
				}
				return token(a);
			}
			if (grant.equals("refresh_token")) {
				Account a = refreshTokens.remove(in.optString("refresh_token"));
				if (a == null) {
					throw new Fail(401, "401 invalid refresh token");
				}
				return token(a);
			}
			throw new Fail(400, "400 unsupported grant_type");
		}
		if (path.equals("accounts") && method.equals("POST")) {
			String name = in.optString("username");
			return token(accounts.containsKey(name) ? accounts.get(name) : addAccount(name, UUID.randomUUID().toString()));
		}
		String t = auth != null && auth.startsWith("token ") ? auth.substring(6) : "";
		Account account = tokens.get(t);
		if (account == null || tokenExpiry.get(t) < System.currentTimeMillis()) {
			throw new Fail(401, "401 Unauthorized");
		}
		String[] p = path.split("/");
		if (path.equals("user")) {
			return new JSONObject(map("id", account.id, "name", account.name, "websocket_token", account.websocketToken));
		}
		if (path.equals("devices")) {
			JSONArray list = new JSONArray();
			for (Device d : account.devices.values()) {
				list.put(d.entry());
			}
			return new JSONObject().put("devices", list);
		}
		if (path.equals("devices/bind") && method.equals("POST")) {
			Device d = unbound.remove(in.optString("code"));
			if (d == null) {
				return success(false).put("message", "unknown code");
			}
			if (d.identifier.startsWith("B")) {
				bulbs.put(d.id(), d);
			}
			addDevice(account, d);
			return success(true);
		}
		if (p[0].equals("bulbs") && p.length >= 2) {
			Device b = bulbs.get(Integer.valueOf(p[1]));
			if (b == null || owner(b) != account) {
				throw new Fail(404, "404 no bulb " + p[1]);
			}
			if (p.length == 2 && method.equals("GET")) {
				return new JSONObject(map("id", b.id(), "turned_on", b.turnedOn, "hue", b.hue, "brightness", b.brightness));
			}
			if (p.length == 2 && method.equals("PUT")) {
				b.brightness = in.optDouble("brightness", b.brightness);
				b.hue = in.optDouble("hue", b.hue);
				b.autoHue = false;
				return success(true);
			}
			if (p.length == 3 && (p[2].equals("turn_on") || p[2].equals("turn_off"))) {
				b.turnedOn = p[2].equals("turn_on");
				push(account, "BulbsChanged-v1", new JSONObject(map("device_identifier", b.identifier, "turned_on", b.turnedOn)));
				return success(true);
			}
			if (p.length == 3 && p[2].equals("auto_hue")) {
				b.autoHue = true;
				return success(true);
			}
		}
		if (p[0].equals("wall_switches") && p.length == 2) {
			Device w = mine(account, "Z" + p[1]);
			JSONArray channels = new JSONArray();
			for (int c : w.channels) {
				channels.put(new JSONObject(map("id", c, "turned_on", bulbs.get(c).turnedOn)));
			}
			return new JSONObject(map("channels_count", w.channels.length)).put("channel_bulbs", channels);
		}
		if (p[0].equals("door_sensors") && p.length == 2) {
			Device d = mine(account, "D" + p[1]);
			if (method.equals("PUT")) {
				d.alertMode = in.optBoolean("alert_mode", d.alertMode);
				return success(true);
			}
			return new JSONObject(map("id", d.id(), "alert_mode", d.alertMode, "alert_status", d.alertStatus));
		}
		if (p[0].equals("generic_modules") && p.length == 2) {
			Device g = mine(account, "G" + p[1]);
			// each reading moves a running curtain up to five steps towards its target
			int step = Math.max(-5, Math.min(5, g.target - g.position));
			g.position += step;
			JSONObject hash = new JSONObject(map("bools_content", g.position == g.target ? 0 : 1));
			hash.put("modes", new JSONObject(map("0", g.position)));
			return new JSONObject().put("data_hash", hash);
		}
		if (p[0].equals("curtains") && p.length == 3) {
			Device g = mine(account, "G" + p[1]);
			switch (p[2]) {
				case "open":
					g.target = 15;
					break;
				case "close":
					g.target = 0;
					break;
				case "stop":
					g.target = g.position;
					break;
				case "reverse":
					g.target = g.target > g.position ? 0 : g.target < g.position ? 15 : g.target;
					break;
				case "percent":
					g.target = Math.max(0, Math.min(15, Math.round(in.optInt("percent") * 15 / 100f)));
					break;
				default:
					throw new Fail(404, "404 not found");
			}
			return success(true);
		}
		if (p[0].equals("door_accesses") && p.length == 3 && p[2].equals("open")) {
			return success(account.devices.containsKey(p[1].toUpperCase()));
		}
		if (p[0].equals("eco_towers") && p.length == 2) {
			Device e = mine(account, p[1].toUpperCase());
			e.turnedOn = in.optBoolean("turned_on", e.turnedOn);
			e.mode = in.optInt("mode", e.mode);
			e.speed = in.optInt("speed", e.speed);
			e.temperature = in.optInt("temperature", e.temperature);
			return e.entry();
		}
		throw new Fail(404, "404 not found");
	}

	private Device mine(Account account, String identifier) {
		Device d = account.devices.get(identifier);
		if (d == null) {
			throw new Fail(404, "404 no device " + identifier);
		}
		return d;
	}

	/** Runs on the given ports (default 8081 and 6002) until killed. */
	public static void main(String[] args) throws IOException {
		StandinHuanteng s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8081,
				args.length > 1 ? Integer.parseInt(args[1]) : 6002);
		System.out.println("HuanTeng cloud stand-in: " + s.httpUrl() + " " + s.wsUrl());
	}
}
