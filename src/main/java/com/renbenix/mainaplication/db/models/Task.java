/*
 * Models one runnable action that targets either a single device or a whole scene, and holds its
 * name, command text, delay, timer and timestamps. The target is kept in one string, and a prefix
 * before the id marks a scene. excute and getDrawableImage branch on that prefix and look the
 * scene up in ScenesDB or the device in ElericApliaceDB on each call. save and delete go through
 * TasksDB, using the whole object and its id. buildTask leads the user through list dialogs and
 * hands a new, unsaved Task, or null, to a callback.
 */
package com.renbenix.mainaplication.db.models;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;

import com.callator.sup.common.utl.LogManager;
import com.callator.sup.common.utl.TimerTicker;
import com.renbenix.mainaplication.MyApplication;
import com.renbenix.mainaplication.db.ElericApliaceDB;
import com.renbenix.mainaplication.db.ScenesDB;
import com.renbenix.mainaplication.db.TasksDB;
import com.renbenix.mainaplication.fragment.IOnPositionGot;
import com.renbenix.mainaplication.fragment.PickerElericFragment;
import com.renbenix.mainaplication.inf.IOnDeviceExcuteListen;
import com.renbenix.mainaplication.inf.IOnSelectActionWithDeviceid;
import com.renbenix.mainaplication.inf.onInfoBack;
import com.renbenix.mainaplication.util.DialogInfo;
import com.renbenix.mainaplication.view.IValues;
import com.renbenix.mainaplication.view.MyArrayAdapter;
import com.renbenix.mainapp.hong.R;

import java.util.ArrayList;
import java.util.List;

public class Task implements IValues {
    private String taskName;
    private String taskCreateTime;
    /**
     * Empty until set; delete passes this string to TasksDB.deleteByID as the key.
     */
    private String id = "";
    private String delay = "1";

    public String getSceneID() {
        return sceneID;
    }

    public void setSceneID(String sceneID) {
        this.sceneID = sceneID;
    }

    private String sceneID;

    /**
     * Stamps creation time as current epoch milliseconds written as a decimal string, so a new
     * task has a create time before it is ever saved.
     */
    public Task() {
        taskCreateTime = System.currentTimeMillis() + "";
    }

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public String getTaskCreateTime() {
        return taskCreateTime;
    }

    public void setTaskCreateTime(String taskCreateTime) {
        this.taskCreateTime = taskCreateTime;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * getExcuter and setExcuter read and write the timeInfo field.
     */
    public TimerTicker getExcuter() {
        return timeInfo;
    }

    public void setExcuter(TimerTicker excuter) {
        this.timeInfo = excuter;
    }

    private TimerTicker timeInfo;
    private String apliaceID;  //场景任务以 "sss" + 场景id 保存
    private String taskInfo;

    public String getApliaceID() {
        return apliaceID;
    }

    public void setApliaceID(String apliaceID) {
        this.apliaceID = apliaceID;
    }

    public String getTaskInfo() {
        return taskInfo;
    }

    public void setTaskInfo(String tureInfo) {
        this.taskInfo = tureInfo;
    }

    /**
     * Inserts this whole object through a new TasksDB bound to the application context; the id is
     * not checked first.
     */
    public void save() {
        TasksDB db = new TasksDB(MyApplication.context);
        db.insert(this);
    }

    public void delete() {
        TasksDB db = new TasksDB(MyApplication.context);
        db.deleteByID("" + this.getId());
    }

    /**
     * For a scene target the prefix is stripped once with replaceFirst, so "sss12" becomes "12",
     * and the scene runs with a callback that only logs its text and type. Any other value is used
     * as a device id, and the device's doTask receives this task. When either lookup returns null,
     * nothing runs.
     */
    public void excute() {
        if (apliaceID.startsWith("sss")) {
            Scenes scenes = new ScenesDB(MyApplication.context).selectScene(apliaceID.replaceFirst("sss", ""));
            if (scenes != null) {
                scenes.excute(new onInfoBack() {
                    @Override
                    public void onInfoBacked(String infocontent, int infotype) {
                        LogManager.e(infocontent + "  " + infotype);
                    }
                });
            }
        } else {
            ElericApliace apliace = ElericApliaceDB.getByID(apliaceID);
            if (apliace != null) {
                apliace.doTask(this, new IOnDeviceExcuteListen() {
                    @Override
                    public void onExcuteListen(int ecuteID, int excuteResult, String content) {

                    }
                });
            }
        }
    }

    /**
     * Cache filled lazily by getElericApliace from apliaceID.
     */
    private ElericApliace apliace;

    /**
     * Looks the device up only while the cache is null, so a null result is retried on each call;
     * once a device is found it stays cached, and setApliaceID does not clear it.
     */
    private ElericApliace getElericApliace() {
        if (apliace == null)
            apliace = ElericApliaceDB.getByID(apliaceID);
        return apliace;
    }

    public String getDelay() {
        return delay;
    }

    public void setDelay(String delay) {
        this.delay = delay;
    }

    @Override
    public String getContent() {
        return taskName;
    }

    @Override
    public Drawable getDrawableImage() {
        // Same prefix rule as excute: the image comes from the scene or the device, and null is
        // returned when neither lookup finds anything.
        if (apliaceID.startsWith("sss")) {
            Scenes scenes = new ScenesDB(MyApplication.context).selectScene(apliaceID.replaceFirst("sss", ""));
            if (scenes != null) {
                return scenes.getDrawableImage();
            }
        } else {
            ElericApliace apliace = ElericApliaceDB.getByID(apliaceID);
            if (apliace != null) {
                return apliace.getImage();
            }
        }
        return null;
    }

    @Override
    public int getImageBackGroud() {
        // Returns -1 when getElericApliace yields null; otherwise the background resource of the
        // device's type.
        return getElericApliace() != null ? getElericApliace().getType().getBg() : -1;
    }

    /**
     * Same -1 fallback as getImageBackGroud, using the type's closed-state background.
     */
    public int getImageBackGroudClose() {
        return getElericApliace() != null ? getElericApliace().getType().getCloseBg() : -1;
    }

    public String getDescription() {
        // With a device, joins task name, room and device name with single spaces, so "Open",
        // "Kitchen", "Lamp" gives "Open Kitchen Lamp"; without one, only the task name.
        return getElericApliace() != null ? getTaskName() + " " + getElericApliace().getRoom() + " " + getElericApliace().getName() : getTaskName();
    }

    private long updateTime;

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * Receives the task built by buildTask, or null when the user picks the third entry.
     */
    public interface IOnTaskBuildDone {
        void onTaskDone(Task task);
    }

    /**
     * The three entries map to which 0, 1, and anything else. A device pick fills name, info and
     * device id from the picker's selection. A scene pick uses the scene's name as both name and
     * info and prefixes its id. The third entry reports null. Nothing is saved here.
     */
    public static void buildTask(final Activity activity, final IOnTaskBuildDone buildDone)
    {
        final List<String> types = new ArrayList<>();

        types.add(activity.getString(R.string.eleric_apliace));
        types.add(activity.getString(R.string.scence_mode));
        types.add(activity.getString(R.string.none_event));
        DialogInfo.showListDialog(activity, activity.getString(R.string.please_select), types, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    final PickerElericFragment pickerElericFragment = new PickerElericFragment(new IOnSelectActionWithDeviceid() {
                        @Override
                        public void onSelectAction(String info, String name, String apliaseid) {
                            Task task = new Task();
                            task.setTaskName(name);
                            task.setTaskInfo(info);
                            task.setApliaceID(apliaseid);

                            buildDone.onTaskDone(task);
                        }
                    });
                    // buildValue runs first, and the view is then made by calling onCreateView
                    // directly with a null container and state, and shown in a dialog without
                    // attaching the fragment.
                    pickerElericFragment.buildValue(activity);

                    DialogInfo.showCustomView(activity, pickerElericFragment.onCreateView(LayoutInflater.from(activity), null, null), activity.getString(R.string.please_select_apliace));
                } else if (which == 1) {
                    // Scenes are read once when the dialog opens; the callback's position indexes
                    // this same list.
                    final List<Scenes> mScene = new ScenesDB(activity).selectAll();
                    MyArrayAdapter<Scenes> myArrayAdapter = new MyArrayAdapter<Scenes>(activity, R.layout.list_item, R.id.list_item_tv, mScene);
                    DialogInfo.showListDialog(activity, activity.getString(R.string.please_select_scene), myArrayAdapter, new IOnPositionGot() {
                        @Override
                        public void onPositonGet(int position) {
                            Task mTask = new Task();
                            mTask.setTaskName(mScene.get(position).getName());
                            mTask.setTaskInfo(mScene.get(position).getName());
                            mTask.setApliaceID("sss"+mScene.get(position).getId());
                            buildDone.onTaskDone(mTask);
                        }
                    });

                } else {
                    buildDone.onTaskDone(null);
                }
            }
        });
    }
}
