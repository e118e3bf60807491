/*
 * Scene model: a named group of tasks with an image, stored through ScenesDB and TasksDB and shown
 * through IValues. Tasks link to a scene by the scene id that addTask writes into them. getItemss
 * reads them back, and excute runs them in order on a new thread, pausing after each task for its
 * delay in seconds. Each instance creates its two database helpers lazily on first use and keeps
 * them. delete removes the scene's tasks before the scene row.
 */
package com.renbenix.mainaplication.db.models;

import android.graphics.drawable.Drawable;

import com.renbenix.mainaplication.MyApplication;
import com.renbenix.mainaplication.db.ScenesDB;
import com.renbenix.mainaplication.db.TasksDB;
import com.renbenix.mainaplication.inf.onInfoBack;
import com.renbenix.mainaplication.util.ModeImage;
import com.renbenix.mainaplication.view.IValues;
import com.renbenix.mainapp.hong.R;

import java.util.List;

public class Scenes implements IValues {
    private String name;
    private String id;

    private String uniqueID;
    private String imageID;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String getContent() {
        return name;
    }

    @Override
    public Drawable getDrawableImage() {
        // ModeImage.valueOf throws IllegalArgumentException for an imageID with no matching
        // constant and NullPointerException for a null one.
        return MyApplication.context.getResources().getDrawable(ModeImage.valueOf(getImageID()).smallImageId);
    }

    public String getUniqueID() {
        return uniqueID;
    }

    public void setUniqueID(String uniqueID) {
        this.uniqueID = uniqueID;
    }

    public String getImageID() {
        return imageID;
    }

    public void setImageID(String imageID) {
        this.imageID = imageID;
    }

    @Override
    public int getImageBackGroud() {
        return -1;
    }

    /**
     * Each is created by whichever method needs it first and reused after that.
     */
    private ScenesDB db;
    private TasksDB tasksDB;

    public List<Task> getItemss() {
        if (tasksDB == null) {
            tasksDB = new TasksDB(MyApplication.context);
        }
        // Returns the tasks tied to this scene id by addTask; excute runs them in the order
        // returned.
        return tasksDB.getByScenes(id);
    }

    /**
     * Looks the scene's timed tasks up by the eleric key "sss" + id, as SetTaskFragment stores
     * them, so id "7" queries "sss7". This is a different lookup from getItemss.
     */
    public List<Task> getTasks() {
        if (tasksDB == null) {
            tasksDB = new TasksDB(MyApplication.context);
        }
        return tasksDB.getByEleric("sss" + getId());
    }

    public void excute(final onInfoBack infoBack) {
        // Runs on a new thread so the delays do not block the caller; infoBack is called from that
        // thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<Task> tasks = getItemss();
                for (Task task : tasks) {
                    if (infoBack != null)
                        infoBack.onInfoBacked(MyApplication.context.getString(R.string.excuting) + task.getTaskName(), 0);
                    task.excute();
                    try {
                        // The delay is in seconds: "3" sleeps 3000 ms. A non-numeric delay throws
                        // NumberFormatException, which this catch does not handle, so the thread
                        // ends without the final report.
                        long delay = Long.parseLong(task.getDelay());
                        Thread.sleep(1000 * delay);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                if (infoBack != null)
                    infoBack.onInfoBacked(MyApplication.context.getString(R.string.excute_sucess) + getName(), 1);
            }
        }).start();
    }

    public void addTask(Task task) {
        if (tasksDB == null) {
            tasksDB = new TasksDB(MyApplication.context);
        }
        // The scene id is written into the task before insert; getItemss matches on it later.
        task.setSceneID(id);
        tasksDB.insert(task);
    }

    public void delete() {

        if (tasksDB == null) {
            tasksDB = new TasksDB(MyApplication.context);
        }
        // The scene's tasks are removed first, then the scene row.
        tasksDB.deleteByScene(getId());

        if (db == null) {
            db = new ScenesDB(MyApplication.context);
        }
        db.deleteScene(id);
    }

    public void save() {
        if (db == null) {
            db = new ScenesDB(MyApplication.context);
        }
        db.addScene(this);
    }
    private long updateTime;

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
}
