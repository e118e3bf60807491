/*
 * Holds a gateway ID and the "data" array of a JSON message. The constructor replaces a missing or
 * non-array data with an empty array, so getData never returns null and callers can loop over it
 * directly.
 */
package cc.talletro.ihome.wan.entity;

import cc.talletro.ihome.wan.json.JSONArray;
import cc.talletro.ihome.wan.json.JSONObject;

public class MonitorInfo {

	private String gwID;
	private JSONArray data;

	public MonitorInfo(JSONObject jsonObj) {
		if (jsonObj != null) {
			gwID = jsonObj.optString("gwID", null);
			data = jsonObj.optJSONArray("data");
		}
		if (data == null) {
			data = new JSONArray();
		}
	}

	public String getGwID() {
		return gwID;
	}

	public void setGwID(String gwID) {
		this.gwID = gwID;
	}

	public JSONArray getData() {
		return data;
	}

	@Override
	public String toString() {
		return "MonitorInfo [gwID=" + gwID + ", data=" + data + "]";
	}
}
