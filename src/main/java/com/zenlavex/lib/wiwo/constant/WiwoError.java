/*
 * Error codes passed to onFailure callbacks. BaseControl reports TIMEOUT when its send cycle ends
 * unanswered, and SYSTEM_ERROR for a missing context, packet or command. Otherwise it forwards the
 * result byte of a device reply unchanged, so the positive codes here share one space with those
 * bytes. A NOT_LOGIN result from a query-gateway or cancel reply starts a reconnect instead of a
 * failure. The negative codes name timeouts of single commands.
 */
package com.zenlavex.lib.wiwo.constant;

public class WiwoError {

	/**超时*/
	public static final int TIMEOUT = 10;
	/**未登陆*/
	public static final int NOT_LOGIN = 2;
	/**旧密码错误 */
	public static final int OLD_PASSWORD_ERROR = 6;
	/**账号或密码错误*/
	public static final int USERNAME_PASSWORD_ERROR = 12;
	/**设备列表已满*/
	public static final int DEVICE_STORE_FULL = 253;
	/**名字为空*/
	public static final int NAME_IS_EMPTY = 101;
	/**定时已存在*/
	public static final int TIMING_EXIST = 251;
	/**定时不存在*/
	public static final int TIMING_NOT_EXIST = 250;
	/**系统错误*/
	public static final int SYSTEM_ERROR = 13;
	/** 设备离线 */
	public static final  int DEVICE_OFFLINE = 8;
	/**网络未连接*/
	public static final  int NET_NOT_CONNECT = 11;
	/**配置失败*/
	public static final int CONFIG_FAIL = 17;
	/**无法找到设备*/
	public static final int UNFOUND_DEVICE = 14;
	/**未找到红外码库*/
	public static final int UNFOUND_INFOARED_CODE = 15;
	/**红外配对失败*/
	public static final int INFRARED_MATCH_FAIL = 16;
	/**非wifi环境，不允许操作插座*/
	public static final int NOT_WIFI = 18;
	/**查询网关超时*/
	public static final int QG_TIMEOUT = -12 ;
	/**红外射频学习取消超时*/
	public static final int CL_TIMEOUT = -13 ;
	/**红外射频转发超时*/
	public static final int DC_TIMEOUT = -14 ;
	/** 红外学习超时*/
	public static final int IC_TIMEOUT = -15 ;
	/**添加定时超过最大值*/
	public final static int TIMING_MAX_ERROR = 0x35;
	/**设置时区错误*/
	public final static int TIMEZONE_WRONG = 0x34;
	/**没有找到定时*/
	public final static int TIMER_NOT_FOUND = 0x35;
	/**参数错误*/
	public final static int ARGUMENT_WRONG = 0x33;
    /** 读取定时超时*/
    public final static int TM_TIMEOUT = -19;

}
