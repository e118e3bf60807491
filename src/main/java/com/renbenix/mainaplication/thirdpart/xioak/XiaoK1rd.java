/*
 * Binds a mac to the XIAOK1 device type; switching, status polling and cards all come from
 * XiaoKDevice.
 */
package com.renbenix.mainaplication.thirdpart.xioak;

import com.renbenix.mainaplication.thirdpart.DeviceTypes;

public class XiaoK1rd extends XiaoKDevice {

	public XiaoK1rd(String mac) {
		super(mac, DeviceTypes.XIAOK1);
	}

}
