/*
 * Receives UDP datagrams on a non-blocking channel, parses them by a two-letter command and
 * rebroadcasts the results as Android intents. run() is the network side: it selects on the
 * channel, copies each datagram and posts it with the sender IP to proHandler. proHandler lives on
 * the looper of the inner PorgressThread, so progress() and setOnline() run on that thread and not
 * on the receive thread. The constructor starts that thread and registers a receiver whose flag
 * 258 stops both threads. Device state goes into OnlineCache, SocketModelCahce, WiwoGlobal.ipsMap
 * and the gateway table.
 */
package com.zenlavex.lib.wiwo.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zenlavex.lib.wiwo.dao.GatewayDao;
import com.zenlavex.lib.wiwo.data.OnlineCache;
import com.zenlavex.lib.wiwo.data.ServerHostCache;
import com.zenlavex.lib.wiwo.data.SocketModelCahce;
import com.zenlavex.lib.wiwo.data.WiwoGlobal;
import com.zenlavex.lib.wiwo.util.AppTool;
import com.zenlavex.lib.wiwo.util.BroadcastUtil;
import com.zenlavex.lib.wiwo.util.LibLog;
import com.zenlavex.lib.wiwo.util.PhoneUtil;
import com.zenlavex.lib.wiwo.util.StringUtil;

import java.net.BindException;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.nio.ByteBuffer;
import java.nio.channels.DatagramChannel;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.util.Iterator;
import java.util.Set;

/**
 * 接收数据线程，负责接收返回数据，并将返回数据通过广播发送。
 */
public class NioReceiveThread extends Thread {
	public static final String ME = "ReceiveThread";
	private String TAG = NioReceiveThread.class.getSimpleName();
	/**
	 * Written by PorgressThread and by the stop receiver, and read by the receive loop, hence
	 * volatile; while it is null, received data is logged and dropped.
	 */
	private volatile Handler proHandler;
	private Context context;
	/**
	 * Static, so every instance shares one channel; a non-null channel passed to the constructor
	 * is used as is, and run() only creates and binds one when this is still null.
	 */
	private static DatagramChannel receiveChannel = null;
	private GatewayDao mGatewayDao;
	private static final boolean SHOW_LOG = true;


	/**
	 * Starting PorgressThread here means the handler usually exists before run() receives data,
	 * but nothing waits for it.
	 */
	public NioReceiveThread(Context context,
			DatagramChannel receiveChannel) {
		this.context = context;
		NioReceiveThread.receiveChannel = receiveChannel;
		BroadcastUtil.recBroadcast(mReceiver, context, ME);
		new PorgressThread().start();
	}

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only flag 258 acts: it unregisters this receiver, interrupts the receive thread and
			// quits the processing looper; a missing extra gives -1 and is ignored.
			int flag = intent.getIntExtra("flag", -1);
			if (flag == 258) {
				LibLog.e(TAG, "onReceive()-Exit receiver thread");
				BroadcastUtil.unregisterBroadcast(mReceiver,context);
				try {
					// Interrupting a thread blocked in Selector.select makes the select return, so
					// the loop re-checks WiwoGlobal.isExitApp.
					NioReceiveThread.this.interrupt();
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					if (proHandler != null) {
						Looper looper = proHandler.getLooper();
						looper.quit();
						proHandler.removeCallbacksAndMessages(null);
						proHandler = null;
					}
				} catch (Exception e) {

				}
			}
		}
	};

	/**
	 * Loops until WiwoGlobal.isExitApp is set or any exception escapes one iteration, then quits
	 * the processing looper and closes the selector.
	 */
	@Override
	public void run() {
		LibLog.d(TAG, "Receive data thread is running");

		Selector selector = null;
		try {
			selector = Selector.open();
			if (receiveChannel == null) {
				receiveChannel = DatagramChannel.open();
				receiveChannel.configureBlocking(false);
				DatagramSocket socket = receiveChannel.socket();
				try {
					socket.setReuseAddress(true);
					socket.setBroadcast(true);
					// Bind failures are only printed, and the unbound channel is still registered
					// below.
					socket.bind(new InetSocketAddress(10000));
				} catch (BindException e) {
					e.printStackTrace();
				} catch (SocketException e) {
					e.printStackTrace();
				}
			}
			if (receiveChannel != null) {
				receiveChannel.register(selector, SelectionKey.OP_READ);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		Set<SelectionKey> selectedKeys;
		Iterator<SelectionKey> iterator;
		StringBuffer stringBuffer = new StringBuffer();
		byte[] buf = new byte[2048];
		ByteBuffer rBuffer = ByteBuffer.wrap(buf);
		while (!WiwoGlobal.isExitApp) {
			try {
				// A timeout of 0 blocks until a key is ready or the selector is woken, so a count
				// of 0 means a wakeup and the loop simply re-checks the exit flag.
				int eventsCount = selector.select(0);
				if (eventsCount == 0) {
					continue;
				}

				if (eventsCount > 0) {
					selectedKeys = selector.selectedKeys();
					iterator = selectedKeys.iterator();
					while (iterator.hasNext()) {
						SelectionKey sk = iterator.next();
						// Selected keys must be removed by hand; a key left in the set would be
						// reported again on the next select.
						iterator.remove();
						if (sk.isReadable()) {
							DatagramChannel datagramChannel = (DatagramChannel) sk
									.channel();
							String remoteIp = null;
							int enableLen;
							try {
								// If receive fails, remoteIp stays null and the buffer position
								// stays 0, so the length computed below is 0 and nothing is
								// dispatched.
								InetSocketAddress inetSocketAddress = (InetSocketAddress) datagramChannel
										.receive(rBuffer);
								remoteIp = inetSocketAddress.getAddress()
										.getHostAddress().trim();

							} catch (Exception e) {

							}

							// After receive the position equals the datagram size; flip turns it
							// into the limit, e.g. a 30-byte packet gives position 0, limit 30,
							// and a 30-byte copy.
							rBuffer.flip();
							enableLen = rBuffer.limit();
							byte[] bb = new byte[enableLen];
							rBuffer.get(bb, rBuffer.position(),
									rBuffer.limit());
							// Reads the volatile field once so the null check and the sends use
							// the same handler even if the stop receiver clears the field
							// meanwhile.
							Handler handler = proHandler;
							if (handler != null && enableLen > 0) {
								stringBuffer.setLength(0);
								for (int i = 0; i < enableLen; i++) {
									stringBuffer.append(Integer
											.toHexString(buf[i] & 0xff) + ",");
								}
								String cmd = null;
								// The command text is only read for the log line; progress()
								// extracts it again.
								if (enableLen > 4) {
									cmd = StringUtil.bytesToString(
											bb, 2, 4);
								}
								LibLog.i(TAG, "Receive data:"
										+ stringBuffer.toString() + ",cmd:"
										+ cmd
										+ " from IP:" + remoteIp
										+ ",length=" + enableLen);
								// The payload travels as a fresh byte array, so the processing
								// thread never shares rBuffer with this loop.
								Message msg = handler.obtainMessage();
								Bundle bundle = msg.getData();
								bundle.putString("ip", remoteIp);
								bundle.putByteArray("buf", bb);
								msg.setData(bundle);
								handler.sendMessage(msg);
							} else if (enableLen > 0) {
								LibLog.e(TAG, "run()-proHandler is null");
							}
							// Resets position and limit to the full 2048 bytes for the next
							// receive; datagrams longer than that are cut to 2048 bytes.
							rBuffer.clear();
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				break;
			}
		}
		if (proHandler != null) {
			Looper looper = proHandler.getLooper();
			looper.quit();
			proHandler = null;
		}
		if (selector != null) {
			try {
				selector.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Runs on the PorgressThread looper. Packets shorter than 6 bytes, exactly 6 bytes, or not
	 * starting with "hd" are dropped; others are sorted by the command read at offset 4.
	 */
	private void progress(final byte[] buf, final String ip) {
		if (buf == null || buf.length < 6) {
			LibLog.e(TAG, "progress()-Data's length is wrong");
			return;
		}
		String CMD;
		String HD;
		String uid;
		int len = buf.length;
		if (len == 6) {
			return;
		}
		HD = StringUtil.bytesToString(buf, 2, 0);
		if (!"hd".equals(HD)) {
			LibLog.e(TAG, "progress()-Data's head [" + HD + "] is wrong");
			return;
		}

		CMD = StringUtil.bytesToString(buf, 2, 4);
		// From here len is the value StringUtil.byte2Int decodes at index 2, not the array size;
		// the qg and hb checks use it.
		len = StringUtil.byte2Int(buf, 2);

		if ("qa".equals(CMD) || "qg".equals(CMD)) {
			char param = (char) (buf[5] & 0xff);
			// A qg reply with that field equal to 18 is ignored entirely: no IP, online or model
			// update and no broadcast.
			if ('g' == param && 18 == len) {
				return;
			}
			// Query replies take the uid from offset 7, while every other command takes it from
			// offset 6.
			uid = StringUtil.bytesToHexString(buf, 7, 12).trim();
			String model = StringUtil.bytesToString(buf, 6, 31);
			int type = AppTool.obtainProduct(model);
			// Only product types 0 and 1 are accepted; any other model string stops processing
			// before the device is cached.
			if (type != 0 && type != 1) {
				LibLog.e(TAG, "progress()-produce model[" + model + "] don't progress");
				return;
			}
			// 非服务器地址时记录设备的局域网IP
			if (ip != null) {
				String s = ip.trim();
				// Replies from the server host do not overwrite the LAN address, so mSend keeps a
				// local IP for this uid.
				if (!s.equals(ServerHostCache.getServerHost(context))) {
					WiwoGlobal.ipsMap.put(uid, s);
				}
			}
			setOnline(uid, true);
			SocketModelCahce.saveModel(context, uid, 1);
			// A reply with parameter 'a' goes to the uid-independent action; 'g' and any other
			// value go to the uid-specific action.
			if (param == 'a') {
				BroadcastUtil.sendBroadcast(context, BroadcastUtil.getAction(null,
						CMD), uid, buf);
			} else {
				BroadcastUtil.sendBroadcast(context, BroadcastUtil.getAction(uid,
						CMD), uid, buf);
			}
			return;
		}

		uid = StringUtil.bytesToHexString(buf, 6, 12).trim();

		// 处理心跳推送
		if ("hb".equals(CMD)) {
			int result = 0;
			// When the length field is 22 or less, result stays 0 and the device counts as online;
			// only 8 marks it offline.
			if (len > 22) {
				result = buf[22] & 0xff;
			}
			if (result == 8) {
				setOnline(uid, false);
			} else {
				setOnline(uid, true);
			}
			Intent intent = new Intent(BroadcastUtil.getAction(null, CMD));
			intent.putExtra("uid", uid);
			intent.putExtra("result", result);
			BroadcastUtil.sendBroadcast(context, intent);
			return;
		}
		// 处理布防撤防命令
		else if ("sf".equals(CMD)) {
			// Needs byte 22 (the status), hence at least 23 bytes; shorter packets are dropped
			// without changing the online state.
			if (buf.length < 23) {
				return;
			}
			setOnline(uid, true);
			int status = (buf[22] & 0xff);
			Intent intent = new Intent(BroadcastUtil.getAction(null, CMD));
			intent.putExtra("uid", uid);
			intent.putExtra("Status", status);
			BroadcastUtil.sendBroadcast(context, intent);
			LibLog.i(TAG, "progress(sf)-uid[" + uid + "],status[" + status
					+ "]");
			// Created on first use and then reused for every later sf packet.
			if (mGatewayDao == null) {
				mGatewayDao = new GatewayDao(context);
			}
			mGatewayDao.updStatus(uid, status);
			// 如果IP为内网地址，表示局域网环境，更新连接类型
			if (PhoneUtil.isInnerIP(ip)) {
				SocketModelCahce.saveModel(context, uid, 1);
			}
			return;
		} else if ("di".equals(CMD)) {
			setOnline(uid, true);
			SocketModelCahce.saveModel(context, uid, 1);
			Intent intent = new Intent(BroadcastUtil.getAction(null, CMD));
			intent.putExtra("uid", uid);
			BroadcastUtil.sendBroadcast(context, intent);
			return;
		}
		// 网关上下来状态推送
		else if ("dn".equals(CMD)) {
			// Byte 19 carries the state: 0 means offline, 1 means online, and any other value
			// leaves the cache unchanged but is still broadcast as Type.
			if (buf.length < 20) {
				return;
			}
			int offLine = (buf[19] & 0xff);
			if (offLine == 0) {
				setOnline(uid, false);
			} else if (offLine == 1) {
				setOnline(uid, true);
			}
			Intent intent = new Intent(BroadcastUtil.getAction(null, CMD));
			intent.putExtra("uid", uid);
			intent.putExtra("Type", offLine);
			BroadcastUtil.sendBroadcast(context, intent);
			return;
		}

		if (CMD.equals("cl")) {
			// The session and online update apply only to packets from the configured server host
			// with more than 22 bytes; the broadcast below is sent either way.
			if (ip != null && ip.equals(ServerHostCache.getServerHost(context)) && buf.length > 22) {
				int sessionId = StringUtil.bytes2Int2(buf, 18);
				int result = buf[22] & 0xff;
				if (result == 8) {
					setOnline(uid, false);
				} else {
					setOnline(uid, true);
				}
				// Only result 0 stores the new session id; 8 marks the device offline, and any
				// other value marks it online without touching the session.
				if (result == 0) {
					LibLog.i(TAG, "progress()-Update sessionId["
							+ sessionId + "]");
					// 更新sessionId值
					WiwoGlobal.setSessinoId(context, sessionId);
				}
			}
			BroadcastUtil.sendBroadcast(context, BroadcastUtil.getAction(uid,
					CMD), uid, buf);
			return;
		}

		// Any other command is forwarded unchanged on the uid-specific action.
		BroadcastUtil.sendBroadcast(context, BroadcastUtil.getAction(uid,
				CMD), uid, buf);
	}

	/**
	 * Writes the cache and broadcasts "online" only when the stored status differs, so repeated
	 * heartbeats with the same state send no intent.
	 */
	private void setOnline(String uid, boolean isOnline) {
		int status;
		if (isOnline) {
			status = 1;
		} else {
			status = 0;
		}
		int sStatus = OnlineCache.getOnLineStatus(context, uid);
		if (status != sStatus) {
			OnlineCache.setOnLineStatus(context, status, uid);
			Intent intent = new Intent(
					BroadcastUtil.getAction(null, "online"));
			intent.putExtra("uid", uid);
			intent.putExtra("online", status);
			BroadcastUtil.sendBroadcast(context, intent);
		}
	}
	
	/**
	 * Gives progress() its own looper thread so parsing, cache writes and database updates do not
	 * block the receive loop.
	 */
	private class PorgressThread extends Thread {
		public void run() {
			// 必须要有此句，否则Handler无法接收内部信息
			Looper.prepare();
			// The no-argument Handler binds to the looper just prepared on this thread, which is
			// why Looper.prepare must come first.
			proHandler = new Handler() {
				public void handleMessage(Message msg) {
					Bundle bundle = msg.getData();
					byte[] buf = bundle.getByteArray("buf");
					String ip = bundle.getString("ip");
					progress(buf, ip);
				}
			};
			// Blocks here until the looper is quit by the stop receiver or at the end of run().
			Looper.loop();
		}
	}

}
