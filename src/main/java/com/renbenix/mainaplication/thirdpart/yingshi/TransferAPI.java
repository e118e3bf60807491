package com.renbenix.mainaplication.thirdpart.yingshi;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.RequestFuture;
import com.callator.sup.common.utl.LogManager;
import com.renbenix.mainaplication.MyApplication;
import com.videogo.exception.BaseException;

import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 萤石开放平台上SDK没有封装的接口: the SMS check of the account's security and arming/disarming a
 * camera. Each call posts {method, params:{accessToken, ...}} to the Ezviz API
 * (PKEY_YINGSHI_API_URL, as YingShiFounder uses) and waits for {result:{code, ...}}, so it must
 * run off the main thread. A code other than "200" gives false.
 */
public class TransferAPI {

	private static JSONObject call(String method, JSONObject params) throws BaseException, JSONException {
		params.put("accessToken", MyApplication.mBaseContext.getPrefString("PKEY_YINGSHI_TOKEN", ""));
		JSONObject body = new JSONObject();
		body.put("method", method);
		body.put("params", params);
		String url = MyApplication.mBaseContext.getPrefString("PKEY_YINGSHI_API_URL", "https://open.ys7.com") + "/api/method";
		RequestFuture<JSONObject> future = RequestFuture.newFuture();
		MyApplication.mQueue.add(new JsonObjectRequest(Request.Method.POST, url, body, future, future));
		try {
			JSONObject response = future.get(15, TimeUnit.SECONDS);
			LogManager.e(response.toString());
			return response.getJSONObject("result");
		} catch (JSONException e) {
			throw e;
		} catch (Exception e) {
			LogManager.printStackTrace(e);
			throw new JSONException(method + " failed: " + e);
		}
	}

	/**
	 * 请求萤石给帐号绑定的手机发送安全验证短信
	 */
	public static boolean getSecureSmcCode() throws BaseException, JSONException {
		return "200".equals(call("secure/sms/send", new JSONObject()).getString("code"));
	}

	/**
	 * 提交短信验证码
	 */
	public static boolean secureValidate(String smsCode) throws BaseException, JSONException {
		JSONObject params = new JSONObject();
		params.put("smsCode", smsCode);
		return "200".equals(call("secure/sms/validate", params).getString("code"));
	}

	/**
	 * 设置摄像头布防(1)或撤防(0)
	 */
	public static boolean updateDefence(String deviceSerial, int isDefence) throws BaseException, JSONException {
		JSONObject params = new JSONObject();
		params.put("deviceSerial", deviceSerial);
		params.put("isDefence", isDefence);
		return "200".equals(call("camera/defence/set", params).getString("code"));
	}
}
