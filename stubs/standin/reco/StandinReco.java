/*
 * Stand-in for RECO smart plugs on the LAN. What RECOFinder and Reco send: the search probe "YZ-RECOSCAN" to 127.0.0.1:udpPort is answered by each plug from its
 * own loopback address (127.0.0.103, 127.0.0.104) with "ip,RECO,mac,name,state,version"; a plug
 * takes "YZ-RECOSET,mac,1|0" on its address and the same port, switches and answers with a fresh
 * line. Loopback only.
 *
 * App settings: PKEY_RECO_UDP_HOST = "127.0.0.1", PKEY_RECO_UDP_PORT = udpPort().
 */
package standin.reco;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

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
	private volatile boolean running = true;

	private StandinReco(int udpPort) throws IOException {
		probe = new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), udpPort));
		plugs.add(new Plug("127.0.0.103", "ACCF23B20001", "plug1"));
		plugs.add(new Plug("127.0.0.104", "ACCF23B20002", "plug2"));
		for (Plug p : plugs) {
			p.socket = new DatagramSocket(new InetSocketAddress(InetAddress.getByName(p.ip), probe.getLocalPort()));
			final Plug plug = p;
			thread(() -> serve(plug));
		}
		thread(this::receiveProbes);
	}

	private static void thread(Runnable r) {
		Thread t = new Thread(r);
		t.setDaemon(true);
		t.start();
	}

	/** Starts the LAN plugs on udpPort (0 = any free port). */
	public static StandinReco start(int udpPort) throws IOException {
		return new StandinReco(udpPort);
	}

	public void stop() {
		running = false;
		probe.close();
		for (Plug p : plugs) {
			p.socket.close();
		}
	}

	public int udpPort() {
		return probe.getLocalPort();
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

	/** Runs on the given port (default 48898) until killed. */
	public static void main(String[] args) throws IOException {
		StandinReco s = start(args.length > 0 ? Integer.parseInt(args[0]) : 48898);
		System.out.println("RECO stand-in: udp " + s.udpPort() + " on 127.0.0.103-104");
	}
}
