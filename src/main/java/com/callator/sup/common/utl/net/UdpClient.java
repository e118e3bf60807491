package com.callator.sup.common.utl.net;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.callator.sup.common.utl.BaseContext;
import com.callator.sup.common.utl.LogManager;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One UDP socket per local port, shared by all who ask for that port. Every packet received goes
 * to every listener, on the receive thread; a listener may add or remove listeners meanwhile.
 * Each packet has its own zero-filled 4096-byte buffer. While the socket is open a Wi-Fi multicast
 * lock is held, so broadcast replies are not filtered out.
 */
public class UdpClient {
	private static final int BUFFER_SIZE = 4096;
	private static final Map<Integer, UdpClient> clients = new HashMap<Integer, UdpClient>();

	private final int port;
	private final List<udpOngetData> listeners = new CopyOnWriteArrayList<udpOngetData>();
	private DatagramSocket socket;
	private WifiManager.MulticastLock lock;
	private volatile boolean closed;

	public interface udpOngetData {
		void ongetdata(DatagramPacket p);
	}

	public static synchronized UdpClient getInstance(int port, BaseContext ctx) {
		UdpClient client = clients.get(port);
		if (client == null) {
			client = new UdpClient(port, ctx);
			if (!client.closed) clients.put(port, client);
		}
		return client;
	}

	private UdpClient(int port, BaseContext ctx) {
		this.port = port;
		try {
			socket = new DatagramSocket(null);
			socket.setReuseAddress(true);
			socket.setBroadcast(true);
			socket.bind(new InetSocketAddress(port));
		} catch (Exception e) {
			LogManager.printStackTrace(e);
			closed = true;
			if (socket != null) socket.close();
			return;
		}
		if (ctx != null) {
			WifiManager wm = (WifiManager) ctx.getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			if (wm != null) {
				lock = wm.createMulticastLock("UdpClient" + port);
				lock.acquire();
			}
		}
		Thread receiver = new Thread(new Runnable() {
			@Override
			public void run() {
				receive();
			}
		}, "UdpClient" + port);
		receiver.setDaemon(true);
		receiver.start();
	}

	private void receive() {
		while (!closed) {
			DatagramPacket p = new DatagramPacket(new byte[BUFFER_SIZE], BUFFER_SIZE);
			try {
				socket.receive(p);
			} catch (Exception e) {
				if (!closed) LogManager.printStackTrace(e);
				return;
			}
			for (udpOngetData l : listeners) {
				try {
					l.ongetdata(p);
				} catch (Exception e) {
					LogManager.printStackTrace(e);
				}
			}
		}
	}

	public void addonGetData(udpOngetData l) {
		listeners.add(l);
	}

	public void removeonGetData(udpOngetData l) {
		listeners.remove(l);
	}

	public void send(byte[] data, String ip, int port) {
		try {
			socket.send(new DatagramPacket(data, data.length, InetAddress.getByName(ip), port));
		} catch (Exception e) {
			LogManager.printStackTrace(e);
		}
	}

	/**
	 * Closes the socket; the next getInstance for this port opens a new one.
	 */
	public void disConnect() {
		synchronized (UdpClient.class) {
			if (clients.get(port) == this) clients.remove(port);
		}
		closed = true;
		if (socket != null) socket.close();
		if (lock != null && lock.isHeld()) lock.release();
	}
}
