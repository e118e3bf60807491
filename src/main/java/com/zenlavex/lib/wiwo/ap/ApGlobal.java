/*
 * Static state for the whole process: an exit flag and the broadcast action that APBaseModel last
 * registered.
 */
package com.zenlavex.lib.wiwo.ap;

public class ApGlobal {


	public static boolean isExit = false;
	/**
	 * 当前广播的action
	 */
	public static String currentBroadcastAction;

}
