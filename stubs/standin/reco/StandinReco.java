/*
 * Stand-in for RECO smart plugs on the LAN and for the RECO cloud. LAN (what RECOFinder and Reco
 * send): the search probe "YZ-RECOSCAN" to 127.0.0.1:udpPort is answered by each plug from its
 * own loopback address (127.0.0.103, 127.0.0.104) with "ip,RECO,mac,name,state,version"; a plug
 * takes "YZ-RECOSET,mac,1|0" on its address and the same port, switches and answers with a fresh
 * line. Cloud (RECORemoteFinder): GET token?account=&password=<md5> gives {token}; GET device/list
 * with header token gives {devices:[{mac, name, status}]}. One account "reco" / "123456".
 * Loopback only.
 *
 * App settings: PKEY_RECO_UDP_HOST = "127.0.0.1", PKEY_RECO_UDP_PORT = udpPort(),
 * PKEY_RECO_SERVER = cloudUrl().
 */
package standin.reco;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class StandinReco {

	/** One plug with its own UDP socket on its own address. */
	static class Plug {
		final String ip, mac, name;
		volatile boolean on;
		DatagramSocket socket;

		Plug(String ip, String mac, String name) {
			this.ip = ip;
			this.mac = mac;
			this.name = name;
		}

		String line() {
			return ip + ",RECO," + mac + "," + name + "," + (on ? "1" : "0") + ",V1.0";
		}
	}

	private final DatagramSocket probe;
	private final List<Plug> plugs = new ArrayList<>();
	private final HttpServer http;
	private final Set<String> tokens = new HashSet<>();
	private volatile boolean running = true;

	private StandinReco(int udpPort, int httpPort) throws IOException {
		probe = new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), udpPort));
		plugs.add(new Plug("127.0.0.103", "ACCF23B20001", "plug1"));
		plugs.add(new Plug("127.0.0.104", "ACCF23B20002", "plug2"));
		for (Plug p : plugs) {
			p.socket = new DatagramSocket(new InetSocketAddress(InetAddress.getByName(p.ip), probe.getLocalPort()));
			final Plug plug = p;
			thread(() -> serve(plug));
		}
		thread(this::receiveProbes);
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), httpPort), 0);
		http.createContext("/", this::handle);
		http.start();
	}

	private static void thread(Runnable r) {
		Thread t = new Thread(r);
		t.setDaemon(true);
		t.start();
	}

	/** Starts the LAN plugs on udpPort and the cloud on 127.0.0.1:httpPort (0 = any free port). */
	public static StandinReco start(int udpPort, int httpPort) throws IOException {
		return new StandinReco(udpPort, httpPort);
	}

	public void stop() {
		running = false;
		probe.close();
		for (Plug p : plugs) {
			p.socket.close();
		}
		http.stop(0);
	}

	public int udpPort() {
		return probe.getLocalPort();
	}

	/** Value for PKEY_RECO_SERVER. */
	public String cloudUrl() {
		return "http://127.0.0.1:" + http.getAddress().getPort() + "/v/api.1.1/";
	}

	public boolean isOn(String mac) {
		for (Plug p : plugs) {
			if (p.mac.equals(mac)) {
				return p.on;
			}
		}
		throw new IllegalArgumentException(mac);
	}

	private void receiveProbes() {
		byte[] buf = new byte[1024];
		while (running) {
			DatagramPacket p = new DatagramPacket(buf, buf.length);
			try {
				probe.receive(p);
				if (new String(p.getData(), p.getOffset(), p.getLength(), StandardCharsets.UTF_8).trim().equals("YZ-RECOSCAN")) {
					for (Plug plug : plugs) {
						answer(plug, p);
					}
				}
			} catch (IOException e) {
				return;
			}
		}
	}

	private void serve(Plug plug) {
		byte[] buf = new byte[1024];
		while (running) {
			DatagramPacket p = new DatagramPacket(buf, buf.length);
			try {
				plug.socket.receive(p);
				String[] parts = new String(p.getData(), p.getOffset(), p.getLength(), StandardCharsets.UTF_8).trim().split(",");
				if (parts[0].equals("YZ-RECOSCAN")) {
					answer(plug, p);
				} else if (parts.length == 3 && parts[0].equals("YZ-RECOSET") && parts[1].equalsIgnoreCase(plug.mac)) {
					plug.on = parts[2].equals("1");
					answer(plug, p);
				}
			} catch (IOException e) {
				return;
			}
		}
	}

	private static void answer(Plug plug, DatagramPacket to) throws IOException {
		byte[] out = plug.line().getBytes(StandardCharsets.UTF_8);
		plug.socket.send(new DatagramPacket(out, out.length, to.getSocketAddress()));
	}

	private static String md5(String s) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
			return String.format("%032x", new BigInteger(1, d));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private void handle(HttpExchange ex) throws IOException {
		int status = 200;
		String reply;
		try {
			Map<String, String> query = new HashMap<>();
			String raw = ex.getRequestURI().getRawQuery();
			if (raw != null) {
				for (String kv : raw.split("&")) {
					int i = kv.indexOf('=');
					if (i > 0) {
						query.put(kv.substring(0, i), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
					}
				}
			}
			String path = ex.getRequestURI().getPath();
			synchronized (this) {
				if (path.endsWith("/token")) {
					if (!"reco".equals(query.get("account")) || !md5("123456").equalsIgnoreCase(query.get("password"))) {
						status = 401;
						reply = "{\"error\":\"wrong account or password\"}";
					} else {
						String t = UUID.randomUUID().toString();
						tokens.add(t);
						reply = new JSONObject().put("token", t).toString();
					}
				} else if (path.endsWith("/device/list")) {
					if (!tokens.contains(ex.getRequestHeaders().getFirst("token"))) {
						status = 401;
						reply = "{\"error\":\"token invalid\"}";
					} else {
						JSONArray list = new JSONArray();
						for (Plug p : plugs) {
							list.put(new JSONObject().put("mac", p.mac).put("name", p.name).put("status", p.on ? 1 : 0));
						}
						reply = new JSONObject().put("devices", list).toString();
					}
				} else {
					status = 404;
					reply = "{\"error\":\"not found\"}";
				}
			}
		} catch (JSONException e) {
			status = 500;
			reply = "{\"error\":\"json\"}";
		}
		byte[] out = reply.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		ex.sendResponseHeaders(status, out.length);
		OutputStream os = ex.getResponseBody();
		os.write(out);
		os.close();
	}

	/** Runs on the given ports (default 48898 and 8084) until killed. */
	public static void main(String[] args) throws IOException {
		StandinReco s = start(args.length > 0 ? Integer.parseInt(args[0]) : 48898,
				args.length > 1 ? Integer.parseInt(args[1]) : 8084);
		System.out.println("RECO stand-in: udp " + s.udpPort() + " on 127.0.0.103-104, cloud " + s.cloudUrl());
	}
}
