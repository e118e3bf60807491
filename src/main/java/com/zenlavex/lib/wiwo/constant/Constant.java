/*
 * Shared constants for the library: screen codes, message codes, resend counts, timing values for
 * the TCP and UDP paths, the server port and host, and the default access-point name.
 */
package com.zenlavex.lib.wiwo.constant;

public class Constant {
	
	/**是否开启调试模式*/
	public static boolean isDebug = true;

    public static final String DEBUG = "debug";
    public static final String FINISH_ACTION = "finish";
    public static final String EXIT_ACTION = "exit";
    public static final String CONTROL_ACTION = "control";
    public static String config_action = "SmartConfigActivity";
    public static String sync_clock_action = "SyncClock";
    public static String search_action = "Search";
	
   public static final int SCENE_DELAY_MAX = 200;
   public static final long TIMING_MAX = 10;
   
    public static final int CHECK_PACKETS_LOSE_MSG = 0x12;
    public static final int FINISH_RESULT_CODE = 0x01;
    public static final int READ_TABLES_TIMEOUT_MSG = 0x0f;
    public static final long ADD_SYNC_CLOCK = 2208988800L;
    
    public static final int PROTUCT_ALLONE = 0xff;
    public static final int PROTUCT_SOCKET = -1;
    
    public static final int CONNECTION_SUCCESS = 100;
    public static final int CONNECTION_FAILURE = 101;
    public static final int CONNECTION_TIMEOUT = 102;
	
    /**
     * The screen codes share one numbering with READTABLE and OFFLINE, which fill the gap at 12
     * and 13, so all these values stay distinct.
     */
    public static final int LOADACTIVITY = 1;
    public static final int DEVICEACTIVITY = 2;
    public static final int POWERACTIVITY = 3;
    public static final int TIMMINGACTIVITY = 4;
    public static final int MOREACTIVITY = 5;
    public static final int MAINFRAGMENTACTIVITY = 6;
    public static final int SMARTCONFIGACTIVITY = 7;
    public static final int SYNCCLOCK = 8;
    public static final int MODIFYDEVICEACTIVITY = 9;
    public static final int COUNTDOWNACTIVITY = 10;
    public static final int WIFIACTIVITY = 14;
    
    public static final int READTABLE = 13;
    public static final int OFFLINE = 12;
    
    /**
     * Send counts per path: two for TCP, five for UDP, and three for the query-all command.
     */
    public static final int CONTROL_COUNT_TCP = 2;
    public static final int CONTROL_COUNT_UDP = 5;
    public static final int CONTROL_COUNT_QA = 3;
    
    public static final int SOCKET_PORT = 10000;
    public static final String TCP_HOST = "203.0.113.10";
    
    public static final String AP_DEFAULT_SSID = "WiWo";
    
    // 串口服务所有请求的标识
    public static final int MINASERVICE = 0xff;
    // wiwo广播
    public final static int MINA = 0xfe;
    // 跳转登录界面
    public static final int LOGIN = 0x100;
    /**
     * 搜索
     */
    public static final int SEARCH = 0x101;
    /**
     * 重连
     */
    public static final int RECONNECT = 0x102;
    
    //红外学习最大时间15s
    public static final int IR_LEARN_MAX_TIME = 15;
    //读表超时设置
    public static final int READTABLETIMEOUT_TCP = 8000;
    /**
     * This UDP value and the three UDP values below it each pair with a larger TCP value: 5000
     * against 8000, 1000 against 3000, 2000 against 5000, and 2000 against 4000.
     */
    public static final int READTABLETIMEOUT_UDP = 5000;
    //操作延迟时间设置
    public static final int TABLEOPERATIONTIME_TCP = 3000;
    public static final int TABLEOPERATIONTIME_UDP = 1000;
    //操作超时设置
    public static final int TABLEOPERATIONTIMEOUT_TCP = 5000;
    public static final int TABLEOPERATIONTIMEOUT_UDP = 2000;
    //断包检查
    public static final int CHECKPACKETSTIME_TCP = 4000;
    public static final int CHECKPACKETSTIME_UDP = 2000;

    public static final int STOP_QUERY_COUNTDOWN = 0x31;
}
