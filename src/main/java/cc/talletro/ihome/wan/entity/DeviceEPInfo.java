/*
 * Holds one device endpoint read from a JSON object. The constructor copies the seven text fields
 * once, and the getters only return them. A null object or a missing key leaves that field null,
 * and nothing can change the values afterwards.
 */
package cc.talletro.ihome.wan.entity;

import cc.talletro.ihome.wan.json.JSONObject;

/**
 * One endpoint of a device: its number, type, name, data, status, attribute and cluster.
 */
public class DeviceEPInfo {

	private String ep;
	private String epType;
	private String epName;
	private String epData;
	private String epStatus;
	private String epAttr;
	private String epClst;

	/**
	 * Each key is read with a null fallback, so callers can tell an absent key from an empty
	 * string.
	 */
	public DeviceEPInfo(JSONObject jsonObj) {
		if (jsonObj != null) {
			ep = jsonObj.optString("ep", null);
			epType = jsonObj.optString("epType", null);
			epName = jsonObj.optString("epName", null);
			epData = jsonObj.optString("epData", null);
			epStatus = jsonObj.optString("epStatus", null);
			epAttr = jsonObj.optString("epAttr", null);
			epClst = jsonObj.optString("epClst", null);
		}
	}

	public String getEp() {
		return ep;
	}

	public String getEpType() {
		return epType;
	}

	public String getEpName() {
		return epName;
	}

	public String getEpData() {
		return epData;
	}

	public String getEpStatus() {
		return epStatus;
	}

	public String getEpAttr() {
		return epAttr;
	}

	public String getEpClst() {
		return epClst;
	}
}
