/*
 * Keeps the appliance table elecaplias and three static in-memory caches in step: by unique id, by
 * room and by category type. The single instance, built lazily by getInstance, loads every row on
 * construction through the mapping cursor, which turns each row into a model subclass chosen from
 * its device type. Each add, update and delete changes both the database and the caches, and the
 * object-based add, update and deleteByID also hand the change to InfoSync. Lookups by id and room
 * answer from the caches, while lookups by type and owning device query the database and return
 * fresh objects.
 */
package com.renbenix.mainaplication.db;

import android.content.Context;
import android.database.Cursor;

import com.callator.sup.common.utl.LogManager;
import com.callator.sup.common.utl.StringUtil;
import com.renbenix.mainaplication.MyApplication;
import com.renbenix.mainaplication.db.models.AirSensorApliace;
import com.renbenix.mainaplication.db.models.BaseElericApliace;
import com.renbenix.mainaplication.db.models.CameraApliace;
import com.renbenix.mainaplication.db.models.CurtainApliace;
import com.renbenix.mainaplication.db.models.ElericApliace;
import com.renbenix.mainaplication.db.models.IRElericApliace;
import com.renbenix.mainaplication.db.models.IndutionApliace;
import com.renbenix.mainaplication.db.models.LightBulbElericApliace;
import com.renbenix.mainaplication.db.models.MulitySwitchApliace;
import com.renbenix.mainaplication.db.models.MulitySwitchItemApliace;
import com.renbenix.mainaplication.db.models.RFSwitchElericApliace;
import com.renbenix.mainaplication.db.models.SwitchElericApliace;
import com.renbenix.mainaplication.db.models.WaterHeaterApliace;
import com.renbenix.mainaplication.net.InfoSync;
import com.renbenix.mainaplication.util.ElericApliasType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ElericApliaceDB {

    public static final String SQL_DROP = "drop table elecaplias";
    /**
     * The mapping below reads columns by position, so this order fixes the indexes: 1 type, 2
     * owerdevice, 3 room, 4 name, 5 image, 6 devicetype, 7 tag, 8 uniqueid, 9 updatetime.
     */
    public static final String SQL_CREAT = "create table if not exists elecaplias "
            + "(id integer primary key autoincrement,"
            + "type varchar(200), "
            + "owerdevice varchar(200),"
            + "room varchar(200),"
            + "name varchar(200),"
            + "image varchar(200),"
            + "devicetype varchar,"
            + "tag varchar,"
            + "uniqueid varchar,"
            + "updatetime long)";
    public static final String SQL_ADD = "insert into elecaplias (type,owerdevice,room,name,image,"
            + "devicetype,tag,uniqueid,updatetime) values (?,?,?,?,?,?,?,?,?)";
    public static final String SQL_UPDATE_BY_ID = "update elecaplias set "
            + "type=?,owerdevice=?,room=?,name=?,image=?,devicetype=?,tag=?,uniqueid=?,updatetime=? where id=?";
    /**
     * Rows are matched by uniqueid, the same id the caches key on; uniqueid itself is not
     * rewritten here and is bound as the last parameter.
     */
    public static final String SQL_UPDATE_BY_UNIQUEID = "update elecaplias set "
            + "type=?,owerdevice=?,room=?,name=?,image=?,devicetype=?,tag=?,updatetime=? where uniqueid=?";
    private static final String SQL_SELECT_BY_MAC = "select * from elecaplias where owerdevice=?";
    public static final String SQL_SELECT = "select * from elecaplias ";
    private static final String SQL_SELECT_BY_ID = SQL_SELECT + "where uniqueid=?";
    private static final String SQL_SELECT_BY_ROOM = SQL_SELECT + "where room=?";
    private static final String SQL_SELECT_ALL_BY_ROOM = SQL_SELECT + "order by room";
    public static final String SQL_SELECT_BY_TYPE = SQL_SELECT + "where devicetype=?";
    private static final String SQL_DELETE_BY_MAC = "delete from elecaplias where owerdevice=?";
    private static final String SQL_DELETE_BY_ID = "delete from elecaplias where uniqueid=?";
    public static final String SQL_UPDATE_UNIQUEID_BY_ID = "update elecaplias set  uniqueid=?,updatetime=? where id=?";
    private final DBOperation db;
    /**
     * Created once by getInstance; the caches below are static, so they are shared with the static
     * getByID and not tied to this object.
     */
    private static ElericApliaceDB elericApliaceDB;
    public final static DBOperation.MappingCursor<ElericApliace> mapping =
            new DBOperation.MappingCursor<ElericApliace>() {
                @Override
                public List<ElericApliace> mappingCursorToList(
                        Cursor cursor) {
                    List<ElericApliace> list = new ArrayList<ElericApliace>();
                    if (cursor != null && cursor.getCount() > 0) {
                        LogManager.e("" + cursor.getCount());
                        cursor.moveToFirst();
                        do {
                            try {
                                // Arguments follow getElericAplice's order, not column order:
                                // column 6 (devicetype) picks the subclass and column 1 goes
                                // through ElericApliasType.valueOf, which throws for an unknown
                                // name; the catch below then skips only that row and keeps
                                // reading.
                                ElericApliace info = ElericApliaceDB
                                        .getElericAplice(cursor.getString(6),
                                                cursor.getString(2),
                                                ElericApliasType
                                                        .valueOf(cursor.getString(1)),
                                                cursor.getString(3),
                                                cursor.getString(4),
                                                cursor.getString(5),
                                                cursor.getString(7),
                                                cursor.getString(8),
                                                cursor.getLong(9));
                                if (info != null) {
                                    list.add(info);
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

    /**
     * Caches keyed by uniqueid, by room name and by category type; in this class only
     * addElericToHash, deleteFromHash and dropTable's clear change them.
     */
    private static final HashMap<String, ElericApliace> mIDHash = new HashMap<String, ElericApliace>();
    private static final HashMap<String, List<ElericApliace>> mRoomHash = new HashMap<String, List<ElericApliace>>();
    private static final HashMap<ElericApliasType, List<ElericApliace>> mTypeHash = new HashMap<ElericApliasType, List<ElericApliace>>();

    /**
     * Static lookup in the id cache; it returns null for an unknown id, and also until getInstance
     * has loaded the table, since nothing else fills the cache.
     */
    public static ElericApliace getByID(final String id) {
        ElericApliace le = null;
        if (mIDHash.containsKey(id))
            le = mIDHash.get(id);
        return le;
    }

    /**
     * synchronized so that two threads calling at once build only one instance and load the table
     * into the static caches once.
     */
    public static synchronized ElericApliaceDB getInstance() {
        if (elericApliaceDB == null) {
            elericApliaceDB = new ElericApliaceDB(MyApplication.context);
        }
        return elericApliaceDB;
    }

    private ElericApliaceDB(Context context) {
        this.db = DBOperation.getIntence(context);
        LogManager.e("~~");
        // Loads every row so the caches start as a copy of the table; a row that fails to map
        // stays in the table but is left out of the caches.
        List<ElericApliace> all = this.db.select(SQL_SELECT, null, mapping);
        for (ElericApliace le : all) {
            addElericToHash(le);
        }
    }

    /**
     * Picks the model class by comparing deviceType with ElericApliasType constant names, e.g.
     * "HF" gives IRElericApliace and both "INDUTION" and "SENSOR" give IndutionApliace; FRIAGE,
     * WASH_MACHINE, OVEN and any unknown name get BaseElericApliace with that name, and a null or
     * empty one gets BaseElericApliace(""). The common fields are then set on whichever object was
     * built.
     */
    private static ElericApliace getElericAplice(String deviceType,
            String owerDeviceMac, ElericApliasType type, String room,
            String name, String iamgeId, String tag, String id, long updateTime) {
        LogManager.e(deviceType);
        ElericApliace info;
        if (!StringUtil.isEmpty(deviceType)) {
            if (deviceType.equals(ElericApliasType.HF.name())) {
                info = new IRElericApliace();
            } else if (deviceType.equals(ElericApliasType.SWITCH.name())) {
                info = new SwitchElericApliace();
            } else if (deviceType.equals(ElericApliasType.LIGHT_CONTROLLER
                    .name())) {
                info = new LightBulbElericApliace();
            } else if (deviceType.equals(ElericApliasType.RF.name())) {
                info = new RFSwitchElericApliace();
            } else if (deviceType
                    .equals(ElericApliasType.MULITY_SWITCH.name())) {
                info = new MulitySwitchApliace();
            } else if (deviceType
                    .equals(ElericApliasType.MULITY_SWITCH_ITEM.name())) {
                info = new MulitySwitchItemApliace();
            } else if(deviceType
                    .equals(ElericApliasType.AIR_SENSOR.name())){
                info = new AirSensorApliace();
            } else if(deviceType
                    .equals(ElericApliasType.WATER_HEATER_REAL.name())){
                info = new WaterHeaterApliace();
            } else if(deviceType
                    .equals(ElericApliasType.CAMERAS.name())){
                info = new CameraApliace();
            } else if(deviceType
                    .equals(ElericApliasType.INDUTION.name())||
                      deviceType.equals(ElericApliasType.SENSOR.name())){
                info = new IndutionApliace();
            } else if(deviceType
                    .equals(ElericApliasType.CURTAIN.name())){
                info = new CurtainApliace();
            } else if(deviceType
                    .equals(ElericApliasType.FRIAGE.name())
                    ||deviceType.equals(ElericApliasType.WASH_MACHINE.name())
                    ||deviceType.equals(ElericApliasType.OVEN.name())){
                info = new BaseElericApliace(deviceType);
            }else {
                info = new BaseElericApliace(deviceType);
                LogManager.e("unknow aplice!!!" + deviceType + room + name
                        + tag);
            }
        } else {
            info = new BaseElericApliace("");
            LogManager.e("unknow aplice!!!!!" + deviceType + room + name + tag);
        }
        info.setType(type);
        info.setOwerDeviceMac(owerDeviceMac);
        info.setRoom(room);
        info.setName(name);
        info.setImageID(iamgeId);
        info.setTag(tag);
        info.setId(id);
        info.setUpdateTime(updateTime);
        LogManager.i(info.getId());
        return info;
    }

    /**
     * Queries the devicetype column in the table, not the category-keyed mTypeHash, so the objects
     * returned are new and separate from the cached ones.
     */
    public List<ElericApliace> selectByType(final String type) {
        return this.db.select(SQL_SELECT_BY_TYPE, new String[] { type },
                mapping);
    }

    /**
     * 增加新的电器产品
     * @param eleric 电器
     * @return 新生成的id
     */
    public String addElericAplice(ElericApliace eleric) {
        // The id is the mac followed by the current millis, e.g. mac "AB12" at millis 1000 gives
        // "AB121000"; a second add for one mac in the same millisecond takes the next free millis.
        long stamp = System.currentTimeMillis();
        while (mIDHash.containsKey(eleric.getMac() + stamp)) {
            stamp++;
        }
        eleric.setId(eleric.getMac() + stamp);
        eleric.setUpdateTime(System.currentTimeMillis());
        // Values follow SQL_ADD's column order; the long update time is bound as its decimal text.
        db.add(SQL_ADD, new String[] { eleric.getType().name(),
                eleric.getMac(), eleric.getRoom(), eleric.getName(),
                eleric.getImageID(), eleric.getDeviceType(), eleric.getTag(),
                eleric.getId(), eleric.getUpdateTime() + "" });
        InfoSync.newElecaplias(eleric);
        addElericToHash(eleric);
        return eleric.getId();
    }

    /**
     * 用给定的id和更新时间增加电器产品，不做同步
     * @param typename 种类
     * @param mac mac
     * @param room 房间名
     * @param name 名字
     * @param imageid 图片id
     * @param devicetype 设备具体类型
     * @param tag 标记
     * @param id id
     * @param updatetime 更新时间
     */
    public void addElericAplice(String typename, String mac, String room,
            String name, String imageid, String devicetype, String tag,
            String id, long updatetime) {
        // Unlike the object overload, the caller's id and updatetime are stored as given, with no
        // collision check against the cache. typename must name an ElericApliasType constant,
        // because valueOf throws IllegalArgumentException otherwise, and the row has already been
        // inserted by then.
        db.add(SQL_ADD, new String[] { typename, mac, room, name, imageid,
                devicetype, tag, id, updatetime + "" });
        ElericApliace info = getElericAplice(devicetype, mac,
                                ElericApliasType.valueOf(typename), room, name, imageid, tag, id,
                                updatetime);
        addElericToHash(info);
    }

    public void deleteByMac(String mac) {
        // Matches are collected first and removed in a second loop because deleteFromHash removes
        // from mIDHash, and doing that while iterating its values would throw
        // ConcurrentModificationException.
        List<ElericApliace> needDelete = new ArrayList<>();
        for(ElericApliace a: mIDHash.values()){
            if(a.getMac().equals(mac)){
                needDelete.add(a);
            }
        }
        for(ElericApliace a: needDelete){
            deleteFromHash(a);
        }
        db.delete(SQL_DELETE_BY_MAC, new String[] { mac });
    }

    public void deleteByID(String id) {
        // For an id not in the cache getByID gives null, which deleteFromHash ignores; the SQL
        // delete and the InfoSync call still run.
        ElericApliace a =getByID(id);
        deleteFromHash(a);
        db.delete(SQL_DELETE_BY_ID, new String[] { id });
        InfoSync.deleteElecaplias(id);
    }

    public void update(ElericApliace eleric) {
        // The new time is set on the caller's own object before it is written, so the caller sees
        // the stored value.
        eleric.setUpdateTime(System.currentTimeMillis());
        db.updata(SQL_UPDATE_BY_UNIQUEID, new String[] { eleric.getType()
                .name(), eleric.getMac(), eleric.getRoom(), eleric.getName(),
                eleric.getImageID(), eleric.getDeviceType(), eleric.getTag(),
                eleric.getUpdateTime() + "",eleric.getId() });
        InfoSync.updateElecaplias(eleric);
        // updateHash takes out the cached object with this id and puts the passed one in, so a
        // changed room or type moves it into the right lists.
        updateHash(eleric);
    }

    /**
     * Built from the room lists, so the order follows HashMap iteration with no fixed room order;
     * the list is new but the appliance objects are the cached ones.
     */
    public List<ElericApliace> getAll() {
        List<ElericApliace> result = new ArrayList<>();
        for(List<ElericApliace> li : mRoomHash.values()){
            result.addAll(li);
        }
        return result;
    }

    /**
     * Each room list is copied so callers can change the returned lists without touching
     * mRoomHash; the appliances inside are still shared.
     */
    public List<List<ElericApliace>> getAllByRoom() {
        List<List<ElericApliace>> result = new ArrayList<>();
        for(List<ElericApliace> li : mRoomHash.values()){
            ArrayList<ElericApliace> subResult = new ArrayList<>();
            subResult.addAll(li);
            result.add(subResult);
        }
        return result;
    }

    /**
     * Returns mRoomHash's own list, or null for a room with no cached appliances, since emptied
     * room lists are removed from the map.
     */
    public List<ElericApliace> selectByRoom(final String room) {
        return mRoomHash.get(room);
    }

    /**
     * Reads the database by the owerdevice column and returns new objects, not the cached ones.
     */
    public List<ElericApliace> selectByDevice(String owerDevice) {
        return this.db.select(SQL_SELECT_BY_MAC,
                new String[] { owerDevice }, mapping);
    }

    public ElericApliace selectByID(String id) {
        LogManager.e("id is "+id);
        ElericApliace values = mIDHash.get(id);
        return values;
    }

    /**
     * Adds without checking for an existing entry: a second add with the same id replaces it in
     * mIDHash but appends again to the room and type lists, which is why update goes through
     * updateHash. A null room or type is a valid HashMap key and forms its own group.
     */
    private void addElericToHash(ElericApliace apliace){
        mIDHash.put(apliace.getId(), apliace);
        if(mRoomHash.containsKey(apliace.getRoom())){
            mRoomHash.get(apliace.getRoom()).add(apliace);
        }else{
            mRoomHash.put(apliace.getRoom(), new ArrayList<ElericApliace>());
            mRoomHash.get(apliace.getRoom()).add(apliace);
        }
        if(mTypeHash.containsKey(apliace.getType())){
            mTypeHash.get(apliace.getType()).add(apliace);
        }else{
            mTypeHash.put(apliace.getType(),new ArrayList<ElericApliace>());
            mTypeHash.get(apliace.getType()).add(apliace);
        }
    }

    /**
     * If the id is not cached, oldapliace is null and deleteFromHash returns at once, so this acts
     * as a plain add.
     */
    private void updateHash(ElericApliace apliace){
        ElericApliace oldapliace = mIDHash.get(apliace.getId());
        deleteFromHash(oldapliace);
        addElericToHash(apliace);
    }

    // Removes the appliance from the room and type caches (first match only), then from the id cache
    private void deleteFromHash(ElericApliace apliace){
        if(apliace == null){
            return;
        }
        for(Map.Entry<String,List<ElericApliace>> entry : mRoomHash.entrySet()){
            List<ElericApliace> ls = entry.getValue();
            Iterator<ElericApliace> iterator = ls.iterator();
            boolean found = false;
            while(iterator.hasNext()){
                ElericApliace a = iterator.next();
                // Matching is by id, not by reference, so a different object carrying the same id
                // is still removed. The break right after each removal is required: the list, and
                // possibly the map, was changed outside its iterator, so going on would throw
                // ConcurrentModificationException.
                if(a.getId().equals(apliace.getId())){
                    ls.remove(a);
                    if(ls.size()==0){
                        mRoomHash.remove(entry.getKey());
                    }
                    found = true;
                    break;
                }
            }
            if(found){
                break;
            }
        }
        for(Map.Entry<ElericApliasType,List<ElericApliace>> entry : mTypeHash.entrySet()){
            List<ElericApliace> ls = entry.getValue();
            if(ls == null){
                continue;
            }
            Iterator<ElericApliace> iterator = ls.iterator();
            boolean found = false;
            while(iterator.hasNext()){
                ElericApliace a = iterator.next();
                if(a.getId().equals(apliace.getId())){
                    ls.remove(a);
                    if(ls.size()==0){
                        mTypeHash.remove(entry.getKey());
                    }
                    found = true;
                    break;
                }
            }
            if(found){
                break;
            }
        }
        mIDHash.remove(apliace.getId());
    }


    /**
     * Clearing all three caches keeps them matching the dropped table; the table is not recreated
     * here.
     */
    public void dropTable() {
        this.db.execute(SQL_DROP, new String[0]);
        mIDHash.clear();
        mRoomHash.clear();
        mTypeHash.clear();
    }

}
