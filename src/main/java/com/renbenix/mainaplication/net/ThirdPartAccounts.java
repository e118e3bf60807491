/*
 * Keeps device-platform tokens in step between this app's backend and local preferences. The bind
 * methods read tokens from preferences and POST them to endpoints under KeyList.URL_HEAD. The
 * refresh methods GET server-held tokens as a JSONArray through a Volley RequestFuture, wrap that
 * future in an rx Observable via IOnRequsetDone.Observe, and write each field into preferences.
 * The login and bound flags written by the refresh methods decide what the bind methods send, so
 * the methods share state only through preferences. OnMagiSignIn runs both directions on a
 * background thread, and every request goes through MyApplication.mQueue.
 */
package com.renbenix.mainaplication.net;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.RequestFuture;
import com.callator.sup.common.utl.AESUtil;
import com.callator.sup.common.utl.LogManager;
import com.callator.sup.common.utl.StringUtil;
import com.renbenix.mainaplication.MyApplication;
import com.renbenix.mainaplication.inf.IOnStatusChange;
import com.renbenix.mainaplication.thirdpart.ThirdPartDeviceManager;
import com.renbenix.mainaplication.thirdpart.huanteng.HuantengUtils;
import com.renbenix.mainaplication.thirdpart.xioak.XiaoKUtils;
import com.renbenix.mainaplication.thirdpart.yingshi.YingshiUtil;
import com.renbenix.mainaplication.util.IOnRequsetDone;
import com.renbenix.mainaplication.util.KeyList;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Has no fields and only static methods, so all state it keeps lives in the preferences behind
 * MyApplication.mBaseContext and in the shared request queue.
 */
public class ThirdPartAccounts {
	
	
	/**
	 * Posts an already obtained token set to huanteng/bind; the caller passes expires_in and
	 * timestamp as preformatted strings, and the response goes straight to the listener pair held
	 * by onRequsetDone.
	 */
	public static void bindHuanTengToken(final String token, String refreshToken, String validTime, String timeStamp, String uuid, final IOnRequsetDone<JSONObject> onRequsetDone) {
		String url = KeyList.URL_HEAD + "huanteng/bind";
		JSONObject jsonObject = new JSONObject();
		try {
            jsonObject.put("huanteng_access_token", token);
            jsonObject.put("refresh_token", refreshToken);
            jsonObject.put("expires_in", validTime);
            jsonObject.put("timestamp", timeStamp);
            jsonObject.put("device_id", uuid);
        } catch (JSONException e) {
        	LogManager.printStackTrace(e);
        }
		MagiJsonObjectRequest request = new MagiJsonObjectRequest(
				Request.Method.POST, url, jsonObject, onRequsetDone.listener, onRequsetDone.errorlisten); 
		MyApplication.mQueue.add(request);
	}
	
	/**
	 * Queues a GET whose success and error both complete the same future, so the caller reads
	 * either outcome from it.
	 */
	private static void getHuanTengToken(final RequestFuture<JSONArray> listener) {
		String url = KeyList.URL_HEAD + "huanteng/token/get";
		 LogManager.e(url);
		MagiJsonArrayRequest request = new MagiJsonArrayRequest( url, listener, listener ) ;
		MyApplication.mQueue.add(request);
	}
	
	/**
	 * Unlike the huanteng bind, this method makes the timestamp itself, as whole seconds since the
	 * epoch, and sends it as a number rather than a string.
	 */
	public static void bindXiaoKToken(final String token, String refreshToken, String validTime, final IOnRequsetDone<JSONObject> onRequsetDone ) {
		String url = KeyList.URL_HEAD + "xiaok/bind";
		JSONObject jsonObject = new JSONObject();
		try {
            jsonObject.put("xiaok_access_token", token);
            jsonObject.put("refresh_token", refreshToken);
            jsonObject.put("expires_in", validTime);
            jsonObject.put("timestamp", System.currentTimeMillis() / 1000);
        } catch (JSONException e) {
        	LogManager.printStackTrace(e);
        }
		MagiJsonObjectRequest request = new MagiJsonObjectRequest(
				Request.Method.POST, url, jsonObject, onRequsetDone.listener, onRequsetDone.errorlisten); 
		MyApplication.mQueue.add(request);
	}
	
	private static void getXiaoKToken(final RequestFuture<JSONArray> listener) {
		MyApplication.mBaseContext.getPrefString("PKEY_SELF_TOKEN");
		String url = KeyList.URL_HEAD + "xiaok/token/get";
		MagiJsonArrayRequest request = new MagiJsonArrayRequest(
				 url, listener, listener);
		MyApplication.mQueue.add(request);
	}
	
	
	
	public static void bindHaierToken(final String haiertoken, final String haierUserID , final IOnRequsetDone<JSONObject> onRequsetDone ) {
		String url = KeyList.URL_HEAD + "haier/bind";
		JSONObject jsonObject = new JSONObject();
		try {
            jsonObject.put("haier_access_token", haiertoken);
            jsonObject.put("haider_user_id", haierUserID);
            LogManager.e(haierUserID);
        } catch (JSONException e) {
        	LogManager.printStackTrace(e);
        }
		// Wraps the caller's success listener so that the response is logged before it is
		// forwarded.
		MagiJsonObjectRequest request = new MagiJsonObjectRequest(
				Request.Method.POST, url, jsonObject, new Response.Listener<JSONObject>(){

					@Override
					public void onResponse(JSONObject response) {
						LogManager.e(response.toString());
						onRequsetDone.listener.onResponse(response);
					}
			
		}, new Response.ErrorListener(){

					@Override
					public void onErrorResponse(VolleyError error) {
						LogManager.e(error.getMessage());
					}
				}); 
		MyApplication.mQueue.add(request);
	}
	
	private static void getHaierToken(final RequestFuture<JSONArray> listener) {
		MyApplication.mBaseContext.getPrefString("PKEY_SELF_TOKEN");
		String url = KeyList.URL_HEAD + "haier/token/get";
		MagiJsonArrayRequest request = new MagiJsonArrayRequest(
				 url, listener, listener);
		MyApplication.mQueue.add(request);
	}
	
	/**
	 * Uses the phone-specific endpoint when a phone number is given, percent-encoding it with
	 * Uri.encode so characters such as + survive in the query; an empty phone falls back to the
	 * generic token endpoint.
	 */
	public static void getYingshiToken(String phone, Response.Listener<JSONObject> requestFuture) {
		String url;
		if (StringUtil.isEmpty(phone)) {
			url = KeyList.URL_HEAD + "yingshi/token/get";
		} else {
			url = KeyList.URL_HEAD + "yingshi/token/accessToken/get?phone=" + Uri.encode(phone);
		}
		
		JsonObjectRequest request = new MagiJsonObjectRequest(
				 url, requestFuture, (Response.ErrorListener) requestFuture);
		MyApplication.mQueue.add(request); 
	}
	
	public static void getYingshiToken(final RequestFuture<JSONArray> listener) {
		String url = KeyList.URL_HEAD + "yingshi/token/get";
		MagiJsonArrayRequest request = new MagiJsonArrayRequest(
				 url, listener, listener);
		// Gives this fetch a 30000 ms initial timeout and six retries, so Volley may make up to
		// seven attempts, stretching each timeout by the default backoff multiplier.
		request.setRetryPolicy(new DefaultRetryPolicy(
				30000,
				6,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
				));
		MyApplication.mQueue.add(request);
	}
	
	/**
	 * Sends the account and password as given; no flag records success, so bindTalleTroToken posts
	 * again on every call.
	 */
	public static void bindTalletroToken(final String account, final String password, final IOnRequsetDone<JSONObject> onRequsetDone) {
		String url = KeyList.URL_HEAD + "talletro/bind";
		JSONObject jsonObject = new JSONObject();
		try {
            jsonObject.put("account", account);
            jsonObject.put("password", password);
        } catch (JSONException e) {
        	LogManager.printStackTrace(e);
        }
		MagiJsonObjectRequest request = new MagiJsonObjectRequest(
				Request.Method.POST, url, jsonObject, onRequsetDone.listener, onRequsetDone.errorlisten); 
		MyApplication.mQueue.add(request);
	}
	
	private static void getTalletroToken(final RequestFuture<JSONArray> listener) {
		MyApplication.mBaseContext.getPrefString("PKEY_SELF_TOKEN");
		String url = KeyList.URL_HEAD + "talletro/token/get";
		MagiJsonArrayRequest request = new MagiJsonArrayRequest(
				 url, listener, listener);
		MyApplication.mQueue.add(request);
	}
	
	/**
	 * Runs the whole sign-in sequence on a new plain thread, so the preference reads and chain
	 * setup stay off the caller's thread; onStatusChange may be null.
	 */
	public static void OnMagiSignIn( final Activity activity, final IOnStatusChange onStatusChange) {		
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// Local tokens are pushed only for a self-logged-in user, and both branches end in
				// bindAllData: showBindAction checks the same flag, which is true here, and calls
				// back 0 at once on this thread.
				if(MyApplication.mBaseContext.getPrefBoolean("PKEY_BOOLEAN_SELF_LOGIN")) {
					if(!MyApplication.mBaseContext.getPrefBoolean("PKEY_BOOLEAN_AUTO_BINDACCOUNT")) {
						showBindAction(activity,  new IOnStatusChange(){

							@Override
							public void onStatusChange(int status) {
								if (status == 0 ) {
									bindAllData();
								}
							}

							});

					} else {
						bindAllData();
					}
				} 
					// Runs whether or not the self-login flag was set. Building the chain already
					// queues the huanteng and yingshi token requests, so both are in flight at
					// once; concatWith only orders how their results are handled, and retry(2)
					// resubscribes up to twice after an error.
					Observable observable = refreshHuantengToken().concatWith(refreshYingshiToken())
							.concatWith(User.bindPushToken(JPushInterface.getRegistrationID(MyApplication.context)))
							.concatWith(IFTTT.syncTriggerList())
							.subscribeOn(Schedulers.io()).subscribeOn(Schedulers.io())
							.observeOn(AndroidSchedulers.mainThread())
							.retry(2); 
				  // Completion and error both report status 0, so the callback signals only that
				  // the chain has ended, not whether each step worked.
				  observable.subscribe(new Observer() {

					@Override
					public void onCompleted() {
						LogManager.e("~~~");
						if (onStatusChange != null) {
							onStatusChange.onStatusChange(0);
						}
					}

					@Override
					public void onError(Throwable e) {
						LogManager.e(IOnRequsetDone.parseError(e).toString());
						LogManager.e("~~~" + e.getLocalizedMessage() + "|" + e.getMessage());
						LogManager.printStackTrace(e);
						if (onStatusChange != null) {
							onStatusChange.onStatusChange(0);
						}
					}

					@Override
					public void onNext(Object t) {
						LogManager.e("boolean " + t);
						LogManager.e("~~~");
					}

				});
			}
		}).start();
		}
	

	
	/**
	 * The request is queued when this method is called, not when the Observable is subscribed.
	 * Each array item overwrites the same xiaok preferences, so the last item wins. Setting the
	 * bound flag means bindXiaoKtoken will not post this token back.
	 */
	public static Observable refreshXiaokToken(){
		final RequestFuture<JSONArray> listener = RequestFuture.newFuture();
		getXiaoKToken(listener);
		Observable observable = IOnRequsetDone.Observe(listener).map( new Func1<JSONArray,Object>(){

		@Override
		public Object call(JSONArray response) {
			try {
				for (int i = 0; i < response.length(); i++) {
					JSONObject item = response.getJSONObject(i);
					LogManager.e(item.toString());
					String token = item.getString("access_token");
					String expire = item.getString("expires_in");
					String username = item.getString("user_name");
					// expires_in must match this pattern, including a numeric zone offset; a
					// ParseException jumps to the catch and ends the loop before this item's
					// preferences are written, while earlier items stay saved.
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
					Date expireDate = sdf.parse(expire);
					LogManager.e(sdf.format(expireDate));
					MyApplication.mBaseContext.setPrefBoolean("PKEY_IS_XIAOK_BIND_SERVER", true);
					MyApplication.mBaseContext.setPrefBoolean("PKEY_XIAOK_IS_LOGIN", true);
					MyApplication.mBaseContext.setPrefString("PKEY_XIAOK_TOKEN", token);
					// The response is not read for a refresh token, so any stored one is cleared.
					MyApplication.mBaseContext.setPrefString("PKEY_XIAOK_REFRESH_TOKEN", "");
					MyApplication.mBaseContext.setPrefLong("PKEY_XIAOK_TOKEN_AVALIBETIME", expireDate.getTime());
					MyApplication.mBaseContext.setPrefString("PKEY_XIAOK_USERNAME", username);
					XiaoKUtils.refreshUserID();
				} 
			} catch(Exception e) {
				LogManager.printStackTrace(e);
			}
		// The map emits null, so subscribers get no token data from this step.
		return null;
	}
		});
		return observable;
	}
	
	

	
	
	/**
	 * Queues its request at call time, like refreshXiaokToken; only JSONException is caught here,
	 * so any other exception thrown in this map reaches the subscriber's onError.
	 */
	public static Observable refreshHaierToken(){
		final RequestFuture<JSONArray> listener = RequestFuture.newFuture();
		getHaierToken(listener);
		Observable observable = IOnRequsetDone.Observe(listener).map(new Func1<JSONArray, Object>() {

			@Override
			public Object call(JSONArray response) {
				LogManager.e(response.toString());
				try {
					for (int i = 0; i < response.length(); i++) {
						JSONObject item = response.getJSONObject(i);
						LogManager.e(item.toString());
						String token = item.getString("access_token");
						MyApplication.mBaseContext.setPrefString("PKEY_HAIER_TOKEN", token);
						String userid = item.getString("uid");
						MyApplication.mBaseContext.setPrefString("PKEY_HAIER_USER_ID", userid);
						String username = item.getString("user_name");
						MyApplication.mBaseContext.setPrefString("PKEY_HAIER_USERNAME", username);
						LogManager.e(userid);
					} 
					// The login flag depends on stored preferences, not on this response: an empty
					// array still sets it, and triggers updateDevices, when a token and user id
					// from an earlier fetch remain.
					if (!TextUtils.isEmpty(MyApplication.mBaseContext.getPrefString("PKEY_HAIER_TOKEN"))
					    && !TextUtils.isEmpty(MyApplication.mBaseContext.getPrefString("PKEY_HAIER_USER_ID")) ) {
						MyApplication.mBaseContext.setPrefBoolean("PKEY_HAIER_IS_LOGIN", true);
						ThirdPartDeviceManager.getInstance().updateDevices();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				return null;
			}
		});
		return observable;
	}
	
	/**
	 * Builds the same GET as getHuanTengToken inline. Unlike the xiaok and haier refreshes, it
	 * subscribes on io and observes on the main thread, so the preference writes and
	 * HuantengUtils.getUserID run there. It emits the raw array.
	 */
	public static Observable refreshHuantengToken() {
		final RequestFuture<JSONArray> listener = RequestFuture.newFuture();
		String url = KeyList.URL_HEAD + "huanteng/token/get";
		MagiJsonArrayRequest request = new MagiJsonArrayRequest(url, listener, listener);
		MyApplication.mQueue.add(request);
		Observable observable = IOnRequsetDone.Observe(listener).subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
								.map(new Func1<JSONArray,  Object>() {
 
									@Override
									public Object call(JSONArray response) {
										LogManager.e(response.toString());
										try {
											for (int i = 0; i < response.length(); i ++) {
												JSONObject item = response.getJSONObject(i);
												LogManager.e(item.toString());
												String token = item.getString("access_token");
												String expire = item.getString("expires_in");
												String deviceuuid = item.getString("device_id");
												String uid = item.getString("uid");
												String name = item.getString("user_name");
												SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
												Date expireDate = sdf.parse(expire);
												LogManager.e(sdf.format(expireDate));
												// Setting the bound flag here means
												// bindHuantengToken will not post a server-fetched
												// token back while that flag stays set.
												MyApplication.mBaseContext.setPrefBoolean("PKEY_HUANTENG_IS_LOGIN", true);
												MyApplication.mBaseContext.setPrefBoolean("PKEY_IS_HUANTENG_BINDED", true);
												MyApplication.mBaseContext.setPrefString("PKEY_HUANTENG_TOKEN", token);
												MyApplication.mBaseContext.setPrefString("PKEY_HUANTENG_UID", uid);
												MyApplication.mBaseContext.setPrefLong("PKEY_HUANTENG_TOKEN_AVALIBETIME", expireDate.getTime());
												MyApplication.mBaseContext.setPrefString("PKEY_HUANTENG_DEVICE_UUID", deviceuuid);
												MyApplication.mBaseContext.setPrefString("PKEY_HUANTENG_ACCOUNT", name);
												HuantengUtils.getUserID();
											}
										} catch(Exception e) {
											LogManager.printStackTrace(e);
										}
										return response;
									}

					});
		
		return observable;
	}
	
	/**
	 * The stored password is what AESUtil.decrypt returns for the server value, and
	 * bindTalleTroToken later sends that stored value.
	 */
	public static Observable refreshTalletroToken(){
		final RequestFuture<JSONArray> listener = RequestFuture.newFuture();
		getTalletroToken(listener);
		Observable observable = IOnRequsetDone.Observe(listener).map( new Func1<JSONArray,Object>(){

			@Override
			public Object call(JSONArray response) {
				try {
				for (int i = 0; i < response.length(); i++) {
				           JSONObject item = response.getJSONObject(i);
				           LogManager.e(item.toString());
				           String account = item.getString("account");
				           String passwordency = item.getString("password");
				           String password = AESUtil.decrypt(passwordency);
				           MyApplication.mBaseContext.setPrefBoolean("PKEY_TALLETRO_IS_LOGIN", true);
				           MyApplication.mBaseContext.setPrefString("PKEY_TALLETRO_GATEWAY_ID", account);
				           MyApplication.mBaseContext.setPrefString("PKEY_TALLETRO_PASSWORD", password);
				        }
				       // Runs once after the loop, even for an empty array; any exception inside
				       // the loop skips it.
				       ThirdPartDeviceManager.getInstance().updateDevices();
				} catch(JSONException e) {
					LogManager.printStackTrace(e);
				} catch(Exception e) {
					LogManager.printStackTrace(e);
				}
				return null;
			}
		});
		return observable;
	}
	
	

	
	/**
	 * Only the first array element is used; an empty array makes getJSONObject(0) throw, and the
	 * step emits false without touching preferences.
	 */
	public static Observable refreshYingshiToken(){
		final RequestFuture<JSONArray> listener = RequestFuture.newFuture();
		getYingshiToken(listener);
		Observable observable = IOnRequsetDone.Observe(listener).subscribeOn(Schedulers.io())
								.observeOn(AndroidSchedulers.mainThread())
								.map(new Func1<JSONArray,Object>(){

									@Override
									public Object call(JSONArray response) {

										LogManager.e(response.toString());
										JSONObject item = null;
										try {
											item = response.getJSONObject(0);
										} catch (JSONException e) {
											e.printStackTrace();
											return false;
										}
											LogManager.e(item.toString());
											boolean result = false;

											try {
												String token = item.getString("access_token");
												String username = item.getString("user_name");
												String uid = item.getString("uid");
												// refresh again after six days
												MyApplication.mBaseContext.setPrefLong("PKEY_YINGSHI_REFRESH_TIME", System.currentTimeMillis() + 1000 * 60 * 60 * 24 * 6);									
												MyApplication.mBaseContext.setPrefString("PKEY_YINGSHI_TOKEN", token);
												MyApplication.mBaseContext.setPrefString("PKEY_YINGSHI_USER_ID", uid);
												MyApplication.mBaseContext.setPrefString("PKEY_YINGSHI_ACCOUNT",username);
												LogManager.e("get yingshi token");
												// The default of true means an unset flag counts as
												// initialised, so doLogin runs; downLoadYingShiSDK
												// is reached only when the flag was stored as false.
												if (!MyApplication.mBaseContext.getPrefBoolean("PKEY_YINGSHI_SDK_INITED", true)) {
												YingshiUtil.downLoadYingShiSDK(null);
												} else {
													YingshiUtil.doLogin();
												}
											} catch (JSONException e) {
												LogManager.printStackTrace(e);
											} 
								 
										return result;
									}
								});
		
		return observable;
	}

	/**
	 * Posts the stored huanteng token only when logged in and not yet bound; after a successful
	 * post the bound flag makes later calls do nothing.
	 */
	public static void bindHuantengToken() {
		if (MyApplication.mBaseContext.getPrefBoolean("PKEY_HUANTENG_IS_LOGIN")) {
			if (!MyApplication.mBaseContext.getPrefBoolean("PKEY_IS_HUANTENG_BINDED")) {
				final String htToken = MyApplication.mBaseContext.getPrefString("PKEY_HUANTENG_TOKEN");
				String refreshToken = MyApplication.mBaseContext.getPrefString("PKEY_HUANTENG_REFRESH_TOKEN");
				String uuid = MyApplication.mBaseContext.getPrefString("PKEY_HUANTENG_DEVICE_UUID");
				long avalibTime = MyApplication.mBaseContext.getPrefLong("PKEY_HUANTENG_TOKEN_AVALIBETIME");
				long timeStamp = System.currentTimeMillis();
				// Converts the stored expiry, in epoch milliseconds, into seconds remaining: an
				// expiry 600000 ms ahead gives "600", and an expiry already passed gives a
				// negative value, which is sent as is.
				long expireTime = (avalibTime - timeStamp) / 1000;
				// Reused as the request timestamp, now in seconds, the same unit bindXiaoKToken
				// uses.
				timeStamp = System.currentTimeMillis() / 1000;
				bindHuanTengToken(htToken, refreshToken, "" + expireTime, "" + timeStamp, uuid, new IOnRequsetDone<JSONObject>(){

					@Override
					public void OnRequsetDone(boolean mode, JSONObject t,
							JSONObject errormesg) {
						if (mode) {
							LogManager.e("bind true " + t);
							MyApplication.mBaseContext.setPrefBoolean("PKEY_IS_HUANTENG_BINDED", true);
							// The refresh token is cleared once the server has accepted it.
							MyApplication.mBaseContext.setPrefString("PKEY_HUANTENG_REFRESH_TOKEN", "");
						}
						else {
							LogManager.e("bind false " + errormesg.toString());
						}
					}
					
				});
			}
		}
	}
	
	/**
	 * Uses the same gate and the same millisecond-to-second conversion as bindHuantengToken with
	 * the xiaok flags; there is no timestamp argument because bindXiaoKToken adds its own.
	 */
	public static void bindXiaoKtoken() {
		if ( MyApplication.mBaseContext.getPrefBoolean("PKEY_XIAOK_IS_LOGIN")) {
			if (!MyApplication.mBaseContext.getPrefBoolean("PKEY_IS_XIAOK_BIND_SERVER")) {
				final String xkToken = MyApplication.mBaseContext.getPrefString("PKEY_XIAOK_TOKEN");
				String xkrefreshToken  = MyApplication.mBaseContext.getPrefString("PKEY_XIAOK_REFRESH_TOKEN");
				long avalib = MyApplication.mBaseContext.getPrefLong("PKEY_XIAOK_TOKEN_AVALIBETIME");
				long expire = (avalib - System.currentTimeMillis()) / 1000;
				bindXiaoKToken(xkToken, xkrefreshToken, "" + expire, new IOnRequsetDone<JSONObject>() {
	
						@Override
						public void OnRequsetDone(boolean mode, JSONObject t,
								JSONObject errormesg) {
							if (mode) {
								MyApplication.mBaseContext.setPrefBoolean("PKEY_IS_XIAOK_BIND_SERVER", true);
								MyApplication.mBaseContext.setPrefString("PKEY_XIAOK_REFRESH_TOKEN", "");
							} else {
								LogManager.e(" " + errormesg);
							}
						}
						
					});
			}
			
		}
	}

	/**
	 * No bound flag is checked or set, so each call while logged in posts the stored gateway id
	 * and password again, and the result is only logged.
	 */
	public static void bindTalleTroToken() {
		if ( MyApplication.mBaseContext.getPrefBoolean("PKEY_TALLETRO_IS_LOGIN")) {
				final String account = MyApplication.mBaseContext.getPrefString("PKEY_TALLETRO_GATEWAY_ID");
				final String password  = MyApplication.mBaseContext.getPrefString("PKEY_TALLETRO_PASSWORD");
				bindTalletroToken(account, password, new IOnRequsetDone<JSONObject>() {
	
						@Override
						public void OnRequsetDone(boolean mode, JSONObject t,
								JSONObject errormesg) {
							LogManager.e("bind talletro " + mode);
						}
						
					});
			
		}
	}

	/**
	 * Posts the token and user id saved by refreshHaierToken through the three-argument overload;
	 * the result is only logged.
	 */
	public static void bindHaierToken() {
		// Like Talletro, this re-sends on every call while the login flag is set.
		if ( MyApplication.mBaseContext.getPrefBoolean("PKEY_HAIER_IS_LOGIN", false)) {
				final String haierToken = MyApplication.mBaseContext.getPrefString("PKEY_HAIER_TOKEN");
				final String haierUserID  = MyApplication.mBaseContext.getPrefString("PKEY_HAIER_USER_ID");
				bindHaierToken(haierToken, haierUserID, new IOnRequsetDone<JSONObject>() {
	
						@Override
						public void OnRequsetDone(boolean mode, JSONObject t,
								JSONObject errormesg) {
							LogManager.e("bind haier " + mode);
						}
						
					});
			
		}
	}
	
	/**
	 * Sends only the stored user id and leaves the haier preferences, including
	 * PKEY_HAIER_IS_LOGIN, unchanged, so the caller decides what to clear.
	 */
	public static void unBindHaierToken(IOnRequsetDone<JSONObject> onRequsetDone) {
		String url = KeyList.URL_HEAD + "haier/unbind";
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("haider_user_id", MyApplication.mBaseContext.getPrefString("PKEY_HAIER_USER_ID"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		MagiJsonObjectRequest request = new MagiJsonObjectRequest(
				Request.Method.POST, url, jsonObject, onRequsetDone.listener, onRequsetDone.errorlisten);
		MyApplication.mQueue.add(request);
	}

	/**
	 * Calls the four binds in order without waiting: each one only queues its request, so
	 * responses may arrive in any order, and a failed bind does not stop the others.
	 */
	public static void bindAllData() {
		bindHuantengToken();
		bindXiaoKtoken();
		bindTalleTroToken();
		bindHaierToken();
	}
	    
		/**
		 * Calls back 0 only when the self-login flag is set; otherwise the listener is never
		 * called, so nothing waiting on it proceeds. A null listener is accepted.
		 */
		public static void showBindAction(final Activity activity, final IOnStatusChange onDataChangListen) {
		if (MyApplication.mBaseContext.getPrefBoolean("PKEY_BOOLEAN_SELF_LOGIN")) {
			if (onDataChangListen != null)
			onDataChangListen.onStatusChange(0);
		}
	}

}
