/*
 * Models the hub device, which adds no behaviour of its own. Both constructors go to the parent,
 * and refreshStatus only delegates, so status parsing stays in HTDevices.
 */
package com.renbenix.mainaplication.thirdpart.huanteng;

import com.renbenix.mainaplication.thirdpart.DeviceTypes;

import org.json.JSONObject;

public class HTRouter extends HTDevices {

    public HTRouter(String mac) {
        super(mac);

    }

    public HTRouter(String mac, JSONObject jsonObject) {
        super(mac,null, DeviceTypes.HUANTENG_ROUTER);
        refreshStatus(jsonObject);
    }


    @Override
    public void refreshStatus(JSONObject jsonObject) {
        super.refreshStatus(jsonObject);
    }
}
