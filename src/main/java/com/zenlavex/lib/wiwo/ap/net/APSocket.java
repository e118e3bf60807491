/*
 * Keeps one static non-blocking UDP channel bound to port 48899 and sends datagrams through it, to
 * either one address or the subnet broadcast address. initSocket() creates the channel when there
 * is none or the old one is closed. APSocketReceiver calls initSocket() and reads the same channel
 * through getSocketChannel(), so sending and receiving share one socket and port. The send methods
 * return 0 on success and -1 when there is no channel or an I/O error occurs; mSend() returns -2
 * for null data.
 */
package com.zenlavex.lib.wiwo.ap.net;

import android.net.DhcpInfo;
import android.net.wifi.WifiManager;

import com.zenlavex.lib.wiwo.util.LibLog;

import java.io.IOException;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.net.SocketException;
import java.nio.ByteBuffer;
import java.nio.channels.DatagramChannel;

public class APSocket {

    private static final String TAG = APSocket.class.getSimpleName();

    /**
     * Shared with APSocketReceiver; closing it there (for example in exit()) makes the next
     * initSocket() open a new one.
     */
    private static DatagramChannel sReceiveChannel = null;

    public static void setSocketChannel(DatagramChannel channel) {
        sReceiveChannel = channel;
    }

    public static DatagramChannel getSocketChannel() {
        return sReceiveChannel;
    }

    /**
     * An open channel is kept as is; only a closed one is disconnected, closed again and replaced.
     */
    public static void initSocket() {
        if (sReceiveChannel != null) {
            if (sReceiveChannel.isConnected()) {
                return;
            }

            if (sReceiveChannel.isOpen()) {
                return;
            }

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

            // Non-blocking mode is required before APSocketReceiver can register the channel with
            // a Selector.
            sReceiveChannel.configureBlocking(false);

            DatagramSocket socket = sReceiveChannel.socket();

            if (socket != null) {
                // Reuse must be set before bind() to take effect, and the broadcast option lets
                // sends to broadcast addresses go through.
                socket.setReuseAddress(true);
                socket.setBroadcast(true);// 设置广播属性
                socket.bind(new InetSocketAddress(48899));
            }
        } catch (SocketException e1) {
            e1.printStackTrace();
            DatagramSocket socket = sReceiveChannel.socket();
            try {
                // 设备异常此处解决绑定失败问题。
                socket.disconnect();
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            try {
                socket.setReuseAddress(true);
                socket.setBroadcast(true);// 设置广播属性
                socket.bind(new InetSocketAddress(48899));
            } catch (SocketException e) {
                e.printStackTrace();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the channel only when none exists, unlike mSendBroadcast(), which calls initSocket()
     * every time.
     */
    public static int mSend(String ip, byte[] data) {
        LibLog.e(TAG, "mSend()-sendData:" + (data == null ? null : new String(data)));
        if (sReceiveChannel == null) {
            initSocket();
        }
        if (data == null) {
            LibLog.e(TAG, "mSend()-mOut[" + data + "]");
            return -2;
        }
        return udpSend(ip, data);
    }

    public static int mSendBroadcast(WifiManager wifi, byte[] data) {
        int res = 0;
        initSocket();
        try {
            if (sReceiveChannel != null) {
                String ip = "255.255.255.255";
                try {
                    // When getBroadcastAddress() returns null, getHostAddress() throws
                    // NullPointerException; the catch absorbs it and the all-ones default stays.
                    InetAddress broadcastAddress = getBroadcastAddress(wifi);
                    ip = broadcastAddress.getHostAddress();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // System property wiwo.ap.host replaces the broadcast address (e.g. the stand-in device on this machine).
                ip = System.getProperty("wiwo.ap.host", ip);
                SocketAddress addr = new InetSocketAddress(ip, 48899);
                // 广播。
                sReceiveChannel.send(ByteBuffer.wrap(data), addr);
                res = 0;
                LibLog.i(TAG, "mSendBroadcast()-data:" + new String(data));
            } else {
                LibLog.e(TAG, "mSendBroadcast()-sReceiveChannel is null");
                res = -1;
            }
        } catch (IOException e) {
            e.printStackTrace();
            res = -1;
        }
        return res;
    }

    private static int udpSend(String ip, byte[] data) {
        int res = 0;
        try {
            if (sReceiveChannel != null) {
                SocketAddress addr = new InetSocketAddress(ip, 48899);
                sReceiveChannel.send(ByteBuffer.wrap(data), addr);
                res = 0;
            } else {
                LibLog.e(TAG, "udpSend()-sReceiveChannel is null");
                res = -1;
            }
        } catch (IOException e) {
            e.printStackTrace();
            res = -1;
        }
        return res;
    }

    private static InetAddress getBroadcastAddress(WifiManager wifiManager) throws IOException {
        DhcpInfo dhcp = wifiManager.getDhcpInfo();
        if (dhcp != null) {
            int broadcast = (dhcp.ipAddress & dhcp.netmask) | ~dhcp.netmask;
            byte[] quads = new byte[4];
            for (int k = 0; k < 4; k++) {
                quads[k] = (byte) ((broadcast >> k * 8) & 0xFF);
            }
            return InetAddress.getByAddress(quads);
        } else {
            LibLog.e(TAG, "Could not get dhcp info");
            return null;
        }

    }
}
