/*
 * Signs a user in to a second vendor cloud and wraps its plug-style device calls: switching,
 * status, timers, delayed switching, power usage, night light, plugged-in modules, environment and
 * presence readings, and infrared remotes. Each authenticated call builds its fields, usually
 * starting from device(mac), and post adds the stored userid and token before queueing a Volley
 * POST. Replies reach the caller unchanged through IOnRequsetDone. The exception is
 * buildXiaoKIRData, which turns the remote list into saved appliance and command rows. Login and
 * logout keep the account state in preferences that isLogin and getAccountName read.
 */
package com.renbenix.mainaplication.thirdpart.xioak;

import android.app.Activity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.callator.sup.common.utl.LogManager;
import com.renbenix.mainaplication.MyApplication;
import com.renbenix.mainaplication.db.models.DeviceCommandObj;
import com.renbenix.mainaplication.db.models.ElericApliace;
import com.renbenix.mainaplication.db.models.IRElericApliace;
import com.renbenix.mainaplication.inf.IAccounts;
import com.renbenix.mainaplication.inf.IOnModeChangListen;
import com.renbenix.mainaplication.net.ThirdPartAccounts;
import com.renbenix.mainaplication.notify.CustomBusProvider;
import com.renbenix.mainaplication.thirdpart.ThirdPartDeviceManager;
import com.renbenix.mainaplication.inf.IOnSetedDone;
import com.renbenix.mainaplication.util.DialogInfo;
import com.renbenix.mainaplication.util.ElericApliasType;
import com.renbenix.mainaplication.util.IOnRequsetDone;
import com.renbenix.mainapp.hong.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 小K账户和小K云的接口. Every call posts JSON with the account's userid and token to the XiaoK
 * cloud and hands its answer ({result: 0 for success, ...}) to the caller; a failed call gives
 * the cloud's error body ({result, des}). The cloud's address is the default SharedPreferences
 * key PKEY_XIAOK_SERVER.
 */
public class XiaoKUtils implements IAccounts {

	private static String getApiUrl() {
		// The server preference is read on each call, so a changed address applies to the next
		// request.
		return MyApplication.mBaseContext.getPrefString("PKEY_XIAOK_SERVER", "http://xiaok.vendor.example:80") + "/api/";
	}

	/**
	 * Posts {userid, token} plus the given fields to path.
	 */
	private static void post(String path, JSONObject body, IOnRequsetDone<JSONObject> onRequsetDone) {
		post(path, body, onRequsetDone.listener, onRequsetDone.errorlisten);
	}

	private static void post(String path, JSONObject body, Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		// A null body lets callers that have no fields of their own post just the credentials.
		if (body == null) {
			body = new JSONObject();
		}
		try {
			// These keys are written last, so they replace any userid or token a caller put in the
			// body. Before login both are empty strings.
			body.put("userid", MyApplication.mBaseContext.getPrefString("PKEY_XIAOK_USER_ID", ""));
			body.put("token", MyApplication.mBaseContext.getPrefString("PKEY_XIAOK_TOKEN", ""));
		} catch (JSONException e) {
			LogManager.printStackTrace(e);
		}
		// The preferences are read when the request is built, so a token saved by a login reaches
		// every later call.
		MyApplication.mQueue.add(new JsonObjectRequest(Request.Method.POST, getApiUrl() + path, body, listener, errorListener));
	}

	private static JSONObject device(String mac) {
		JSONObject body = new JSONObject();
		try {
			// Every per-device call names the device by MAC under the key kid. Callers add their
			// own fields to this object.
			body.put("kid", mac);
		} catch (JSONException e) {
			LogManager.printStackTrace(e);
		}
		return body;
	}

	/**
	 * 弹框输入小K帐号和密码并登录
	 */
	public static void doLogin(final Activity activity) {
		// The form is pre-filled with the user name stored at the last successful login.
		DialogInfo.showAccountDialog(activity, "登录小K帐号", "小K帐号", MyApplication.mBaseContext.getPrefString("PKEY_XIAOK_USERNAME"), new IOnSetedDone() {
			@Override
			public void onSetDone(final String account, String password) {
				JSONObject body = new JSONObject();
				try {
					body.put("username", account);
					body.put("password", password);
				} catch (JSONException e) {
					LogManager.printStackTrace(e);
				}
				// Login posts the bare credentials without going through post, because no token or
				// userid exists yet.
				MyApplication.mQueue.add(new JsonObjectRequest(Request.Method.POST, getApiUrl() + "user/login", body,
						new Response.Listener<JSONObject>() {
							@Override
							public void onResponse(JSONObject response) {
								// Closes the loading dialog, which showAccountDialog made the last
								// one shown, whichever way the reply goes.
								DialogInfo.dismissDialog();
								try {
									// Only result 0 counts as success. Any other value shows the
									// cloud's des text.
									if (response.getInt("result") == 0) {
										// Each getString throws when its field is missing. The
										// catch below then only logs: fields written so far stay
										// stored, the login flag is unchanged, and no toast
										// appears.
										MyApplication.mBaseContext.setPrefString("PKEY_XIAOK_TOKEN", response.getString("token"));
										MyApplication.mBaseContext.setPrefString("PKEY_XIAOK_REFRESH_TOKEN", response.getString("refresh_token"));
										// expires_in is in seconds. For example, 3600 at now 5,000
										// ms gives 5,000 + 3,600,000 = 3,605,000.
										MyApplication.mBaseContext.setPrefLong("PKEY_XIAOK_TOKEN_AVALIBETIME",
												System.currentTimeMillis() + response.getLong("expires_in") * 1000);
										MyApplication.mBaseContext.setPrefString("PKEY_XIAOK_USER_ID", response.getString("userid"));
										MyApplication.mBaseContext.setPrefString("PKEY_XIAOK_USERNAME", account);
										MyApplication.mBaseContext.setPrefBoolean("PKEY_XIAOK_IS_LOGIN", true);
										// a token from the cloud is not on our server yet
										MyApplication.mBaseContext.setPrefBoolean("PKEY_IS_XIAOK_BIND_SERVER", false);
										// Unlike the other vendor's login, the new token is always
										// handed to our server right away.
										ThirdPartAccounts.bindXiaoKtoken();
										CustomBusProvider.MyAccountChanged();
										ThirdPartDeviceManager.getInstance().updateDevices();
										DialogInfo.ShowToast("小K帐号登录成功");
									} else {
										DialogInfo.ShowToast("小K帐号登录失败:" + response.optString("des"));
									}
								} catch (JSONException e) {
									LogManager.printStackTrace(e);
								}
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								DialogInfo.dismissDialog();
								JSONObject err = IOnRequsetDone.parseError(error);
								// The cloud's des field is shown when the error body has one;
								// otherwise the whole parsed error is shown.
								DialogInfo.ShowToast("小K帐号登录失败:" + err.optString("des", err.toString()));
							}
						}));
			}
		});
	}

	public static void logout() {
		// The user name and token expiry are left as they are, so the next login form is
		// pre-filled.
		MyApplication.mBaseContext.setPrefBoolean("PKEY_XIAOK_IS_LOGIN", false);
		MyApplication.mBaseContext.setPrefBoolean("PKEY_IS_XIAOK_BIND_SERVER", false);
		MyApplication.mBaseContext.setPrefString("PKEY_XIAOK_TOKEN", "");
		MyApplication.mBaseContext.setPrefString("PKEY_XIAOK_REFRESH_TOKEN", "");
		MyApplication.mBaseContext.setPrefString("PKEY_XIAOK_USER_ID", "");
		CustomBusProvider.MyAccountChanged();
		ThirdPartDeviceManager.getInstance().updateDevices();
	}

	/**
	 * Reads the user id that belongs to the stored token (after a token came from our server).
	 */
	public static void refreshUserID() {
		// post adds whatever userid is stored, possibly an empty one, together with the token. A
		// non-zero result is ignored, and the old id stays.
		post("user/info", null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				try {
					if (response.getInt("result") == 0) {
						MyApplication.mBaseContext.setPrefString("PKEY_XIAOK_USER_ID", response.getString("userid"));
					}
				} catch (JSONException e) {
					LogManager.printStackTrace(e);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				LogManager.e("xiaok user info fail " + IOnRequsetDone.parseError(error));
			}
		});
	}

	/**
	 * {result, datalist:[{kid, device_name, device_type "1".."4"}]}
	 */
	public static void getDeviceList(IOnRequsetDone<JSONObject> onRequsetDone) {
		post("device/list", null, onRequsetDone);
	}

	public static void switchDevice(String mac, boolean isOpen, IOnRequsetDone<JSONObject> onRequsetDone) {
		JSONObject body = device(mac);
		try {
			// The status is sent as the string open or close, not as a boolean.
			body.put("status", isOpen ? "open" : "close");
		} catch (JSONException e) {
			LogManager.printStackTrace(e);
		}
		post("device/switch", body, onRequsetDone);
	}

	/**
	 * {result, data: "open" | "close" | "offline"}
	 */
	public static void getDeviceStatus(String mac, IOnRequsetDone<JSONObject> onRequsetDone) {
		post("device/status", device(mac), onRequsetDone);
	}

	/**
	 * {result, datalist:[{id, time, status, repeat}]}
	 */
	public static void getDeviceTimerList(String mac, IOnRequsetDone<JSONObject> onRequsetDone) {
		post("timer/list", device(mac), onRequsetDone);
	}

	public static void removeTimer(String mac, String timerId, IOnRequsetDone<JSONObject> onRequsetDone) {
		JSONObject body = device(mac);
		try {
			// The timer is identified by an id as listed by getDeviceTimerList.
			body.put("id", timerId);
		} catch (JSONException e) {
			LogManager.printStackTrace(e);
		}
		post("timer/remove", body, onRequsetDone);
	}

	/**
	 * 设置延时开关: minutes until the device opens and closes, each with its enable flag.
	 */
	public static void setDelayTask(String mac, boolean openEnable, String openTime, boolean closeEnable,
			String closeTime, String repeat, IOnRequsetDone<JSONObject> onRequsetDone) {
		JSONObject body = device(mac);
		try {
			// Both flags are sent as "y" or "n". The time and repeat strings are passed as given,
			// so the caller must format them.
			body.put("openEnable", openEnable ? "y" : "n");
			body.put("openTime", openTime);
			body.put("closeEnable", closeEnable ? "y" : "n");
			body.put("closeTime", closeTime);
			body.put("repeat", repeat);
		} catch (JSONException e) {
			LogManager.printStackTrace(e);
		}
		post("delay/set", body, onRequsetDone);
	}

	public static void removeDelay(String mac, IOnRequsetDone<JSONObject> onRequsetDone) {
		post("delay/remove", device(mac), onRequsetDone);
	}

	/**
	 * {result, datalist:[{openEnable "y"|"n", openTime, closeEnable, closeTime, repeat}]}
	 */
	public static void getDeleyOpenInfo(String mac, IOnRequsetDone<JSONObject> onRequsetDone) {
		post("delay/get", device(mac), onRequsetDone);
	}

	/**
	 * {result, datalist:[{time, value}]}
	 */
	public static void getDeviceElectricity(String mac, IOnRequsetDone<JSONObject> onRequsetDone) {
		post("device/electricity", device(mac), onRequsetDone);
	}

	/**
	 * {result, data: "open" | "close"}
	 */
	public static void getNightLightInfo(String mac, IOnRequsetDone<JSONObject> onRequsetDone) {
		post("nightlight/get", device(mac), onRequsetDone);
	}

	public static void setNightLightInfo(String mac, boolean isOpen, IOnRequsetDone<JSONObject> onRequsetDone) {
		JSONObject body = device(mac);
		try {
			body.put("status", isOpen ? "open" : "close");
		} catch (JSONException e) {
			LogManager.printStackTrace(e);
		}
		post("nightlight/set", body, onRequsetDone);
	}

	/**
	 * 插入的模块: {result, datalist:{module:["tp_module", ...]}}
	 */
	public static void getInsertDevice(String mac, IOnRequsetDone<JSONObject> onRequsetDone) {
		post("device/modules", device(mac), onRequsetDone);
	}

	/**
	 * {result, data:{temperature, humidity}}
	 */
	public static void getEnvInfo(String mac, IOnRequsetDone<JSONObject> onRequsetDone) {
		post("device/env", device(mac), onRequsetDone);
	}

	/**
	 * {result, data:{human}}
	 */
	public static void getHumenInfo(String mac, IOnRequsetDone<JSONObject> onRequsetDone) {
		post("device/human", device(mac), onRequsetDone);
	}

	/**
	 * 读取小K上已配好的红外遥控 ({result, datalist:[{name, type, codes:[{name, data}]}]}) and adds
	 * one infrared appliance per remote, with its codes as commands. Reports true once at least one
	 * was added.
	 */
	public static void buildXiaoKIRData(final IOnModeChangListen onModeChangListen, final XiaoK3rdPro device) {
		// mode is true only when the request itself succeeded, and t is then the cloud's reply.
		post("ir/list", device(device.getMac()), new IOnRequsetDone<JSONObject>() {
			@Override
			public void OnRequsetDone(boolean mode, JSONObject t, JSONObject errormesg) {
				boolean created = false;
				if (mode) {
					try {
						// A non-zero result creates nothing and reports false.
						if (t.getInt("result") == 0) {
							JSONArray remotes = t.getJSONArray("datalist");
							for (int i = 0; i < remotes.length(); i++) {
								JSONObject remote = remotes.getJSONObject(i);
								ElericApliasType type;
								try {
									// A type string that is not an ElericApliasType constant falls
									// back to HF.
									type = ElericApliasType.valueOf(remote.getString("type"));
								} catch (IllegalArgumentException e) {
									type = ElericApliasType.HF;
								}
								ElericApliace apliace = new IRElericApliace(device, type);
								apliace.setName(remote.getString("name"));
								// The appliance is saved before its codes so that getId returns
								// its row id. Each command stores that id as its device link.
								apliace.save();
								JSONArray codes = remote.getJSONArray("codes");
								for (int j = 0; j < codes.length(); j++) {
									JSONObject code = codes.getJSONObject(j);
									DeviceCommandObj commandObj = new DeviceCommandObj();
									commandObj.setCommandName(code.getString("name"));
									commandObj.setCommanddata(code.getString("data"));
									commandObj.setDeviceMac(apliace.getId());
									commandObj.save();
								}
								// A remote counts even with an empty codes list. Example: remotes
								// with 3 and 0 codes give 2 appliances, 3 commands and true.
								created = true;
							}
						}
					} catch (JSONException e) {
						// A malformed entry stops the loop. Appliances already saved stay, and
						// created still reports them.
						LogManager.printStackTrace(e);
					}
				} else {
					LogManager.e("xiaok ir list fail " + errormesg);
				}
				// The listener is also called after a failed request or a non-zero result, with
				// false.
				onModeChangListen.onModeChange(created);
			}
		});
	}

	@Override
	public String getName() {
		return "小K账户";
	}

	@Override
	public String getAccountName() {
		return MyApplication.mBaseContext.getPrefString("PKEY_XIAOK_USERNAME");
	}

	@Override
	public boolean isLogin() {
		// The flag defaults to false when the key was never written.
		return MyApplication.mBaseContext.getPrefBoolean("PKEY_XIAOK_IS_LOGIN", false);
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
		return R.drawable.ic_device_ui_kongke;
	}

	@Override
	public void onClick() {

	}
}
