/*
 * Sends UDP packets to port 10000 through one static DatagramChannel that is shared by all callers
 * and set from outside or created by bindSocket. mSend unicasts to a device, using the LAN IP
 * learned by the receiver unless the stored model is 2, in which case it uses the server host.
 * mSendBroadcast sends to the Wi-Fi subnet broadcast address, which a preference can replace. Both
 * use reconnectChannel when there is no channel and report errors as negative codes.
 */
package com.zenlavex.lib.wiwo.net;

import android.content.Context;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.preference.PreferenceManager;

import com.zenlavex.lib.wiwo.core.WiwoService;
import com.zenlavex.lib.wiwo.data.ServerHostCache;
import com.zenlavex.lib.wiwo.data.SocketModelCahce;
import com.zenlavex.lib.wiwo.data.WiwoGlobal;
import com.zenlavex.lib.wiwo.util.LibLog;
import com.zenlavex.lib.wiwo.util.StringUtil;

import java.io.IOException;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.DatagramChannel;

public class WiwoSocket {
	private static final String TAG = WiwoSocket.class.getSimpleName();

	/**
	 * volatile because senders on different threads may replace it or set it to null after a
	 * closed-channel error.
	 */
	private static volatile DatagramChannel sReceiveChannel = null;

	public static void setSocketChannel(DatagramChannel datagramChannel) {
		sReceiveChannel = datagramChannel;
	}

	private static void initSocket() {
	}

	/**
	 * Closes only the channel passed in; the parameter hides the static field, which keeps its
	 * value.
	 */
	public static void closeSocket(DatagramChannel sReceiveChannel) {
		if (sReceiveChannel != null) {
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
	}
	
	/**
	 * Returns a new non-blocking channel bound to port 10000 with address reuse and broadcast
	 * enabled; bind errors propagate to the caller.
	 */
	public static DatagramChannel bindSocket() throws IOException {
		DatagramChannel sReceiveChannel = DatagramChannel.open();
		if (sReceiveChannel != null) {
			sReceiveChannel.configureBlocking(false);
			DatagramSocket datagramSocket = sReceiveChannel.socket();
			if (datagramSocket != null) {
				datagramSocket.setReuseAddress(true);
				datagramSocket.setBroadcast(true);
				datagramSocket.bind(new InetSocketAddress(10000));
			}
		}
		return sReceiveChannel;
	}

	/**
	 * Returns 0 when sent, -1 when there is no channel or the send fails, -2 for a null packet or
	 * empty uid, and -3 when no target IP is known.
	 */
	public static int mSend(Context context, byte[] out, String uid) {
		LibLog.d(TAG, "mSend()-uid["+uid+"]");
		int result = -1;

		if (sReceiveChannel == null && reconnectChannel(context) == -1) {
			return result;
		}

		if (out == null || uid == null || uid.length() <= 0) {
			result = -2;
			LibLog.e(TAG, "mSend()-out[" + out + "],uid[" + uid + "]");
			return result;
		}
		
		String ip = WiwoGlobal.ipsMap.get(uid);
		// Model 2 sends through the server host even when a LAN IP is cached; any other model uses
		// ipsMap, which only the receiver fills.
		if (SocketModelCahce.getModel(context, uid) == 2) {
			ip = ServerHostCache.getServerHost(context);
		}
		if (ip == null || ip.length() <= 0) {
			result = -3;
			LibLog.e(TAG, "mSend()-uid["+uid+"],ip["+ip+"]");
			return result;
		}
		
		result = udpSend(out, ip);
		return result;
	}

	private static int reconnectChannel(Context context){
		if (context != null) {
			// startService only queues the service start, so the channel is still null for the
			// rest of this call and the send then returns -1.
			context.startService(new Intent(context, WiwoService.class));
		} else {
			try {
				sReceiveChannel = bindSocket();
			} catch (IOException e) {
				e.printStackTrace();
				return -1;
			}
		}
		return 0;
	}
	
	/**
	 * Returns 0 after a send and -1 otherwise; synchronized so concurrent broadcasts do not
	 * interleave the reset of the shared channel.
	 */
	public synchronized static int mSendBroadcast(Context context, WifiManager mWifi, byte[] out, String uid) {
		int result = -1;

		if (sReceiveChannel == null && reconnectChannel(context) == -1) {
			return result;
		}

		try {
			if (sReceiveChannel != null) {
				String udpHost = "255.255.255.255";
				try {
					// If DHCP info is missing, getBroadcastAddress returns null, the call on it
					// throws, and the catch keeps 255.255.255.255.
					InetAddress inetAddress = getBroadcastAddress(mWifi);
					udpHost = inetAddress.getHostAddress();

				} catch (Exception e) {
					e.printStackTrace();
				}
				// 设置项wiwo_device_host替换广播地址(例如本机的模拟设备)
				if (context != null) {
					// A stored wiwo_device_host value takes priority over the computed address
					// whenever a context is given.
					udpHost = PreferenceManager.getDefaultSharedPreferences(context).getString("wiwo_device_host", udpHost);
				}
				SocketAddress socketAddress = new InetSocketAddress(udpHost, 10000);
				sReceiveChannel.send(ByteBuffer.wrap(out), socketAddress);
				
				LibLog.i(TAG, "mSendBroadcast()-"
						+ StringUtil.bytes2HexString(out) + ",udpHost="
						+ udpHost.trim() + ",udpPort=" + 10000);
				result = 0;
			} else {
				LibLog.e(TAG, "mSendBroadcast()-receiveChannel is null");
			}
		} catch (ClosedChannelException e) {
			e.printStackTrace();
			// Clears the shared field so the next call goes through reconnectChannel again.
			if (sReceiveChannel != null) {
				try {
					sReceiveChannel.close();
					sReceiveChannel.disconnect();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				sReceiveChannel = null;
			}
			initSocket();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return result;
	}
	

	/**
	 * Returns 0 if sent and -1 if there is no channel or the send throws; a non-blocking send may
	 * accept nothing and still return 0.
	 */
	private static int udpSend(byte[] buf,String ip) {
		int result = -1;
		try {
			if (sReceiveChannel != null) {
				SocketAddress socketAddress = new InetSocketAddress(ip, 10000);
				sReceiveChannel.send(ByteBuffer.wrap(buf), socketAddress);
				LibLog.i(TAG, "udpSend()-"
						+ StringUtil.bytes2HexString(buf) + ",udpHost="
						+ ip.trim() + ",udpPort=" + 10000);
				result = 0;
			} else {
				LibLog.e(TAG, "udpSend()-receiveChannel为空，重新获取");
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;

	}
	
	
	private static InetAddress getBroadcastAddress(WifiManager mWifi)
			throws IOException {
		DhcpInfo dhcp = mWifi.getDhcpInfo();
		if (dhcp != null) {
			int broadcast = (dhcp.ipAddress & dhcp.netmask) | ~dhcp.netmask;
			byte[] quads = new byte[4];
			for (int k = 0; k < 4; k++)
				quads[k] = (byte) ((broadcast >> k * 8) & 0xFF);
			return InetAddress.getByAddress(quads);
		}
		LibLog.e(TAG, "Could not get dhcp info");
		return null;
	}

}
