/*
 * Keeps one version number per uid and tableNo in the version table. queryVersion returns it, or
 * null when there is no row, and saveVersion writes it by updating first and inserting only when
 * nothing was updated.
 */
package com.zenlavex.lib.wiwo.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.zenlavex.lib.wiwo.bo.Version;
import com.zenlavex.lib.wiwo.data.DBHelper;

/**
 * version表操作
 */
public class VersionDao {

	private DBHelper mHelper;

	public VersionDao(Context context) {
		mHelper = DBHelper.getInstance(context);
	}

	public Version queryVersion(String uid, int tableNo) {
		Version version = null;
		// Columns are read by position, 0 to 2 in select order. rfid is read here, but saveVersion
		// never writes it.
		Cursor c = mHelper.getReadDb().rawQuery("select tableNo, tableVersion, rfid from version where uid = ? and tableNo = ?",
				new String[] { uid, String.valueOf(tableNo) });
		try {
			if (c.moveToFirst()) {
				version = new Version();
				version.setUid(uid);
				version.setTableNo(c.getInt(0));
				version.setTableVersion(c.getInt(1));
				version.setRfid(c.getInt(2));
			}
		} finally {
			c.close();
		}
		return version;
	}

	/**
	 * 保存(替换)uid下某表的版本号
	 */
	public void saveVersion(String uid, int tableNo, int tableVersion) {
		ContentValues values = new ContentValues();
		values.put("uid", uid);
		values.put("tableNo", tableNo);
		values.put("tableVersion", tableVersion);
		synchronized (DBHelper.LOCK) {
			// update returns the count of changed rows, and 0 means no row exists yet. Holding the
			// lock keeps other locked writes from coming between the update and the insert.
			if (mHelper.getWriteDb().update("version", values, "uid = ? and tableNo = ?",
					new String[] { uid, String.valueOf(tableNo) }) == 0) {
				mHelper.getWriteDb().insert("version", null, values);
			}
		}
	}
}
