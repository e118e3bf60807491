/*
 * Adds only constructors: the DeviceInfo one tags the device as TALLETRO_BIND1_SWITCH, the mac one
 * passes the mac straight to the parent.
 */
package com.renbenix.mainaplication.thirdpart.talletro;

import cc.talletro.ihome.wan.entity.DeviceInfo;

import com.renbenix.mainaplication.thirdpart.DeviceTypes;

/**
 * Single-channel bound switch. All switching comes from TalletroSwitchDevice.
 */
public class TalletroBind1ISwitch extends TalletroSwitchDevice {

    public TalletroBind1ISwitch(String mac) {
        super(mac);
    }

    public TalletroBind1ISwitch(DeviceInfo deviceInfo) {
        super(deviceInfo, DeviceTypes.TALLETRO_BIND1_SWITCH);
    }
}
