/*
 * Builds gateway-session and device-control requests as JSON objects and hands each to sendMsg
 * with encryption and offline queueing both requested, so a request made while disconnected is
 * held rather than dropped. Each method sets a "cmd" code plus its own fields. A JSONException
 * from put is only printed, and the partly filled object is still sent. Disconnecting a gateway
 * also clears the local gateway-connected flag through disConnectGw.
 */
package cc.talletro.ihome.wan;

import cc.talletro.ihome.wan.entity.RegisterInfo;
import cc.talletro.ihome.wan.json.JSONArray;
import cc.talletro.ihome.wan.json.JSONException;
import cc.talletro.ihome.wan.json.JSONObject;
import cc.talletro.ihome.wan.sdk.UserNetSDK;
import cc.talletro.ihome.wan.util.StringUtil;

public class NetSDK extends UserNetSDK{

	public static void sendConnectGwMsg(String gwID, String gwPwd, RegisterInfo registerInfo) {
		// With null register info nothing is built or sent. The credentials go in a one-element
		// "data" array, e.g. [{"gwID":...,"gwPwd":...}], next to the device and SIM fields read
		// from registerInfo.
		if (registerInfo != null) {
			JSONObject jsonObj = new JSONObject();
			try {
				JSONObject gwJsonObj = new JSONObject();
				gwJsonObj.put("gwID", gwID);
				gwJsonObj.put("gwPwd", gwPwd);

				JSONArray gwJsonArr = new JSONArray();
				gwJsonArr.put(gwJsonObj);

				jsonObj.put("data", gwJsonArr);

				jsonObj.put("cmd", "03");
				jsonObj.put("appID", registerInfo.getAppID());
				jsonObj.put("appType", registerInfo.getAppType());
				jsonObj.put("imeiId", registerInfo.getDeviceId());
				jsonObj.put("imsiId", registerInfo.getSimId());
				jsonObj.put("netType", registerInfo.getNetType());
				jsonObj.put("netCountryIso", registerInfo.getNetCountryIso());
				jsonObj.put("netOperator", registerInfo.getNetOperator());
				jsonObj.put("netOperatorName", registerInfo.getNetOperatorName());
				jsonObj.put("simSerialNo", registerInfo.getSimSerialNo());
				jsonObj.put("simCountryIso", registerInfo.getSimCountryIso());
				jsonObj.put("simOperator", registerInfo.getSimOperator());
				jsonObj.put("simOperatorName", registerInfo.getSimOperatorName());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// 注册登录
			sendMsg("03", jsonObj.toString(), true, true);
		}
	}

	public static void sendDisConnectGwMsg(String gwID) {
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("cmd", "04");
			jsonObj.put("gwID", gwID);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// 注销下线
		sendMsg("04", jsonObj.toString(), true, true);
		// Runs after sendMsg, so the logout is sent or queued first. Only the local gateway flag
		// changes; the socket itself is left as is.
		disConnectGw();
	}

	public static void sendChangeGwPwdMsg(String gwID, String gwPwd, String gwNewPwd) {
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("cmd", "05");
			jsonObj.put("gwID", gwID);
			jsonObj.put("gwPwd", gwPwd);
			// The new password goes under "data", while the current one stays under "gwPwd".
			jsonObj.put("data", gwNewPwd);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// 修改网关密码
		sendMsg("05", jsonObj.toString(), true, true);
	}

	public static void sendRefreshDevListMsg(String gwID, String devID) {
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("cmd", "11");
			jsonObj.put("gwID", gwID);
			// A null or empty devID leaves the key out entirely, so the request carries only cmd
			// and gwID.
			if (!StringUtil.isNullOrEmpty(devID)) {
				jsonObj.put("devID", devID);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// 刷新设备列表
		sendMsg("16", jsonObj.toString(), true, true);
	}

	public static void sendControlDevMsg(String gwID, String devID, String ep, String epType, String data) {
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("cmd", "12");
			jsonObj.put("gwID", gwID);
			jsonObj.put("devID", devID);
			jsonObj.put("ep", ep);
			jsonObj.put("epType", epType);
			jsonObj.put("epData", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// 控制设备
		sendMsg("13", jsonObj.toString(), true, true);
	}

	@Deprecated
	public static void sendPeriodDevMsg(String gwID, String devID, String ep, String epType, int period) {
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("cmd", "18");
			jsonObj.put("gwID", gwID);
			jsonObj.put("devID", devID);
			jsonObj.put("ep", ep);
			jsonObj.put("epType", epType);
			// The period travels as a decimal string, e.g. 30 becomes "30".
			jsonObj.put("epData", String.valueOf(period));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		sendMsg(null, jsonObj.toString(), true, true);
	}

}
