/*
 * Air-quality sensor exposing the IAirSenserDevice readings; each getter returns -1 whatever data
 * arrives, and onDate only hands each endpoint update to printEpInfo without storing values.
 */
package com.renbenix.mainaplication.thirdpart.talletro;

import cc.talletro.ihome.wan.entity.DeviceEPInfo;
import cc.talletro.ihome.wan.entity.DeviceInfo;

import com.renbenix.mainaplication.inf.IAirSenserDevice;
import com.renbenix.mainaplication.thirdpart.DeviceTypes;

//PM2.5检测

public class TalletroAirSensor extends TalletroDevice implements IAirSenserDevice {

    public TalletroAirSensor(String mac) {
        super(mac);
    }

    public TalletroAirSensor(DeviceInfo deviceInfo) {
        super(deviceInfo, DeviceTypes.TALLETRO_AIR_SENSOR);
    }

    @Override
    public int getHumidity() {
        // -1 is the value callers get for this and every other reading here.
        return -1;
    }

    @Override
    public int getLight() {
        return -1;
    }

    @Override
    public int getAirLevel() {
        return -1;
    }

    @Override
    public int getNoise() {
        return -1;
    }

    @Override
    public int getTemp() {
        return -1;
    }

    @Override
    public int getPM2d5() {
        return -1;
    }

    @Override
    public int getVOC() {
        return -1;
    }

    @Override
    public void onDate(DeviceEPInfo devEpInfo) {
        // The update is printed but no reading is kept, so the getters do not change.
        printEpInfo(devEpInfo);
    }
}
