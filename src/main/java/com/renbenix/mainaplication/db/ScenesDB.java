/*
 * Stores scenes in the scenes table through the shared DBOperation, each identified by a generated
 * uniqueid text rather than the autoincrement id. Adding or updating a Scenes object stamps its
 * update time, writes the row and hands the scene to InfoSync, while the field-based addScene
 * writes exactly what it is given. Reads go straight to the database and map each row to a new
 * Scenes object; there is no cache.
 */
package com.renbenix.mainaplication.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.callator.sup.common.utl.LogManager;
import com.renbenix.mainaplication.db.models.Scenes;
import com.renbenix.mainaplication.net.InfoSync;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ScenesDB {
    public static final String SQL_CREATE = "create table if not exists scenes "
            + "(id integer primary key autoincrement,"
            + "name varchar(200),"
            + "imageid varchar(200),"
            + "uniqueid varchar," 
            + "updatetime long) ";
    public static final String SQL_ADD = "insert into scenes (name,imageid,uniqueid,updatetime) values (?,?,?,?)";
    public static final String SQL_UPDATE_UNIQUE_BY_ID = "update scenes set "
            + "uniqueid=?,updatetime=? where id=?";
    public static final String SQL_SELECT = "select * from scenes ";
    private static final String SQL_SELECT_BY_ID = "select * from scenes where uniqueid=? ";
    private static final String SQL_SELECT_BY_NAME = "select * from scenes where name=? ";
    private static final String SQL_DELETE = "delete from scenes where uniqueid=?";
    private static final String SQL_DROP = "drop table scenes";
    private final DBOperation db;
    /**
     * Reads name, imageid and uniqueid by column positions 1 to 3; updatetime is not copied onto
     * the Scenes object.
     */
    private final DBOperation.MappingCursor<Scenes> mapping = new DBOperation.MappingCursor<Scenes>() {
        @Override
        public List<Scenes> mappingCursorToList(Cursor cursor) {
            List<Scenes> list = new ArrayList<Scenes>();
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    Scenes info = new Scenes();
                    info.setName(cursor.getString(1));
                    info.setImageID(cursor.getString(2));
                    info.setId(cursor.getString(3));
                    list.add(info);
                } while (cursor.moveToNext());
                LogManager.e("listsize " + list.size());
            } else {
                LogManager.e("cursor == null");
            }
            return list;
        }
    };

    public ScenesDB(Context context) {
        db = DBOperation.getIntence(context);
    }

    public void addScene(Scenes scenes) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("name", scenes.getName());
        contentValues.put("imageid", scenes.getImageID());
        // Concatenates a random number from 0 to 99998 with the current millis, e.g. 42 and 1000
        // give "421000"; the random prefix has no fixed width.
        String id =""+new Random().nextInt(99999)+System.currentTimeMillis();
        contentValues.put("uniqueid", id);
        scenes.setUpdateTime(System.currentTimeMillis());
        contentValues.put("updatetime", Long.valueOf(scenes.getUpdateTime()));
        db.add("scenes", contentValues);
        scenes.setId(id);
        InfoSync.newScene(scenes);
    }

    /**
     * Writes the given uniqueid and updatetime unchanged and passes nothing to InfoSync.
     */
    public void addScene(String name,String imageid,String uniqueid,long updatetime) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("name", name);
        contentValues.put("imageid", imageid);
        contentValues.put("uniqueid", uniqueid);
        contentValues.put("updatetime", Long.valueOf(updatetime));
        db.add("scenes", contentValues);
    }
    
    public void updateScene(Scenes scenes) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("name", scenes.getName());
        contentValues.put("imageid", scenes.getImageID());
        String id = scenes.getId();
        contentValues.put("uniqueid", id);
        scenes.setUpdateTime(System.currentTimeMillis());
        contentValues.put("updatetime", Long.valueOf(scenes.getUpdateTime()));
        // The update is a delete followed by an insert with the same uniqueid, so the row gets a
        // new autoincrement id; for an unknown id this simply adds the scene.
        db.delete(SQL_DELETE, new String[] { "" + id });
        db.add("scenes", contentValues);
        scenes.setId(id);
        // The changed scene goes to InfoSync.newScene, the same call addScene uses.
        InfoSync.newScene(scenes);
    }

    public void deleteScene(String id) {
        // "" + id turns a null id into the text "null", so a string is bound rather than SQL NULL.
        db.delete(SQL_DELETE, new String[] { "" + id });
        InfoSync.deleteScene(id);
    }

    public Scenes selectScene(String id) {
        List<Scenes> sceneses = db.select(SQL_SELECT_BY_ID,
                new String[] { "" + id }, mapping);
        // Returns the first matching row, or null when no scene has this uniqueid.
        return (sceneses.size() > 0) ? sceneses.get(0) : null;
    }

    public Scenes selectByName(String name) {
        List<Scenes> sceneses = db.select(SQL_SELECT_BY_NAME,
                new String[] { "" + name }, mapping);
        // When several scenes share a name, the last row the query returns is chosen.
        return (sceneses.size() > 0) ? sceneses.get(sceneses.size() - 1)
                : null;
    }

    public List<Scenes> selectAll() {
        return db.select(SQL_SELECT, null, mapping);
    }
}
