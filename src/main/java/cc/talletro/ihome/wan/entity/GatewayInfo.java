/*
 * Holds a gateway reply read from JSON: the gateway ID, app ID, result code and server address are
 * copied once by the constructor. A missing key leaves that field null, and only the server
 * address has a setter.
 */
package cc.talletro.ihome.wan.entity;

import cc.talletro.ihome.wan.json.JSONObject;

/**
 * A gateway reply; data is its result code ("0" success).
 */
public class GatewayInfo {

	private String gwID;
	private String appID;
	private String data;
	private String gwSerIP;

	public GatewayInfo(JSONObject jsonObj) {
		if (jsonObj != null) {
			gwID = jsonObj.optString("gwID", null);
			appID = jsonObj.optString("appID", null);
			data = jsonObj.optString("data", null);
			gwSerIP = jsonObj.optString("gwSerIP", null);
		}
	}

	public String getGwID() {
		return gwID;
	}

	public String getAppID() {
		return appID;
	}

	public String getData() {
		return data;
	}

	public void setGwSerIP(String gwSerIP) {
		this.gwSerIP = gwSerIP;
	}
}
