/*
 * Holds one scene task read from JSON: the gateway, version, scene, the device and endpoint it
 * acts on, and its "data" array. The constructor copies each field once. Afterwards every string
 * can be replaced through its setter, so a caller may read a task and then adjust it. Data has no
 * setter and is reached only through getData.
 */
package cc.talletro.ihome.wan.entity;

import cc.talletro.ihome.wan.json.JSONArray;
import cc.talletro.ihome.wan.json.JSONObject;

public class TaskInfo {

	private String gwID;
	private String version;
	private String sceneID;
	private String devID;
	private String type;
	private String ep;
	private String epType;
	private JSONArray data;

	public TaskInfo(JSONObject jsonObj) {
		if (jsonObj != null) {
			gwID = jsonObj.optString("gwID", null);
			version = jsonObj.optString("version", null);
			sceneID = jsonObj.optString("sceneID", null);
			devID = jsonObj.optString("devID", null);
			type = jsonObj.optString("type", null);
			ep = jsonObj.optString("ep", null);
			epType = jsonObj.optString("epType", null);
			data = jsonObj.optJSONArray("data");
		}
		// This also runs when jsonObj is null or "data" is absent or not an array. getData
		// therefore always returns this task's own array, and changes made to it stay in the task.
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

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getSceneID() {
		return sceneID;
	}

	public void setSceneID(String sceneID) {
		this.sceneID = sceneID;
	}

	public String getDevID() {
		return devID;
	}

	public void setDevID(String devID) {
		this.devID = devID;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getEp() {
		return ep;
	}

	public void setEp(String ep) {
		this.ep = ep;
	}

	public String getEpType() {
		return epType;
	}

	public void setEpType(String epType) {
		this.epType = epType;
	}

	public JSONArray getData() {
		return data;
	}
}
