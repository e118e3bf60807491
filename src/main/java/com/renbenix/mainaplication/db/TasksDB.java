/*
 * Stores scheduled tasks in the SQLite "tasks" table through DBOperation and maps rows back to
 * Task objects with the shared cursor mapper. insert() chooses between a new row and an update by
 * whether the task already carries a uniqueid. Writes that change tasks send a start request to
 * MyTasksService through updateTaskService(), and most of them also report to InfoSync.
 * getInstance() lazily builds one instance on MyApplication.context, and each instance takes its
 * DBOperation from DBOperation.getIntence.
 */
package com.renbenix.mainaplication.db;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.text.TextUtils;

import com.callator.sup.common.utl.LogManager;
import com.callator.sup.common.utl.StringUtil;
import com.callator.sup.common.utl.TimerTicker;
import com.renbenix.mainaplication.MyApplication;
import com.renbenix.mainaplication.db.models.Task;
import com.renbenix.mainaplication.net.InfoSync;
import com.renbenix.mainaplication.service.MyTasksService;

import java.util.ArrayList;
import java.util.List;

public class TasksDB {
    /**
     * The column order here fixes the indices the mapping reads: id at 0, elericid at 1, and so on
     * through updatetime at 9.
     */
    public static final String SQL_CREATE =
            "create table if not exists tasks " +
                    "(id integer primary key autoincrement," +
                    "elericid vachar," +
                    "taskinfo varchar," +
                    "taskname varchar," +
                    "taskbegin varchar," +
                    "excutetimeinfo varchar," +
                    "sceneid varchar," +
                    "delay varchar," +
                    "uniqueid varchar," +
                    "updatetime long)";
    public static final String SQL_DROP = "drop table tasks";

    public static final String SQL_UPDATE_SCENEID = "update tasks set sceneid=?,updatetime=?, where sceneid=?";
    private static final String SQL_DELETE_BY_ELERIC = "delete from tasks where elericid=?";
    private static final String SQL_DELETE_BY_SCENE = "delete from tasks where sceneid=?";
    private static final String SQL_DELETE_BY_ID = "delete from tasks where uniqueid=?";
    public static final String SQL_UPDATE_ELERIACID = "update tasks set elericid=?,updatetime=? where elericid=?";
    public static final String SQL_UPDATE_UNIQUE_BY_ID = "update tasks set uniqueid=?,updatetime=? where id=?";
    private static final String SQL_INSERT =
            "insert into tasks (elericid,taskinfo,taskname,taskbegin,excutetimeinfo,sceneid,delay,uniqueid,updatetime) values (?,?,?,?,?,?,?,?,?)";
    public static final String SQL_UPDATE_DELAY =
            "update tasks set delay=?,updatetime=? where id=?";
    private static final String SQL_UPDATE =
            "update tasks set elericid=?,taskinfo=?,taskname=?,taskbegin=?,excutetimeinfo=?,sceneid=?,delay=?,updatetime=? where uniqueid=?";

    public static final String SQL_SELECT_ALL = "select * from tasks order by taskbegin";
    private static final String SQL_SELECT_BY_SCENE = "select * from tasks where sceneid=?";
    /**
     * The length filter drops tasks saved with empty timer JSON. taskbegin is text, so ordering is
     * by string; millisecond strings of equal length sort the same as numbers.
     */
    private static final String SQL_SELECT_BY_ELERIC = "select * from tasks where( elericid=? and length(excutetimeinfo)>4) order by taskbegin  ";
    private static final String SQL_SELECT_BY_ID = "select * from tasks where uniqueid=?";
    private final DBOperation db;
    private final Context context;
    private static TasksDB taskDB;

    /**
     * The first call builds the instance from the application context, and later calls return that
     * same object.
     */
    public static TasksDB getInstance() {
        if (taskDB == null)
            taskDB = new TasksDB(MyApplication.context);
        return taskDB;
    }

    public TasksDB(Context context) {
        this.db = DBOperation.getIntence(context);
        this.context = context;
    }


    /**
     * getId() must be non-null. A non-empty id means the row already exists and is rewritten by
     * uniqueid; an empty id means a new row.
     */
    public void insert(Task task) {
        // The time is stamped before branching so that both the insert and the update paths store
        // it.
        task.setUpdateTime(System.currentTimeMillis());
        if (task.getId().length() > 0) {
            update(task);
        } else {
            // Without an executor the column stays empty, so the mapping leaves the executor unset
            // and getByEleric's length filter skips the row.
            String timeinfo = "";
            if (task.getExcuter() != null) {
                timeinfo = task.getExcuter().toJson();
            }
            // The uniqueid is the appliance id, scene id and current millis joined as text. For
            // example, "12" + "" + "5000" gives "125000".
            String id = task.getApliaceID() + task.getSceneID() + System.currentTimeMillis();
            task.setId(id);
            // taskbegin is written as the current time rather than taken from the task, so it
            // records when the row was created.
            db.add(SQL_INSERT,
                    new String[]{task.getApliaceID() + "",
                            task.getTaskInfo(),
                            task.getTaskName(),
                            System.currentTimeMillis() + "",
                            timeinfo,
                            task.getSceneID(), task.getDelay(), id, task.getUpdateTime() + ""});
            // The update branch restarts the service inside update(), so this call covers only new
            // rows.
            updateTaskService();
        }
        // This runs on both branches, so an existing task passed here is reported through
        // InfoSync.updateTask and then InfoSync.newTask.
        InfoSync.newTask(task);
    }

    /**
     * This writes the given values exactly as passed. It does not generate a uniqueid, stamp a
     * time, restart the service or sync, so the caller supplies every column.
     */
    public void insert(String deviceid,
                       String taskinfo,
                       String taskname,
                       String taskbegin,
                       String timeinfo,
                       String sceneid, String delay, String id, String updatetime
    ) {
        String SQL = "insert into tasks (elericid,taskinfo,taskname,taskbegin,excutetimeinfo,sceneid,delay,uniqueid,updatetime) values (?,?,?,?,?,?,?,?,?)";
        db.add(SQL,
                new String[]{deviceid,
                        taskinfo, taskname, taskbegin,
                        timeinfo, sceneid, delay, id, updatetime});
    }

    /**
     * Every column is rewritten for the row matching uniqueid, and taskbegin is reset to the
     * current time.
     */
    private void update(Task task) {
        String SQL = "update tasks set elericid=?,taskinfo=?,taskname=?,taskbegin=?,excutetimeinfo=?,sceneid=?,delay=?,updatetime=? where uniqueid=?";
        String timeinfo = "";
        task.setUpdateTime(task.getUpdateTime());
        if (task.getExcuter() != null) {
            timeinfo = task.getExcuter().toJson();
        }
        // The arguments follow the placeholder order, with uniqueid last for the WHERE clause.
        db.updata(SQL,
                new String[]{task.getApliaceID() + "", task.getTaskInfo(),
                        task.getTaskName(), System.currentTimeMillis() + "", timeinfo, task.getSceneID(), task.getDelay(), task.getUpdateTime() + "", task.getId() + ""});
        updateTaskService();
        InfoSync.updateTask(task);
    }

    public List<Task> getAll() {
        return db.select(SQL_SELECT_ALL, new String[]{},
                mapping);
    }

    /**
     * Keeps only tasks whose scene id is empty according to StringUtil.isEmpty, which leaves out
     * tasks tied to a scene.
     */
    public List<Task> getAllReal() {
        List<Task> tasks = db.select(SQL_SELECT_ALL, new String[]{},
                mapping);
        List<Task> rusult = new ArrayList<Task>();
        for (Task task : tasks) {
            if (StringUtil.isEmpty(task.getSceneID())) {
                rusult.add(task);
            }
        }
        return rusult;
    }

    public List<Task> getByEleric(String elericID) {
        return db.select(SQL_SELECT_BY_ELERIC,
                new String[]{elericID},
                mapping);
    }

    public List<Task> getByScenes(String scenesID) {
        return db.select(SQL_SELECT_BY_SCENE,
                new String[]{scenesID},
                mapping);
    }


    public Task getByID(String id) {
        List<Task> tasks = db.select(SQL_SELECT_BY_ID,
                new String[]{id},
                mapping);
        // Returns the first matching row, or null when no row has that uniqueid.
        return tasks.size() > 0 ? tasks.get(0) : null;
    }

    /**
     * Of the delete methods, only this one reports to InfoSync. deleteByElericID only restarts the
     * service, and deleteByScene does neither.
     */
    public void deleteByID(String id) {
        db.delete(SQL_DELETE_BY_ID, new String[]{id});
        updateTaskService();
        InfoSync.deleteTask(id);
    }

    public void deleteByElericID(String id) {
        db.delete(SQL_DELETE_BY_ELERIC, new String[]{id});
        updateTaskService();
    }

    public void deleteByScene(String sceneId) {
        db.delete(SQL_DELETE_BY_SCENE, new String[]{sceneId});
    }

    /**
     * Sends an explicit intent with no action or extras. Android starts the service if needed, and
     * otherwise delivers the intent to the running one.
     */
    private void updateTaskService() {
        Intent i = new Intent();
        i.setClass(context, MyTasksService.class);
        context.startService(i);
    }

    public void dropTable() {
        db.execute(SQL_DROP, new String[]{});
    }

    /**
     * Reads columns by index, so it depends on the SQL_CREATE order. A null or empty cursor gives
     * an empty list. Column 4, taskbegin, becomes the task's create time.
     */
    public static final DBOperation.MappingCursor<Task> mapping = new DBOperation.MappingCursor<Task>() {
        @Override
        public List<Task> mappingCursorToList(Cursor cursor) {
            List<Task> list = new ArrayList<Task>();
            Task info;
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    info = new Task();
                    info.setApliaceID(cursor.getString(1));
                    info.setTaskInfo(cursor.getString(2));
                    info.setTaskName(cursor.getString(3));
                    info.setTaskCreateTime(cursor.getString(4));
                    String timeinfo = cursor.getString(5);
                    // The executor is parsed only from non-empty JSON. The column must not be null
                    // here, which the raw insert() does not enforce.
                    if (timeinfo.length() > 0)
                        info.setExcuter(TimerTicker.getFromeJson(cursor.getString(5)));
                    info.setSceneID(cursor.getString(6));
                    String delay = cursor.getString(7);
                    info.setId(cursor.getString(8));
                    // A delay is set only when one is stored, so an empty column leaves the Task's
                    // own default.
                    if (!TextUtils.isEmpty(delay) && delay.length() > 0)
                        info.setDelay(delay);
                    info.setUpdateTime(cursor.getLong(9));
                    list.add(info);
                } while (cursor.moveToNext());
                LogManager.e("listsize " + list.size());
            } else {
                LogManager.e("cursor == null");
            }
            return list;
        }
    };
}
