/*
 * Stand-in for the XiaoK cloud that XiaoKUtils calls: log-in, user info, the account's smart
 * plugs and their switch state, delayed open/close, timers, night light, power readings, inserted
 * modules, environment readings and the infrared remotes configured on a pro plug. Every call is
 * a JSON POST under /api/ carrying userid and token; answers are {result: 0, ...}, refusals a
 * non-2xx status with {result, des}. One account ("xiaok" / "123456") with four plugs, one of each
 * kind; one plug is offline. Loopback only.
 *
 * App setting: PKEY_XIAOK_SERVER = url().
 */
package standin.xiaok;

import standin.StandinHttp;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class StandinXiaoK {

	static class Plug {
		final String kid, name, type;
		boolean online = true, open, nightLight;
		String openEnable = "n", openTime = "0", closeEnable = "n", closeTime = "0", repeat = "false";
		final List<JSONObject> timers = new ArrayList<>();
		final JSONArray modules = new JSONArray();

		Plug(String kid, String name, String type) {
			this.kid = kid;
			this.name = name;
			this.type = type;
		}
	}

	static class Fail extends RuntimeException {
		final int status, result;

		Fail(int status, int result, String des) {
			super(des);
			this.status = status;
			this.result = result;
		}
	}

	private final String account = "xiaok", password = "123456", userid = "20001";
	private final Map<String, Plug> plugs = new LinkedHashMap<>();
	private final Map<String, Long> tokens = new HashMap<>();
	private final HttpServer http;

	private StandinXiaoK(int port) throws IOException {
		Plug k1 = add(new Plug("K1000001", "插座一代", "1"));
		Plug k2 = add(new Plug("K2000002", "插座二代", "2"));
		k2.modules.put("tp_module").put("rt_module");
		Plug mini = add(new Plug("K3000003", "mini", "3"));
		mini.online = false;
		Plug pro = add(new Plug("K4000004", "pro", "4"));
		pro.modules.put("ir_module");
		k1.timers.add(timer("1", "08:00", "open"));
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/", this::handle);
		http.start();
	}

	private static JSONObject timer(String id, String time, String status) {
		try {
			return new JSONObject().put("id", id).put("time", time).put("status", status).put("repeat", "0111110");
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	private Plug add(Plug p) {
		plugs.put(p.kid, p);
		return p;
	}

	/** Starts on 127.0.0.1:port (0 = any free port). */
	public static StandinXiaoK start(int port) throws IOException {
		return new StandinXiaoK(port);
	}

	public void stop() {
		http.stop(0);
	}

	/** Value for PKEY_XIAOK_SERVER. */
	public String url() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	public synchronized boolean isOpen(String kid) {
		return plugs.get(kid).open;
	}

	public synchronized void setOnline(String kid, boolean online) {
		plugs.get(kid).online = online;
	}

	private void handle(HttpExchange ex) throws IOException {
		int status = 200;
		String reply;
		try {
			String path = ex.getRequestURI().getPath();
			if (!path.startsWith("/api/") || !ex.getRequestMethod().equals("POST")) {
				throw new Fail(404, 404, "not found");
			}
			JSONObject in = new JSONObject(StandinHttp.read(ex.getRequestBody()));
			synchronized (this) {
				reply = answer(path.substring(5), in).put("result", 0).toString();
			}
		} catch (Fail f) {
			status = f.status;
			reply = "{\"result\":" + f.result + ",\"des\":" + JSONObject.quote(f.getMessage()) + "}";
		} catch (JSONException e) {
			status = 400;
			reply = "{\"result\":400,\"des\":\"bad json\"}";
		}
		StandinHttp.sendJson(ex, status, reply);
	}

	private JSONObject answer(String path, JSONObject in) throws JSONException {
		if (path.equals("user/login")) {
			if (!account.equals(in.optString("username")) || !password.equals(in.optString("password"))) {
				throw new Fail(401, 1001, "wrong account or password");
			}
			String token = UUID.randomUUID().toString();
			tokens.put(token, System.currentTimeMillis() + 24 * 3600 * 1000L);
			return new JSONObject().put("token", token).put("refresh_token", UUID.randomUUID().toString())
					.put("expires_in", 24 * 3600).put("userid", userid);
		}
		Long expiry = tokens.get(in.optString("token"));
		if (expiry == null || expiry < System.currentTimeMillis()) {
			throw new Fail(401, 1002, "token invalid");
		}
		if (path.equals("user/info")) {
			return new JSONObject().put("userid", userid);
		}
		if (path.equals("device/list")) {
			JSONArray list = new JSONArray();
			for (Plug p : plugs.values()) {
				list.put(new JSONObject().put("kid", p.kid).put("device_name", p.name).put("device_type", p.type));
			}
			return new JSONObject().put("datalist", list);
		}
		Plug p = plugs.get(in.optString("kid"));
		if (p == null) {
			throw new Fail(404, 1003, "no device " + in.optString("kid"));
		}
		switch (path) {
			case "device/status":
				return new JSONObject().put("data", !p.online ? "offline" : p.open ? "open" : "close");
			case "device/switch":
				offline(p);
				p.open = in.getString("status").equals("open");
				return new JSONObject();
			case "timer/list": {
				JSONArray list = new JSONArray();
				for (JSONObject t : p.timers) {
					list.put(t);
				}
				return new JSONObject().put("datalist", list);
			}
			case "timer/remove":
				for (int i = 0; i < p.timers.size(); i++) {
					if (p.timers.get(i).getString("id").equals(in.optString("id"))) {
						p.timers.remove(i);
						return new JSONObject();
					}
				}
				throw new Fail(404, 1004, "no timer " + in.optString("id"));
			case "delay/set":
				p.openEnable = in.optString("openEnable", "n");
				p.openTime = in.optString("openTime");
				p.closeEnable = in.optString("closeEnable", "n");
				p.closeTime = in.optString("closeTime");
				p.repeat = in.optString("repeat");
				return new JSONObject();
			case "delay/remove":
				p.openEnable = "n";
				p.closeEnable = "n";
				return new JSONObject();
			case "delay/get":
				return new JSONObject().put("datalist", new JSONArray().put(new JSONObject()
						.put("openEnable", p.openEnable).put("openTime", p.openTime)
						.put("closeEnable", p.closeEnable).put("closeTime", p.closeTime).put("repeat", p.repeat)));
			case "device/electricity": {
				JSONArray list = new JSONArray();
				for (int h = 0; h < 24; h++) {
					list.put(new JSONObject().put("time", h).put("value", p.open ? 12.5 : 0.0));
				}
				return new JSONObject().put("datalist", list);
			}
			case "nightlight/get":
				return new JSONObject().put("data", p.nightLight ? "open" : "close");
			case "nightlight/set":
				offline(p);
				p.nightLight = in.getString("status").equals("open");
				return new JSONObject();
			case "device/modules":
				return new JSONObject().put("datalist", new JSONObject().put("module", p.modules));
			case "device/env":
				return new JSONObject().put("data", new JSONObject().put("temperature", 24).put("humidity", 45));
			case "device/human":
				return new JSONObject().put("data", new JSONObject().put("human", false));
			case "ir/list": {
				JSONArray remotes = new JSONArray();
				if (p.type.equals("4")) {
					remotes.put(new JSONObject().put("name", "电视").put("type", "TV").put("codes", new JSONArray()
							.put(new JSONObject().put("name", "COMMAND_HF_TV_POWER").put("data", "26000c0001"))
							.put(new JSONObject().put("name", "COMMAND_HF_TV_VOLUME_UP").put("data", "26000c0002"))));
				}
				return new JSONObject().put("datalist", remotes);
			}
			default:
				throw new Fail(404, 404, "not found");
		}
	}

	private static void offline(Plug p) {
		if (!p.online) {
			throw new Fail(409, 1005, "device offline");
		}
	}

	/** Runs on the given port (default 8082) until killed. */
	public static void main(String[] args) throws IOException {
		StandinXiaoK s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8082);
		System.out.println("XiaoK cloud stand-in: " + s.url());
	}
}
