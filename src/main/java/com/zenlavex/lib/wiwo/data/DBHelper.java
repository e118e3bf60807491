/*
 * Keeps one process-wide SQLite database of gateways, devices, learned IR codes, timers, scenes,
 * scene bindings, countdowns and custom infrared bindings. getInstance lazily builds the single
 * helper through a synchronized init, and SQLiteOpenHelper then calls onCreate for a new file or
 * onUpgrade for one below version 10. Each onUpgrade branch ends in addVersion10, which adds
 * missing columns and rebuilds the gateway table. Callers get connections through getReadDb or
 * getWriteDb, which retry failed opens, and clear empties the data tables under the shared LOCK
 * monitor.
 */
package com.zenlavex.lib.wiwo.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zenlavex.lib.wiwo.util.LibLog;

public class DBHelper extends SQLiteOpenHelper {
	private static String TAG = "DBHelder";

	/**
	 * Passed to SQLiteOpenHelper; a file with a lower stored version triggers onUpgrade, whose 7–9
	 * branch acts only when this value is 10.
	 */
	private static final int DATABASE_VERSION = 10;
	public static final String DATABASE_NAME = "irhost.db";

	/**
	 * A string literal is interned, so this constant is the same object as any other "lock"
	 * literal in the process, and code synchronizing on either shares one monitor with clear.
	 */
	public static final String LOCK = "lock";

	/**
	 * Volatile so the unlocked null check in getInstance sees a fully constructed helper once init
	 * has published it.
	 */
	private static volatile DBHelper sHelper = null;

	/**
	 * Fast path without locking; only while the field is null does it enter init, and only the
	 * first caller's context is used.
	 */
	public static DBHelper getInstance(Context context) {
		if (sHelper == null)
			init(context);

		return sHelper;
	}

	/**
	 * Static synchronized locks on DBHelper.class, and the second null check stops two threads
	 * that both saw null from building two helpers.
	 */
	private synchronized static void init(Context context) {
		if (sHelper == null)
			sHelper = new DBHelper(context);
	}

	private DBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);

	}

	/**
	 * clear all db data
	 */
	public void clear(Context context) {
		String sql1 = "DELETE from gateway;";// 删除gateway表的行
		String sql2 = "DELETE from device;";// 删除device表的行
		String sql3 = "DELETE from irLearn;";// 删除ir表的行
		String sql4 = "DELETE from timing;";// 删除定时表的行
		String sql5 = "DELETE from scene;";// 删除scene表的行
		String sql6 = "DELETE from scenebind;";// 删除scenebind表的行
		String sql7 = "DELETE from customInfrared;";// 删除customInfrared表的行
		String sql8 = "DELETE from customInfraredAction;";// 删除customInfraredAction表的行

		// Serializes concurrent clears on the shared LOCK monitor.
		synchronized (LOCK) {
			SQLiteDatabase db = getWriteDb();
			// setTransactionSuccessful must come before endTransaction, otherwise endTransaction
			// rolls all eight deletes back.
			db.beginTransaction();
			db.execSQL(sql1);
			db.execSQL(sql2);
			db.execSQL(sql3);
			db.execSQL(sql4);
			db.execSQL(sql5);
			db.execSQL(sql6);
			db.execSQL(sql7);
			db.execSQL(sql8);
			db.setTransactionSuccessful();
			db.endTransaction();
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		LibLog.d(TAG, "onCreate()-创建数据库表");
		db.execSQL("create table version (tableNo integer, tableVersion integer, rfid integer,uid text );");// 创建版本表

		db.execSQL("create table timing (timingNo integer ,name text ,value integer ,year integer ,month integer ,day integer ,hour integer ,minute integer ,second integer ,week integer, deviceIndex integer, activeFlag integer, taskType integer, command text, data integer, ir blob, rfid integer,uid text );");// 创建定时任务表

		// uid is the primary key, so each gateway uid has at most one row.
		db.execSQL("create table if not exists  gateway (gatewayIndex integer ,versionID text ,uid text primary key not null , localPassword text, remotePassword text ,name text ,operateType integer ,hardwVersion integer ,firmwareVersion integer, CC3000FirmwareVersion text ,staticServerPort integer ,staticServerIP text ,domainServerPort integer ,domainName text ,localStaticIP text ,localGateway text ,localNetMask text ,DST integer ,discoverMode integer, timeZoneSet integer, timeZone integer, countdownType integer, command integer, second integer, model text, udpIp text,  udpPort integer,  time long,  status integer,  newFlag integer,  rfid integer);");// 创建网关表

		db.execSQL("create table device (deviceIndex integer, deviceName text , deviceType integer ,RFKey integer, value integer ,rfid integer,model text, icontype integer, standardIRFlag integer,filename text, uid text );");// 创建设备表

		db.execSQL("create table irLearn (irIndex integer, deviceIndex integer, command text , length integer ,ir blob, rfid integer,turn integer,turnStatus integer,previousStatus integer,uid text );");// 创建红外数据表
		createCustomInfrared(db);
		db.execSQL("create table scene (sceneIndex integer ,sceneName text  ,picId integer );");// 创建第三步场景表

		db.execSQL("create table scenebind (scenebindIndex integer ,sceneIndex integer ,deviceIndex integer ,deviceName text , command text ,delay integer ,rfid integer ,uid text );");// 创建第三步场景绑定表
		// Also keyed by uid, giving at most one countdown per gateway.
		db.execSQL("create table countdown (uid text  primary key not null , operation integer, command integer ,second integer, rfid integer,startTime long );");

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Version 6 databases already have the customInfrared tables, so those are altered, not created.
		if (oldVersion == 6) {
		        String sql = "ALTER TABLE gateway ADD column icontype integer";
				db.execSQL(sql);
				sql = "ALTER TABLE device ADD column icontype integer";
				db.execSQL(sql);
				sql = "ALTER TABLE irLearn ADD column turn integer";
				db.execSQL(sql);
				sql = "ALTER TABLE customInfrared ADD column cmd text";
				db.execSQL(sql);
				sql = "ALTER TABLE customInfrared ADD column tag text";
				db.execSQL(sql);
				sql = "ALTER TABLE customInfraredAction ADD column cmd text";
				db.execSQL(sql);
				// Guarded because the column may already be present, and an unconditional ALTER
				// would fail with a duplicate column error.
				if (!checkColumnExist(db, "irLearn", "turnStatus")) {
					db.execSQL("ALTER TABLE irLearn ADD column turnStatus integer");
				}
				addVersion10(db);
		} else if (oldVersion < 6) {
			String sql = "ALTER TABLE gateway ADD column icontype integer";
			db.execSQL(sql);
			sql = "ALTER TABLE device ADD column icontype integer";
			db.execSQL(sql);
			sql = "ALTER TABLE irLearn ADD column turn integer";
			db.execSQL(sql);
			sql = "ALTER TABLE irLearn ADD column turnStatus integer";
			db.execSQL(sql);
			createCustomInfrared(db);
			addVersion10(db);
		}else if((oldVersion==7||oldVersion==8||oldVersion==9)&&newVersion==10){
			addVersion10(db);
		}
	}
	/**
	 * Each ALTER is guarded by checkColumnExist, so it can run after the branches above without
	 * adding a column twice. The transaction nests inside the one SQLiteOpenHelper already holds
	 * for onUpgrade.
	 */
	private void addVersion10(SQLiteDatabase db){
		db.beginTransaction();

		String sql = null;
		boolean exist = checkColumnExist(db, "gateway", "icontype");
		if (!exist) {
			sql = "ALTER TABLE gateway ADD column icontype integer";
			db.execSQL(sql);
		}
		exist = checkColumnExist(db, "device", "icontype");
		if (!exist) {
			sql = "ALTER TABLE device ADD column icontype integer";
			db.execSQL(sql);
		}
		exist = checkColumnExist(db, "customInfrared", "cmd");
		if (!exist) {
			sql = "ALTER TABLE customInfrared ADD column cmd text";
			db.execSQL(sql);
		}
		exist = checkColumnExist(db, "customInfrared", "tag");
		if (!exist) {
			sql = "ALTER TABLE customInfrared ADD column tag text";
			db.execSQL(sql);
		}
		exist = checkColumnExist(db, "customInfraredAction", "cmd");
		if (!exist) {
			sql = "ALTER TABLE customInfraredAction ADD column cmd text";
			db.execSQL(sql);
		}
		
		
		// Rename, create, copy, drop: the table is rebuilt by moving the old rows into a table
		// with the new definition.
		final String DROP_TABLE_TEMP = "ALTER TABLE gateway RENAME TO __temp__gateway;";
		db.execSQL(DROP_TABLE_TEMP);

		// After the rename no gateway table exists, so this statement always creates it.
		db.execSQL("create table if not exists  gateway (gatewayIndex integer ,versionID text ,uid text primary key not null , localPassword text, remotePassword text ,name text ,operateType integer ,hardwVersion integer ,firmwareVersion integer, CC3000FirmwareVersion text ,staticServerPort integer ,staticServerIP text ,domainServerPort integer ,domainName text ,localStaticIP text ,localGateway text ,localNetMask text ,DST integer ,discoverMode integer, timeZoneSet integer, timeZone integer, countdownType integer, command integer, second integer, model text, udpIp text,  udpPort integer,  time long,  status integer,  newFlag integer,  rfid integer);");// 创建网关表
		// INSERT ... SELECT matches columns by position: the 31 selected columns fill the 31 new
		// columns in order, so the old DHCPmode value lands in the new DST column.
		String sql2 = "INSERT INTO gateway SELECT gatewayIndex,versionID,uid,localPassword,remotePassword,name,operateType,hardwVersion,firmwareVersion,CC3000FirmwareVersion,staticServerPort,staticServerIP,domainServerPort,domainName,localStaticIP,localGateway,localNetMask,DHCPmode,discoverMode,timeZoneSet,timeZone, countdownType,command,second,model,udpIp,udpPort,time,status, newFlag,rfid FROM __temp__gateway;";
		db.execSQL(sql2);
		// 删除临时表
		final String DROP_TABLE_TEMP_GAWAY = "DROP TABLE __temp__gateway;";
		db.execSQL(DROP_TABLE_TEMP_GAWAY);
		
		exist = checkColumnExist(db, "irLearn", "previousStatus");
		if (!exist) {
			sql = "ALTER TABLE irLearn ADD column previousStatus integer";
			db.execSQL(sql);
		}
		db.setTransactionSuccessful();
        db.endTransaction();
	}
	/**
	 * SELECT with LIMIT 0 returns no rows but still reports column names, so getColumnIndex gives
	 * -1 for an absent column. Any exception, for instance a missing table, is logged and yields
	 * false.
	 */
	private boolean checkColumnExist(SQLiteDatabase db, String tableName, String columnName) {
		boolean result = false;
		Cursor cursor = null;
		try {
			cursor = db.rawQuery("SELECT * FROM " + tableName + " LIMIT 0", null);
			result = cursor != null && cursor.getColumnIndex(columnName) != -1;
		} catch (Exception e) {
			LibLog.e(TAG, "checkColumnExists1..." + e.getMessage());
		} finally {
			if (null != cursor && !cursor.isClosed()) {
				cursor.close();
			}
		}

		return result;
	}
	/**
	 * Up to three attempts with a 200 ms pause after each failure, about 600 ms at most; returns
	 * null when all three fail. An interrupt during the pause is ignored.
	 */
	public SQLiteDatabase getReadDb() {
		SQLiteDatabase db = null;
		int time = 0;
		while (time < 3) {
			try {
				db = this.getReadableDatabase();
				break;
			} catch (Exception e) {
				try {
					Thread.sleep(200);// 打开数据库异常(文件取不到),休眠200ms再打开
				} catch (InterruptedException e1) {
				}
				time++;
			}
		}

		return db;
	}

	/**
	 * Same retry as getReadDb, plus a stack trace for each failure; null after three failures.
	 */
	public SQLiteDatabase getWriteDb() {
		SQLiteDatabase db = null;
		int time = 0;
		while (time < 3) {
			try {
				db = this.getWritableDatabase();
				break;
			} catch (Exception e) {
				try {
					Thread.sleep(200);// 打开数据库异常(文件取不到),休眠200ms再打开
				} catch (InterruptedException e1) {
				}
				e.printStackTrace();
				time++;
			}
		}

		return db;
	}

	/**
	 * Either argument may be null. Closing the database closes the helper's shared connection, and
	 * the next getReadDb or getWriteDb call opens it again.
	 */
	public static void close(SQLiteDatabase db, Cursor c) {
		if (db != null)
			db.close();
		if (c != null)
			c.close();
	}

	/**
	 * Used both by onCreate and by the upgrade from below version 6, so both paths get the same
	 * two table definitions.
	 */
	private void createCustomInfrared(SQLiteDatabase db) {
		db.execSQL("create table customInfrared (customInfraredIndex integer , name text , deviceIndex integer, deviceType integer, rfid integer,button integer,tag integer,uid text,cmd text);");// 创建自定义绑定表
		db.execSQL("create table customInfraredAction (customInfraredActionIndex integer, customInfraredIndex integer , deviceIndex integer, button integer,command text , cmd text , relay integer,uid text );");// 创建自定义动作表
	}
}
