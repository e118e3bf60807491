/*
 * Parking-space sensor typed TALLETRO_PARKSPACE_SENSOR; onDate has an empty body, so endpoint
 * updates are ignored and nothing is added beyond TalletroDevice.
 */
package com.renbenix.mainaplication.thirdpart.talletro;

import cc.talletro.ihome.wan.entity.DeviceEPInfo;
import cc.talletro.ihome.wan.entity.DeviceInfo;

import com.renbenix.mainaplication.thirdpart.DeviceTypes;

// 车位监测
public class TalleTroParkSpaceSensor extends TalletroDevice {
    public TalleTroParkSpaceSensor(String mac)
    {
        super(mac);
    }

    public TalleTroParkSpaceSensor(DeviceInfo deviceInfo)
    {
        super(deviceInfo, DeviceTypes.TALLETRO_PARKSPACE_SENSOR);
    }

    @Override
    public void onDate(DeviceEPInfo devEpInfo) {

    }
}
