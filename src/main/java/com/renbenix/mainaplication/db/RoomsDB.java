/*
 * Writes pairs of device mac and room name into the rooms table through the shared DBOperation;
 * rows can be removed by mac or by room name, or the table dropped, but nothing here reads them
 * back.
 */
package com.renbenix.mainaplication.db;

import android.content.Context;

public class RoomsDB {
    public static final String SQL_CREATE = "create table if not exists rooms"
                                    + " (id integer primary key autoincrement," 
                                    + "macadd varchar(200),"
                                    + "roomName varchar(200))";
    private static final String SQL_ADD = "insert into rooms"
                                    + " (macadd,roomName) values (?,?)";
    public static final String SQL_SELECT = "select * from rooms ";
    private static final String SQL_DELETE = "delete from rooms where macadd=?";
    private static final String SQL_DELETE_BY_ROOM = "delete from rooms where roomName=?";
    private final DBOperation db;
    private final Context context;
    public static final String SQL_DROP = "drop table rooms ";
    
    public RoomsDB(Context context) {
        db = DBOperation.getIntence(context);
        this.context = context;
    }

    public void add(String roomName, String deviceMac) {
        // The parameters arrive as room then mac, but SQL_ADD binds macadd first, so the array
        // swaps them.
        db.add(SQL_ADD, new String[] { deviceMac,roomName });
    }

    public void deleteByMac(String deviceMac) {
        db.delete(SQL_DELETE, new String[] { deviceMac });
    }
    
    /**
     * Deletes every row with that room name, whichever macs they hold.
     */
    public void deleteByRoom(String roomName){
        db.delete(SQL_DELETE_BY_ROOM,new String[]{roomName});
    }
    
    public void dropTable(){
        db.execute(SQL_DROP, new String[0]);
    }
}
