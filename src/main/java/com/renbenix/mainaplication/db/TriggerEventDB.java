/*
 * Stores trigger bindings in the SQLite "triggers" table through DBOperation. Each binding holds a
 * trigger device MAC, an event id and a task id. getInstance() lazily creates the single instance
 * through a private constructor that uses MyApplication.context. Reads return TriggerMode objects
 * built by the shared cursor mapping.
 */
package com.renbenix.mainaplication.db;

import android.database.Cursor;

import com.callator.sup.common.utl.LogManager;
import com.renbenix.mainaplication.MyApplication;
import com.renbenix.mainaplication.db.models.TriggerMode;

import java.util.ArrayList;
import java.util.List;

public class TriggerEventDB {
    /**
     * The mapping depends on this column order: 0 id, 1 triggermac, 2 triggerEvent, 3 taskid.
     * taskid is declared integer but is read back as a string.
     */
    public static String SQL_CREAT = "create table if not exists triggers " +
            "(id integer primary key autoincrement," +
            "triggermac vachar," +
            "triggerEvent varchar," +
            "taskid integer)";
    public static String SQL_ADD = "insert into triggers (triggermac,triggerEvent,taskid) values (?,?,?)";
    public static String SQL_DROP = "drop table triggers";
    public static String SQL_UPDATE_TASKID = "update triggers set taskid=? where id=?";
    public static String SQL_DELETE_BY_ID = "delete from triggers where id=?";
    public static String SQL_DELETE_BY_MAC = "delete from triggers where triggermac=?";
    public static String SQL_DELETE_ALL = "delete from triggers";
    public static String SQL_SELECT_ALL = "select * from triggers";
    public static String SQL_SELECT_BY_MAC = "select * from triggers where triggermac=?";
    private static TriggerEventDB triggerEventDB;
    private final DBOperation db;

    public static TriggerEventDB getInstance() {
        if (triggerEventDB == null) {
            triggerEventDB = new TriggerEventDB();
        }
        return triggerEventDB;
    }

    private TriggerEventDB() {
        this.db = DBOperation.getIntence(MyApplication.context);
    }

    /**
     * The event and task ids are turned into strings for binding, and the row id comes from
     * autoincrement.
     */
    public void add(TriggerMode mode) {
        db.add(SQL_ADD, new String[]{mode.getTriggerDeviceMac(), "" + mode.getTriggerEventID(),
                "" + mode.getTaskID()});
    }

    /**
     * Only taskid changes. The row is found by its autoincrement id, so the mode must come from a
     * read that set that id.
     */
    public void update(TriggerMode mode) {
        db.updata(SQL_UPDATE_TASKID, new String[]{"" + mode.getTaskID(),
                "" + mode.getId()});
    }

    public void deleteByMac(String triggerDevicemac) {
        db.delete(SQL_DELETE_BY_MAC, new String[]{triggerDevicemac});
    }

    public void deleteById(int id) {
        db.delete(SQL_DELETE_BY_ID, new String[]{id + ""});
    }

    /**
     * Passes null arguments because the statement has no placeholders. It removes every row but
     * keeps the table, unlike dropTable().
     */
    public void setSqlDeleteAll() {
        db.delete(SQL_DELETE_ALL, null);
    }

    public List<TriggerMode> selectAll() {
        return db.select(SQL_SELECT_ALL, null, mapping);
    }

    public List<TriggerMode> selectByMac(String mac) {
        return db.select(SQL_SELECT_BY_MAC, new String[]{mac}, mapping);
    }

    public void dropTable() {
        db.execute(SQL_DROP, new String[]{});
    }

    /**
     * As in TasksDB, a null or empty cursor gives an empty list rather than null.
     */
    public static final DBOperation.MappingCursor<TriggerMode> mapping = new DBOperation.MappingCursor<TriggerMode>() {
        @Override
        public List<TriggerMode> mappingCursorToList(Cursor cursor) {
            List<TriggerMode> list = new ArrayList<TriggerMode>();
            TriggerMode info;
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    info = new TriggerMode();
                    info.setId(cursor.getInt(0));
                    info.setTriggerDeviceMac(cursor.getString(1));
                    info.setTriggerEventID(cursor.getString(2));
                    info.setTaskID(cursor.getString(3));
                    list.add(info);
                } while (cursor.moveToNext());
                LogManager.e("listsize " + list.size() + "|" + cursor.getColumnCount());
            } else {
                LogManager.e("cursor == null");
            }
            return list;
        }
    };

}
