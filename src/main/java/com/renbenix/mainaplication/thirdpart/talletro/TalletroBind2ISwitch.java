/*
 * Two-channel bound switch on top of TalletroMulitiSwitch; it supplies only the type
 * TALLETRO_BIND2_SWITCH and a channel count of 2, leaving switching to the parent.
 */
package com.renbenix.mainaplication.thirdpart.talletro;

import cc.talletro.ihome.wan.entity.DeviceInfo;

import com.renbenix.mainaplication.inf.IMulitiISwitchDevice;
import com.renbenix.mainaplication.thirdpart.DeviceTypes;

public class TalletroBind2ISwitch extends TalletroMulitiSwitch implements IMulitiISwitchDevice {
    public TalletroBind2ISwitch(String mac) {
        super(mac);
    }

    public TalletroBind2ISwitch(DeviceInfo deviceInfo) {
        super(deviceInfo, DeviceTypes.TALLETRO_BIND2_SWITCH);
    }

    @Override
    public int getMaxCount() {
        return 2;
    }
}
