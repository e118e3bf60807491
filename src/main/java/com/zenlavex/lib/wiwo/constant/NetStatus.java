package com.zenlavex.lib.wiwo.constant;

/**
 * 网络状态
 */
public class NetStatus {

    /**
     * 没有网络
     */
    public static final int NO_NET = -1;

    /**
     * wifi网络
     */
    public static final int WIFI = 0;

    /**
     * 2g网络
     */
    public static final int NET_2G = 1;

    /**
     * 3g网络
     */
    public static final int NET_3G = 2;

    /**
     * 4g网络
     */
    public static final int NET_4G = 3;

    /**
     * 2g/3g/4g
     */
    public static final int NET_MOBILE = 10;

}
