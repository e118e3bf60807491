/*
 * Owns the single UDP channel on port 48899 that every send goes through and that SocketThread
 * also reads replies from. initSocket opens it non-blocking with address reuse and broadcast
 * enabled, and keeps an existing channel while it is still open. mSend and mSendBroadcast each
 * send one datagram, to a device or to the subnet broadcast address, returning 0 on success and a
 * negative code otherwise.
 */
package com.jaltetor.ap.net;

import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import java.io.IOException;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.net.SocketException;
import java.nio.ByteBuffer;
import java.nio.channels.DatagramChannel;

public class ZenlavexSocket {
	private static final String TAG = ZenlavexSocket.class.getSimpleName();
	private static DatagramChannel sReceiveChannel = null;

	public static void setSocketChannel(DatagramChannel s){
		sReceiveChannel = s;
	}

	public static DatagramChannel getSocketChannel(){
		return sReceiveChannel;
	}

	public static void initSocket() {
		if (sReceiveChannel != null) {
			// An open channel is kept, so the call that mSendBroadcast makes on every send reopens
			// nothing; only a closed channel, e.g. after SocketThread.exit, is replaced.
			if(sReceiveChannel.isConnected() || sReceiveChannel.isOpen())
				return;
			try {
				sReceiveChannel.disconnect();
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				sReceiveChannel.close();
			} catch (IOException e) {

				e.printStackTrace();
			}
		}
		
		try {
			sReceiveChannel = DatagramChannel.open();
			sReceiveChannel.configureBlocking(false);
			DatagramSocket sock = sReceiveChannel.socket();
			if(sock!=null){
				// Address reuse takes effect only if set before bind; broadcast permission is what
				// lets mSendBroadcast send to a broadcast address.
				sock.setReuseAddress(true);
				sock.setBroadcast(true);
				sock.bind(new InetSocketAddress(48899));
			}
		} catch (SocketException e) {
			e.printStackTrace();
			// After a socket option or bind error, the same socket is disconnected and the options
			// and bind are tried once more; a second failure is only logged.
			DatagramSocket sock = sReceiveChannel.socket();
			try {
				sock.disconnect();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			try {
				sock.setReuseAddress(true);
				sock.setBroadcast(true);
				sock.bind(new InetSocketAddress(48899));
			} catch (SocketException e2) {
				e2.printStackTrace();
			}
			
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public static int mSend(String ip,byte[] mOut){
		Log.e(TAG, "mSend()-sendData:" + (mOut == null ? null : new String(mOut)));
		int mRet = -1;
		if(sReceiveChannel==null){
			initSocket();
		}
		if(mOut==null){
			Log.e(TAG, "mSend()-mOut[" + mOut + "]");
			// -2 marks a null payload, distinct from -1 for a send that failed or had no channel.
			mRet = -2;
		} else {
			mRet = udpSend(ip,mOut);
		}
		return mRet;
	}
	

	public static int mSendBroadcast(WifiManager mWifi, byte[] buf){
		int ret = -1;
		initSocket();
		try {
			if (sReceiveChannel != null) {
				String bcIp = "255.255.255.255";
				try {
					InetAddress mAddress = getBroadcastAddress(mWifi);
					bcIp=mAddress.getHostAddress();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// System property wiwo.ap.host replaces the broadcast address (e.g. the stand-in device on this machine).
				bcIp = System.getProperty("wiwo.ap.host", bcIp);
				SocketAddress sa = new InetSocketAddress(bcIp, 48899);
				sReceiveChannel.send(ByteBuffer.wrap(buf), sa);
				Log.i(TAG, "mSendBroadcast()-data:" + new String(buf));
				ret = 0;
			} else {
				Log.e(TAG, "mSendBroadcast()-sReceiveChannel is null");
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return ret;
	}


	private static int udpSend(String ip, byte[] buf) {
		int ret = -1;
		try {
			if (sReceiveChannel != null) {
				SocketAddress sa = new InetSocketAddress(ip, 48899);
				sReceiveChannel.send(ByteBuffer.wrap(buf), sa);
				ret = 0;
			} else {
				Log.e(TAG, "udpSend()-sReceiveChannel is null");
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return ret;
	}

	private static InetAddress getBroadcastAddress(WifiManager mWifi) throws IOException {
		DhcpInfo dhcp = mWifi.getDhcpInfo();
		if (dhcp == null) {
			Log.e(TAG, "Could not get dhcp info");
			return null;
		}

		int broadcast = (dhcp.ipAddress & dhcp.netmask) | ~dhcp.netmask;
		byte[] quads = new byte[4];
		// The low byte of the int becomes the first octet, so the address int holds its first
		// octet in its lowest byte.
		for (int k = 0; k < 4; k++)
			quads[k] = (byte) ((broadcast >> k * 8) & 0xFF);
		return InetAddress.getByAddress(quads);
	}

}
