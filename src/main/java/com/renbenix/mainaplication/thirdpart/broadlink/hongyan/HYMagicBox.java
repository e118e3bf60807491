/*
 * Reuses every behaviour of BLRM2 unchanged; the device-info constructor only passes the
 * HONGYAN_MAGIC_BOX device type up to it.
 */
package com.renbenix.mainaplication.thirdpart.broadlink.hongyan;

import com.renbenix.mainaplication.thirdpart.DeviceTypes;
import com.renbenix.mainaplication.thirdpart.broadlink.BLDeviceInfo;
import com.renbenix.mainaplication.thirdpart.broadlink.BLRM2;
import com.renbenix.mainaplication.util.BLRequestUtil;

/**
 * 鸿雁智能魔盒，这里直接复用BROADLINK RM2的
 * 代码模块
 */

public class HYMagicBox extends BLRM2 {

    public HYMagicBox(String id) {
        super(id);
    }

    public HYMagicBox(BLDeviceInfo deviceInfo,  BLRequestUtil blRequestUtil) {
        super(deviceInfo, blRequestUtil, DeviceTypes.HONGYAN_MAGIC_BOX);
    }
}
