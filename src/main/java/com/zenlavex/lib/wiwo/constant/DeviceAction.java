/*
 * Two switch-state codes: 0 means off and 1 means on.
 */
package com.zenlavex.lib.wiwo.constant;

public class DeviceAction {

	/** 关      */
	public static final int OFF = 0;
	/** 开      */
	public static final int ON = 1;
}
