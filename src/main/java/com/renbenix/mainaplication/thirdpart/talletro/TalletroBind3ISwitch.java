/*
 * Three-channel bound switch on top of TalletroMulitiSwitch; it supplies only the type
 * TALLETRO_BIND3_SWITCH and a channel count of 3, leaving switching to the parent.
 */
package com.renbenix.mainaplication.thirdpart.talletro;

import cc.talletro.ihome.wan.entity.DeviceInfo;

import com.renbenix.mainaplication.inf.IMulitiISwitchDevice;
import com.renbenix.mainaplication.thirdpart.DeviceTypes;

public class TalletroBind3ISwitch extends TalletroMulitiSwitch implements IMulitiISwitchDevice {

    public TalletroBind3ISwitch(String mac) {
        super(mac);
    }

    public TalletroBind3ISwitch(DeviceInfo deviceInfo) {
        super(deviceInfo, DeviceTypes.TALLETRO_BIND3_SWITCH);
    }

    @Override
    public int getMaxCount() {
        return 3;
    }
}
