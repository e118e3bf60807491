/*
 * Stand-in for the gateway service that the gateway SDK (cc.talletro.ihome.wan) talks to: the TCP
 * line protocol (each line = 8-character key + DES(JSON), see DesUtil) and the UDP answer to the
 * LAN search probe. It holds a few devices of the kinds the app handles and changes their state
 * on commands. Loopback only.
 */
package standin.gateway;

import cc.talletro.ihome.wan.util.DesUtil;
import cc.talletro.ihome.wan.util.MD5Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * start binds a TCP server socket and a UDP socket on loopback and runs acceptLoop and searchLoop
 * on daemon threads, and each accepted connection gets its own daemon thread running serve. serve
 * decodes each line with the 8-character key it carries and encodes every reply with that same
 * key. Log-in state is kept per connection: commands other than 01, 03 and 00 reach handle only
 * after a 03 on that connection whose gwID matches and whose gwPwd equals the MD5 of the password.
 * handle reads and changes the shared device map while holding a lock on that map. stop closes the
 * sockets, and the loops then end through the closed checks or the IOExceptions this causes.
 */
public class StandinGateway {

	/** One device with one endpoint. */
	static class Device {
		final String devID, type;
		String epData, epStatus;

		Device(String devID, String type, String epData) {
			this.devID = devID;
			this.type = type;
			this.epData = epData;
			this.epStatus = "0";
		}
	}

	private final String gwID;
	private final String password;
	private final Map<String, Device> devices = new LinkedHashMap<>();
	private final List<Socket> clients = new ArrayList<>();
	private ServerSocket server;
	private DatagramSocket udp;

	/**
	 * A gateway with a socket (16), a one-way light (61), a measuring socket (13) and a door sensor (03).
	 */
	public StandinGateway(String gwID, String password) {
		this.gwID = gwID;
		this.password = password;
		addDevice(new Device("D0001", "16", "0"));
		addDevice(new Device("D0002", "61", "0"));
		addDevice(new Device("D0003", "13", "000"));
		addDevice(new Device("D0004", "03", "0"));
	}

	private void addDevice(Device d) {
		devices.put(d.devID, d);
	}

	/** Listens on 127.0.0.1; port 0 picks a free port (see getTcpPort/getUdpPort). */
	public synchronized void start(int tcpPort, int udpPort) throws IOException {
		InetAddress lo = InetAddress.getLoopbackAddress();
		server = new ServerSocket(tcpPort, 50, lo);
		udp = new DatagramSocket(udpPort, lo);
		daemon(new Runnable() {
			@Override
			public void run() {
				acceptLoop(server);
			}
		});
		daemon(new Runnable() {
			@Override
			public void run() {
				searchLoop(udp);
			}
		});
	}

	public synchronized void stop() {
		try {
			if (server != null) server.close();
		} catch (IOException ignored) {
		}
		if (udp != null) udp.close();
		for (Socket s : clients) {
			try {
				s.close();
			} catch (IOException ignored) {
			}
		}
		clients.clear();
	}

	public int getTcpPort() {
		return server.getLocalPort();
	}

	public int getUdpPort() {
		return udp.getLocalPort();
	}

	private static void daemon(Runnable r) {
		Thread t = new Thread(r, "standin-gateway");
		t.setDaemon(true);
		t.start();
	}

	/** Answers the probe "wuliancc" with the gateway ID (at most 100 bytes). */
	private void searchLoop(DatagramSocket socket) {
		byte[] buf = new byte[64];
		while (!socket.isClosed()) {
			try {
				DatagramPacket p = new DatagramPacket(buf, buf.length);
				socket.receive(p);
				if ("wuliancc".equals(new String(buf, 0, p.getLength(), StandardCharsets.UTF_8))) {
					byte[] reply = ("{\"gwID\":\"" + gwID + "\",\"key\":\"wuliancc\"}").getBytes(StandardCharsets.UTF_8);
					socket.send(new DatagramPacket(reply, reply.length, p.getSocketAddress()));
				}
			} catch (IOException e) {
				return;
			}
		}
	}

	private void acceptLoop(ServerSocket ss) {
		while (!ss.isClosed()) {
			try {
				final Socket s = ss.accept();
				synchronized (this) {
					clients.add(s);
				}
				daemon(new Runnable() {
					@Override
					public void run() {
						serve(s);
					}
				});
			} catch (IOException e) {
				return;
			}
		}
	}

	private void serve(Socket s) {
		boolean loggedIn = false;
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
			Writer out = new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8);
			String line;
			while ((line = in.readLine()) != null) {
				if (line.length() <= 8) continue;
				DesUtil des = new DesUtil();
				des.setKey(line.substring(0, 8));
				JSONObject msg = new JSONObject(des.Decode(line.substring(8)));
				String cmd = msg.optString("cmd");
				List<JSONObject> replies = new ArrayList<>();
				if ("01".equals(cmd)) {
					replies.add(reply("01").put("data", "0"));
				} else if ("03".equals(cmd)) {
					JSONObject gw = msg.getJSONArray("data").getJSONObject(0);
					String code = !gwID.equals(gw.optString("gwID")) ? "12"
							: !MD5Util.encrypt(password).equals(gw.optString("gwPwd")) ? "13" : "0";
					loggedIn = "0".equals(code);
					replies.add(reply("03").put("appID", msg.optString("appID")).put("data", code));
				} else if ("00".equals(cmd)) {
					replies.add(reply("00"));
				} else if (loggedIn) {
					handle(cmd, msg, replies);
				}
				synchronized (out) {
					for (JSONObject r : replies) {
						out.write(des.getKey() + des.Encode(r.toString()) + "\n");
					}
					out.flush();
				}
			}
		} catch (Exception e) {
			// the client went away or sent a line that does not decode
		} finally {
			try {
				s.close();
			} catch (IOException ignored) {
			}
		}
	}

	private void handle(String cmd, JSONObject msg, List<JSONObject> replies) throws JSONException {
		String devID = msg.optString("devID", null);
		synchronized (devices) {
			if ("11".equals(cmd)) {
				for (Device d : devices.values()) {
					if (devID == null || devID.equals(d.devID)) {
						replies.add(device(reply("16"), d).put("new", "0")
								.put("data", new JSONArray().put(ep(new JSONObject(), d))));
					}
				}
			} else if ("04".equals(cmd)) {
				replies.add(reply("04").put("data", "0"));
			} else if (devices.containsKey(devID)) {
				Device d = devices.get(devID);
				if ("12".equals(cmd)) {
					// a switch reports on when the data holds a non-zero digit ("1", "100"), off for "0"/"000"
					d.epData = msg.optString("epData");
					d.epStatus = d.epData.matches(".*[1-9].*") ? "1" : "0";
					replies.add(ep(device(reply("13"), d), d));
				} else if ("21".equals(cmd)) {
					// arm ("1") or disarm ("0") a sensor
					d.epStatus = msg.optString("epStatus", d.epStatus);
					replies.add(ep(device(reply("21"), d), d).put("mode", msg.optString("mode")));
				}
			}
		}
	}

	private JSONObject reply(String cmd) throws JSONException {
		return new JSONObject().put("cmd", cmd).put("gwID", gwID);
	}

	private static JSONObject device(JSONObject o, Device d) throws JSONException {
		return o.put("devID", d.devID).put("type", d.type);
	}

	private static JSONObject ep(JSONObject o, Device d) throws JSONException {
		return o.put("ep", "14").put("epType", d.type).put("epName", d.devID).put("epData", d.epData)
				.put("epStatus", d.epStatus).put("epAttr", "0");
	}

	/** Runs on 127.0.0.1:12002 (TCP) and :7301 (UDP); args: gwID password [tcpPort udpPort]. */
	public static void main(String[] args) throws Exception {
		StandinGateway g = new StandinGateway(args.length > 0 ? args[0] : "50294D201234",
				args.length > 1 ? args[1] : "201234");
		g.start(args.length > 2 ? Integer.parseInt(args[2]) : 12002, args.length > 3 ? Integer.parseInt(args[3]) : 7301);
		System.out.println("stand-in gateway on 127.0.0.1 tcp " + g.getTcpPort() + " udp " + g.getUdpPort());
		Thread.currentThread().join();
	}
}
