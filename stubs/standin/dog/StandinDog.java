/*
 * Stand-in for the "dog" infrared transceivers (HF-A11 Wi-Fi module) that DogFinder, TwoSetup and
 * DogController talk to. UDP on 127.0.0.1:udpPort: the search probe "HF-A11ASSISTHREAD" is
 * answered "ip,mac" by each dog, and the AP set-up lines ("+ok", "AT+...") are answered "+ok".
 * Each dog has its own loopback address (127.0.0.101, 127.0.0.102) with a TCP port for control:
 * a 768-byte frame starting "FH" emits an infrared code, "CH:07<<" learns one (answered "CH" +
 * code), "FS:07<<" is the heartbeat, "LB"/"LD" switch the wake-up LED, "DT:07<<" reads the
 * temperature; any other 768-byte frame is dropped. Loopback only.
 *
 * App settings: PKEY_DOG_UDP_HOST = "127.0.0.1", PKEY_DOG_UDP_PORT = udpPort(), PKEY_DOG_TCP_PORT
 * = tcpPort(); for AP set-up PKEY_DOG_AP_HOST = "127.0.0.1".
 */
package standin.dog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StandinDog {

	static final int FRAME = 768;

	/** One dog: its address, mac and what it last emitted or learned. */
	public static class Dog {
		final String ip, mac;
		ServerSocket server;
		final List<String> emitted = new ArrayList<>();
		int learned;
		boolean ledOn;

		Dog(String ip, String mac) {
			this.ip = ip;
			this.mac = mac;
		}

		/** Hex of every infrared code emitted so far, oldest first. */
		public synchronized List<String> emitted() {
			return new ArrayList<>(emitted);
		}
	}

	private final DatagramSocket udp;
	private final List<Dog> dogs = new ArrayList<>();
	private final List<Socket> clients = new ArrayList<>();
	private final List<String> setupLines = new ArrayList<>();
	private volatile boolean running = true;

	private StandinDog(int udpPort, int tcpPort) throws IOException {
		udp = new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), udpPort));
		dogs.add(new Dog("127.0.0.101", "ACCF23A10001"));
		dogs.add(new Dog("127.0.0.102", "ACCF23A10002"));
		int port = tcpPort;
		for (Dog d : dogs) {
			d.server = new ServerSocket();
			d.server.setReuseAddress(true);
			d.server.bind(new InetSocketAddress(InetAddress.getByName(d.ip), port));
			// every dog listens on the same port, as the app has one setting for it
			port = d.server.getLocalPort();
			final Dog dog = d;
			thread(() -> accept(dog));
		}
		thread(this::receive);
	}

	private static void thread(Runnable r) {
		Thread t = new Thread(r);
		t.setDaemon(true);
		t.start();
	}

	/** Starts on 127.0.0.1:udpPort and the dogs' tcpPort (0 = any free port). */
	public static StandinDog start(int udpPort, int tcpPort) throws IOException {
		return new StandinDog(udpPort, tcpPort);
	}

	public void stop() {
		running = false;
		udp.close();
		for (Dog d : dogs) {
			try {
				d.server.close();
			} catch (IOException ignored) {
			}
		}
		synchronized (clients) {
			for (Socket s : clients) {
				try {
					s.close();
				} catch (IOException ignored) {
				}
			}
		}
	}

	public int udpPort() {
		return udp.getLocalPort();
	}

	public int tcpPort() {
		return dogs.get(0).server.getLocalPort();
	}

	public List<Dog> dogs() {
		return dogs;
	}

	/** The AT lines received during AP set-up, in order. */
	public synchronized List<String> setupLines() {
		return new ArrayList<>(setupLines);
	}

	private void receive() {
		byte[] buf = new byte[2048];
		while (running) {
			DatagramPacket p = new DatagramPacket(buf, buf.length);
			try {
				udp.receive(p);
				String text = new String(p.getData(), p.getOffset(), p.getLength(), StandardCharsets.US_ASCII).trim();
				if (text.equals("HF-A11ASSISTHREAD")) {
					for (Dog d : dogs) {
						send(d.ip + "," + d.mac, p);
					}
				} else if (text.startsWith("AT+") || text.equals("+ok")) {
					synchronized (this) {
						setupLines.add(text);
					}
					if (text.startsWith("AT+")) {
						send("+ok\r\n\r\n", p);
					}
				}
			} catch (IOException e) {
				return;
			}
		}
	}

	private void send(String text, DatagramPacket to) throws IOException {
		byte[] out = text.getBytes(StandardCharsets.US_ASCII);
		udp.send(new DatagramPacket(out, out.length, to.getSocketAddress()));
	}

	private void accept(Dog dog) {
		while (running) {
			try {
				Socket s = dog.server.accept();
				synchronized (clients) {
					clients.add(s);
				}
				thread(() -> serve(dog, s));
			} catch (IOException e) {
				return;
			}
		}
	}

	private void serve(Dog dog, Socket s) {
		try (Socket socket = s) {
			InputStream in = socket.getInputStream();
			OutputStream out = socket.getOutputStream();
			ByteArrayOutputStream pending = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) > 0) {
				pending.write(buf, 0, n);
				byte[] data = pending.toByteArray();
				int used = 0;
				while (used < data.length) {
					if (data.length - used >= 2 && data[used] == 'F' && data[used + 1] == 'H') {
						if (data.length - used < FRAME) {
							break;
						}
						byte[] frame = Arrays.copyOfRange(data, used, used + FRAME);
						int end = frame.length;
						while (end > 2 && frame[end - 1] == 0) {
							end--;
						}
						synchronized (dog) {
							dog.emitted.add(hex(Arrays.copyOfRange(frame, 2, end)));
						}
						used += FRAME;
						continue;
					}
					int stop = indexOf(data, used);
					if ((stop < 0 || stop - used >= FRAME) && data.length - used >= FRAME) {
						// a frame that does not start "FH" is not read: dropped, not kept before the next command
						used += FRAME;
						continue;
					}
					if (stop < 0) {
						break;
					}
					String command = new String(data, used, stop - used, StandardCharsets.US_ASCII);
					used = stop + 2;
					String reply = answer(dog, command);
					if (reply != null) {
						out.write(reply.getBytes(StandardCharsets.ISO_8859_1));
						out.flush();
					}
				}
				pending.reset();
				pending.write(data, used, data.length - used);
			}
		} catch (IOException ignored) {
		} finally {
			synchronized (clients) {
				clients.remove(s);
			}
		}
	}

	private static int indexOf(byte[] data, int from) {
		for (int i = from; i + 1 < data.length; i++) {
			if (data[i] == '<' && data[i + 1] == '<') {
				return i;
			}
		}
		return -1;
	}

	private static String answer(Dog dog, String command) {
		String head = command.length() >= 2 ? command.substring(0, 2) : command;
		synchronized (dog) {
			switch (head) {
				case "CH": {
					// a learned code: "CH" and the code's bytes (never containing "<<")
					dog.learned++;
					StringBuilder code = new StringBuilder("CH");
					for (int i = 0; i < 32; i++) {
						code.append((char) (0x30 + (i * 7 + dog.learned) % 10));
					}
					return code.toString();
				}
				case "FS":
					return "FS:07<<";
				case "LB":
					dog.ledOn = true;
					return "LB:07<<";
				case "LD":
					dog.ledOn = false;
					return "LD:07<<";
				case "DT":
					return "DT:26<<";
				case "DS":
					return "DS:07<<";
				default:
					if (command.startsWith("7E7E")) {
						return "TF:07<<";
					}
					return null;
			}
		}
	}

	private static String hex(byte[] b) {
		StringBuilder s = new StringBuilder();
		for (byte x : b) {
			s.append(String.format("%02x", x & 0xff));
		}
		return s.toString();
	}

	/** Runs on the given ports (default 48899 and 2288) until killed. */
	public static void main(String[] args) throws IOException {
		StandinDog s = start(args.length > 0 ? Integer.parseInt(args[0]) : 48899,
				args.length > 1 ? Integer.parseInt(args[1]) : 2288);
		System.out.println("dog stand-in: udp " + s.udpPort() + ", tcp " + s.tcpPort() + " on 127.0.0.101-102");
	}
}
