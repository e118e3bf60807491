package com.zenlavex.lib.wiwo.util;

import com.zenlavex.lib.wiwo.bo.Device;
import com.zenlavex.lib.wiwo.bo.Gateway;
import com.zenlavex.lib.wiwo.constant.Constant;

public class DeviceTool {

	public static Device gateway2Device(Gateway gateway) {
		Device device = new Device();
		device.setUid(gateway.getUid());
		device.setName(gateway.getName());
		device.setModel(gateway.getModel());
		device.setStatus(gateway.getStatus());
		int product = AppTool.obtainProduct(gateway.getModel());
		if (product == 0) {
			device.setDeviceType(Constant.PROTUCT_SOCKET);
		} else if (product == 1) {
			device.setDeviceType(Constant.PROTUCT_ALLONE);
		}
		return device;
	}
}
