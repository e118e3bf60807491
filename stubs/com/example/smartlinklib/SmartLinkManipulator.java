/*
 * Stand-in for the vendor SmartLink SDK class com.example.smartlinklib.SmartLinkManipulator (not
 * served by Maven Central). It hands the Wi-Fi ssid and password to modules listening on UDP 48899:
 * every 500 ms it sends "smartlink:<ssid>,<password>" to the broadcast address (default
 * SharedPreferences key "smartlink_host" replaces it, e.g. 127.0.0.2 for the stand-in device), and a
 * module that took the settings answers "smartlinkok:<mac>,<ip>,<mid>". The first answer gives
 * onConnect then onConnectOk; no answer within 60 s gives onConnectTimeOut.
 */
package com.example.smartlinklib;

import android.content.Context;
import android.preference.PreferenceManager;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;

public class SmartLinkManipulator {

	public interface ConnectCallBack {
		void onConnectTimeOut();

		void onConnect(ModuleInfo moduleInfo);

		void onConnectOk();
	}

	private static final int PORT = 48899;
	private static final long TIMEOUT = 60 * 1000;
	private static SmartLinkManipulator sInstance;

	private String ssid;
	private String password;
	private InetAddress address;
	private volatile boolean running;

	public static synchronized SmartLinkManipulator getInstence() {
		if (sInstance == null) {
			sInstance = new SmartLinkManipulator();
		}
		return sInstance;
	}

	public void setConnection(String ssid, String password, Context context) throws SocketException, UnknownHostException {
		this.ssid = ssid;
		this.password = password == null ? "" : password;
		String host = PreferenceManager.getDefaultSharedPreferences(context).getString("smartlink_host", "255.255.255.255");
		this.address = InetAddress.getByName(host);
	}

	public void Startconnection(final ConnectCallBack callBack) {
		running = true;
		new Thread("SmartLink") {
			@Override
			public void run() {
				byte[] out = ("smartlink:" + ssid + "," + password).getBytes(StandardCharsets.UTF_8);
				long end = System.currentTimeMillis() + TIMEOUT;
				try (DatagramSocket socket = new DatagramSocket()) {
					socket.setBroadcast(true);
					socket.setSoTimeout(500);
					byte[] in = new byte[256];
					while (running && System.currentTimeMillis() < end) {
						socket.send(new DatagramPacket(out, out.length, address, PORT));
						DatagramPacket packet = new DatagramPacket(in, in.length);
						try {
							socket.receive(packet);
						} catch (SocketTimeoutException e) {
							continue;
						}
						String text = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8);
						String[] fields = text.startsWith("smartlinkok:") ? text.substring(12).split(",") : new String[0];
						if (fields.length == 3) {
							callBack.onConnect(new ModuleInfo(fields[0], fields[1], fields[2]));
							callBack.onConnectOk();
							return;
						}
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				if (running) {
					callBack.onConnectTimeOut();
				}
			}
		}.start();
	}

	public void StopConnection() {
		running = false;
	}
}
