/*
 * Four-channel bound switch on top of TalletroMulitiSwitch; it supplies only the type
 * TALLETRO_BIND4_SWITCH and a channel count of 4, leaving switching to the parent.
 */
package com.renbenix.mainaplication.thirdpart.talletro;

import cc.talletro.ihome.wan.entity.DeviceInfo;

import com.renbenix.mainaplication.inf.IMulitiISwitchDevice;
import com.renbenix.mainaplication.thirdpart.DeviceTypes;

// 绑定类4路开关
public class TalletroBind4Switch extends TalletroMulitiSwitch implements IMulitiISwitchDevice {
    public TalletroBind4Switch(String mac) {
        super(mac);
    }

    public TalletroBind4Switch(DeviceInfo deviceInfo) {
        super(deviceInfo, DeviceTypes.TALLETRO_BIND4_SWITCH);
    }

    @Override
    public int getMaxCount() {
        return 4;
    }


}
