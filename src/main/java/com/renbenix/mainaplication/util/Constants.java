/*
 * Holds app-wide result codes, JSON field names, storage paths, the preferences file name and
 * timeouts as static fields.
 */
package com.renbenix.mainaplication.util;

public class Constants {
    public static final int Result_SUCESS=1;//成功
    /**
     * Not final, like several fields here, so any code can reassign it while the app runs.
     */
    public static int Result_ERROR = -1;
    public static final String RESULT_STATUS = "state";//状态
    public static final String RESULT_MESSAGE = "msg";//提示信息
    public static String RESULT_DATA = "data";//返回的数据
    public static final String CHARSET = "utf-8";
    public static int Login_status = 0;//当前登录状态
    public static String DATA_PATH = "data/data/com.renbenix.mainaplication/files/";//IO数据路径
    public static String SD_PATH = "sdcard/Android/data/com.renbenix.mainaplication/cache/";//SD数据路劲
    public static String SHARE_FILE_NAME = "renbenix";// SharedPreferences对应的文件名
    public static String FALSE = "false";
    public static String TRUE = "true";
    public static int timeoutConnect = 3000;
    public static int timeoutDown = 30000;
    public static String SIGN_DIALOG_ISHOW="isshowdialog";
    public static int typesms = 0;//短信发送方式:0:点对点；1：群发

}
