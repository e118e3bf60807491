/*
 * Gas sensor that reuses all induction-device handling from TalletroIndutionDevice and only sets
 * its type to TALLETRO_GAS_SENSOR.
 */
package com.renbenix.mainaplication.thirdpart.talletro;

import cc.talletro.ihome.wan.entity.DeviceInfo;

import com.renbenix.mainaplication.thirdpart.DeviceTypes;

public class TalleTroGasSensor extends TalletroIndutionDevice {

    public TalleTroGasSensor(String mac) {
        super(mac);
    }

    public TalleTroGasSensor(DeviceInfo deviceInfo) {
        super(deviceInfo, DeviceTypes.TALLETRO_GAS_SENSOR);
    }
}
