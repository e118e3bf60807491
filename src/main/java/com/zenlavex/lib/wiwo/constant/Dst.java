/*
 * Four daylight-saving setting codes numbered 0 to 3, with the _5 pair taking 2 and 3.
 */
package com.zenlavex.lib.wiwo.constant;

public class Dst {

	/** 不调时间 */
	public static final int DST_NORMAL = 0;
	/** 夏令时 */
	public static final int DST_NO_USE = 1;
	
	/** 不调时间 */
	public static final int DST_NORMAL_5 = 2;
	/** 夏令时 */
	public static final int DST_NO_USE_5 = 3;

}
