/*
 * Creates and migrates the app's SQLite database named DB at schema version 7. It holds tables for
 * devices, rooms, device commands, appliances (elecaplias), tasks, trigger events and scenes.
 * onCreate builds each table with create-if-not-exists and seeds four default scenes only when the
 * scenes table is missing. onUpgrade runs cumulative steps keyed on the old version; the version 5
 * step gives appliances, scenes, commands and tasks a uniqueid and rewrites rows that pointed at
 * the old numeric ids. DropTable is a static entry point that clears the tables through the
 * separate per-table classes.
 */
package com.renbenix.mainaplication.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.callator.sup.common.utl.LogManager;
import com.renbenix.mainaplication.MyApplication;
import com.renbenix.mainaplication.db.models.ElericApliace;
import com.renbenix.mainaplication.db.models.Task;
import com.renbenix.mainaplication.thirdpart.ThirdPartDeviceManager;
import com.renbenix.mainaplication.util.ModeImage;
import com.renbenix.mainapp.hong.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class DBHelper extends SQLiteOpenHelper {

	// 数据库名称
	private static final String mName = "DB";
	// 数据库版本
	private static final int mVersion = 7;
	// context对象
	private final Context mContext;

	/**
	 * Calls dropTable on each table class in turn, some built with the context and some taken as
	 * singletons, then asks ThirdPartDeviceManager to refresh its devices after the last dropTable
	 * call.
	 */
	public static void DropTable(Context context) {
		DevicesDB devicesDB = new DevicesDB(context);
		devicesDB.dropTable();

		RoomsDB roomsDB = new RoomsDB(context);
		roomsDB.dropTable();

		DeviceCommandsDB devicesCommandsDB = new DeviceCommandsDB(context);
		devicesCommandsDB.dropTable();

		ElericApliaceDB eleric = ElericApliaceDB.getInstance();
		eleric.dropTable();

		TasksDB tasksDB = new TasksDB(context);
		tasksDB.dropTable();

		TriggerEventDB triggerEventDB = TriggerEventDB.getInstance();
		triggerEventDB.dropTable();
		ThirdPartDeviceManager.getInstance().updateDevices();
	}

	public static void dropAllTable() {

	}

	/**
	 * SQLiteOpenHelper compares the stored version with mVersion when the database is first
	 * opened, then runs onCreate for a new file or onUpgrade for an older one.
	 */
	public DBHelper(Context context) {
		super(context, mName, null, mVersion);
		mContext = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// 创建设备表 devices 包括
		// 自增长ID，设备的MAC地址，房间的ID，设备的别名,设备的类型,设备的插入时间 ,两个标签位
		db.execSQL("create table if not exists devices "
				+ "(id integer primary key autoincrement,"
				+ "macadd varchar(200)," + "roomid varchar(200),"
				+ "deviceName varchar(200),"
				+ "deviceType vachar(200),insertTime long,"
				+ "tag1 varchar(200)," + "tag2 varchar(200),updatetime long)");

		// 创在房间表rooms 包括自增长ID，房间的MAC地址，房间的名字
		db.execSQL("create table if not exists rooms "
				+ "(id integer primary key autoincrement,"
				+ "macadd varchar(200)," + "roomName varchar(200))");

		// 创建设备命令表devicesCommands
		// 包括自增长ID commanddata 设备命令数据 commandwenzi 命命令文字
		// devicemac 设备的MAC地址; commandtype 命令类型
		db.execSQL("create table if not exists devicesCommands "
				+ "(id integer primary key autoincrement,"
				+ "commanddata varchar(800)," + "commandwenzi varchar(200),"
				+ "devicemac varchar(200),commandtype varchar(200),"
				+ "tablecommandName varchar(200),uniqueid varchar,updatetime long)");

		// elecaplias 电气设配表 包括
		// 自增长ID type 设备的类型 owerdevice 所属设备的MAC地址 room 房间的名字 name
		// 电器的别名 image 设备的图片名称 devicetype 设备类型 tag 标签
		db.execSQL("create table if not exists elecaplias "
				+ "(id integer primary key autoincrement,"
				+ "type varchar(200), owerdevice varchar(200),room varchar(200),name varchar(200),image varchar(200),devicetype varchar,tag varchar,uniqueid varchar,updatetime long)");

		// tasks 任务列表 包括自增长ID elericid 电气设备的ID taskinfo 任务信息 taskname 任务名字
		// taskbegin 任务开始时间 excutetimeinfo 执行时的信息 sceneid 模式ID delay 延时
		db.execSQL("create table if not exists tasks "
				+ "(id integer primary key autoincrement,"
				+ "elericid vachar," + "taskinfo varchar,"
				+ "taskname varchar," + "taskbegin varchar,"
				+ "excutetimeinfo varchar," + "sceneid varchar,"
				+ "delay varchar,uniqueid varchar,updatetime long)");
		db.execSQL(TriggerEventDB.SQL_CREAT);

		// 设备运行模式 scence 类型
		// 包括自增长ID name 模模名字 imageid 模式的图片ID
		if (!tabIsExist("scenes", db)) {
			// Seeding runs only when tabIsExist found no scenes table, so a database that already
			// has one keeps its rows and gets no second set of defaults.
			db.execSQL("create table if not exists scenes "
					+ "(id integer primary key autoincrement,"
					+ "name varchar(200)," + "imageid varchar(200),uniqueid varchar,updatetime long) ");

			// Each default scene gets a localized name, an image key from the ModeImage constant's
			// name, a uniqueid from nextInt(9999999) (0 to 9999998) and updatetime 0.
			db.execSQL(
					"insert into scenes (name,imageid,uniqueid,updatetime) values (?,?,?,?)",
					new String[] { MyApplication.context.getString(R.string.mode_back_home),
							ModeImage.NEW_HOME.name() , new Random().nextInt(9999999)+"","0" });

			db.execSQL(
					"insert into scenes (name,imageid,uniqueid,updatetime) values (?,?,?,?)",
					new String[] { MyApplication.context.getString(R.string.mode_leave_home),
							ModeImage.NEW_WORK.name(),new Random().nextInt(9999999)+"","0"});

			db.execSQL(
					"insert into scenes (name,imageid,uniqueid,updatetime) values (?,?,?,?)",
					new String[] { MyApplication.context.getString(R.string.mode_sleep),
							ModeImage.NEW_SLEEP.name(),new Random().nextInt(9999999)+"","0"} );

			db.execSQL(
					"insert into scenes (name,imageid,uniqueid,updatetime) values (?,?,?,?)",
					new String[] { mContext.getString(R.string.wake_up),
							ModeImage.NEW_WAKEUP.name(),new Random().nextInt(9999999)+"","0" });
		}

	}

	/**
	 * The blocks are not else-if, so an upgrade from version 1 runs the version 2, 3 and 5 blocks
	 * in that order, while an upgrade from 5 or 6 changes nothing here.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		if (oldVersion < 2) {
			// Both columns are added first because the update below sets devicetype, which it
			// could not do on a table lacking that column.
			db.execSQL("ALTER TABLE  elecaplias ADD devicetype varchar");
			db.execSQL("ALTER TABLE  elecaplias ADD tag varchar");
			// Reads through the db handed to onUpgrade via the private select, since
			// SQLiteOpenHelper rejects a getWritableDatabase call made while it is still opening
			// the database.
			List<ElericApliace> listeleric = select(
					"select * from elecaplias ", null,
					ElericApliaceDB.mapping, db);
			for (ElericApliace eleric : listeleric) {
				db.execSQL(
						"update elecaplias set type=?,owerdevice=?,room=?,name=?,image=?,devicetype=? where id=?",
						new String[] { eleric.getType().name(),
								eleric.getMac(), eleric.getRoom(),
								eleric.getName(), eleric.getImageID(),
								eleric.getDeviceType(), eleric.getId() });
			}
		}

		if (oldVersion < 3) {

			// The new delay column starts null for every existing row, so each task is given "1";
			// ordering by taskbegin only fixes the visit order.
			db.execSQL("ALTER TABLE  tasks ADD delay varchar");
			List<Task> listtask = select(
					"select * from tasks order by taskbegin", null,
					TasksDB.mapping, db);
			for (Task task : listtask) {
				db.execSQL("update tasks set delay=? where id=?",
						new String[] { "1", task.getId() + "" });
			}
		}
		if (oldVersion < 5) {
			// uniqueid and updatetime go to four tables, while devices gets only updatetime and
			// rooms gets neither.
			db.execSQL("ALTER TABLE  devices ADD updatetime long");
			db.execSQL("ALTER TABLE  elecaplias ADD uniqueid varchar");
			db.execSQL("ALTER TABLE  scenes ADD uniqueid varchar");
			db.execSQL("ALTER TABLE  devicesCommands ADD uniqueid varchar");
			db.execSQL("ALTER TABLE  tasks ADD uniqueid varchar");
			
			db.execSQL("ALTER TABLE  elecaplias ADD updatetime long");
			db.execSQL("ALTER TABLE  scenes ADD updatetime long");
			db.execSQL("ALTER TABLE  devicesCommands ADD updatetime long");
			db.execSQL("ALTER TABLE  tasks ADD updatetime long");

			// The four loops must run in this order: the appliance loop rewrites tasks.elericid
			// and devicesCommands.devicemac from the numeric id to the new uniqueid, the scene
			// loop rewrites tasks.sceneid, and the command and task loops then build their own
			// uniqueid from those rewritten columns.
			Cursor cursor = null;
			try {
				cursor = db
						.rawQuery("select * from elecaplias ", null);
				// On an empty table moveToFirst returns false and the first getInt throws, which
				// the catch logs, so that block updates nothing.
				cursor.moveToFirst();
				do {
					int id = cursor.getInt(0);
					String devicemac = cursor.getString(2);
					// Column 2 is owerdevice; for example owerdevice "AB12", id 3 and a random 42
					// give uniqueid "AB12342".
					String uniqueid = devicemac + id
							+ new Random().nextInt(9999);

					db.execSQL(
							"update elecaplias set  uniqueid=?,updatetime=? where id=?",
							new String[] { uniqueid, System.currentTimeMillis()
									+ "", id + "" });

					// Tasks and commands held the appliance's numeric id in elericid and
					// devicemac; matching on id + "" swaps that id for the uniqueid so the link
					// survives the change of key.
					db.execSQL(
							"update tasks set elericid=?,updatetime=? where elericid=?",
							new String[] { uniqueid, System.currentTimeMillis()
									+ "", id + "" });

					db.execSQL(
							"update devicesCommands set devicemac=?,updatetime=? where devicemac=?",
							new String[] { uniqueid, System.currentTimeMillis()
									+ "", id + "" });

				} while (cursor.moveToNext());
			} catch (Exception e) {
				LogManager.printStackTrace(e);
			} finally {
				if (cursor != null) {
					try {
						cursor.close();
					} catch (Exception e) {
						LogManager.printStackTrace(e);
					}
				}
			}

			try {
				cursor = db
						.rawQuery("select * from scenes ", null);
				cursor.moveToFirst();
				do {
					int id = cursor.getInt(0);
					// The scene uniqueid is the id followed by a random number below 9999999; for
					// example id 2 and 517 give "2517".
					String uniqueid = "" + id + new Random().nextInt(9999999);

					db.execSQL(
							"update scenes set uniqueid=?,updatetime=? where id=?",
							new String[] { uniqueid, System.currentTimeMillis()
									+ "", id + "" });

					// Tasks pointed at scenes by numeric id in sceneid, which is now replaced by
					// the scene's uniqueid.
					db.execSQL(
							"update tasks set sceneid=?,updatetime=? where sceneid=?",
							new String[] { uniqueid, System.currentTimeMillis()
									+ "", id + "" });
				} while (cursor.moveToNext());
			} catch (Exception e) {
				LogManager.printStackTrace(e);
			} finally {
				if (cursor != null) {
					try {
						cursor.close();
					} catch (Exception e) {
						LogManager.printStackTrace(e);
					}
				}
			}

			try {
				cursor = db
						.rawQuery("select * from devicesCommands", null);
				cursor.moveToFirst();
				do {
					int id = cursor.getInt(0);
					// Column 3 is devicemac, which by now holds the owning appliance's uniqueid
					// wherever the appliance loop matched it.
					String devicemac = cursor
							.getString(3);
					String uniqueid = devicemac + id
							+ new Random().nextInt(9999999);
					db.execSQL(
							"update devicesCommands set uniqueid=?,updatetime=? where id=? ",
							new String[] { uniqueid, System.currentTimeMillis()
									+ "", id + "" });
				} while (cursor.moveToNext());
			} catch (Exception e) {
				LogManager.printStackTrace(e);
			} finally {
				if (cursor != null) {
					try {
						cursor.close();
					} catch (Exception e) {
						LogManager.printStackTrace(e);
					}
				}
			}

			try {
				cursor = db
						.rawQuery(
								"select * from tasks order by taskbegin",
								null);
				cursor.moveToFirst();
				do {
					int id = cursor.getInt(0);
					// Column 6 is sceneid and column 1 is elericid, both already rewritten, so the
					// task uniqueid chains the appliance uniqueid, scene uniqueid, task id and a
					// random suffix.
					String sceneid = cursor.getString(6);
					String devicemac = cursor.getString(1);
					String uniqueid = devicemac + sceneid + id
							+ new Random().nextInt(9999999);
					db.execSQL(
							"update tasks set uniqueid=?,updatetime=? where id=?",
							new String[] { uniqueid, System.currentTimeMillis()
									+ "", id + "" });
				} while (cursor.moveToNext());
			} catch (Exception e) {
				LogManager.printStackTrace(e);
			} finally {
				if (cursor != null) {
					try {
						cursor.close();
					} catch (Exception e) {
						LogManager.printStackTrace(e);
					}
				}
			}

		}

	}

	/**
	 * Works like DBOperation.select but on the db passed to onUpgrade: it returns the mapping's
	 * list, or a new empty list if the query or mapping throws, and closes the cursor whenever one
	 * was opened.
	 */
	private <T> List<T> select(String sql, String[] params,
			DBOperation.MappingCursor<T> mapping, SQLiteDatabase db) {
		Cursor cursor = null;
		List<T> list = null;
		try {
			cursor = db.rawQuery(sql, params);
			list = mapping.mappingCursorToList(cursor);
		} catch (Exception e) {
			list = new ArrayList<T>();
			LogManager.printStackTrace(e);
		} finally {
			if (cursor != null) {
				try {
					cursor.close();
				} catch (Exception e) {
					LogManager.printStackTrace(e);
				}
			}
		}
		return list;
	}

	/**
	 * Counts sqlite_master entries of type table with the trimmed name, returning true only for a
	 * count above zero, and false for a null name or any exception.
	 */
	private boolean tabIsExist(String tablName, SQLiteDatabase sqLiteDatabase) {
		boolean result = false;
		if (tablName == null) {
			return false;
		}
		try {
			String sql = "select count(*) as c from sqlite_master where type ='table' and name =? ";
			Cursor cursor = sqLiteDatabase.rawQuery(sql, new String[] { tablName.trim() });
			if (cursor.moveToNext()) {
				int count = cursor.getInt(0);
				if (count > 0) {
					result = true;
				}
			}
			cursor.close();
		} catch (Exception e) {
			LogManager.printStackTrace(e);
		}
		return result;
	}
}
