/*
 * Writes device rows through the shared DBHelper, serializing writes on DBHelper.LOCK.
 */
package com.zenlavex.lib.wiwo.dao;

import android.content.ContentValues;
import android.content.Context;

import com.zenlavex.lib.wiwo.data.DBHelper;

/**
 * device表操作
 */
public class DeviceDao {

	private DBHelper mHelper;

	public DeviceDao(Context context) {
		mHelper = DBHelper.getInstance(context);
	}

	/**
	 * 更新uid下设备的状态(value)
	 */
	public void updDeviceStatus(String uid, int status) {
		ContentValues values = new ContentValues();
		values.put("value", status);
		synchronized (DBHelper.LOCK) {
			// Every device row with this uid gets the same value; zero rows change if none match.
			mHelper.getWriteDb().update("device", values, "uid = ?", new String[] { uid });
		}
	}
}
