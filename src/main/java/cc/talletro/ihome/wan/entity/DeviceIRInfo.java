package cc.talletro.ihome.wan.entity;

import cc.talletro.ihome.wan.json.JSONObject;

/**
 * One code of an IR remote; the reply's gateway, device and endpoint are set on it.
 */
public class DeviceIRInfo {

	private String gwID;
	private String deviceID;
	private String ep;

	public DeviceIRInfo(JSONObject jsonObj) {
	}

	public void setGwID(String gwID) {
		this.gwID = gwID;
	}

	public void setDeviceID(String deviceID) {
		this.deviceID = deviceID;
	}

	public void setEp(String ep) {
		this.ep = ep;
	}
}
