/*
 * Opens the task editor either for an existing task or for a new task on a device. A non-empty
 * "taskID" extra selects editing: the task is loaded and passed in with the scene-item flag, and
 * nothing is shown if the id matches no task. Without a task id, the fragment is created from the
 * device id extra alone.
 */
package com.renbenix.mainaplication;

import android.os.Bundle;
import android.text.TextUtils;

import com.renbenix.mainaplication.db.TasksDB;
import com.renbenix.mainaplication.db.models.Task;
import com.renbenix.mainaplication.fragment.SetTaskFragment;
import com.renbenix.mainapp.hong.R;

public class SetTaskActivity extends UmengActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        String taskdeviceID = getIntent().getStringExtra("elericAPliceID");
        String taskID = getIntent().getStringExtra("taskID");
        // Defaults to false when the caller leaves the extra out.
        boolean isSceneItem = getIntent().getBooleanExtra("scenseitem", false);
        if (!TextUtils.isEmpty(taskID)) {
            TasksDB tasksDB = new TasksDB(getApplicationContext());
            Task task = tasksDB.getByID(taskID);
            if (task != null) {
                SetTaskFragment setTaskFragment = new SetTaskFragment(task, isSceneItem);
                changeFragment(setTaskFragment);
            }
        } else {
            SetTaskFragment setTaskFragment = new SetTaskFragment(taskdeviceID);
            changeFragment(setTaskFragment);
        }
    }
}
