package com.zenlavex.lib.wiwo.i;

/**
 * 设备状态变化
 */
public interface IDeviceStatusChanged {

	/**
	 * 开关状态变化
	 * 
	 * @param status 0:关, 1:开
	 */
	void onOnOffChanged(String uid, int status);

	/**
	 * 在线状态变化
	 * 
	 * @param online 0:离线, 1:在线
	 */
	void onOffLineChanged(String uid, int online);
}
