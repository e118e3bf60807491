/*
 * Stand-in for the BroadLink blnetwork SDK (vendor-only, not served by Maven Central): one
 * requestDispatch entry taking {"api_id":n,"command":...}. Like NetworkAPI, its licence check
 * ("network_init") always refuses, and every other command answers as a network never started.
 */
package cn.com.broadlink.blnetwork;

import android.content.Context;

import cn.com.broadlink.networkapi.NetworkAPI;

public class BLNetwork {
    private static BLNetwork instance;
    private final NetworkAPI api;

    private BLNetwork(Context context) {
        api = new NetworkAPI(context);
    }

    public static synchronized BLNetwork getInstanceBLNetwork(Context context) {
        if (instance == null) {
            instance = new BLNetwork(context);
        }
        return instance;
    }

    public synchronized String requestDispatch(String json) {
        if (json.contains("\"network_init\"")) {
            return api.SDKInit(json);
        }
        return api.deviceProbe(json);
    }
}
