/*
 * Shares one SQLite connection from DBHelper across the app through a lazily created singleton and
 * sends every insert, update, delete and query through it. Each public method first calls
 * initWritableDatabase or initReadableDatabase, which wait on a static AtomicBoolean flag, then
 * runs the statement on mDB and resets the flag to false. Queries pass their cursor to a
 * MappingCursor that turns rows into entities, then close it. Opening the connection in the
 * constructor triggers DBHelper's onCreate or onUpgrade.
 */
package com.renbenix.mainaplication.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.callator.sup.common.utl.LogManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class DBOperation {
	// 数据库操作实体类
	private static DBOperation mDBOperation = null;
	// 数据库使用的原子标识
	private static final AtomicBoolean mAtomicBoolean = new AtomicBoolean(false);
	// 数据库操作的基本类
	private final DBHelper mDBHelper;
	// 数据库的读取

	private SQLiteDatabase mDB;

	private DBOperation(Context context) {
		mDBHelper = new DBHelper(context);
		mDB = mDBHelper.getWritableDatabase();
	}

	/**
	 * Synchronized so that two threads cannot both see null and build two helpers; the context
	 * from the first call is the one kept.
	 */
	public static synchronized DBOperation getIntence(Context context) {
		if (mDBOperation == null) {
			mDBOperation = new DBOperation(context);
		}
		return mDBOperation;
	}

	/**
	 * The next getIntence call then builds a new DBOperation and DBHelper with whatever context it
	 * is given.
	 */
	public static void clearInstance(){
		mDBOperation = null;
	}

	/**
	 * 在对数据库进行写操作之前，调用此方法
	 */
	private void initWritableDatabase() {
		// 这里利用原子操作来获取数据库的时候进行加锁
		while (!mAtomicBoolean.compareAndSet(false, true)) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				LogManager.printStackTrace(e);
			}
			// The wait ends either when this call wins compareAndSet or, after a 100 ms sleep,
			// when mDB reports open.
			if (mDB.isOpen())
				break;
		}
		mDB = mDBHelper.getWritableDatabase();
		// Sleeps in 100 ms steps for as long as the current thread holds the database lock.
		while (mDB.isDbLockedByCurrentThread()) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				LogManager.printStackTrace(e);
			}
		}
	}

	/**
	 * 在对数据库进行读取操作之前，调取此方法
	 */
	private void initReadableDatabase() {
		// 这里利用原子操作来获取数据库的时候进行加锁
		while (!mAtomicBoolean.compareAndSet(false, true)) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				LogManager.printStackTrace(e);
			}
			if (mDB.isOpen())
				break;
		}
		mDB = mDBHelper.getReadableDatabase();
		while (mDB.isDbLockedByCurrentThread()) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				LogManager.printStackTrace(e);
			}
		}
	}

	/**
	 * 执行语句
	 * 
	 * @param sql
	 * @param bindArgs
	 */
	public void execute(String sql, Object[] bindArgs) {
		// 在数据库对数据进行写操作之前调用
		initWritableDatabase();
		mDB.execSQL(sql, bindArgs);
		// Resets the flag set by initWritableDatabase so that the next waiting call can take it.
		mAtomicBoolean.compareAndSet(true, false);
	}

	/**
	 * 添加数据
	 * 
	 * @param sql
	 *            执行语句
	 * @param bindArgs
	 *            参数列表
	 */
	public void add(String sql, Object[] bindArgs) {
		execute(sql, bindArgs);
	}

	/**
	 * 添加数据
	 * 
	 * @param tablename
	 *            添加数据表名
	 * @param bindArgs
	 *            添加数据见
	 */
	public long add(String tablename, ContentValues bindArgs) {
		// 在数据库对数据进行写操作之前调用
		initWritableDatabase();
		// insert returns the new row's rowid, or -1 if the row could not be inserted.
		long id = mDB.insert(tablename, null, bindArgs);
		mAtomicBoolean.compareAndSet(true, false);
		return id;
	}

	/**
	 * 更新数据
	 * 
	 * @param sql
	 *            语句
	 * @param bindArgs
	 *            参数列表
	 */
	public void updata(String sql, Object[] bindArgs) {
		execute(sql, bindArgs);
	}

	/**
	 * 删除数据
	 * 
	 * @param sql
	 *            执行语句
	 * @param bindArgs
	 *            参数列表
	 */
	public void delete(String sql, Object[] bindArgs) {
		execute(sql, bindArgs);
	}

	/**
	 * 查询数据
	 * 
	 * @param sql
	 *            执行语句
	 * @param params
	 *            参数列表
	 * @param mapping
	 *            结果映射器
	 * @return 受影响的 实体类的列表
	 */
	public <T> List<T> select(String sql, String[] params,
			MappingCursor<T> mapping) {
		Cursor cursor = null;
		List<T> list = null;
		// 在数据库对数据进析读的操作之前调用
		initReadableDatabase();
		try {
			cursor = mDB.rawQuery(sql, params);
			list = mapping.mappingCursorToList(cursor);
		} catch (Exception e) {
			list = new ArrayList<T>();
			LogManager.printStackTrace(e);
		} finally {
			if(cursor != null){
				try{
					cursor.close();
				}catch(Exception e){
					LogManager.printStackTrace(e);
				}
			}
			// The flag is reset in finally, so a failing query or mapping still clears it before
			// the empty list is returned.
			mAtomicBoolean.compareAndSet(true, false);
		}
		return list;
	}

	/**
	 * 最后一次插入数据的插入行号
	 */
	public int getLastInsertID(String table) {
		initReadableDatabase();
		// last_insert_rowid() gives the connection's most recent insert, not one tied to this
		// table; the table only supplies rows, so an empty table yields no row and the method
		// returns 0.
		Cursor cursor = mDB.rawQuery("select last_insert_rowid() from "
				+ table, null);
		int strid = 0;
		if (cursor.moveToFirst())
			strid = cursor.getInt(0);
		cursor.close();
		mAtomicBoolean.compareAndSet(true, false);
		return strid;
	}

	/**
	 * Each table class implements this to turn a cursor's rows into entities; select closes the
	 * cursor right after, so the list must not keep a reference to it.
	 */
	public interface MappingCursor<T> {
		// 装载 查询后的去相关方法
		public List<T> mappingCursorToList(Cursor cursor);
	}
}
