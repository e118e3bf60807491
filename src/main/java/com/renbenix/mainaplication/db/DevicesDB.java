/*
 * Stores configured devices in the devices table keyed by macadd, using the shared DBOperation
 * instance. addDevice, removeDeviceByMac and update also report the change to InfoSync, and add
 * and remove update ThirdPartDeviceManager's list too; addServerDevice only writes the row. Every
 * read goes through the cursor mapping, which builds a type-specific DeviceObjs from the stored
 * deviceType name. It also registers BroadLink and HONGYAN devices with BroadLinkFinder from their
 * tag2 JSON, so each select call repeats that registration. update is an Otto @Subscribe handler,
 * so posting a DeviceObjs on a bus this object is registered with persists it.
 */
package com.renbenix.mainaplication.db;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.callator.sup.common.utl.LogManager;
import com.renbenix.mainaplication.db.models.DeviceObjs;
import com.renbenix.mainaplication.net.InfoSync;
import com.renbenix.mainaplication.thirdpart.DeviceTypes;
import com.renbenix.mainaplication.thirdpart.ThirdPartDeviceManager;
import com.renbenix.mainaplication.thirdpart.broadlink.BLDeviceInfo;
import com.renbenix.mainaplication.thirdpart.finder.BroadLinkFinder;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class DevicesDB {
    private final DBOperation db;

    private final Context context;

    public static final String SQL_CREATE = "create table if not exists devices (id integer primary key autoincrement,macadd varchar(200),roomid varchar(200),deviceName varchar(200),deviceType vachar(200),insertTime long,tag1 varchar(200),tag2 varchar(200),updatetime long)";
    private static final String SQL_DELETE = "delete from devices where macadd=?";
    public static final String SQL_DORP = "drop table devices";
    private static final String SQL_INSERT = "insert into devices (macadd,roomid,deviceName,deviceType,insertTime,tag1,tag2,updatetime) values (?,?,?,?,?,?,?,?)";
    /**
     * insertTime is never changed by update, so this order stays the order devices were first
     * added, newest first.
     */
    private static final String SQL_SELECT = "select * from devices order by insertTime desc";
    private static final String SQL_SELECT_BY_MAC = "select * from devices where macadd=?";
    private static final String SQL_SELECT_BY_ROOM = "select * from devices where roomid=?";
    private static final String SQL_SELECT_BY_TYPE = "select * from devices where deviceType=?";
    private static final String SQL_UPDATE = "update devices set roomid=?,deviceName=?,deviceType=? ,tag1=? ,tag2=?,updatetime=? where macadd=?";

    /**
     * Column positions: 1 macadd, 2 roomid, 3 deviceName, 4 deviceType, 5 insertTime, 6 tag1, 7
     * tag2, 8 updatetime.
     */
    private final DBOperation.MappingCursor<DeviceObjs> mapping = new DBOperation.MappingCursor<DeviceObjs>() {
        @Override
        public List<DeviceObjs> mappingCursorToList(Cursor cursor) {
            List<DeviceObjs> list = new ArrayList<DeviceObjs>();
            if (cursor != null && cursor.getCount() > 0) {
                LogManager.e("cursor count " + cursor.getCount());
                cursor.moveToFirst();
                do {
                    String currentType = "";
                    String currentMac = "";
                    try {
                        currentType = cursor.getString(4);
                        currentMac = cursor.getString(1);
                        // A stored type that is not a DeviceTypes constant name, or is null,
                        // throws here; the outer catch logs it and that row is left out of the
                        // result.
                        DeviceTypes currentDeviceTypes = DeviceTypes.valueOf(currentType);
                        DeviceObjs current = currentDeviceTypes.getDeviceObj(currentMac);
                        current.setMac(currentMac);
                        current.setDeviceTypes(currentDeviceTypes);
                        current.setRoom(cursor.getString(2));
                        current.setName(cursor.getString(3));
                        current.setInsertTime(cursor.getLong(5));
                        current.setTag1(cursor.getString(6));
                        String tag2 = cursor.getString(7);
                        LogManager.e(tag2);
                        LogManager.e(current.getName());
                        current.setTag2(tag2);
                        current.setUpdateTime(cursor.getLong(8));
                        // The device is added before tag2 is parsed, so bad JSON in tag2 only
                        // skips the finder registration, not the device.
                        list.add(current);

                        if (!TextUtils.isEmpty(current.getTag2())) {
                            try {
                                LogManager.e(current.getDeviceType().getType());
                                // The match is a case-insensitive substring test on the type
                                // string, so any type containing either word is treated as
                                // carrying BLDeviceInfo JSON in tag2.
                                if (current.getDeviceType().getType().toUpperCase().contains("BROADLINK") || current.getDeviceType().getType().toUpperCase().contains("HONGYAN")) {
                                    LogManager.e(current.getTag2());
                                    BLDeviceInfo blinfo = new Gson().fromJson(current.getTag2(), BLDeviceInfo.class);
                                    BroadLinkFinder.addBLDevice(blinfo, current);
                                }
                            } catch (Exception e) {
                                LogManager.printStackTrace(e);
                                System.err.print(current.getTag2());
                            }
                        }
                    } catch (Exception e) {
                        LogManager.printStackTrace(e);
                    }
                } while (cursor.moveToNext());
                LogManager.e("listsize " + list.size());
            } else {
                LogManager.e("cursor == null");
            }
            return list;
        }
    };

    public DevicesDB(Context context) {
        this.db = DBOperation.getIntence(context);
        this.context = context;
    }

    public void addDevice(DeviceObjs nextdev) {
        nextdev.setInsertTime(System.currentTimeMillis());
        // insertTime and updatetime both get the current millis; the DB write comes before the
        // sync and manager calls.
        this.db.add(SQL_INSERT, new String[]{nextdev.getMac(), nextdev.getRoom(), nextdev.getName(), nextdev.getType(), System.currentTimeMillis() + "", nextdev.getTag1(), nextdev.getTag2(), System.currentTimeMillis() + ""});
        InfoSync.newDevice(nextdev);
        ThirdPartDeviceManager.getInstance().addConfigedDevice(nextdev);
    }

    public void addServerDevice(String mac, String room, String name, String type, long time, String tag1, String tag2) {
        // The same time fills both insertTime and updatetime, so selectAll orders these rows by
        // the time given here.
        this.db.add(SQL_INSERT, new String[]{mac, room, name, type, time + "", tag1, tag2, time + ""});
    }

    public void removeDeviceByMac(String mac) {
        // Removes every row with this mac, then tells InfoSync and drops the device from
        // ThirdPartDeviceManager's configured list.
        this.db.delete(SQL_DELETE, new String[]{mac});
        InfoSync.deleteDevice(mac);
        ThirdPartDeviceManager.getInstance().removeConfigedDevice(mac);
    }

    @Subscribe
    public void update(DeviceObjs device) {
        // macadd is the key and cannot be changed through this call; only updatetime is refreshed
        // among the time columns.
        this.db.updata(SQL_UPDATE, new String[]{device.getRoom(), device.getName(), device.getType(), device.getTag1(), device.getTag2(), System.currentTimeMillis() + "", device.getMac()});
        InfoSync.updateDevice(device);
    }

    public List<DeviceObjs> selectAll() {
        return this.db.select(SQL_SELECT, null, this.mapping);
    }

    public DeviceObjs selectByMac(String mac) {
        List<DeviceObjs> list = this.db.select(SQL_SELECT_BY_MAC, new String[]{mac}, this.mapping);
        // Returns the first matching row, or null when the list is null or empty.
        return list != null && list.size() > 0 ? list.get(0) : null;
    }

    public List<DeviceObjs> selectByRoom(String room) {
        return this.db.select(SQL_SELECT_BY_ROOM, new String[]{room}, this.mapping);
    }

    public List<DeviceObjs> selectByType(String type) {
        // The stored deviceType is the DeviceTypes constant name the mapping passes to valueOf, so
        // type must use that same spelling.
        return this.db.select(SQL_SELECT_BY_TYPE, new String[]{type}, this.mapping);
    }

    public void dropTable() {
        // Has no "if exists", so SQLite reports an error when the table is absent; how that error
        // surfaces depends on DBOperation.execute.
        this.db.execute(SQL_DORP, new String[0]);
    }

}
