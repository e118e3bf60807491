/*
 * Keeps one alarm set for the earliest future task. Each start command reads every task from
 * TasksDB on a new thread and picks the one whose run time is soonest after now. It then cancels
 * the pending alarm for the "com.renbenix.taskaction" broadcast. A new alarm goes off at that
 * task's run time with its id in the "id" extra; with no future task, a plain re-check is set one
 * minute ahead.
 */
package com.renbenix.mainaplication.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.callator.sup.common.utl.LogManager;
import com.renbenix.mainaplication.db.TasksDB;
import com.renbenix.mainaplication.db.models.Task;

import java.util.List;

public class MyTasksService extends Service {
    /**
     * Created in onCreate and read only from the worker threads started by upgradTask.
     */
    private TasksDB tasksDB;
    public MyTasksService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding throws; the service is used only through startService.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        tasksDB = new TasksDB(getApplicationContext());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Every start recomputes the alarm from scratch on its own new thread.
        upgradTask();
        return super.onStartCommand(intent, flags, startId);
    }

    private void upgradTask(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<Task> tasks = tasksDB.getAll();
                Task newestTask = null;
                // Example with now = 1000 and run times 900, 1500 and 1200: 900 is skipped as
                // past, 1500 is taken first, then replaced by 1200. On equal times the first task
                // found is kept, because the comparison is strict. Tasks with no executor are
                // skipped.
                for(Task task : tasks){
                    //寻找最近时间的任务，并且执行时间大于当前时间

                    if(task.getExcuter() != null)
                    if(task.getExcuter().getRunTime()>System.currentTimeMillis())
                        if(newestTask == null  || task.getExcuter().getRunTime() < newestTask.getExcuter().getRunTime())
                        {
                            newestTask = task;
                        }
                }
                //取消已经设置过的。

                AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                Intent oldIntent = new Intent("com.renbenix.taskaction");
                // Setting the package limits the broadcast to receivers in this app.
                oldIntent.setPackage(getPackageName());
                if(newestTask!= null) {
                    LogManager.e("settaskid " + newestTask.getId());
                    // Extras play no part in PendingIntent matching, so the lookup below finds the
                    // earlier alarm's PendingIntent whatever id is attached.
                    oldIntent.putExtra("id",newestTask.getId());
                }
                // FLAG_NO_CREATE returns null when no matching PendingIntent exists, so the first
                // run cancels nothing.
                PendingIntent oldPendingIntent = PendingIntent.getBroadcast(MyTasksService.this, 0, oldIntent, PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
                if(oldPendingIntent != null)
                    am.cancel(oldPendingIntent);

                // FLAG_UPDATE_CURRENT keeps the same PendingIntent but replaces its extras with
                // this intent's, so the alarm carries the new task id, or no id at all when none
                // was found.
                PendingIntent pendingIntent = PendingIntent.getBroadcast(MyTasksService.this, 0, oldIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                if(newestTask != null)
                    am.set(AlarmManager.RTC_WAKEUP, newestTask.getExcuter().getRunTime(), pendingIntent);
                else {
                    // With no future task, a non-waking alarm fires 1000 × 60 = 60 000 ms from
                    // now; its broadcast has no id, so it only makes the receiver restart this
                    // service.
                    am.set(AlarmManager.RTC, System.currentTimeMillis() + 1000 * 60, pendingIntent);
                }
            }
        }).start();
    }
}
