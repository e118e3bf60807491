/*
 * Keeps device commands in the devicesCommands SQLite table through the shared DBOperation
 * instance, and reads rows back as DeviceCommandObj through the positional cursor mapping. The
 * uniqueid column, built as device mac plus current millis, is the key that updates, deletes and
 * lookups use, and it is what DeviceCommandObj's id holds; the autoincrement id column is never
 * read back. addNewCommand(DeviceCommandObj), deleteByID and both update methods report the change
 * to InfoSync after the local write, while the other writers only touch the table. Every write
 * stamps updatetime with the current millis.
 */
package com.renbenix.mainaplication.db;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.renbenix.mainaplication.db.models.DeviceCommandObj;
import com.renbenix.mainaplication.net.InfoSync;

import java.util.ArrayList;
import java.util.List;

public class DeviceCommandsDB {
    private final DBOperation db;
    public static final String SQL_ADD = "insert into devicesCommands (commanddata,commandwenzi,devicemac,commandtype,tablecommandName,uniqueid,updatetime) values (?,?,?,?,?,?,?)";
    public static final String SQL_DROP = "drop table if exists devicesCommands";
    /**
     * updatetime is declared "long", which gives the column NUMERIC affinity in SQLite, so the
     * millis passed in as strings are stored as integers and getLong reads them back.
     */
    public static final String SQL_CREATE = "create table if not exists devicesCommands (id integer primary key autoincrement,commanddata varchar(800),commandwenzi varchar(200),devicemac varchar(200),commandtype varchar(200),tablecommandName varchar(200),uniqueid varchar,updatetime long)";
    private static final String SQL_DELETE_BY_CONTENT = "delete from devicesCommands where commanddata=? and commandwenzi=?";
    private static final String SQL_DELETE_BY_ID = "delete from devicesCommands where uniqueid=?";
    private static final String SQL_DELETE_BY_DEVICEMAC = "delete from devicesCommands where devicemac=?";
    private static final String SQL_UPDATE = "update devicesCommands set commanddata=?,commandwenzi=?,commandtype=?,tablecommandName=?,updatetime=? where uniqueid=?";
    private static final String SQL_UPDATE_BY_NAME = "update devicesCommands set commanddata=?,commandwenzi=?,commandtype=?, uniqueid=?, updatetime=? where tablecommandName=? ";
    private static final String SQL_SELECT_BY_DEVICEMAC = "select * from devicesCommands where devicemac=?";
    private static final String SQL_SELECT_BY_TYPE_TABLENAME = "select * from devicesCommands where devicemac=? and tablecommandName=?";
    private static final String SQL_SELECT_TYPE_BY_ID = "select * from devicesCommands where uniqueid=?";
    public static final String SQL_SELECT_BY_TYPE_MAC = "select * from devicesCommands where devicemac=? and commandtype=?";
    /**
     * Returns a single column, which is the index 0 that mapping2String reads.
     */
    public static final String SQL_SELECT_TYPE_BY_MAC = "select commandtype from devicesCommands where devicemac=?";
    public static final String SQL_UPDATE_ELERICID = "update devicesCommands set devicemac=?,updatetime=? where devicemac=?";
    public static final String SQL_UPDATE_UNIQUE_BY_ID = "update devicesCommands set uniqueid=?,updatetime=? where id=? ";
    public static final String SQL_SELECT_ALL = "select * from devicesCommands";
    /**
     * Reads by column position, so it depends on the column order in SQL_CREATE: index 0 (id) is
     * skipped, indexes 1 to 7 are commanddata through updatetime, and any new column must be
     * appended to keep these indexes valid.
     */
    private final DBOperation.MappingCursor<DeviceCommandObj> mapping = new DBOperation.MappingCursor<DeviceCommandObj>() {
        @Override
        public List<DeviceCommandObj> mappingCursorToList(Cursor cursor) {
            List<DeviceCommandObj> commands = new ArrayList<DeviceCommandObj>();
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    DeviceCommandObj current = new DeviceCommandObj(DeviceCommandsDB.this);
                    current.setCommanddata(cursor.getString(1));
                    current.setCommandwenzi(cursor.getString(2));
                    current.setDeviceMac(cursor.getString(3));
                    current.setCommandtype(cursor.getString(4));
                    current.setCommandName(cursor.getString(5));
                    // The object's id is the uniqueid string, not the numeric primary key.
                    current.setId(cursor.getString(6));
                    current.setUpdateTime(cursor.getLong(7));
                    commands.add(current);
                } while (cursor.moveToNext());
            }
            return commands;
        }
    };
    // Collects the distinct values of the first column
    private DBOperation.MappingCursor<String> mapping2String = new DBOperation.MappingCursor<String>() {
        @Override
        public List<String> mappingCursorToList(Cursor cursor) {
            List<String> values;
            // A null cursor yields null here, not the empty list the other mapping returns.
            if (cursor == null) {
                values = null;
            } else {
                values = new ArrayList<String>();
                // A fresh cursor sits before the first row, so moveToNext alone visits every row;
                // the contains check keeps first-seen order and drops repeats, for example
                // commandtype rows a, b, a give [a, b].
                while (cursor.moveToNext()) {
                    if (!values.contains(cursor.getString(0))) {
                        values.add(cursor.getString(0));
                    }
                }
            }
            return values;
        }
    };

    public DeviceCommandsDB(Context context) {
        this.db = DBOperation.getIntence(context);
    }

    public void addNewCommand(String deviceMac, String text) {
        // With mac "m1" and a clock of 1000 ms the id is "m11000"; commanddata gets the text, and
        // wenzi, type and name are stored empty.
        String uniqueid = deviceMac + System.currentTimeMillis();
        this.db.add(SQL_ADD, new String[]{text, "", deviceMac, "", "", uniqueid, System.currentTimeMillis() + ""});
    }

    public void addNewCommand(String mac, String value, String wenzi, String commandType, String commandName,long updatetime, String uniqueid) {
        // Fills in whatever the caller left unset. An empty uniqueid is built like the overload
        // above, and an updatetime of 0 or below becomes now, so rows copied with their original
        // id and time keep both.
        if(TextUtils.isEmpty(uniqueid)) {
            uniqueid = mac + System.currentTimeMillis();
        }
        if(updatetime <= 0){
            updatetime = System.currentTimeMillis();
        }
        this.db.add(SQL_ADD, new String[]{value, wenzi, mac, commandType, commandName, uniqueid, updatetime + ""});
    }

    /**
     * A non-empty id that is a positive int or not an int at all (a stored uniqueid) means update,
     * anything else means insert under a newly generated id, which is written back into the object
     * before syncing.
     */
    public void addNewCommand(DeviceCommandObj deviceCommandObj) {
        deviceCommandObj.setUpdateTime(System.currentTimeMillis());
        // Example: id "12" updates, "0" or "-3" inserts, and "m11000" updates because it fails to
        // parse.
        if(!TextUtils.isEmpty(deviceCommandObj.getId()) && isExistingId(deviceCommandObj.getId())){
            updatebyID(deviceCommandObj);
        }else{
            String uniqueid = deviceCommandObj.getDeviceMac() + System.currentTimeMillis();
            deviceCommandObj.setId(uniqueid);
            this.db.add(SQL_ADD, new String[]{deviceCommandObj.getCommanddata(), deviceCommandObj.getCommandwenzi(),
                    deviceCommandObj.getDeviceMac(), deviceCommandObj.getCommandtype(), deviceCommandObj.getCommandName(), uniqueid, System.currentTimeMillis() + ""});
        }
        // Runs on both branches, after the row is written, so InfoSync sees the final id.
        InfoSync.newDeviceCommand(deviceCommandObj);
    }

    private static boolean isExistingId(String id) {
        try {
            // Parsing decides whether the id was already stored: any non-numeric string counts as
            // an existing uniqueid.
            return Integer.parseInt(id) > 0;
        } catch (NumberFormatException e) {
            return true;
        }
    }

    public void deleteByContent(String commanddata, String commandwenzi) {
        // Matches on text content rather than id, removes every matching row for any device, and
        // is not reported to InfoSync.
        this.db.delete(SQL_DELETE_BY_CONTENT, new String[]{commanddata, commandwenzi});
    }

    public void deleteByID(String uniqueid) {
        this.db.delete(SQL_DELETE_BY_ID, new String[]{uniqueid});
        InfoSync.deleteDeviceCommand(uniqueid);
    }

    public void deleteByElericID(String elericID) {
        // Removes all commands stored under this device mac and is not reported to InfoSync.
        this.db.delete(SQL_DELETE_BY_DEVICEMAC, new String[]{elericID});
    }

    public void updatebyID(DeviceCommandObj command) {
        command.setUpdateTime(System.currentTimeMillis());
        // The WHERE value is command.getId(), so the object must carry a stored uniqueid; the
        // devicemac column is not changed.
        this.db.updata(SQL_UPDATE, new String[]{command.getCommanddata(), command.getCommandwenzi(), command.getCommandtype(), command.getCommandName(), System.currentTimeMillis() + "", command.getId()});
        InfoSync.updateDeviceCommand(command);
    }

    public void updatebyName(DeviceCommandObj command) {
        command.setUpdateTime(System.currentTimeMillis());
        // Keyed only on tablecommandName, so rows with that name under any device mac are all
        // rewritten, and each gets the object's id as its new uniqueid.
        this.db.updata(SQL_UPDATE_BY_NAME, new String[]{command.getCommanddata(), command.getCommandwenzi(), command.getCommandtype(), command.getId(), System.currentTimeMillis() + "", command.getCommandName()});
        InfoSync.updateDeviceCommand(command);
    }

    public List<DeviceCommandObj> getCommandsByElericID(String elericID) {
        return this.db.select(SQL_SELECT_BY_DEVICEMAC, new String[]{elericID}, this.mapping);
    }

    public List<DeviceCommandObj> getAllCommand() {
        return this.db.select(SQL_SELECT_ALL, null, this.mapping);
    }

    public DeviceCommandObj getCommandByMacAndTableName(String mac, String name) {
        List<DeviceCommandObj> list = this.db.select(SQL_SELECT_BY_TYPE_TABLENAME, new String[]{mac, name}, this.mapping);
        // Takes the first row the query returns, or null when nothing matches.
        return list.size() > 0 ? list.get(0) : null;
    }

    public DeviceCommandObj getCommandTypeByID(String uniqueid) {
        // Returns the whole mapped command, not just its type, or null when the uniqueid is not
        // stored.
        List<DeviceCommandObj> list = this.db.select(SQL_SELECT_TYPE_BY_ID, new String[]{uniqueid}, this.mapping);
        return list.size() > 0 ? list.get(0) : null;
    }

    public void dropTable() {
        this.db.execute("drop table if exists devicesCommands", new String[0]);
    }
}
