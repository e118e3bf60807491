package com.renbenix.mainaplication.thirdpart.xioak;

import com.renbenix.mainaplication.thirdpart.DeviceTypes;

/**
 * Adds nothing to XiaoKDevice except the XIAOK3MINI device type.
 */
public class XiaoK3rdMini extends XiaoKDevice {
	public XiaoK3rdMini(String mac) {
		super(mac, DeviceTypes.XIAOK3MINI);
	}

}
