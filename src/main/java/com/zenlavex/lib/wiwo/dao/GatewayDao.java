/*
 * Reads and writes the gateway table in the shared database from DBHelper. Every write runs under
 * DBHelper.LOCK, reads do not lock, and each query closes its cursor in finally. Rows convert to
 * and from Gateway through toValues and fromCursor, which must name the same columns. Most
 * targeted updates go through update, keyed by uid.
 */
package com.zenlavex.lib.wiwo.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zenlavex.lib.wiwo.bo.Gateway;
import com.zenlavex.lib.wiwo.data.DBHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * gateway表操作。数据库是共用的，这里只关闭cursor
 */
public class GatewayDao {

	private DBHelper mHelper;

	public GatewayDao(Context context) {
		mHelper = DBHelper.getInstance(context);
	}

	/**
	 * Returns uids in cursor order; an empty table gives an empty list.
	 */
	public List<String> queryUids() {
		List<String> uids = new ArrayList<String>();
		Cursor c = mHelper.getReadDb().rawQuery("select uid from gateway", null);
		try {
			while (c.moveToNext()) {
				uids.add(c.getString(0));
			}
		} finally {
			c.close();
		}
		return uids;
	}

	/**
	 * Maps each uid to itself, so duplicate uids collapse to one entry.
	 */
	public Map<String, String> queryAllUids() {
		Map<String, String> uids = new HashMap<String, String>();
		for (String uid : queryUids()) {
			uids.put(uid, uid);
		}
		return uids;
	}

	/**
	 * 插入新搜索到的网关，已存在的uid不变
	 */
	public void initData(Context context, List<Gateway> gateways) {
		// The lock is held across the whole loop so other writers can't interleave, but each
		// insert is a separate statement without a transaction.
		synchronized (DBHelper.LOCK) {
			SQLiteDatabase db = mHelper.getWriteDb();
			for (Gateway gateway : gateways) {
				// CONFLICT_IGNORE skips a row that violates a table constraint instead of
				// throwing.
				db.insertWithOnConflict("gateway", null, toValues(gateway), SQLiteDatabase.CONFLICT_IGNORE);
			}
		}
	}

	/**
	 * 更新搜索结果：密码、model、时间、状态、IP、端口和更新标记
	 */
	public void updGateways(List<Gateway> gateways) {
		synchronized (DBHelper.LOCK) {
			SQLiteDatabase db = mHelper.getWriteDb();
			for (Gateway gateway : gateways) {
				ContentValues values = new ContentValues();
				values.put("localPassword", gateway.getLocalPassword());
				values.put("model", gateway.getModel());
				values.put("time", gateway.getTime());
				values.put("status", gateway.getStatus());
				values.put("udpIp", gateway.getUdpIp());
				values.put("udpPort", gateway.getUdpPort());
				values.put("newFlag", gateway.getNewFlag());
				// A gateway with no matching row changes nothing; this method never inserts.
				db.update("gateway", values, "uid = ?", new String[] { gateway.getUid() });
			}
		}
	}

	public void updStatus(String uid, int status) {
		ContentValues values = new ContentValues();
		values.put("status", status);
		update(uid, values);
	}

	/**
	 * Writes only the password, model and time, leaving status and address columns as they are.
	 */
	public void updGateway(String uid, String localPassword, String model, long time) {
		ContentValues values = new ContentValues();
		values.put("localPassword", localPassword);
		values.put("model", model);
		values.put("time", time);
		update(uid, values);
	}

	/**
	 * 读表得到的网关记录(表4)
	 */
	public void updGatewayTable(Gateway gateway) {
		// toGateway never sets model, udpIp, udpPort, time, status, newFlag or rfid, so these
		// columns are dropped to keep their default values from overwriting what search stored.
		ContentValues values = toValues(gateway);
		values.remove("model");
		values.remove("udpIp");
		values.remove("udpPort");
		values.remove("time");
		values.remove("status");
		values.remove("newFlag");
		values.remove("rfid");
		// The row is matched by the uid inside the record, not the uid of the packet that carried
		// it.
		update(gateway.getUid(), values);
	}

	public void updAllNewFlags() {
		synchronized (DBHelper.LOCK) {
			ContentValues values = new ContentValues();
			values.put("newFlag", 0);
			// A null where clause clears newFlag on every row.
			mHelper.getWriteDb().update("gateway", values, null, null);
		}
	}

	public void delGateways(List<String> uids) {
		for (String uid : uids) {
			// Each delete takes the lock on its own, so other writes may run between them.
			delGatewayByUid(uid);
		}
	}

	public List<Gateway> queryAllGateways() {
		List<Gateway> gateways = new ArrayList<Gateway>();
		Cursor c = mHelper.getReadDb().rawQuery("select * from gateway", null);
		try {
			while (c.moveToNext()) {
				gateways.add(fromCursor(c));
			}
		} finally {
			c.close();
		}
		return gateways;
	}

	public void updGatewayName(String uid, String name) {
		ContentValues values = new ContentValues();
		values.put("name", name);
		update(uid, values);
	}

	public Gateway queryGatewayByUid(String uid) {
		Gateway gateway = null;
		Cursor c = mHelper.getReadDb().rawQuery("select * from gateway where uid = ?", new String[] { uid });
		try {
			// Returns null when no row matches; if several match, only the first is used.
			if (c.moveToFirst()) {
				gateway = fromCursor(c);
			}
		} finally {
			c.close();
		}
		return gateway;
	}

	public void updPassword(String uid, String password) {
		ContentValues values = new ContentValues();
		values.put("remotePassword", password);
		update(uid, values);
	}

	public void updLock(String uid, int lock) {
		ContentValues values = new ContentValues();
		// The lock state is stored in the discoverMode column.
		values.put("discoverMode", lock);
		update(uid, values);
	}

	public void delGatewayByUid(String uid) {
		synchronized (DBHelper.LOCK) {
			mHelper.getWriteDb().delete("gateway", "uid = ?", new String[] { uid });
		}
	}

	private void update(String uid, ContentValues values) {
		synchronized (DBHelper.LOCK) {
			// When the uid is absent, zero rows change and nothing reports it.
			mHelper.getWriteDb().update("gateway", values, "uid = ?", new String[] { uid });
		}
	}

	/**
	 * Builds the full column set, uid included. initData inserts it as is, while updGatewayTable
	 * first removes the columns that search owns.
	 */
	private ContentValues toValues(Gateway g) {
		ContentValues v = new ContentValues();
		v.put("gatewayIndex", g.getGatewayIndex());
		// versionID and CC3000FirmwareVersion are stored as text and read back through toInt; for
		// example, 3 becomes "3" and then 3 again.
		v.put("versionID", String.valueOf(g.getVersionID()));
		v.put("uid", g.getUid());
		v.put("localPassword", g.getLocalPassword());
		v.put("remotePassword", g.getRemotePassword());
		v.put("name", g.getName());
		v.put("operateType", g.getOperateType());
		v.put("hardwVersion", g.getHardwVersion());
		v.put("firmwareVersion", g.getFirmwareVersion());
		v.put("CC3000FirmwareVersion", String.valueOf(g.getCC3000FirmwareVersion()));
		v.put("staticServerPort", g.getStaticServerPort());
		v.put("staticServerIP", g.getStaticServerIP());
		v.put("domainServerPort", g.getDomainServerPort());
		v.put("domainName", g.getDomainName());
		v.put("localStaticIP", g.getLocalStaticIP());
		v.put("localGateway", g.getLocalGateway());
		v.put("localNetMask", g.getLocalNetMask());
		v.put("DST", g.getDST());
		v.put("discoverMode", g.getDiscoverMode());
		v.put("timeZoneSet", g.getTimeZoneSet());
		v.put("timeZone", g.getTimeZone());
		v.put("countdownType", g.getCountdownType());
		v.put("command", g.getCommand());
		v.put("second", g.getSecond());
		v.put("model", g.getModel());
		v.put("udpIp", g.getUdpIp());
		v.put("udpPort", g.getUdpPort());
		v.put("time", g.getTime());
		v.put("status", g.getStatus());
		v.put("newFlag", g.getNewFlag());
		v.put("rfid", g.getRfid());
		return v;
	}

	private Gateway fromCursor(Cursor c) {
		Gateway g = new Gateway();
		g.setGatewayIndex(c.getInt(c.getColumnIndex("gatewayIndex")));
		// Column names here must match the keys in toValues for a row to round-trip.
		g.setVersionID(toInt(c.getString(c.getColumnIndex("versionID"))));
		g.setUid(c.getString(c.getColumnIndex("uid")));
		g.setLocalPassword(c.getString(c.getColumnIndex("localPassword")));
		g.setRemotePassword(c.getString(c.getColumnIndex("remotePassword")));
		g.setName(c.getString(c.getColumnIndex("name")));
		g.setOperateType(c.getInt(c.getColumnIndex("operateType")));
		g.setHardwVersion(c.getInt(c.getColumnIndex("hardwVersion")));
		g.setFirmwareVersion(c.getInt(c.getColumnIndex("firmwareVersion")));
		g.setCC3000FirmwareVersion(toInt(c.getString(c.getColumnIndex("CC3000FirmwareVersion"))));
		g.setStaticServerPort(c.getInt(c.getColumnIndex("staticServerPort")));
		g.setStaticServerIP(c.getString(c.getColumnIndex("staticServerIP")));
		g.setDomainServerPort(c.getInt(c.getColumnIndex("domainServerPort")));
		g.setDomainName(c.getString(c.getColumnIndex("domainName")));
		g.setLocalStaticIP(c.getString(c.getColumnIndex("localStaticIP")));
		g.setLocalGateway(c.getString(c.getColumnIndex("localGateway")));
		g.setLocalNetMask(c.getString(c.getColumnIndex("localNetMask")));
		g.setDST(c.getInt(c.getColumnIndex("DST")));
		g.setDiscoverMode(c.getInt(c.getColumnIndex("discoverMode")));
		g.setTimeZoneSet(c.getInt(c.getColumnIndex("timeZoneSet")));
		g.setTimeZone(c.getInt(c.getColumnIndex("timeZone")));
		g.setCountdownType(c.getInt(c.getColumnIndex("countdownType")));
		g.setCommand(c.getInt(c.getColumnIndex("command")));
		g.setSecond(c.getInt(c.getColumnIndex("second")));
		g.setModel(c.getString(c.getColumnIndex("model")));
		g.setUdpIp(c.getString(c.getColumnIndex("udpIp")));
		g.setUdpPort(c.getInt(c.getColumnIndex("udpPort")));
		g.setTime(c.getLong(c.getColumnIndex("time")));
		g.setStatus(c.getInt(c.getColumnIndex("status")));
		g.setNewFlag(c.getInt(c.getColumnIndex("newFlag")));
		g.setRfid(c.getInt(c.getColumnIndex("rfid")));
		return g;
	}

	/**
	 * Null or unparsable text yields 0, and surrounding spaces are trimmed, so " 12 " gives 12 and
	 * "abc" gives 0.
	 */
	private int toInt(String s) {
		try {
			return s == null ? 0 : Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
