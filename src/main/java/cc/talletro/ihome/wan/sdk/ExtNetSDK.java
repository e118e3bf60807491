/*
 * Builds the set-device message (cmd "21") from its arguments and hands the JSON text to the
 * inherited sendMsg.
 */
package cc.talletro.ihome.wan.sdk;

import cc.talletro.ihome.wan.json.JSONException;
import cc.talletro.ihome.wan.json.JSONObject;

public class ExtNetSDK extends BasicNetSDK{

	public static void sendSetDevMsg(String gwID, String mode, String devID, String ep, String name, String category,
			String roomID, String areaID, String epType, String epName, String epStatus) {
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("cmd", "21");
			jsonObj.put("gwID", gwID);
			jsonObj.put("mode", mode);
			jsonObj.put("devID", devID);
			jsonObj.put("ep", ep);
			jsonObj.put("name", name);
			jsonObj.put("category", category);
			jsonObj.put("roomID", roomID);
			jsonObj.put("areaID", areaID);
			jsonObj.put("epType", epType);
			jsonObj.put("epName", epName);
			jsonObj.put("epStatus", epStatus);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// 设置设备信息
		sendMsg("21", jsonObj.toString(), true, true);
	}
}
