/*
 * Handles the task alarm. It looks up the task whose id came in the "id" extra and runs it if
 * found. It then restarts MyTasksService so the next alarm is scheduled.
 */
package com.renbenix.mainaplication.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.renbenix.mainaplication.MyApplication;
import com.renbenix.mainaplication.db.TasksDB;
import com.renbenix.mainaplication.db.models.Task;

public class TaskBroadcastReciver extends BroadcastReceiver {
    public TaskBroadcastReciver() {

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Returns null when the broadcast has no id extra, as with the one-minute re-check alarm.
        String taskid = intent.getStringExtra("id");
        intent.getExtras();
        TasksDB tasksDB = new TasksDB(MyApplication.context);
        Task task = tasksDB.getByID(taskid);
        // An unknown id skips execution, but rescheduling below still happens.
        if(task != null)
            task.excute();
        //重新启动服务使下一个任务生效
        Intent i = new Intent();
        i.setClass(context,MyTasksService.class);
        context.startService(i);
    }
}
