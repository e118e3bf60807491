/*
 * Sends gateway-configuration requests: gateway info updates, combined-device and binding set/get
 * pairs, group control, relation and signal queries, blink and join permission. Each method fills
 * a JSON object with a "cmd" code, the gateway ID and its own fields. It then passes the object to
 * sendMsg with encryption and offline queueing requested. Most optional fields are left out rather
 * than sent empty. A JSONException from put is printed, and the partly built message is still
 * sent.
 */
package cc.talletro.ihome.wan.sdk;

import cc.talletro.ihome.wan.json.JSONArray;
import cc.talletro.ihome.wan.json.JSONException;
import cc.talletro.ihome.wan.json.JSONObject;
import cc.talletro.ihome.wan.util.StringUtil;

public class CfgNetSDK extends ExtNetSDK{

	public static void setGatewayInfo(String gwID, String mode, String gwVer, String gwName, String gwLocation, String gwPath) {
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("cmd", "41");
			jsonObj.put("gwID", gwID);
			jsonObj.put("mode", mode);
			// Each of the four info fields is omitted when null or empty. So a call with gwName
			// "Hall" and the rest null sends just cmd, gwID, mode and gwName.
			if (!StringUtil.isNullOrEmpty(gwVer)) {
				jsonObj.put("gwVer", gwVer);
			}
			if (!StringUtil.isNullOrEmpty(gwName)) {
				jsonObj.put("gwName", gwName);
			}
			if (!StringUtil.isNullOrEmpty(gwLocation)) {
				jsonObj.put("gwLocation", gwLocation);
			}
			if (!StringUtil.isNullOrEmpty(gwPath)) {
				jsonObj.put("gwPath", gwPath);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// 更新网关信息
		sendMsg("41", jsonObj.toString(), true, true);
	}

	/**
	 * mode is always sent; the five bind fields only when non-empty.
	 */
	public static void sendSetCombindMsg(String gwID, String mode, String bindID, String bindName, String roomID, String bindDevID1, String bindDevID2) {
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("cmd", "48");
			jsonObj.put("gwID", gwID);
			jsonObj.put("mode", mode);
			if (!StringUtil.isNullOrEmpty(bindID)) {
				jsonObj.put("bindID", bindID);
			}
			if (!StringUtil.isNullOrEmpty(bindName)) {
				// The bind name goes under the key "name", unlike the other bind fields.
				jsonObj.put("name", bindName);
			}
			if (!StringUtil.isNullOrEmpty(roomID)) {
				jsonObj.put("roomID", roomID);
			}
			if (!StringUtil.isNullOrEmpty(bindDevID1)) {
				jsonObj.put("bindDevID1", bindDevID1);
			}
			if (!StringUtil.isNullOrEmpty(bindDevID2)) {
				jsonObj.put("bindDevID2", bindDevID2);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		sendMsg("48", jsonObj.toString(), true, true);
	}

	public static void sendGetCombindMsg(String gwID) {
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("cmd", "49");
			jsonObj.put("gwID", gwID);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		sendMsg("49", jsonObj.toString(), true, true);
	}

	public static void sendSetBindSceneMsg(String gwID, String mode, String devID, String type, JSONArray data) {
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("cmd", "51");
			jsonObj.put("gwID", gwID);
			jsonObj.put("mode", mode);
			jsonObj.put("devID", devID);
			// type and data are only null-checked, so an empty type string is still sent. data is
			// nested as a JSON array, not a string.
			if (type != null) {
				jsonObj.put("type", type);
			}
			if (data != null) {
				jsonObj.put("data", data);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		sendMsg("51", jsonObj.toString(), true, true);
	}

	public static void sendGetBindSceneMsg(String gwID, String devID) {
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("cmd", "52");
			jsonObj.put("gwID", gwID);
			jsonObj.put("devID", devID);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		sendMsg("52", jsonObj.toString(), true, true);
	}

	public static void sendSetBindDevMsg(String gwID, String mode, String devID, String type, JSONArray data) {
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("cmd", "53");
			jsonObj.put("gwID", gwID);
			jsonObj.put("mode", mode);
			jsonObj.put("devID", devID);
			// Same field rules as the scene-binding request, under command 53.
			if (type != null) {
				jsonObj.put("type", type);
			}
			if (data != null) {
				jsonObj.put("data", data);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		sendMsg("53", jsonObj.toString(), true, true);
	}

	public static void sendGetBindDevMsg(String gwID, String devID) {
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("cmd", "54");
			jsonObj.put("gwID", gwID);
			jsonObj.put("devID", devID);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		sendMsg("54", jsonObj.toString(), true, true);
	}

	public static void sendControlGroupDevices(String gwID, String group, String mode, String data) {
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("cmd", "50");
			jsonObj.put("gwID", gwID);
			jsonObj.put("group", group);
			jsonObj.put("mode", mode);
			// Here data is a plain string, unlike the JSONArray used by the binding requests.
			jsonObj.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		sendMsg("50", jsonObj.toString(), true, true);
	}

	/**
	 * The relation and signal-strength queries share one shape: gateway ID plus device ID.
	 */
	public static void sendQueryDevRelaMsg(String gwID, String devID) {
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("cmd", "55");
			jsonObj.put("gwID", gwID);
			jsonObj.put("devID", devID);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		sendMsg("55", jsonObj.toString(), true, true);
	}

	public static void sendQueryDevRssiMsg(String gwID, String devID) {
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("cmd", "56");
			jsonObj.put("gwID", gwID);
			jsonObj.put("devID", devID);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		sendMsg("56", jsonObj.toString(), true, true);
	}

	public static void sendMakeDevBlinkMsg(String gwID, String devID, String time) {
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("cmd", "58");
			jsonObj.put("gwID", gwID);
			jsonObj.put("devID", devID);
			// The blink time is carried under "data" as given, without conversion.
			jsonObj.put("data", time);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		sendMsg(null, jsonObj.toString(), true, true);
	}

	public static void sendPermitDevJoinMsg(String gwID, String devID, String time) {
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("cmd", "59");
			jsonObj.put("gwID", gwID);
			// Only null omits devID; an empty string is still sent. Without a devID the request
			// holds just cmd, gwID and data.
			if(devID != null) {
				jsonObj.put("devID", devID);
			}
			jsonObj.put("data", time);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		sendMsg("59", jsonObj.toString(), true, true);
	}
}
