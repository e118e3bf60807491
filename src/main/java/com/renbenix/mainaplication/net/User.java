/*
 * Wraps the account endpoints as static calls, most of which build a URL under KeyList.URL_HEAD,
 * add a Volley request to the shared queue and hand the reply to the caller's IOnRequsetDone
 * listeners. Sign-in state lives in preferences behind MyApplication.mBaseContext. doLogin and
 * refreshToken write the account, password, token, a seven-day expiry and a login flag.
 * refreshToken reads those credentials back and clears them when the server rejects them, and
 * ClearData wipes preferences and database files entirely. bindPushToken alone hands back an
 * Observable built on a RequestFuture instead of taking a callback.
 */
package com.renbenix.mainaplication.net;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.android.volley.Request.Method;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.RequestFuture;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.callator.sup.common.base.MyApplication;
import com.callator.sup.common.utl.BaseContext;
import com.callator.sup.common.utl.LogManager;
import com.callator.sup.common.utl.NotificationUtil;
import com.callator.sup.common.utl.SystemUtil;
import com.renbenix.mainaplication.StartActivity;
import com.renbenix.mainaplication.db.AllRecordDB;
import com.renbenix.mainaplication.db.DBOperation;
import com.renbenix.mainaplication.inf.IOnStatusChange;
import com.renbenix.mainaplication.util.DialogInfo;
import com.renbenix.mainaplication.util.IOnRequsetDone;
import com.renbenix.mainaplication.util.KeyList;
import com.renbenix.mainapp.hong.R;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RestAdapter;

import rx.Observable;

public class User {

	/**
	 * Signs in through singin and reports failure to onLoginDone with status 1. On success it
	 * stores the session and leaves the rest of the flow, including any callback, to
	 * ThirdPartAccounts.OnMagiSignIn.
	 */
	public static void doLogin(final Activity activity, final String mobile,
			final String password, final IOnStatusChange onLoginDone) {
		IOnRequsetDone<JSONObject> requsetDone = new IOnRequsetDone<JSONObject>() {

			@Override
			public void OnRequsetDone(boolean mode, JSONObject result,
					JSONObject errorMsg) {
				try {
					if (mode) {
						if (result.getBoolean("result")) {
							String token = result.getString("access_token");
							MyApplication.mBaseContext.setPrefString(
									"PKEY_SELF_ACCOUNT", mobile);
							MyApplication.mBaseContext.setPrefString(
									"PKEY_SELF_PASSWORD", password);
							MyApplication.mBaseContext.setPrefString(
									"PKEY_SELF_TOKEN", token);
							// 604800000 ms is 7 × 24 × 3600 × 1000, so the token is treated as
							// valid for seven days from now.
							long avalibleTime = System.currentTimeMillis()
									+ 604800000L;
							MyApplication.mBaseContext.setPrefLong(
									"PKEY_SELF_TOKEN_AVALIB_TIME",
									avalibleTime);
							MyApplication.mBaseContext.setPrefBoolean(
									"PKEY_BOOLEAN_SELF_LOGIN", true);
							DialogInfo.ShowToast(MyApplication.context
									.getString(R.string.Loginsucess));
                            // The early return keeps the shared failure callback below from firing
                            // after a successful login.
                            ThirdPartAccounts.OnMagiSignIn(activity,onLoginDone);
							return;

						} else {
							DialogInfo.ShowToast(MyApplication.context
									.getString(R.string.Loginfail));

						}
					} else {
						// A transport failure with an error body shows the server's "error" text;
						// without a body a generic server-error string is shown.
						if (errorMsg != null)
							DialogInfo.ShowToast(errorMsg.getString("error"));
						else
							DialogInfo.ShowToast(MyApplication.context
									.getString(R.string.serveriserror));
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

				// Reached on a false "result" flag, a failed request, or a JSONException anywhere
				// above, including one thrown on the success path before the return.
				if (onLoginDone != null)
					onLoginDone.onStatusChange(1);// 失败
			}

		};

		singin(mobile, password, requsetDone);

	}

	public static void getSmsValidate(String phonenumber,
			IOnRequsetDone<JSONObject> requsetDone) {
		// 思路，　手机号码发送给服务器，　回去验证码

		String url = KeyList.URL_HEAD + "users/get_sms_validate?phone="
				+ encodeParam(phonenumber);
		// The three-argument JsonObjectRequest sends a GET, so the phone number travels only in
		// the query string.
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url,
				requsetDone.listener, requsetDone.errorlisten);
		MyApplication.mQueue.add(jsonObjectRequest);

	}

	/**
	 * Posts the four sign-up fields as one JSON body; validcode goes out under the key valid_value
	 * and frindphone under friend_phone.
	 */
	public static void singup(String phone, String validcode, String password,
			String frindphone, IOnRequsetDone<JSONObject> requsetDone) {
		String url = KeyList.URL_HEAD + "users/sign_up";
		GsonBuilder gb = new GsonBuilder();
		gb.create();
		JsonObject jo = new JsonObject();

		jo.addProperty("phone", phone);
		jo.addProperty("password", password);
		jo.addProperty("valid_value", validcode);
		jo.addProperty("friend_phone", frindphone);
		String jsonBody = jo.toString();
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
				Method.POST, url, jsonBody, requsetDone.listener,
				requsetDone.errorlisten);
		MyApplication.mQueue.add(jsonObjectRequest);

	}

	public static void singin(String account, String password,
			IOnRequsetDone<JSONObject> requsetDone) {
		// Account and password are URL-encoded into a GET query and the device is fixed to
		// android; doLogin and refreshToken both sign in only through this method.
		String url = KeyList.URL_HEAD + "users/sign_in?account=" + encodeParam(account)
				+ "&password=" + encodeParam(password) + "&device=android";
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url,
				requsetDone.listener, requsetDone.errorlisten);
		MyApplication.mQueue.add(jsonObjectRequest);

	}

	// URL-encode a query parameter; null is passed through unchanged
	private static String encodeParam(String value) {
		if (value == null)
			return null;
		try {
			// URLEncoder uses form encoding, so "a b+c" becomes "a+b%2Bc". Because a null value is
			// returned as null, string concatenation in the callers writes the text "null" into
			// the URL.
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is a charset every Java platform must support, so this fallback to the raw
			// value is not expected to run.
			return value;
		}
	}

	public static void editpassword(String account, String oldpassword,
			String newpassword, String newConfirmpassword,
			IOnRequsetDone<JSONObject> requsetDone) {
		String url = KeyList.URL_HEAD + "users/edit_password";
		JsonObject jo = new JsonObject();
		jo.addProperty("phone", account);
		jo.addProperty("old_password", oldpassword);
		jo.addProperty("new_password", newpassword);
		jo.addProperty("confirm_password", newConfirmpassword);
		String jsonBody = jo.toString();
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
				Method.POST, url, jsonBody, requsetDone.listener,
				requsetDone.errorlisten);
		MyApplication.mQueue.add(jsonObjectRequest);

	}

	public static void forgetpassword(String account,
			IOnRequsetDone<JSONObject> requsetDone) {
		LogManager.e(account);
		String url = KeyList.URL_HEAD + "users/forget_password?phone="
				+ encodeParam(account);
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url,
				requsetDone.listener, requsetDone.errorlisten);
		MyApplication.mQueue.add(jsonObjectRequest);

	}

	public static void updatePassword(String account, String validate,
			String newpassword, IOnRequsetDone<JSONObject> requsetDone) {
		String url = KeyList.URL_HEAD + "users/update_password";
		JsonObject jo = new JsonObject();
		jo.addProperty("phone", account);
		jo.addProperty("valid_value", validate);
		jo.addProperty("password", newpassword);
		String jsonBody = jo.toString();
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
				Method.POST, url, jsonBody, requsetDone.listener,
				requsetDone.errorlisten);
		MyApplication.mQueue.add(jsonObjectRequest);

	}

	public static void anonymosLogin(IOnRequsetDone<JSONObject> requsetDone) {
		String url = KeyList.URL_HEAD + "users/create_anonymous";
		JsonObject jo = new JsonObject();
		// The device id from SystemUtil is the only field sent; the JSON key is spelled unque_id.
		jo.addProperty("unque_id", SystemUtil.getDeviceId(MyApplication.context));
		String jsonBody = jo.toString();
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
				Method.POST, url, jsonBody, requsetDone.listener,
				requsetDone.errorlisten);
		MyApplication.mQueue.add(jsonObjectRequest);
	}

	public static void getPoint(IOnRequsetDone<JSONObject> requsetDone) {

		String url = KeyList.URL_HEAD + "users/points";
		// The points calls use MagiJsonObjectRequest and MagiJsonArrayRequest rather than the
		// plain Volley classes used for sign-up and sign-in.
		MagiJsonObjectRequest jsonObjectRequest = new MagiJsonObjectRequest(
				Method.GET, url, requsetDone.listener, requsetDone.errorlisten);
		MyApplication.mQueue.add(jsonObjectRequest);

	}

	/**
	 * Repeats the sign-in with the stored account and password, taking no caller callback. On
	 * success it renews the stored token and its seven-day expiry. On a rejected login it signs
	 * the user out and shows a warning notification.
	 */
	public static void refreshToken() {
		String account = MyApplication.mBaseContext
				.getPrefString("PKEY_SELF_ACCOUNT");
		String password = MyApplication.mBaseContext
				.getPrefString("PKEY_SELF_PASSWORD");
		singin(account, password, new IOnRequsetDone<JSONObject>() {

			@Override
			public void OnRequsetDone(boolean mode, JSONObject result,
					JSONObject errorMsg) {
				// Unlike doLogin, this branch does not check the "result" flag; it only needs
				// access_token, and a missing one ends in the catch with the old token kept.
				if (mode) {

					try {
						String token = result.getString("access_token");
						MyApplication.mBaseContext.setPrefString(
								"PKEY_SELF_TOKEN", token);
						long avalibleTime = System.currentTimeMillis()
								+ 604800000L;
						MyApplication.mBaseContext.setPrefLong(
								"PKEY_SELF_TOKEN_AVALIB_TIME",
								avalibleTime);

					} catch (JSONException e) {
						LogManager.printStackTrace(e);
					}
				} else {

					try {
						// The stored login is cleared only when the error body carries
						// result=false. A null errorMsg or a missing key throws into the catch
						// below, leaving the credentials in place.
						if (!errorMsg.getBoolean("result")) {
							MyApplication.mBaseContext.setPrefString(
									"PKEY_SELF_ACCOUNT", null);
							MyApplication.mBaseContext.setPrefString(
									"PKEY_SELF_PASSWORD", null);
							MyApplication.mBaseContext.setPrefString(
									"PKEY_SELF_TOKEN", null);
							MyApplication.mBaseContext.setPrefBoolean(
									"PKEY_BOOLEAN_SELF_LOGIN", false);
							NotificationUtil
									.getInstance()
									.showWarning(
											MyApplication.context
													.getString(R.string.magi_account_login_fail),
											MyApplication.context
													.getString(R.string.magi_account_login_fail_please_retry),
											1003,
											R.drawable.ic_launcher, null);
						}
					} catch (Exception e) {

						e.printStackTrace();
					}
				}
			}
		});
	}

	public static void getPointDetail(IOnRequsetDone<JSONArray> requsetDone) {

		String url = KeyList.URL_HEAD + "users/points_detail";
		MagiJsonArrayRequest jsonObjectRequest = new MagiJsonArrayRequest(
				Method.GET, url, requsetDone.listener, requsetDone.errorlisten);
		MyApplication.mQueue.add(jsonObjectRequest);

	}

	public static void exchangePoints(String exchangeCode,
			IOnRequsetDone<JSONObject> requsetDone) {

		String url = KeyList.URL_HEAD + "point_actions/exchange_code?number="
				+ exchangeCode;
		MagiJsonObjectRequest jsonObjectRequest = new MagiJsonObjectRequest(
				Method.GET, url, requsetDone.listener, requsetDone.errorlisten);
		MyApplication.mQueue.add(jsonObjectRequest);

	}

	/**
	 * Posts the push token with a fixed device label. The RequestFuture serves as both the success
	 * and the error listener, so the request's outcome reaches the raw Observable that
	 * IOnRequsetDone.Observe builds from it.
	 */
	public static Observable bindPushToken(String pushID) {
		String url = KeyList.URL_HEAD + "users/bind_device_token";
		JSONObject json = new JSONObject();
		try {
			LogManager.e(pushID);
			json.put("device_token", pushID);
			json.put("device", "anfang_android");
		} catch (Exception e) {
			LogManager.printStackTrace(e);
		}

		RequestFuture<JSONObject> future = RequestFuture.newFuture();
		MagiJsonObjectRequest jsonObjectRequest = new MagiJsonObjectRequest(
				Method.POST, url, json.toString(), future, future);
		MyApplication.mQueue.add(jsonObjectRequest);
		return IOnRequsetDone.Observe(future);
	}

	/**
	 * Builds a Retrofit RestAdapter on the given endpoint and returns the implementation Retrofit
	 * generates for the interface clazz.
	 */
	static <T> T createRetrofitService(final Class<T> clazz,
			final String endPoint) {
		final RestAdapter restAdapter = new RestAdapter.Builder()
				.setEndpoint(endPoint).build();
		T service = restAdapter.create(clazz);
		return service;
	}

	/**
	 * Resets the app to a first-run state: it commits an empty default preferences file, replaces
	 * mBaseContext, deletes the database files, drops the DBOperation and AllRecordDB instances,
	 * reruns the application's onCreate and opens StartActivity. It uses the app's own
	 * com.renbenix.mainaplication.MyApplication rather than the imported MyApplication class.
	 */
	public static void ClearData(Context context) {
		SharedPreferences.Editor sp = com.renbenix.mainaplication.MyApplication.context
				.getSharedPreferences("com.renbenix.mainapp.hong_preferences", 0).edit();
		sp.clear();
		// commit writes the cleared preferences synchronously, before the new BaseContext is
		// created on the next line.
		sp.commit();
		// 删除所有缓存数据库
         com.renbenix.mainaplication.MyApplication.mBaseContext = new  BaseContext(com.renbenix.mainaplication.MyApplication.context);
		File dbDir = new File("/data/data/com.renbenix.mainapp.hong/databases");
		deleteFilesByDirectory(dbDir);
		DBOperation.clearInstance();
		 AllRecordDB.clearInstance();
		com.renbenix.mainaplication.MyApplication.getInstance().onCreate();
        Intent intent_main=new Intent();
		intent_main.setClass(com.renbenix.mainaplication.MyApplication.context, StartActivity.class);
		// FLAG_ACTIVITY_NO_HISTORY keeps StartActivity out of the back stack once the user leaves
		// it.
		intent_main.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		context.startActivity(intent_main);
	}

	/**
	 * Deletes only the direct children of the directory and ignores each delete's result, so a
	 * subdirectory that still holds files stays in place.
	 */
	private static void deleteFilesByDirectory(File directory) {
		if (directory != null && directory.exists() && directory.isDirectory()) {
			for (File item : directory.listFiles()) {
				item.delete();
			}
		}
	}

	public static void getHuantengAccount(IOnRequsetDone<JSONObject> requsetDone) {

		String url = KeyList.URL_HEAD + "huanteng/new_account_info";
		// Posts to the endpoint with no request body, passing only the listeners.
		MagiJsonObjectRequest jsonObjectRequest = new MagiJsonObjectRequest(
				Method.POST, url, requsetDone.listener, requsetDone.errorlisten);
		MyApplication.mQueue.add(jsonObjectRequest);

	}
}
