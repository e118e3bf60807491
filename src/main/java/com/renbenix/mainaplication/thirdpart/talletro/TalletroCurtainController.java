/*
 * Curtain controller typed TALLETRO_CURTAIN_CONTROLLER; onDate has an empty body, so endpoint
 * updates are ignored and nothing is added beyond TalletroDevice.
 */
package com.renbenix.mainaplication.thirdpart.talletro;

import cc.talletro.ihome.wan.entity.DeviceEPInfo;
import cc.talletro.ihome.wan.entity.DeviceInfo;

import com.renbenix.mainaplication.thirdpart.DeviceTypes;

// 窗帘控制器
public class TalletroCurtainController extends TalletroDevice {

    public TalletroCurtainController(String mac) {
        super(mac);
    }

    public TalletroCurtainController(DeviceInfo deviceInfo) {
        super(deviceInfo, DeviceTypes.TALLETRO_CURTAIN_CONTROLLER);
    }

    @Override
    public void onDate(DeviceEPInfo devEpInfo) {

    }
}
