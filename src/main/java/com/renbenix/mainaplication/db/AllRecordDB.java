/*
 * Stores and queries one SQLite table of device event records, opened once through a lazily
 * created shared instance. Each insert overload fills in defaults and passes down to the
 * eight-argument version, which binds values in SQL_INSERT column order. The select methods run
 * fixed queries and turn rows into RecordModel lists with mapCursor2List, which closes the cursor.
 * Listing queries keep only rows whose type is at least 1, so normal-type records are written but
 * never listed.
 */
package com.renbenix.mainaplication.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.callator.sup.common.utl.SystemUtil;
import com.renbenix.mainaplication.MyApplication;
import com.renbenix.mainaplication.db.models.DeviceObjs;
import com.renbenix.mainaplication.db.models.RecordModel;

import java.util.ArrayList;
import java.util.List;

public class AllRecordDB {

    /**
     * These levels drive the "type>=" filters: lists show type 1 and up, and the warning query
     * shows only type 2 and up.
     */
    public static final int RECORD_TYPE_NORMAL = 0;
    public static final int RECORD_TYPE_ORPERATER = 1;
    public static final int RECORD_TYPE_WARNING = 2;

    private final SQLiteDatabase database;

    /**
     * Created on the first getInstance call from the application context; clearInstance only drops
     * the reference, so the next call builds a new helper and database handle.
     */
    private static AllRecordDB instance=null;
    /**
     * The device id of this handset, written to the device column when a caller supplies none.
     */
    public final String mDeviceID;

    private AllRecordDB(Context context) {
        RecordDBHelper dbHelper = new RecordDBHelper(context);
        database = dbHelper.getWritableDatabase();
        mDeviceID = SystemUtil.getDeviceId(context);
    }

    public static AllRecordDB getInstance() {
        if (instance == null) {
            instance = new AllRecordDB(MyApplication.context);
        }
        return instance;
    }

    public static void clearInstance(){
        instance=null;
    }

    /**
     * The default chain sets type to RECORD_TYPE_ORPERATER, device to mDeviceID, extra info to an
     * empty string and time to the current millis, each overload adding one value until the full
     * version is reached.
     */
    public void insertRecord(DeviceObjs obj, String content) {
        insertRecord(obj, content, RECORD_TYPE_ORPERATER);
    }

    public void insertRecord(DeviceObjs obj, String content, String extra) {
        insertRecord(obj, content, RECORD_TYPE_ORPERATER, extra);
    }

    public void insertRecord(String mac, String name, String room, String content) {
        insertRecord(mac, name, room, content, RECORD_TYPE_ORPERATER);
    }
    public void insertRecord(DeviceObjs obj, String content,int type) {
        insertRecord(obj.getMac(), obj.getName(), obj.getRoom(), content,type);
    }
    public void insertRecord(DeviceObjs obj, String content,int type, String extra) {
        insertRecord(obj.getMac(), obj.getName(), obj.getRoom(), content, type, mDeviceID, extra);
    }
    public void insertRecord(String mac, String name, String room, String content, int type) {
        insertRecord(mac, name, room, content, type, mDeviceID);
    }

    public void insertRecord(String mac, String name, String room, String content, int type, String device) {
        insertRecord(mac, name, room, content, type, device, "");
    }
    public void insertRecord(String mac, String name, String room, String content, int type, String device, String extrainfo) {
        insertRecord(mac,name,room,content,type,device,extrainfo,System.currentTimeMillis());

    }
    public void insertRecord(String mac, String name, String room, String content, int type, String device, String extrainfo, long time) {
        // Each value is bound as a string, with time and type turned into text by concatenation,
        // in the column order of SQL_INSERT.
        database.execSQL(SQL_INSERT, new String[]{mac, name, room, time +
                "", content, type + "", device, extrainfo});
    }
    /**
     * Records app-level events with fixed mac, name and room strings and an empty device, so no
     * DeviceObjs is needed.
     */
    public void insertRecord(String content, int type) {
        insertRecord("NULL", "运行事件", "null", content,type,"");
    }

    public List<RecordModel> selectRecord() {
        Cursor cursor = database.rawQuery(SQL_SELECT, null);
        cursor.moveToFirst();
        return mapCursor2List(cursor);
    }

    /**
     * The insertTime range is half-open: with begin=1000 and end=2000, a row at 1000 is included
     * and one at 2000 is not. Rows come back oldest first.
     */
    public List<RecordModel> selectRecordByDeviceAndDay(String Device,long begin, long end) {
        Cursor cursor = database.rawQuery(SQL_SELECT_BY_MAC_TIME, new String[]{Device,begin + "", end + ""});
        return mapCursor2List(cursor);

    }
    public List<RecordModel> selectRecordByDay(long begin, long end) {
        Cursor cursor = database.rawQuery(SQL_SELECT_BY_TIME, new String[]{begin + "", end + ""});
        return mapCursor2List(cursor);

    }
    public List<RecordModel> selectRecordByDevice(String mac) {
        Cursor cursor = database.rawQuery(SQL_SELECT_BY_MAC, new String[]{mac});
        return mapCursor2List(cursor);
    }

    /**
     * Same filter as selectRecordByDevice, but limited to the 8 newest rows.
     */
    public List<RecordModel> selectRecordByDeviceLimit(String mac) {
        Cursor cursor = database.rawQuery(SQL_SELECT_BY_MAC_LIMITE, new String[]{mac});
        return mapCursor2List(cursor);
    }

    /**
     * Only rows with type 2 or higher, limited to the newest 10.
     */
    public List<RecordModel> selectWarningRecordByDevice(String mac) {
        Cursor cursor = database.rawQuery(SQL_SELECT_BY_MAC_WARNING, new String[]{mac});
        return mapCursor2List(cursor);
    }
    public void RemoveRecord(int id) {
        database.execSQL(SQL_DELETE, new String[]{id + ""});
    }

    /**
     * Matches on exact time and mac regardless of type, and the finally block closes the cursor
     * even if counting throws.
     */
    public boolean checkrecordexits(String macadd, long time) {
        Cursor cursor = database.rawQuery(SQL_CHECK_BY_TIME_MAC, new String[]{time + "", macadd});
        try {
            return cursor.getCount() > 0;
        } finally {
            cursor.close();
        }
    }

    /**
     * Reads by column index and relies on the SQL_CREATE column order that "select *" returns: 0
     * is id through 5 content, and 8 is extrainfo, while type and device are not read. An empty
     * cursor yields an empty list, and the cursor is closed before returning, so callers must not
     * use it afterwards.
     */
    public List<RecordModel> mapCursor2List(Cursor cursor) {
        ArrayList<RecordModel> list = new ArrayList<RecordModel>();
        cursor.moveToFirst();
        if (cursor.getCount() > 0) {
            do {
                RecordModel model = new RecordModel();
                model.id = cursor.getInt(0);
                model.mac = cursor.getString(1);
                model.name = cursor.getString(2);
                model.room = cursor.getString(3);
                model.time = cursor.getLong(4);
                model.content = cursor.getString(5);
                model.extra=cursor.getString(8);
                list.add(model);
            } while (cursor.moveToNext());
        }
        cursor.close();

        return list;
    }

    /**
     * Under SQLite rules, insertTime declared as long gets NUMERIC affinity, so the time strings
     * bound by inserts and queries are stored and compared as numbers.
     */
    public static final String SQL_CREATE = "" +
            "create table if not exists record (" +
            "id integer primary key autoincrement," +
            "macadd varchar(200)," +
            "deviceName varchar(200)," +
            "deviceRoom varchar(200)," +
            "insertTime long," +
            "content varchar(200)," +
            "type integer,device varchar(200),extrainfo varchar)";

    private static final String SQL_INSERT = ""
            + "insert into record (macadd,deviceName,deviceRoom,insertTime,content,type,device,extrainfo) values (?,?,?,?,?,?,?,?)";

    private static final String SQL_DELETE = ""
            + "delete from record where id=?";

    private static final String SQL_SELECT = ""
            + "select * from record where type>=1 order by insertTime desc ";

    private static final String SQL_SELECT_BY_MAC_TIME = ""
            + "select * from record where (macadd=? and insertTime>=? and insertTime<? and type>=1) order by insertTime ";


    private static final String SQL_SELECT_BY_MAC = ""
            + "select * from record where (macadd=? and type>=1) order by insertTime desc ";

    private static final String SQL_SELECT_BY_MAC_WARNING = ""
            + "select * from record where (macadd=? and type>=2) order by insertTime desc LIMIT 10";

    private static final String SQL_SELECT_BY_TIME = ""
            + "select * from record where (insertTime>=? and insertTime<? and type>=1) order by insertTime ";

    private static final String SQL_CHECK_BY_TIME_MAC = ""
            + "select * from record where (insertTime=? and macadd=?) ";


    private static final String SQL_SELECT_BY_MAC_LIMITE = ""
            + "select * from record where (macadd=? and type>=1) order by insertTime desc LIMIT 8";



}
