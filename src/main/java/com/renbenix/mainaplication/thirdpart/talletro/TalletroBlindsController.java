/*
 * Blinds controller typed TALLETRO_BLINDS; onDate has an empty body, so endpoint updates are
 * ignored and nothing is added beyond TalletroDevice.
 */
package com.renbenix.mainaplication.thirdpart.talletro;

import cc.talletro.ihome.wan.entity.DeviceEPInfo;
import cc.talletro.ihome.wan.entity.DeviceInfo;

import com.renbenix.mainaplication.thirdpart.DeviceTypes;

// 百叶窗
public class TalletroBlindsController extends TalletroDevice {

    public TalletroBlindsController(String mac) {
        super(mac);
    }

    public TalletroBlindsController(DeviceInfo deviceInfo) {
        super(deviceInfo, DeviceTypes.TALLETRO_BLINDS);
    }

    @Override
    public void onDate(DeviceEPInfo devEpInfo) {

    }
}
