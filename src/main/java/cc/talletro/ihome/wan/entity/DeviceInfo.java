package cc.talletro.ihome.wan.entity;

import cc.talletro.ihome.wan.json.JSONArray;
import cc.talletro.ihome.wan.json.JSONObject;

/**
 * A device of a gateway as a message describes it; data holds its endpoints.
 */
public class DeviceInfo {

	private String gwID;
	private String devID;
	private String type;
	private JSONArray data;

	public DeviceInfo(JSONObject jsonObj) {
		if (jsonObj != null) {
			gwID = jsonObj.optString("gwID", null);
			devID = jsonObj.optString("devID", null);
			type = jsonObj.optString("type", null);
			data = jsonObj.optJSONArray("data");
		}
		if (data == null) {
			data = new JSONArray();
		}
	}

	public String getGwID() {
		return gwID;
	}

	public String getDevID() {
		return devID;
	}

	public String getType() {
		return type;
	}

	public JSONArray getData() {
		return data;
	}

	/**
	 * The first endpoint, or null when data holds no endpoint object.
	 */
	public DeviceEPInfo getDevEPInfo() {
		JSONObject epObj = data.optJSONObject(0);
		return epObj == null ? null : new DeviceEPInfo(epObj);
	}

	@Override
	public String toString() {
		return "DeviceInfo [gwID=" + gwID + ", devID=" + devID + ", type=" + type + ", data=" + data + "]";
	}
}
