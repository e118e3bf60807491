/*
 * Decodes read-table (rt) reply packets and tracks which packets of each requested table have
 * arrived. The caller owns the tables map, with one entry per requested table number holding
 * received packet numbers plus marker keys from RtControl. progressRTData saves each packet's
 * records through the DAOs and sends message 255 once every table is complete. checkLosePackets
 * re-requests whatever is missing and re-arms message 9 for 1500 ms later.
 */
package com.zenlavex.lib.wiwo.core;

import android.content.Context;
import android.os.Handler;

import com.zenlavex.lib.wiwo.bo.Gateway;
import com.zenlavex.lib.wiwo.bo.Timing;
import com.zenlavex.lib.wiwo.control.RtControl;
import com.zenlavex.lib.wiwo.dao.GatewayDao;
import com.zenlavex.lib.wiwo.dao.TimingDao;
import com.zenlavex.lib.wiwo.dao.VersionDao;
import com.zenlavex.lib.wiwo.data.WiwoGlobal;
import com.zenlavex.lib.wiwo.net.WiwoSocket;
import com.zenlavex.lib.wiwo.util.LibLog;
import com.zenlavex.lib.wiwo.util.StringUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 读表数据处理。rt返回包：包头 + 状态[22] + 表号(2) + 表版本(4) + 包号(1，从1开始) + 是否最后一包(1) + 记录数(1) +
 * 记录(长度(2) + 与写表相同的记录内容)
 */
public class ReadTableManage {

	private static final String TAG = ReadTableManage.class.getSimpleName();

	/**
	 * 重新请求丢失的包；一包都没有收到或不知道最后一包时重新请求整个表
	 */
	public static void checkLosePackets(Context context, ConcurrentHashMap<Integer, ConcurrentHashMap<Integer, Integer>> tables,
			Handler handler, String uid) {
		int sessionId = WiwoGlobal.getSessionId(context);
		for (Map.Entry<Integer, ConcurrentHashMap<Integer, Integer>> entry : tables.entrySet()) {
			int tableNo = entry.getKey();
			ConcurrentHashMap<Integer, Integer> packets = entry.getValue();
			if (isTableFinish(packets)) {
				continue;
			}
			Integer last = packets.get(RtControl.KEY_PACKAGE_LAST_NUMBER);
			if (last == null) {
				LibLog.w(TAG, "checkLosePackets()-reread table " + tableNo);
				// Without a known last packet the missing ones can't be listed, so the whole table
				// is requested again with packet number 0.
				WiwoSocket.mSend(context, CmdManage.getReadTableCmd(uid, sessionId, tableNo, 0, 0, 0), uid);
			} else {
				// Example: last is 4 and packets 1, 2 and 4 are present, so only packet 3 is
				// requested.
				for (int i = 1; i <= last; i++) {
					if (!packets.containsKey(i)) {
						LibLog.w(TAG, "checkLosePackets()-table " + tableNo + " lost packet " + i);
						WiwoSocket.mSend(context, CmdManage.getReadTableCmd(uid, sessionId, tableNo, 0, i, 0), uid);
					}
				}
			}
		}
		// Removing first keeps a single pending message 9, even if this method is called several
		// times.
		handler.removeMessages(9);
		handler.sendEmptyMessageDelayed(9, 1500);
	}

	public static boolean isFinish(ConcurrentHashMap<Integer, ConcurrentHashMap<Integer, Integer>> tables) {
		// An empty map counts as finished.
		for (ConcurrentHashMap<Integer, Integer> packets : tables.values()) {
			if (!isTableFinish(packets)) {
				return false;
			}
		}
		return true;
	}

	private static boolean isTableFinish(ConcurrentHashMap<Integer, Integer> packets) {
		Integer last = packets.get(RtControl.KEY_PACKAGE_LAST_NUMBER);
		if (last == null) {
			return false;
		}
		for (int i = 1; i <= last; i++) {
			if (!packets.containsKey(i)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 保存一包数据，全部表读完后发送消息255
	 */
	public static void progressRTData(Context context, Handler handler, byte[] rtdata,
			ConcurrentHashMap<Integer, ConcurrentHashMap<Integer, Integer>> tables) {
		// 32 bytes is the smallest reply with no records: a 22-byte head, the status byte, a
		// 2-byte table number, a 4-byte version and three single bytes.
		if (rtdata == null || rtdata.length < 32) {
			LibLog.e(TAG, "progressRTData()-wrong length");
			return;
		}
		String uid = StringUtil.bytesToHexString(rtdata, 6, 12);
		// All fields after the status byte at offset 22 are read little-endian.
		ByteBuffer buf = ByteBuffer.wrap(rtdata, 23, rtdata.length - 23).order(ByteOrder.LITTLE_ENDIAN);
		int tableNo = buf.getShort() & 0xffff;
		int tableVersion = buf.getInt();
		int packetNo = buf.get() & 0xff;
		boolean isLast = buf.get() != 0;
		int count = buf.get() & 0xff;
		ConcurrentHashMap<Integer, Integer> packets = tables.get(tableNo);
		// Packets for tables not in the map, or packets already received, are dropped so their
		// records are not saved twice.
		if (packets == null || packets.containsKey(packetNo)) {
			LibLog.w(TAG, "progressRTData()-ignore table " + tableNo + " packet " + packetNo);
			return;
		}
		try {
			for (int i = 0; i < count; i++) {
				int len = buf.getShort() & 0xffff;
				byte[] record = new byte[len];
				buf.get(record);
				saveRecord(context, uid, tableNo, record);
			}
		} catch (RuntimeException e) {
			LibLog.e(TAG, "progressRTData()-bad record:" + e);
			return;
		}
		// Table 1's header version is not stored; its records carry versions for other tables
		// instead.
		if (tableNo != 1) {
			new VersionDao(context).saveVersion(uid, tableNo, tableVersion);
		}
		packets.put(RtControl.KEY_READING, 1);
		packets.put(packetNo, 1);
		if (isLast) {
			packets.put(RtControl.KEY_PACKAGE_LAST_NUMBER, packetNo);
		}
		if (isFinish(tables)) {
			handler.sendEmptyMessage(255);
		}
	}

	private static void saveRecord(Context context, String uid, int tableNo, byte[] record) {
		ByteBuffer r = ByteBuffer.wrap(record).order(ByteOrder.LITTLE_ENDIAN);
		// Table 1 records hold a 2-byte table number and a 4-byte version. Table numbers other
		// than 1, 3 and 4 are skipped.
		if (tableNo == 1) {
			int no = r.getShort() & 0xffff;
			new VersionDao(context).saveVersion(uid, no, r.getInt());
		} else if (tableNo == 3) {
			new TimingDao(context).insTiming(toTiming(uid, r, record.length));
		} else if (tableNo == 4) {
			new GatewayDao(context).updGatewayTable(toGateway(r, record.length));
		}
	}

	private static Timing toTiming(String uid, ByteBuffer r, int len) {
		Timing t = new Timing();
		t.setUid(uid);
		t.setTimingNo(r.getShort() & 0xffff);
		t.setName(string(r, 16));
		// A 28-byte record is a socket timing: 2 number + 16 name + 2 command + 8 date bytes = 28,
		// with the command placed before the date.
		if (len == 28) {
			t.setTaskType(-1);
			t.setCommand(String.valueOf(r.getShort() & 0xffff));
		}
		t.setYear(r.getShort() & 0xffff);
		t.setMonth(r.get() & 0xff);
		t.setDay(r.get() & 0xff);
		t.setHour(r.get() & 0xff);
		t.setMinute(r.get() & 0xff);
		t.setSecond(r.get() & 0xff);
		t.setWeek(r.get() & 0xff);
		// Longer records carry no command before the date, and the task type is read as a signed
		// byte that decides the tail. Records shorter than 28 leave the task type at 0 and the
		// command null.
		if (len > 28) {
			byte[] index = new byte[4];
			r.get(index);
			t.setDeviceIndex((int) StringUtil.bytes2Long(index, 0));
			t.setActiveFlag(r.get() & 0xff);
			t.setTaskType(r.get());
			if (t.getTaskType() == 0) {
				t.setCommand(String.valueOf(r.get() & 0xff));
				t.setData(r.get() & 0xff);
				// 射频ID按 3,0,1,2 的字节顺序发送
				byte b3 = r.get(), b0 = r.get(), b1 = r.get(), b2 = r.get();
				t.setRfid(ByteBuffer.wrap(new byte[] { b0, b1, b2, b3 }).order(ByteOrder.LITTLE_ENDIAN).getInt());
			} else {
				t.setCommand(string(r, 8));
				byte[] ir = new byte[r.getShort() & 0xffff];
				r.get(ir);
				t.setIr(ir);
			}
		}
		return t;
	}

	private static Gateway toGateway(ByteBuffer r, int len) {
		Gateway g = new Gateway();
		g.setGatewayIndex(r.getShort() & 0xffff);
		g.setVersionID(r.getShort() & 0xffff);
		g.setUid(hex(r, 12));
		g.setLocalPassword(hex(r, 12));
		g.setRemotePassword(string(r, 12));
		g.setName(string(r, 16));
		g.setOperateType(r.getShort() & 0xffff);
		g.setHardwVersion(r.getInt());
		g.setFirmwareVersion(r.getInt());
		g.setCC3000FirmwareVersion(r.getInt());
		g.setStaticServerPort(r.getShort() & 0xffff);
		g.setStaticServerIP(hex(r, 4));
		g.setDomainServerPort(r.getShort() & 0xffff);
		g.setDomainName(string(r, 40));
		g.setLocalStaticIP(hex(r, 4));
		g.setLocalGateway(hex(r, 4));
		g.setLocalNetMask(hex(r, 4));
		g.setDST(r.get() & 0xff);
		g.setDiscoverMode(r.get() & 0xff);
		g.setTimeZoneSet(r.get() & 0xff);
		g.setTimeZone(r.get());
		// The fixed fields take 134 bytes; the 4 countdown bytes exist only from 138 up, and
		// otherwise stay unset.
		if (len >= 138) {
			g.setCountdownType(r.get() & 0xff);
			g.setCommand(r.get() & 0xff);
			g.setSecond(r.getShort() & 0xffff);
		}
		return g;
	}

	private static String string(ByteBuffer r, int n) {
		byte[] b = new byte[n];
		r.get(b);
		// trim drops leading and trailing characters up to U+0020, which includes NUL padding in
		// fixed-width fields.
		return new String(b, StandardCharsets.UTF_8).trim();
	}

	private static String hex(ByteBuffer r, int n) {
		byte[] b = new byte[n];
		r.get(b);
		return StringUtil.bytesToHexString(b, 0, n);
	}
}
