/*
 * Stand-in for the Haier cloud that HaierNetUtil calls: log-in, the account's devices for remote
 * control, the remote-control server address (PMS) and binding/unbinding devices to the account.
 * Calls after log-in carry the token in the accessToken header; refusals are a non-2xx status with
 * {"error": "..."}. One account ("haier" / "123456") holding a remote air conditioner (online)
 * and a remote water heater (offline). Loopback only.
 *
 * App setting: PKEY_HAIER_SERVER = url().
 */
package standin.haier;

import standin.StandinHttp;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * An HttpServer on loopback passes every request to handle, which reads the JSON body (an empty
 * body counts as {}) and calls answer while holding the instance lock, so only one request at a
 * time touches the appliance map and the token set. answer throws Fail for a refusal, and handle
 * turns it into that status and an error object. Only POST user/login works without a token from
 * the set that log-in fills. Tokens never expire and are never removed, and the PMS answer points
 * at this HTTP server's own port.
 */
public class StandinHaierCloud {

	static class Appliance {
		final String mac, typeIdentifier;
		String name;
		boolean online;

		Appliance(String mac, String typeIdentifier, String name, boolean online) {
			this.mac = mac;
			this.typeIdentifier = typeIdentifier;
			this.name = name;
			this.online = online;
		}

		JSONObject entry() throws JSONException {
			return new JSONObject().put("mac", mac).put("name", name)
					.put("type", new JSONObject().put("typeIdentifier", typeIdentifier))
					.put("status", new JSONObject().put("online", online))
					.put("version", new JSONObject().put("smartlink", new JSONObject()
							.put("smartLinkSoftwareVersion", "e_2.1.10").put("smartLinkPlatform", "UDISCOVERY_UWT")));
		}
	}

	static class Fail extends RuntimeException {
		final int status;

		Fail(int status, String error) {
			super(error);
			this.status = status;
		}
	}

	private final String account = "haier", password = "123456", userId = "30001";
	private final Map<String, Appliance> appliances = new LinkedHashMap<>();
	private final Set<String> tokens = new HashSet<>();
	private final HttpServer http;

	private StandinHaierCloud(int port) throws IOException {
		add(new Appliance("C8934600AC01", "00000000000000008080000000041410", "远程空调", true));
		add(new Appliance("C8934600RS02", "111c120024000810060500418001840000000000000000000000000000000000", "远程热水器", false));
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/", this::handle);
		http.start();
	}

	private void add(Appliance a) {
		appliances.put(a.mac, a);
	}

	/** Starts on 127.0.0.1:port (0 = any free port). */
	public static StandinHaierCloud start(int port) throws IOException {
		return new StandinHaierCloud(port);
	}

	public void stop() {
		http.stop(0);
	}

	/** Value for PKEY_HAIER_SERVER. */
	public String url() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	public synchronized boolean isBound(String mac) {
		return appliances.containsKey(mac);
	}

	private void handle(HttpExchange ex) throws IOException {
		int status = 200;
		String reply;
		try {
			String path = ex.getRequestURI().getPath();
			if (!path.startsWith("/api/")) {
				throw new Fail(404, "not found");
			}
			String body = StandinHttp.read(ex.getRequestBody());
			JSONObject in = body.trim().isEmpty() ? new JSONObject() : new JSONObject(body);
			synchronized (this) {
				reply = answer(ex.getRequestMethod(), path.substring(5), in,
						ex.getRequestHeaders().getFirst("accessToken")).toString();
			}
		} catch (Fail f) {
			status = f.status;
			reply = "{\"error\":" + JSONObject.quote(f.getMessage()) + "}";
		} catch (JSONException e) {
			status = 400;
			reply = "{\"error\":\"bad json\"}";
		}
		StandinHttp.sendJson(ex, status, reply);
	}

	private JSONObject answer(String method, String path, JSONObject in, String token) throws JSONException {
		if (path.equals("user/login") && method.equals("POST")) {
			if (!account.equals(in.optString("loginId")) || !password.equals(in.optString("password"))) {
				throw new Fail(401, "wrong account or password");
			}
			String t = UUID.randomUUID().toString();
			tokens.add(t);
			return new JSONObject().put("accessToken", t).put("userId", userId);
		}
		if (token == null || !tokens.contains(token)) {
			throw new Fail(401, "token invalid");
		}
		if (path.equals("pms")) {
			return new JSONObject().put("appAdapter", new JSONObject().put("uri",
					"tcp://127.0.0.1:" + http.getAddress().getPort()));
		}
		String[] p = path.split("/");
		if (p.length >= 3 && p[0].equals("users") && p[2].equals("devices")) {
			if (!p[1].equals(userId)) {
				throw new Fail(403, "not this user");
			}
			if (p.length == 3 && method.equals("GET")) {
				JSONArray list = new JSONArray();
				for (Appliance a : appliances.values()) {
					list.put(a.entry());
				}
				return new JSONObject().put("devices", list);
			}
			if (p.length == 3 && method.equals("POST")) {
				JSONArray devices = in.getJSONArray("devices");
				for (int i = 0; i < devices.length(); i++) {
					JSONObject d = devices.getJSONObject(i);
					Appliance a = appliances.get(d.getString("mac"));
					if (a == null) {
						add(new Appliance(d.getString("mac"), d.getString("typeIdentifier"), d.optString("name"), true));
					} else {
						a.name = d.optString("name", a.name);
					}
				}
				return new JSONObject().put("retCode", "00000");
			}
			if (p.length == 4 && method.equals("DELETE")) {
				if (appliances.remove(p[3]) == null) {
					throw new Fail(404, "no device " + p[3]);
				}
				return new JSONObject().put("retCode", "00000");
			}
		}
		throw new Fail(404, "not found");
	}

	/** Runs on the given port (default 8083) until killed. */
	public static void main(String[] args) throws IOException {
		StandinHaierCloud s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8083);
		System.out.println("Haier cloud stand-in: " + s.url());
	}
}
