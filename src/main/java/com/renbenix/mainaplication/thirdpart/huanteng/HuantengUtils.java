/*
 * Signs a user in to the vendor cloud, keeps its token in preferences, renews it, and wraps the
 * cloud's device endpoints for bulbs, door sensors, wall switches, generic modules, curtains, door
 * access and eco towers. doLogin shows the account form, login posts the password grant, and
 * saveToken stores the token, refresh token and absolute expiry that refresToken later checks.
 * Device calls go through get, put or HTJsonObjectRequest directly, and each hands the reply to
 * the caller's IOnRequsetDone listeners. The account methods at the end let the app list this
 * vendor beside its other accounts.
 */
package com.renbenix.mainaplication.thirdpart.huanteng;

import android.app.Activity;
import android.os.Looper;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.RequestFuture;
import com.callator.sup.common.utl.LogManager;
import com.renbenix.mainaplication.MyApplication;
import com.renbenix.mainaplication.inf.IAccounts;
import com.renbenix.mainaplication.net.MagiJsonObjectRequest;
import com.renbenix.mainaplication.net.ThirdPartAccounts;
import com.renbenix.mainaplication.notify.CustomBusProvider;
import com.renbenix.mainaplication.thirdpart.ThirdPartDeviceManager;
import com.renbenix.mainaplication.inf.IOnSetedDone;
import com.renbenix.mainaplication.util.DialogInfo;
import com.renbenix.mainaplication.util.IOnRequsetDone;
import com.renbenix.mainaplication.util.KeyList;
import com.renbenix.mainapp.hong.R;

import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 幻腾账户和幻腾云的接口. Every device call goes to the HuanTeng cloud's HTTP API through
 * HTJsonObjectRequest (token, Accept and device-uuid headers); the account's token, refresh token
 * and expiry are kept under the PKEY_HUANTENG_ keys. The cloud's address is the default
 * SharedPreferences key PKEY_HUANTENG_SERVER (default http://huantengsmart.com:80).
 */
public class HuantengUtils implements IAccounts {

	/**
	 * One renewal at a time. A request that finds one running goes out with the token it has,
	 * so at most one Volley thread waits for the renewal, which needs another free one.
	 */
	private static final ReentrantLock REFRESH_LOCK = new ReentrantLock();

	/**
	 * "http://host:port/api/", the root of every HuanTeng cloud call.
	 */
	public static String getApiUrl() {
		// The server preference is read on every call, so a changed address takes effect with the
		// next request without a restart.
		return MyApplication.mBaseContext.getPrefString("PKEY_HUANTENG_SERVER", "http://huantengsmart.com:80") + "/api/";
	}

	public static void doLogin(Activity activity) {
		doLogin(activity, false);
	}

	/**
	 * 弹框输入幻腾帐号和密码并登录
	 *
	 * @param bindToServer true also hands the new token to our server at once (onboarding needs
	 *                     it bound); otherwise it is bound at the next sign-in.
	 */
	public static void doLogin(final Activity activity, final boolean bindToServer) {
		// The last account name used pre-fills the form. The form itself checks that both fields
		// are filled and shows the loading dialog before login runs.
		DialogInfo.showAccountDialog(activity, "登录幻腾帐号", "幻腾帐号", MyApplication.mBaseContext.getPrefString("PKEY_HUANTENG_ACCOUNT"), new IOnSetedDone() {
			@Override
			public void onSetDone(final String account, String password) {
				login(account, password, bindToServer);
			}
		});
	}

	private static void login(final String account, String password, final boolean bindToServer) {
		// The UUID is created on the first login and reused afterwards, so every later login
		// presents the same device to the cloud. Logout does not clear it.
		String uuid = MyApplication.mBaseContext.getPrefString("PKEY_HUANTENG_DEVICE_UUID");
		if (TextUtils.isEmpty(uuid)) {
			uuid = UUID.randomUUID().toString();
			MyApplication.mBaseContext.setPrefString("PKEY_HUANTENG_DEVICE_UUID", uuid);
		}
		JSONObject body = new JSONObject();
		try {
			// put only throws for a null key or a non-finite number, and neither can occur with
			// these string values, so the catch only logs.
			body.put("grant_type", "password");
			body.put("username", account);
			body.put("password", password);
			body.put("device_uuid", uuid);
		} catch (JSONException e) {
			LogManager.printStackTrace(e);
		}
		// The password grant uses a plain JsonObjectRequest rather than HTJsonObjectRequest
		// because no token exists yet.
		MyApplication.mQueue.add(new JsonObjectRequest(Request.Method.POST, getApiUrl() + "oauth/token", body,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						// Dismissing first closes the loading dialog whichever way the reply goes,
						// because showAccountDialog made the spinner the last dialog shown.
						DialogInfo.dismissDialog();
						// saveToken must run before getUserID, because that request goes through
						// HTJsonObjectRequest and needs the token just stored.
						if (saveToken(response)) {
							MyApplication.mBaseContext.setPrefString("PKEY_HUANTENG_ACCOUNT", account);
							MyApplication.mBaseContext.setPrefBoolean("PKEY_HUANTENG_IS_LOGIN", true);
							// a token from the cloud is not on our server yet
							MyApplication.mBaseContext.setPrefBoolean("PKEY_IS_HUANTENG_BINDED", false);
							getUserID();
							// Listeners are told only after the login flag and account name are
							// stored, so anything they read is already current.
							CustomBusProvider.MyAccountChanged();
							ThirdPartDeviceManager.getInstance().updateDevices();
							DialogInfo.ShowToast("幻腾帐号登录成功");
							if (bindToServer) {
								ThirdPartAccounts.bindHuantengToken();
							}
						} else {
							// A reply without access_token or expires_in lands here, with the
							// whole reply shown in the toast.
							DialogInfo.ShowToast("幻腾帐号登录失败:" + response);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						DialogInfo.dismissDialog();
						// parseError turns the Volley error into JSON. The cloud's "error" field
						// is shown when present; otherwise the whole object is shown.
						JSONObject err = IOnRequsetDone.parseError(error);
						DialogInfo.ShowToast("幻腾帐号登录失败:" + err.optString("error", err.toString()));
					}
				}));
	}

	/**
	 * Keeps access_token, refresh_token and expires_in (seconds from now) of a token reply.
	 */
	private static boolean saveToken(JSONObject response) {
		try {
			// access_token and expires_in are required: getString and getLong throw when they are
			// missing, and the method returns false. The token is written before expires_in is
			// read, so a reply lacking only expires_in still replaces the stored token.
			MyApplication.mBaseContext.setPrefString("PKEY_HUANTENG_TOKEN", response.getString("access_token"));
			// A missing refresh token is stored as empty. That later sends refresToken down the
			// server path instead of the cloud's refresh grant.
			MyApplication.mBaseContext.setPrefString("PKEY_HUANTENG_REFRESH_TOKEN", response.optString("refresh_token", ""));
			// The lifetime in seconds becomes an absolute time in milliseconds. For example,
			// expires_in 7200 read at 1,000,000 ms gives 1,000,000 + 7,200,000 = 8,200,000.
			MyApplication.mBaseContext.setPrefLong("PKEY_HUANTENG_TOKEN_AVALIBETIME",
					System.currentTimeMillis() + response.getLong("expires_in") * 1000);
			return true;
		} catch (JSONException e) {
			LogManager.printStackTrace(e);
			return false;
		}
	}

	/**
	 * 由服务器为用户分配一个幻腾帐号, answer {result, access_token, device_id, expires_in, error}.
	 */
	public static void newAccount(IOnRequsetDone<JSONObject> onRequsetDone) {
		// Unlike the other calls, this one goes to our own server through MagiJsonObjectRequest,
		// not to the vendor cloud. The reply reaches the caller's listeners unchanged.
		MyApplication.mQueue.add(new MagiJsonObjectRequest(Request.Method.POST, KeyList.URL_HEAD + "huanteng/new_account_info",
				onRequsetDone.listener, onRequsetDone.errorlisten));
	}

	public static void logout() {
		// The account name and device UUID are kept, so the next login form is pre-filled and
		// presents the same device.
		MyApplication.mBaseContext.setPrefBoolean("PKEY_HUANTENG_IS_LOGIN", false);
		MyApplication.mBaseContext.setPrefBoolean("PKEY_IS_HUANTENG_BINDED", false);
		MyApplication.mBaseContext.setPrefString("PKEY_HUANTENG_TOKEN", "");
		MyApplication.mBaseContext.setPrefString("PKEY_HUANTENG_REFRESH_TOKEN", "");
		MyApplication.mBaseContext.setPrefString("PKEY_HUANTENG_WEBSOCKET_TOKEN", "");
		// An expiry of 0 makes the freshness check in refresToken always treat the token as
		// expired.
		MyApplication.mBaseContext.setPrefLong("PKEY_HUANTENG_TOKEN_AVALIBETIME", 0);
		// Listeners and the device list are refreshed only after the state is cleared, so they see
		// the account as logged out.
		CustomBusProvider.MyAccountChanged();
		ThirdPartDeviceManager.getInstance().updateDevices();
	}

	/**
	 * Renews the token. With a refresh token the cloud renews it; without one (the token was
	 * handed to our server, which keeps it fresh) the server's current token is fetched. Off the
	 * main thread this waits until the new token is stored (HTJsonObjectRequest reads it right
	 * after); on the main thread, or while another renewal runs, it does not wait.
	 */
	public static void refresToken() {
		// The thread is checked before locking because it decides whether the reply is awaited
		// here or handled in a callback.
		final boolean onMainThread = Looper.myLooper() == Looper.getMainLooper();
		// tryLock never waits. A caller that finds a renewal running returns at once and goes out
		// with the token it already has.
		if (!REFRESH_LOCK.tryLock()) {
			return;
		}
		try {
			// another request may have renewed it just before
			if (MyApplication.mBaseContext.getPrefLong("PKEY_HUANTENG_TOKEN_AVALIBETIME") > System.currentTimeMillis()) {
				return;
			}
			String refreshToken = MyApplication.mBaseContext.getPrefString("PKEY_HUANTENG_REFRESH_TOKEN");
			// An empty refresh token means the token came from our server, so our server is asked
			// for its current token instead of the cloud.
			if (TextUtils.isEmpty(refreshToken)) {
				if (onMainThread) {
					// On the main thread the call is only started: onNext ignores the value,
					// nothing here stores a token, and failures are just logged.
					ThirdPartAccounts.refreshHuantengToken().subscribe(new rx.Observer<Object>() {
						@Override
						public void onCompleted() {
						}

						@Override
						public void onError(Throwable e) {
							LogManager.printStackTrace(e);
						}

						@Override
						public void onNext(Object o) {
						}
					});
				} else {
					try {
						// Off the main thread the caller blocks up to 15 seconds for the first
						// item. A timeout or error is logged, and the stored token stays
						// unchanged.
						ThirdPartAccounts.refreshHuantengToken().timeout(15, TimeUnit.SECONDS).toBlocking().first();
					} catch (Exception e) {
						LogManager.printStackTrace(e);
					}
				}
				return;
			}
			// The refresh grant sends only the grant type and the refresh token, without the
			// device UUID.
			JSONObject body = new JSONObject();
			try {
				body.put("grant_type", "refresh_token");
				body.put("refresh_token", refreshToken);
			} catch (JSONException e) {
				LogManager.printStackTrace(e);
			}
			// Off the main thread the future serves as both listener and error listener, so get
			// below either returns the reply or throws the Volley error.
			final RequestFuture<JSONObject> future = RequestFuture.newFuture();
			// On the main thread the reply is saved in a callback instead, because waiting there
			// would freeze the UI for up to 15 seconds.
			Response.Listener<JSONObject> listener = onMainThread ? new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject response) {
					saveToken(response);
				}
			} : future;
			Response.ErrorListener errorListener = onMainThread ? new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					// On the main thread a failed renewal is only logged, and the old token stays
					// in place.
					LogManager.e("huanteng refresh token fail " + IOnRequsetDone.parseError(error));
				}
			} : future;
			MyApplication.mQueue.add(new JsonObjectRequest(Request.Method.POST, getApiUrl() + "oauth/token", body,
					listener, errorListener));
			if (!onMainThread) {
				try {
					// get throws on timeout, interrupt or a Volley error. Each is logged and
					// saveToken is skipped, so the old token and expiry remain.
					saveToken(future.get(15, TimeUnit.SECONDS));
				} catch (Exception e) {
					LogManager.printStackTrace(e);
				}
			}
		} finally {
			// On the main thread the lock is released as soon as the request is queued, before its
			// reply arrives, so a second renewal can start meanwhile.
			REFRESH_LOCK.unlock();
		}
	}

	/**
	 * 读取幻腾用户信息: keeps the user id and the websocket's auth token.
	 */
	public static void getUserID() {
		MyApplication.mQueue.add(new HTJsonObjectRequest(getApiUrl() + "user", new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				LogManager.i(response.toString());
				try {
					// The id is written before websocket_token is read, so a reply missing only
					// websocket_token still updates the id.
					MyApplication.mBaseContext.setPrefString("PKEY_HUANTENG_UID", response.getString("id"));
					MyApplication.mBaseContext.setPrefString("PKEY_HUANTENG_WEBSOCKET_TOKEN", response.getString("websocket_token"));
				} catch (JSONException e) {
					LogManager.printStackTrace(e);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				LogManager.e("huanteng user info fail " + IOnRequsetDone.parseError(error));
			}
		}));
	}

	private static void get(String path, IOnRequsetDone<JSONObject> onRequsetDone) {
		// get and put prefix the path with the API root and pass the caller's listeners straight
		// to HTJsonObjectRequest.
		MyApplication.mQueue.add(new HTJsonObjectRequest(getApiUrl() + path, onRequsetDone.listener, onRequsetDone.errorlisten));
	}

	private static void put(String path, JSONObject body, IOnRequsetDone<JSONObject> onRequsetDone) {
		// A null body becomes an empty JSON object, so action endpoints such as turn_on still send
		// a body.
		MyApplication.mQueue.add(new HTJsonObjectRequest(Request.Method.PUT, getApiUrl() + path,
				body == null ? new JSONObject() : body, onRequsetDone.listener, onRequsetDone.errorlisten));
	}

	/**
	 * 幻腾设备列表: [{device_identifier, connectivity, name, ...}]
	 */
	public static void getDevices(final IOnRequsetDone<JSONArray> onRequsetDone) {
		MyApplication.mQueue.add(new HTJsonObjectRequest(getApiUrl() + "devices", new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				try {
					// On success the caller gets only the devices array. A reply without that
					// array is reported as a failure, with the whole reply as the error.
					onRequsetDone.OnRequsetDone(true, response.getJSONArray("devices"), null);
				} catch (JSONException e) {
					LogManager.printStackTrace(e);
					onRequsetDone.OnRequsetDone(false, null, response);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Transport errors arrive through the third argument, already converted by
				// parseError.
				onRequsetDone.OnRequsetDone(false, null, IOnRequsetDone.parseError(error));
			}
		}));
	}

	/**
	 * 用二维码里的绑定码把设备绑定到当前幻腾帐号: {success}
	 */
	public static void bindDevice(String code, IOnRequsetDone<JSONObject> onRequsetDone) {
		JSONObject body = new JSONObject();
		try {
			body.put("code", code);
		} catch (JSONException e) {
			LogManager.printStackTrace(e);
		}
		// This is a POST, unlike the device commands, which all go through put.
		MyApplication.mQueue.add(new HTJsonObjectRequest(Request.Method.POST, getApiUrl() + "devices/bind", body,
				onRequsetDone.listener, onRequsetDone.errorlisten));
	}

	public static void switchOnBulbs(String id, IOnRequsetDone<JSONObject> onRequsetDone) {
		// The action is carried in the path, and the body is empty. The other on/off, auto-hue and
		// curtain actions follow the same pattern.
		put("bulbs/" + id + "/turn_on", null, onRequsetDone);
	}

	public static void switchOffBulbs(String id, IOnRequsetDone<JSONObject> onRequsetDone) {
		put("bulbs/" + id + "/turn_off", null, onRequsetDone);
	}

	/**
	 * {turned_on, hue, brightness}, hue and brightness from 0 to 1.
	 */
	public static void getBulb(String id, IOnRequsetDone<JSONObject> onRequsetDone) {
		get("bulbs/" + id, onRequsetDone);
	}

	public static void setBulbsAutoHue(String id, IOnRequsetDone<JSONObject> onRequsetDone) {
		put("bulbs/" + id + "/auto_hue", null, onRequsetDone);
	}

	public static void controlBuldsStatus(String id, float bright, float hue, IOnRequsetDone<JSONObject> onRequsetDone) {
		JSONObject body = new JSONObject();
		try {
			// The floats are widened to double, so 0.1f arrives as 0.10000000149011612. A NaN or
			// infinite value makes put throw; it is logged, and the request goes out without that
			// field and any field after it.
			body.put("brightness", bright);
			body.put("hue", hue);
		} catch (JSONException e) {
			LogManager.printStackTrace(e);
		}
		put("bulbs/" + id, body, onRequsetDone);
	}

	/**
	 * {alert_mode, alert_status}
	 */
	public static void getDoorSensor(String id, IOnRequsetDone<JSONObject> onRequsetDone) {
		get("door_sensors/" + id, onRequsetDone);
	}

	/**
	 * 门磁布防(true)或撤防
	 */
	public static void enableDoorSensor(String id, boolean enable, IOnRequsetDone<JSONObject> onRequsetDone) {
		JSONObject body = new JSONObject();
		try {
			// true arms the sensor and false disarms it; the value is sent as a JSON boolean.
			body.put("alert_mode", enable);
		} catch (JSONException e) {
			LogManager.printStackTrace(e);
		}
		put("door_sensors/" + id, body, onRequsetDone);
	}

	/**
	 * {channels_count, channel_bulbs:[{id, turned_on}]}
	 */
	public static void getWallSwitchInfo(String id, IOnRequsetDone<JSONObject> onRequsetDone) {
		get("wall_switches/" + id, onRequsetDone);
	}

	/**
	 * {data_hash:{bools_content (0 = idle), modes:{"0": position 0..15}}}
	 */
	public static void getGenericMode(String id, IOnRequsetDone<JSONObject> onRequsetDone) {
		get("generic_modules/" + id, onRequsetDone);
	}

	public static void openCurtain(String id, IOnRequsetDone<JSONObject> onRequsetDone) {
		put("curtains/" + id + "/open", null, onRequsetDone);
	}

	public static void closeCurtain(String id, IOnRequsetDone<JSONObject> onRequsetDone) {
		put("curtains/" + id + "/close", null, onRequsetDone);
	}

	public static void reverseCurtain(String id, IOnRequsetDone<JSONObject> onRequsetDone) {
		put("curtains/" + id + "/reverse", null, onRequsetDone);
	}

	public static void stopCurtain(String id, IOnRequsetDone<JSONObject> onRequsetDone) {
		put("curtains/" + id + "/stop", null, onRequsetDone);
	}

	public static void openCurtainPercent(String id, int percent, IOnRequsetDone<JSONObject> onRequsetDone) {
		JSONObject body = new JSONObject();
		try {
			// The percentage is sent as an integer without any range check here.
			body.put("percent", percent);
		} catch (JSONException e) {
			LogManager.printStackTrace(e);
		}
		put("curtains/" + id + "/percent", body, onRequsetDone);
	}

	public static void openDoorAccess(String mac, IOnRequsetDone<JSONObject> onRequsetDone) {
		// The door access is addressed by the given MAC in the path rather than by a device id.
		put("door_accesses/" + mac + "/open", null, onRequsetDone);
	}

	/**
	 * 设置空气塔: answers the tower's device entry.
	 */
	public static void setEcoTowers(String mac, boolean open, int mode, int speed, int temp, IOnRequsetDone<JSONObject> onRequsetDone) {
		JSONObject body = new JSONObject();
		try {
			// All four fields are always sent together, so a caller changing one setting must pass
			// the current values of the other three.
			body.put("turned_on", open);
			body.put("mode", mode);
			body.put("speed", speed);
			body.put("temperature", temp);
		} catch (JSONException e) {
			LogManager.printStackTrace(e);
		}
		put("eco_towers/" + mac, body, onRequsetDone);
	}

	@Override
	public String getName() {
		return "幻腾账户";
	}

	@Override
	public String getAccountName() {
		// This stays set after logout, because logout does not clear the account name.
		return MyApplication.mBaseContext.getPrefString("PKEY_HUANTENG_ACCOUNT");
	}

	@Override
	public boolean isLogin() {
		// The flag defaults to false when the key was never written.
		return MyApplication.mBaseContext.getPrefBoolean("PKEY_HUANTENG_IS_LOGIN", false);
	}

	@Override
	public void login(Activity activity) {
		// This entry never binds the token at once; only the two-argument doLogin called with true
		// does.
		doLogin(activity);
	}

	@Override
	public void logOut(Activity activity) {
		logout();
	}

	@Override
	public int getDrawable() {
		return R.drawable.ic_device_ui_huanteng;
	}

	@Override
	public void onClick() {

	}
}
