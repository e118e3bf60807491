/*
 * Holds process-wide static state: a broadcast action string and an exit flag.
 */
package com.jaltetor.ap;

/**
 * 全局变量
 */
public class ApGlobal {

    public static String currentBroadcastAction;

    public static boolean isExit = false;

}
