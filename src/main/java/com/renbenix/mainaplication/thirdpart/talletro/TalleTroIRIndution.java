package com.renbenix.mainaplication.thirdpart.talletro;

import cc.talletro.ihome.wan.entity.DeviceInfo;

import com.renbenix.mainaplication.thirdpart.DeviceTypes;

// 红外
public class TalleTroIRIndution extends TalletroIndutionDevice {
    public TalleTroIRIndution(String mac)
    {
        super(mac);
    }

    /**
     * Tags the device as TALLETRO_IR_SENSOR; all handling is inherited.
     */
    public TalleTroIRIndution(DeviceInfo deviceInfo)
    {
        super(deviceInfo, DeviceTypes.TALLETRO_IR_SENSOR);
    }
}
