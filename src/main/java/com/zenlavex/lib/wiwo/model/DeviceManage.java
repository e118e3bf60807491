package com.zenlavex.lib.wiwo.model;

import android.content.Context;

import com.zenlavex.lib.wiwo.bo.Device;
import com.zenlavex.lib.wiwo.bo.Gateway;
import com.zenlavex.lib.wiwo.dao.GatewayDao;
import com.zenlavex.lib.wiwo.util.DeviceTool;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地保存的设备
 */
public class DeviceManage {

	private Context mContext;

	public DeviceManage(Context context) {
		mContext = context;
	}

	/**
	 * 所有设备，没有设备时返回空列表
	 */
	public List<Device> getAllDevices() {
		List<Device> devices = new ArrayList<Device>();
		for (Gateway gateway : new GatewayDao(mContext).queryAllGateways()) {
			devices.add(DeviceTool.gateway2Device(gateway));
		}
		return devices;
	}
}
