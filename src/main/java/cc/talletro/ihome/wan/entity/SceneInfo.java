/*
 * Holds one scene group read from JSON: its gateway, group ID, name, status and "data" array.
 * Strings missing from the object stay null, while data falls back to an empty array, so it is
 * never null. Only the gateway ID can be changed after construction.
 */
package cc.talletro.ihome.wan.entity;

import cc.talletro.ihome.wan.json.JSONArray;
import cc.talletro.ihome.wan.json.JSONObject;

public class SceneInfo {

	private String gwID;
	private String groupID;
	private String groupName;
	private String status;
	private JSONArray data;

	public SceneInfo(JSONObject jsonObj) {
		if (jsonObj != null) {
			gwID = jsonObj.optString("gwID", null);
			groupID = jsonObj.optString("groupID", null);
			groupName = jsonObj.optString("groupName", null);
			status = jsonObj.optString("status", null);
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

	public String getGroupID() {
		return groupID;
	}

	public String getGroupName() {
		return groupName;
	}

	public String getStatus() {
		return status;
	}

	public JSONArray getData() {
		return data;
	}
}
