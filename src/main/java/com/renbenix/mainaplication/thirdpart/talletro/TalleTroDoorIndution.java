package com.renbenix.mainaplication.thirdpart.talletro;

import cc.talletro.ihome.wan.entity.DeviceInfo;

import com.renbenix.mainaplication.thirdpart.DeviceTypes;

// 门磁
public class TalleTroDoorIndution extends TalletroIndutionDevice {
    public TalleTroDoorIndution(String mac)
    {
        super(mac);
    }

    /**
     * Device type is fixed to TALLETRO_DOOR_WINDOW_INDUTION; everything else is inherited.
     */
    public TalleTroDoorIndution(DeviceInfo deviceInfo)
    {
        super(deviceInfo, DeviceTypes.TALLETRO_DOOR_WINDOW_INDUTION);
    }
}
