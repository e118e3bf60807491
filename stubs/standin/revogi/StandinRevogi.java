/*
 * Stand-in for Revogi power strips on the LAN (RevogiFinder, Revogi, RevogiSetup). UDP: the
 * search "00sw=all,<date>,+8" sent to 127.0.0.1:udpPort is answered by each device from its own
 * loopback address with {"response":0,"data":{"sn","name",...}}: two six-port strips (SWW6...,
 * 127.0.0.111 and .112) and one device of another kind (127.0.0.113). Each strip serves HTTP on
 * its address and httpPort: ?cmd=200&json={"sn","port","state"} switches one port (0 = all),
 * ?cmd=511 reads {"switch":[6],"watt":[6]}. The first strip also answers the access-point
 * set-up: ?cmd=002 lists the Wi-Fi networks it sees, ?cmd=001 joins one. Query values may come
 * raw or URL-encoded. Loopback only.
 *
 * App settings: PKEY_REVOGI_UDP_HOST = "127.0.0.1", PKEY_REVOGI_UDP_PORT = udpPort(),
 * PKEY_REVOGI_HTTP_PORT = httpPort(), PKEY_REVOGI_AP_HOST = apHost().
 */
package standin.revogi;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StandinRevogi {

	static final String[] NETWORKS = {"home-wifi", "office"};

	/** One device on its own address. */
	static class Strip {
		final String ip, sn, name;
		final boolean[] ports = new boolean[6];
		DatagramSocket udp;
		ServerSocket http;
		String joinedSsid;

		Strip(String ip, String sn, String name) {
			this.ip = ip;
			this.sn = sn;
			this.name = name;
		}
	}

	private final DatagramSocket probe;
	private final List<Strip> strips = new ArrayList<>();
	private volatile boolean running = true;

	private StandinRevogi(int udpPort, int httpPort) throws IOException {
		probe = new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), udpPort));
		strips.add(new Strip("127.0.0.111", "SWW6010000000001", "power strip 1"));
		strips.add(new Strip("127.0.0.112", "SWW6010000000002", "power strip 2"));
		strips.add(new Strip("127.0.0.113", "SLB1010000000003", "bulb"));
		int port = httpPort;
		for (Strip s : strips) {
			s.udp = new DatagramSocket(new InetSocketAddress(InetAddress.getByName(s.ip), 0));
			if (s.sn.startsWith("SWW6")) {
				s.http = new ServerSocket();
				s.http.setReuseAddress(true);
				s.http.bind(new InetSocketAddress(InetAddress.getByName(s.ip), port));
				port = s.http.getLocalPort();
				final Strip strip = s;
				thread(() -> accept(strip));
			}
		}
		thread(this::receive);
	}

	private static void thread(Runnable r) {
		Thread t = new Thread(r);
		t.setDaemon(true);
		t.start();
	}

	/** Starts on 127.0.0.1:udpPort and the strips' httpPort (0 = any free port). */
	public static StandinRevogi start(int udpPort, int httpPort) throws IOException {
		return new StandinRevogi(udpPort, httpPort);
	}

	public void stop() {
		running = false;
		probe.close();
		for (Strip s : strips) {
			s.udp.close();
			if (s.http != null) {
				try {
					s.http.close();
				} catch (IOException ignored) {
				}
			}
		}
	}

	public int udpPort() {
		return probe.getLocalPort();
	}

	public int httpPort() {
		return strips.get(0).http.getLocalPort();
	}

	/** Value for PKEY_REVOGI_AP_HOST: the first strip as met in access-point mode. */
	public String apHost() {
		return strips.get(0).ip + ":" + httpPort();
	}

	public synchronized boolean isPortOn(String sn, int port) {
		return strip(sn).ports[port - 1];
	}

	/** The Wi-Fi network the first strip was told to join, or null. */
	public synchronized String joinedSsid() {
		return strips.get(0).joinedSsid;
	}

	private Strip strip(String sn) {
		for (Strip s : strips) {
			if (s.sn.equals(sn)) {
				return s;
			}
		}
		return null;
	}

	private void receive() {
		byte[] buf = new byte[1024];
		while (running) {
			DatagramPacket p = new DatagramPacket(buf, buf.length);
			try {
				probe.receive(p);
				if (new String(p.getData(), p.getOffset(), p.getLength(), StandardCharsets.UTF_8).startsWith("00sw=all")) {
					for (Strip s : strips) {
						String reply = new JSONObject().put("response", 0).put("data", new JSONObject()
								.put("sn", s.sn).put("name", s.name).put("ver", "1.0")).toString();
						byte[] out = reply.getBytes(StandardCharsets.UTF_8);
						s.udp.send(new DatagramPacket(out, out.length, p.getSocketAddress()));
					}
				}
			} catch (IOException | JSONException e) {
				if (!running) {
					return;
				}
			}
		}
	}

	private void accept(Strip strip) {
		while (running) {
			try {
				Socket s = strip.http.accept();
				thread(() -> serve(strip, s));
			} catch (IOException e) {
				return;
			}
		}
	}

	private static final Pattern CMD = Pattern.compile("cmd=(\\d+)");

	private void serve(Strip strip, Socket socket) {
		try (Socket s = socket) {
			s.setSoTimeout(5000);
			BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
			String requestLine = in.readLine();
			String line;
			while ((line = in.readLine()) != null && !line.isEmpty()) {
				// headers are not needed
			}
			String body;
			int status = 200;
			try {
				int from = requestLine.indexOf(' ') + 1;
				int to = requestLine.lastIndexOf(" HTTP/");
				String target = URLDecoder.decode(requestLine.substring(from, to).replace("+", "%2B"), "UTF-8");
				Matcher m = CMD.matcher(target);
				int j = target.indexOf("json=");
				String json = j < 0 ? "{}" : target.substring(j + 5);
				synchronized (this) {
					body = answer(strip, m.find() ? m.group(1) : "", json).toString();
				}
			} catch (Exception e) {
				status = 400;
				body = "{\"code\":400}";
			}
			byte[] out = body.getBytes(StandardCharsets.UTF_8);
			OutputStream os = s.getOutputStream();
			os.write(("HTTP/1.1 " + status + (status == 200 ? " OK" : " Bad Request") + "\r\nContent-Type: application/json\r\n"
					+ "Content-Length: " + out.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
			os.write(out);
			os.flush();
		} catch (IOException ignored) {
		}
	}

	private JSONObject answer(Strip strip, String cmd, String json) throws JSONException {
		switch (cmd) {
			case "200": {
				// the sn may come unquoted, as the app writes it in its status read
				JSONObject in = new JSONObject(json);
				int port = in.getInt("port");
				boolean on = in.getInt("state") == 1;
				for (int i = 0; i < 6; i++) {
					if (port == 0 || port == i + 1) {
						strip.ports[i] = on;
					}
				}
				return new JSONObject().put("code", 200);
			}
			case "511": {
				JSONArray sw = new JSONArray();
				JSONArray watt = new JSONArray();
				for (int i = 0; i < 6; i++) {
					sw.put(strip.ports[i] ? 1 : 0);
					watt.put(strip.ports[i] ? 40.0 + i : 0.0);
				}
				return new JSONObject().put("code", 200).put("data", new JSONObject().put("switch", sw).put("watt", watt));
			}
			case "002": {
				JSONArray signal = new JSONArray();
				for (String ssid : NETWORKS) {
					signal.put(new JSONObject().put("ssid", ssid).put("security", "4").put("range", "80"));
				}
				return new JSONObject().put("code", 200).put("data", new JSONObject().put("signal", signal));
			}
			case "001": {
				JSONObject in = new JSONObject(json);
				String ssid = in.getString("ssid");
				for (String known : NETWORKS) {
					if (known.equals(ssid)) {
						strip.joinedSsid = ssid;
						return new JSONObject().put("code", 200);
					}
				}
				return new JSONObject().put("code", 404);
			}
			default:
				return new JSONObject().put("code", 404);
		}
	}

	/** Runs on the given ports (default 8888 and 8085) until killed. */
	public static void main(String[] args) throws IOException {
		StandinRevogi s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8888,
				args.length > 1 ? Integer.parseInt(args[1]) : 8085);
		System.out.println("Revogi stand-in: udp " + s.udpPort() + ", http " + s.httpPort() + " on 127.0.0.111-113");
	}
}
