/*
 * Links a trigger device, named by its MAC, and an event id to the id of the Task to run when that
 * event fires. save hands the object to the TriggerEventDB singleton. getTask resolves taskID
 * through the TasksDB singleton on each call, so it returns whatever that store holds at that
 * moment.
 */
package com.renbenix.mainaplication.db.models;

import com.renbenix.mainaplication.db.TasksDB;
import com.renbenix.mainaplication.db.TriggerEventDB;

public class TriggerMode {
    private int id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTriggerDeviceMac() {
        return triggerDeviceMac;
    }

    public void setTriggerDeviceMac(String triggerDeviceMac) {
        this.triggerDeviceMac = triggerDeviceMac;
    }

    public String getTaskID() {
        return taskID;
    }

    public void setTaskID(String taskID) {
        this.taskID = taskID;
    }

    public String getTriggerEventID() {
        return triggerEventID;
    }

    public void setTriggerEventID(String triggerEventID) {
        this.triggerEventID = triggerEventID;
    }

    private String triggerDeviceMac;  //触发设备
    private String taskID; //触发时需要执行的task
    private String triggerEventID;  //待触发的event

    public void save(){
        TriggerEventDB.getInstance().add(this);
    }

    public Task getTask(){
        return TasksDB.getInstance().getByID(taskID);
    }
}
