/*
 * Reads an air-quality sensor through BLRequestUtil. init sends a refresh command and caches
 * temperature, humidity, light, air level, noise and name in fields, and the getters return these
 * without new requests. The cached values stay as they were (0 or null before any success) until
 * init succeeds again.
 */
package com.renbenix.mainaplication.thirdpart.broadlink;

import com.callator.sup.common.utl.LogManager;
import com.renbenix.mainaplication.inf.IAirSenserDevice;
import com.renbenix.mainaplication.inf.IBLInit;
import com.renbenix.mainaplication.thirdpart.DeviceTypes;
import com.renbenix.mainaplication.util.BLRequestUtil;
import com.renbenix.mainaplication.util.RequestResult;

import org.json.JSONException;
import org.json.JSONObject;

public class BLA1 extends BLDevice implements IBLInit, IAirSenserDevice {

    private String name;
    private int temp;
    private int humidity;
    private int light;
    private int airlevel;
    private int noise;
    private BLRequestUtil requestUtil;

    public BLA1(String mac) {
        super(mac);
    }

    public BLA1(BLDeviceInfo info, BLRequestUtil network) {
        super(info, network, DeviceTypes.BROADLINKA1);
        this.info = info;
        this.requestUtil = network;
    }

    @Override
    public int init() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("command", "refresh");
            jsonObject.put("a1_refresh_req_t", new JSONObject());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A nonzero code skips parsing and is returned unchanged for the caller to handle.
        RequestResult result = requestUtil.sendNormal(info, jsonObject.toString());
        if (result.code == 0) {
            try {
                // Temperature and humidity arrive as floats and are cut toward zero, so 23.7
                // becomes 23. If a field is missing, the exception is logged; fields read before
                // it keep their new values and the rest keep their old ones.
                temp = (int) result.out.get("temperature").getAsFloat();
                humidity = (int)result.out.get("humidity").getAsFloat();
                light =(int) result.out.get("light").getAsInt();
                airlevel = result.out.get("air").getAsInt();
                noise = result.out.get("noisy").getAsInt();
                name =  result.out.get("name").getAsString();
            } catch (Exception e) {
                LogManager.printStackTrace(e);
            }
        }
        return result.code;
    }

    @Override
    public int getHumidity() {
        return humidity;
    }

    @Override
    public int getLight() {
        return light;
    }

    @Override
    public int getAirLevel() {
        return airlevel;
    }

    @Override
    public int getNoise() {
        return noise;
    }

    @Override
    public int getTemp() {
        return temp;
    }

    /**
     * This sensor gives no PM2.5 or VOC value, so both getters return -1.
     */
    @Override
    public int getPM2d5() {
        return -1;
    }

    @Override
    public int getVOC() {
        return -1;
    }

    @Override
    public String getName() {
        return name;
    }
}
