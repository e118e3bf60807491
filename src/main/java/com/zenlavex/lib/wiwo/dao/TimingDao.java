/*
 * Maps Timing objects to and from rows of the timing table through the shared DBHelper. Writes run
 * on the write database inside DBHelper.LOCK, while reads use the read database without the lock.
 * All queries go through query, which sorts rows by timingNo and copies each column into a Timing.
 * toValues does the reverse with the same column names for insert and update. Update and the
 * single delete find a row by its uid and timingNo pair.
 */
package com.zenlavex.lib.wiwo.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.zenlavex.lib.wiwo.bo.Timing;
import com.zenlavex.lib.wiwo.data.DBHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * timing表操作
 */
public class TimingDao {

	private DBHelper mHelper;

	public TimingDao(Context context) {
		mHelper = DBHelper.getInstance(context);
	}

	public void insTiming(Timing timing) {
		synchronized (DBHelper.LOCK) {
			mHelper.getWriteDb().insert("timing", null, toValues(timing));
		}
	}

	/**
	 * Overwrites every column, timingNo and uid included, on the rows matching the timing's uid
	 * and timingNo. If no row matches, nothing changes and nothing is inserted.
	 */
	public void updTiming(Timing timing) {
		synchronized (DBHelper.LOCK) {
			mHelper.getWriteDb().update("timing", toValues(timing), "uid = ? and timingNo = ?",
					new String[] { timing.getUid(), String.valueOf(timing.getTimingNo()) });
		}
	}

	public void delTimingByUid(String uid, int timingNo) {
		synchronized (DBHelper.LOCK) {
			mHelper.getWriteDb().delete("timing", "uid = ? and timingNo = ?", new String[] { uid, String.valueOf(timingNo) });
		}
	}

	public void delAllTimingsByUid(String uid) {
		synchronized (DBHelper.LOCK) {
			mHelper.getWriteDb().delete("timing", "uid = ?", new String[] { uid });
		}
	}

	/**
	 * Returns the lowest-timingNo match, or null when there is none.
	 */
	public Timing queryTimingByUidAndTimingNo(String uid, int timingNo) {
		List<Timing> timings = query("uid = ? and timingNo = ?", new String[] { uid, String.valueOf(timingNo) });
		return timings.isEmpty() ? null : timings.get(0);
	}

	public List<Timing> queryAllTiming() {
		return query(null, null);
	}

	public List<Timing> queryAllTimingByUid(String uid) {
		return query("uid = ?", new String[] { uid });
	}

	public List<Timing> queryAllTiming(String uid, int deviceIndex) {
		return query("uid = ? and deviceIndex = ?", new String[] { uid, String.valueOf(deviceIndex) });
	}

	/**
	 * 所有设备的定时(用于分配序号)
	 */
	public List<Timing> queryAllTimingNos() {
		// Runs the same query as queryAllTiming(): rows of every uid, sorted by timingNo, so the
		// numbers already used can be seen across devices.
		return query(null, null);
	}

	public long queryTimingNum(String uid) {
		// Counts rows with a SQL count instead of loading them, and takes no lock.
		return DatabaseUtils.queryNumEntries(mHelper.getReadDb(), "timing", "uid = ?", new String[] { uid });
	}

	private List<Timing> query(String selection, String[] args) {
		List<Timing> timings = new ArrayList<Timing>();
		// A null column list selects all columns. Sorting by timingNo puts the results of every
		// query in ascending timingNo order.
		Cursor c = mHelper.getReadDb().query("timing", null, selection, args, null, null, "timingNo");
		try {
			while (c.moveToNext()) {
				Timing t = new Timing();
				t.setTimingNo(c.getInt(c.getColumnIndex("timingNo")));
				t.setName(c.getString(c.getColumnIndex("name")));
				t.setYear(c.getInt(c.getColumnIndex("year")));
				t.setMonth(c.getInt(c.getColumnIndex("month")));
				t.setDay(c.getInt(c.getColumnIndex("day")));
				t.setHour(c.getInt(c.getColumnIndex("hour")));
				t.setMinute(c.getInt(c.getColumnIndex("minute")));
				t.setSecond(c.getInt(c.getColumnIndex("second")));
				t.setWeek(c.getInt(c.getColumnIndex("week")));
				t.setDeviceIndex(c.getInt(c.getColumnIndex("deviceIndex")));
				t.setActiveFlag(c.getInt(c.getColumnIndex("activeFlag")));
				t.setTaskType(c.getInt(c.getColumnIndex("taskType")));
				t.setCommand(c.getString(c.getColumnIndex("command")));
				t.setData(c.getInt(c.getColumnIndex("data")));
				t.setIr(c.getBlob(c.getColumnIndex("ir")));
				t.setRfid(c.getInt(c.getColumnIndex("rfid")));
				t.setUid(c.getString(c.getColumnIndex("uid")));
				timings.add(t);
			}
		} finally {
			c.close();
		}
		return timings;
	}

	private ContentValues toValues(Timing t) {
		ContentValues v = new ContentValues();
		v.put("timingNo", t.getTimingNo());
		v.put("name", t.getName());
		v.put("year", t.getYear());
		v.put("month", t.getMonth());
		v.put("day", t.getDay());
		v.put("hour", t.getHour());
		v.put("minute", t.getMinute());
		v.put("second", t.getSecond());
		v.put("week", t.getWeek());
		v.put("deviceIndex", t.getDeviceIndex());
		v.put("activeFlag", t.getActiveFlag());
		v.put("taskType", t.getTaskType());
		v.put("command", t.getCommand());
		v.put("data", t.getData());
		// ir is stored as bytes, matching the getBlob read in query.
		v.put("ir", t.getIr());
		v.put("rfid", t.getRfid());
		v.put("uid", t.getUid());
		return v;
	}
}
