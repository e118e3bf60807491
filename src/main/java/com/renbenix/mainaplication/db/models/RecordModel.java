/*
 * Holds the public fields of one record; it has no methods or checks.
 */
package com.renbenix.mainaplication.db.models;

public class RecordModel {
    public int id;
    public long time;
    public String room;    //房间
    public String name;    //设备
    public String extra;    //操作
    public String mac;    //设备ID
    public String content;   //内部
}
