/*
 * Holds one stored device command and writes itself through a DeviceCommandsDB: save adds it,
 * update rewrites the stored entry for its id, and delete removes by id. The database helper is
 * fixed at construction, either given by the caller or created from the application context. The
 * fields are filled through setters before any of these calls.
 */
package com.renbenix.mainaplication.db.models;

import com.callator.sup.common.utl.LogManager;
import com.renbenix.mainaplication.MyApplication;
import com.renbenix.mainaplication.db.DeviceCommandsDB;

/**
 * db的设备命令obj
 */

public class DeviceCommandObj {

    private final DeviceCommandsDB mDB;
    private String commanddata;
    private String commandwenzi;
    private String commandtype;
    /**
     * Holds the device mac; outside this class it is read and written only through getDeviceMac
     * and setDeviceMac.
     */
    private String elericapliaceID;
    private String id;

    private String tablecommandName;
    private long updateTime;

    /**
     * Creates its own helper from the application-wide context; use the other constructor to share
     * or substitute a helper.
     */
    public DeviceCommandObj() {
        mDB = new DeviceCommandsDB(MyApplication.context);
    }

    public DeviceCommandObj(DeviceCommandsDB mDB) {
        this.mDB = mDB;
    }

    public String getCommanddata() {
        return commanddata;
    }

    public void setCommanddata(String commanddata) {
        this.commanddata = commanddata;
    }

    public String getCommandwenzi() {
        return commandwenzi;
    }

    public void setCommandwenzi(String commandwenzi) {
        this.commandwenzi = commandwenzi;
    }

    public String getCommandtype() {
        return commandtype;
    }

    public void setCommandtype(String commandtype) {
        this.commandtype = commandtype;
    }

    public String getDeviceMac() {
        return elericapliaceID;
    }

    public void setDeviceMac(String deviceMac) {
        this.elericapliaceID = deviceMac;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCommandName() {
        return tablecommandName;
    }

    public void setCommandName(String commandName) {
        this.tablecommandName = commandName;
    }

    public void save() {

        LogManager.e(elericapliaceID + " " + tablecommandName + " "
                + commanddata + " " + commandwenzi + commandtype);
        mDB.addNewCommand(this);
    }

    public void delete() {

        // deleteByID receives id as it stands, null if setId was never called.
        mDB.deleteByID(id);
    }

    public void update() {

        mDB.updatebyID(this);
    }

    @Override
    public String toString() {

        // Joins the command text and name with a space, e.g. "Open" and "curtain1" give "Open
        // curtain1"; unset fields print as "null".
        return commandwenzi + " " + getCommandName();
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

}
