/*
 * Talks to the vendor's account cloud through the app-wide Volley queue. request builds each
 * account call against getApiUrl and puts the stored token in an accessToken header. doLogin is
 * the one call sent without that header; on success it stores the token, user id and name in the
 * preferences that the other calls and the IAccounts methods read. After login or logout it posts
 * an account-changed event and refreshes the device manager. Every call is asynchronous, and
 * results come back through IOnRequsetDone listeners.
 */
package com.renbenix.mainaplication.thirdpart.haier;

import android.app.Activity;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.callator.sup.common.utl.LogManager;
import com.haier.uhome.usdk.api.uSDKDevice;
import com.renbenix.mainaplication.MyApplication;
import com.renbenix.mainaplication.inf.IAccounts;
import com.renbenix.mainaplication.net.ThirdPartAccounts;
import com.renbenix.mainaplication.notify.CustomBusProvider;
import com.renbenix.mainaplication.thirdpart.ThirdPartDeviceManager;
import com.renbenix.mainaplication.inf.IOnSetedDone;
import com.renbenix.mainaplication.util.DialogInfo;
import com.renbenix.mainaplication.util.IOnRequsetDone;
import com.renbenix.mainapp.hong.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 海尔账户和海尔云的接口: log-in, the account's device list, the remote-control server (PMS) and
 * binding devices to the account. Calls carry the account's token in the accessToken header.
 * The cloud's address is the default SharedPreferences key PKEY_HAIER_SERVER.
 */
public class HaierNetUtil implements IAccounts {

	private static String getApiUrl() {
		// The server base comes from the preferences when it is set, and "/api/" is appended to
		// it, so the paths below start without a slash.
		return MyApplication.mBaseContext.getPrefString("PKEY_HAIER_SERVER", "http://haier.vendor.example:80") + "/api/";
	}

	/**
	 * body may be null, as it is for the GET and DELETE calls.
	 */
	private static void request(int method, String path, JSONObject body, IOnRequsetDone<JSONObject> onRequsetDone) {
		MyApplication.mQueue.add(new JsonObjectRequest(method, getApiUrl() + path, body,
				onRequsetDone.listener, onRequsetDone.errorlisten) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> heads = new HashMap<>();
				// Read at send time; before login the header carries an empty value.
				heads.put("accessToken", MyApplication.mBaseContext.getPrefString("PKEY_HAIER_TOKEN", ""));
				return heads;
			}
		});
	}

	/**
	 * 弹框输入海尔帐号和密码并登录
	 */
	public static void doLogin(final Activity activity) {
		// The previous user name fills in the account field in advance.
		DialogInfo.showAccountDialog(activity, "登录海尔帐号", "海尔帐号", MyApplication.mBaseContext.getPrefString("PKEY_HAIER_USERNAME"), new IOnSetedDone() {
			@Override
			public void onSetDone(final String account, String password) {
				JSONObject body = new JSONObject();
				try {
					body.put("loginId", account);
					body.put("password", password);
				} catch (JSONException e) {
					LogManager.printStackTrace(e);
				}
				// Sent as a plain JsonObjectRequest, so no accessToken header goes with the login.
				MyApplication.mQueue.add(new JsonObjectRequest(Request.Method.POST, getApiUrl() + "user/login", body,
						new Response.Listener<JSONObject>() {
							@Override
							public void onResponse(JSONObject response) {
								// The dialog is closed on both outcomes, before the reply is read.
								DialogInfo.dismissDialog();
								try {
									// getString throws on a missing key, so a reply without
									// accessToken writes nothing and reports failure; the user
									// name is stored only after the token and the id.
									MyApplication.mBaseContext.setPrefString("PKEY_HAIER_TOKEN", response.getString("accessToken"));
									MyApplication.mBaseContext.setPrefString("PKEY_HAIER_USER_ID", response.getString("userId"));
									MyApplication.mBaseContext.setPrefString("PKEY_HAIER_USERNAME", account);
									// The flag is set last, so isLogin turns true only once the
									// token and the user id are stored.
									MyApplication.mBaseContext.setPrefBoolean("PKEY_HAIER_IS_LOGIN", true);
									// These steps run after the preferences are written, so
									// anything they read from there sees the new account.
									ThirdPartAccounts.bindHaierToken();
									CustomBusProvider.MyAccountChanged();
									ThirdPartDeviceManager.getInstance().updateDevices();
									DialogInfo.ShowToast("海尔帐号登录成功");
								} catch (JSONException e) {
									LogManager.printStackTrace(e);
									DialogInfo.ShowToast("海尔帐号登录失败:" + response);
								}
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								DialogInfo.dismissDialog();
								// The toast shows the server's "error" field when there is one,
								// otherwise the whole parsed error.
								JSONObject err = IOnRequsetDone.parseError(error);
								DialogInfo.ShowToast("海尔帐号登录失败:" + err.optString("error", err.toString()));
							}
						}));
			}
		});
	}

	public static void logout() {
		// the server drops the token it keeps for this Haier user
		ThirdPartAccounts.unBindHaierToken(new IOnRequsetDone<JSONObject>() {
			@Override
			public void OnRequsetDone(boolean mode, JSONObject jsonObject, JSONObject errormesg) {
				LogManager.e("unbind haier " + mode);
			}
		});
		// Cleared without waiting for the unbind, whose result is only logged; the user name stays
		// so it can fill in the next login.
		MyApplication.mBaseContext.setPrefBoolean("PKEY_HAIER_IS_LOGIN", false);
		MyApplication.mBaseContext.setPrefString("PKEY_HAIER_TOKEN", "");
		MyApplication.mBaseContext.setPrefString("PKEY_HAIER_USER_ID", "");
		CustomBusProvider.MyAccountChanged();
		ThirdPartDeviceManager.getInstance().updateDevices();
	}

	/**
	 * 帐号下的设备: {devices:[{mac, type:{typeIdentifier}, status:{online},
	 * version:{smartlink:{smartLinkSoftwareVersion, smartLinkPlatform}}}]}
	 */
	public static void getUserDevices(IOnRequsetDone<JSONObject> onRequsetDone) {
		// Uses the user id stored at login.
		request(Request.Method.GET, "users/" + MyApplication.mBaseContext.getPrefString("PKEY_HAIER_USER_ID") + "/devices",
				null, onRequsetDone);
	}

	/**
	 * 远程控制服务器: {appAdapter:{uri:"tcp://ip:port"}}
	 */
	public static void getPMSInfo(IOnRequsetDone<JSONObject> onRequsetDone) {
		request(Request.Method.GET, "pms", null, onRequsetDone);
	}

	/**
	 * 把设备绑定到海尔帐号
	 */
	public static void bindDevice(List<uSDKDevice> devices, String name, IOnRequsetDone<JSONObject> onRequsetDone) {
		// Every device in the list is bound under the same name.
		JSONObject body = new JSONObject();
		try {
			JSONArray array = new JSONArray();
			for (uSDKDevice device : devices) {
				JSONObject item = new JSONObject();
				item.put("mac", device.getDeviceMac());
				item.put("typeIdentifier", device.getTypeIdentifier());
				item.put("name", name);
				array.put(item);
			}
			body.put("devices", array);
		} catch (JSONException e) {
			// A failed put is logged, and the request still goes out with whatever body was built.
			LogManager.printStackTrace(e);
		}
		request(Request.Method.POST, "users/" + MyApplication.mBaseContext.getPrefString("PKEY_HAIER_USER_ID") + "/devices",
				body, onRequsetDone);
	}

	/**
	 * Takes the user id from the caller rather than from the preferences.
	 */
	public static void unBindDevice(String mac, String userId, IOnRequsetDone<JSONObject> onRequsetDone) {
		request(Request.Method.DELETE, "users/" + userId + "/devices/" + mac, null, onRequsetDone);
	}

	@Override
	public String getName() {
		return "海尔账户";
	}

	@Override
	public String getAccountName() {
		return MyApplication.mBaseContext.getPrefString("PKEY_HAIER_USERNAME");
	}

	@Override
	public boolean isLogin() {
		// Only the stored flag is checked, not whether the server still accepts the token.
		return MyApplication.mBaseContext.getPrefBoolean("PKEY_HAIER_IS_LOGIN", false);
	}

	@Override
	public void login(Activity activity) {
		doLogin(activity);
	}

	@Override
	public void logOut(Activity activity) {
		logout();
	}

	@Override
	public int getDrawable() {
		return R.drawable.ic_device_ui_haier;
	}

	@Override
	public void onClick() {

	}
}
