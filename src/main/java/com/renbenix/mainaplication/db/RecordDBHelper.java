/*
 * Opens the SQLite database named RECORD at schema version 3 and, when Android first creates it,
 * builds the record table, whose rows hold a mac, device name and room, insert time, content,
 * type, device and extra info.
 */
package com.renbenix.mainaplication.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class RecordDBHelper extends SQLiteOpenHelper{
    private final Context mContext;
    private static final String mName = "RECORD";
    private static final int mVersion = 3;

    public RecordDBHelper(Context context) {
        super(context, mName, null, mVersion);
        mContext = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table if not exists record (id integer primary key autoincrement,macadd varchar(200),deviceName varchar(200),deviceRoom varchar(200),insertTime long,content varchar(200),type integer,device varchar(200),extrainfo varchar)");
    }

    /**
     * Left empty, so a database from an older version keeps its existing schema.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

}
