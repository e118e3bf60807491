/*
 * Stand-in for YaoKongBao infrared/RF remotes on the LAN (YaokongBaoFinder, YaoKongBao). Frames
 * are ff ee + payload + checksum + ef fe. The search frame (ff ee 11 ...) sent to
 * 127.0.0.1:udpPort is answered by each remote from its own loopback address (127.0.0.121, .122)
 * with [ff ee 12 88] + its 32-byte id. On its address and the same port a remote answers the
 * heartbeat (ff ee 22 ...) with [ff ee 23 ...], a learn request (ff ee b1 / b3 00 / b3 01) with a
 * learned code ([ff ee b2 ...] or [ff ee b4 00|01 ...], length in bytes 6-7), and records every
 * code frame it is told to send (ff ee d1 / d3 ...). Loopback only.
 *
 * App settings: PKEY_YAOKONGBAO_UDP_HOST = "127.0.0.1", PKEY_YAOKONGBAO_UDP_PORT = udpPort().
 */
package standin.yaokongbao;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StandinYaoKongBao {

	/** One remote on its own address. */
	public static class Remote {
		final String ip;
		final byte[] id = new byte[32];
		DatagramSocket socket;
		int heartbeats, learned;
		final List<String> sent = new ArrayList<>();

		Remote(String ip, int n) {
			this.ip = ip;
			for (int i = 0; i < id.length; i++) {
				id[i] = (byte) ('0' + (n + i) % 10);
			}
		}

		public String ip() {
			return ip;
		}

		/** Hex of every code frame sent through this remote, oldest first. */
		public synchronized List<String> sent() {
			return new ArrayList<>(sent);
		}
	}

	private final DatagramSocket probe;
	private final List<Remote> remotes = new ArrayList<>();
	private volatile boolean running = true;

	private StandinYaoKongBao(int udpPort) throws IOException {
		probe = new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), udpPort));
		remotes.add(new Remote("127.0.0.121", 1));
		remotes.add(new Remote("127.0.0.122", 2));
		for (Remote r : remotes) {
			r.socket = new DatagramSocket(new InetSocketAddress(InetAddress.getByName(r.ip), probe.getLocalPort()));
			final Remote remote = r;
			thread(() -> serve(remote));
		}
		thread(this::receiveProbes);
	}

	private static void thread(Runnable r) {
		Thread t = new Thread(r);
		t.setDaemon(true);
		t.start();
	}

	/** Starts on udpPort (0 = any free port). */
	public static StandinYaoKongBao start(int udpPort) throws IOException {
		return new StandinYaoKongBao(udpPort);
	}

	public void stop() {
		running = false;
		probe.close();
		for (Remote r : remotes) {
			r.socket.close();
		}
	}

	public int udpPort() {
		return probe.getLocalPort();
	}

	public List<Remote> remotes() {
		return remotes;
	}

	private static byte[] frame(byte... payload) {
		byte check = 0;
		for (byte b : payload) {
			check += b;
		}
		byte[] out = new byte[payload.length + 5];
		out[0] = (byte) 0xff;
		out[1] = (byte) 0xee;
		System.arraycopy(payload, 0, out, 2, payload.length);
		out[out.length - 3] = check;
		out[out.length - 2] = (byte) 0xef;
		out[out.length - 1] = (byte) 0xfe;
		return out;
	}

	private void receiveProbes() {
		byte[] buf = new byte[2048];
		while (running) {
			DatagramPacket p = new DatagramPacket(buf, buf.length);
			try {
				probe.receive(p);
				byte[] data = Arrays.copyOfRange(p.getData(), p.getOffset(), p.getOffset() + p.getLength());
				if (data.length > 2 && data[2] == 0x11) {
					for (Remote r : remotes) {
						byte[] payload = new byte[2 + r.id.length];
						payload[0] = 0x12;
						payload[1] = (byte) 0x88;
						System.arraycopy(r.id, 0, payload, 2, r.id.length);
						send(r, frame(payload), p);
					}
				}
			} catch (IOException e) {
				return;
			}
		}
	}

	private static void send(Remote r, byte[] out, DatagramPacket to) throws IOException {
		r.socket.send(new DatagramPacket(out, out.length, to.getSocketAddress()));
	}

	private void serve(Remote r) {
		byte[] buf = new byte[4096];
		while (running) {
			DatagramPacket p = new DatagramPacket(buf, buf.length);
			try {
				r.socket.receive(p);
				byte[] data = Arrays.copyOfRange(p.getData(), p.getOffset(), p.getOffset() + p.getLength());
				if (data.length < 4) {
					continue;
				}
				int kind = data[2] & 0xff;
				synchronized (r) {
					if (kind == 0x22) {
						r.heartbeats++;
						send(r, frame((byte) 0x23, (byte) 0x22), p);
					} else if (kind == 0xb1 || kind == 0xb3) {
						r.learned++;
						byte[] code = new byte[16];
						for (int i = 0; i < code.length; i++) {
							code[i] = (byte) (r.learned * 16 + i);
						}
						byte[] payload = new byte[6 + code.length];
						payload[0] = (byte) (kind == 0xb1 ? 0xb2 : 0xb4);
						payload[1] = kind == 0xb1 ? 0 : data[3];
						payload[4] = (byte) (code.length >> 8);
						payload[5] = (byte) code.length;
						System.arraycopy(code, 0, payload, 6, code.length);
						send(r, frame(payload), p);
					} else if (kind == 0xd1 || kind == 0xd3) {
						StringBuilder hex = new StringBuilder();
						for (byte b : data) {
							hex.append(String.format("%02x", b & 0xff));
						}
						r.sent.add(hex.toString());
					}
				}
			} catch (IOException e) {
				return;
			}
		}
	}

	/** Runs on the given port (default 9001) until killed. */
	public static void main(String[] args) throws IOException {
		StandinYaoKongBao s = start(args.length > 0 ? Integer.parseInt(args[0]) : 9001);
		System.out.println("YaoKongBao stand-in: udp " + s.udpPort() + " on 127.0.0.121-122");
	}
}
