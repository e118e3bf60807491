/*
 * Water valve registered as a switch device with type TALLETRO_WATER_VALVE. Every switch method
 * and onDate has an empty body, so commands and incoming endpoint data change no state.
 */
package com.renbenix.mainaplication.thirdpart.talletro;

import cc.talletro.ihome.wan.entity.DeviceEPInfo;
import cc.talletro.ihome.wan.entity.DeviceInfo;

import com.renbenix.mainaplication.inf.ISwitchDevice;
import com.renbenix.mainaplication.thirdpart.DeviceTypes;

// 水阀
public class TalleTroWaterValve extends TalletroDevice implements ISwitchDevice {
    public TalleTroWaterValve(String mac)
    {
        super(mac);
    }

    public TalleTroWaterValve(DeviceInfo deviceInfo)
    {
        super(deviceInfo, DeviceTypes.TALLETRO_WATER_VALVE);
    }

    @Override
    public void open() {

    }

    @Override
    public void shutdown() {

    }

    @Override
    public boolean isOpened() {
        // With no stored state, the valve always reports closed.
        return false;
    }

    @Override
    public void changeStatus() {

    }

    @Override
    public void onDate(DeviceEPInfo devEpInfo) {

    }
}
