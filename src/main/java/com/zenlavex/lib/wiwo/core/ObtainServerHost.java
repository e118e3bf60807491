/*
 * Fetches the server host over HTTP and always reports one back through the subclass's
 * onServerHost. obtain posts to a fixed URL with a 5000 ms timeout. On a reply whose "Errorcode"
 * is 0 and whose "ip" is non-empty, it saves that ip in ServerHostCache first. Every path, whether
 * success, error code, bad JSON or network failure, ends by passing
 * ServerHostCache.getServerHost(context). So a failed request still delivers whatever host was
 * cached before.
 */
package com.zenlavex.lib.wiwo.core;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.zenlavex.lib.wiwo.data.ServerHostCache;
import com.zenlavex.lib.wiwo.util.LibLog;
import com.zenlavex.lib.wiwo.util.StringUtil;

import cz.msebera.android.httpclient.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取服务器IP
 */
public abstract class ObtainServerHost {

	private static final String SERVER_HOST_URL = "http://server.example/getHost";

	private static final String TAG = ObtainServerHost.class.getSimpleName();

	/**
	 * Timeout in milliseconds, as AsyncHttpClient.setTimeout takes it.
	 */
	private static final int TIME_OUT = 5000;

	public ObtainServerHost() {
	}

	/**
	 * 服务器IP
	 * 
	 * @param serverHost
	 */
	public abstract void onServerHost(String serverHost);

	/**
	 * 获取服务器IP
	 * 
	 * @param context
	 */
	public void obtain(final Context context) {
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(TIME_OUT);
		client.post(SERVER_HOST_URL, new AsyncHttpResponseHandler() {
			public void onSuccess(String response) {
				try {
					JSONObject jsObject = new JSONObject(response);
					int errorCode = jsObject.getInt("Errorcode");
					if (errorCode == 0) {
						String ip = jsObject.getString("ip");
						if (!StringUtil.isEmpty(ip)) {
							ServerHostCache.saveServerHost(context, ip);
						}
					} else {
						LibLog.e(TAG, "obtain()-content:" + response);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} finally {
					// Runs in finally so the callback fires even after a JSONException or a
					// non-zero Errorcode, reporting the older cached host.
					onServerHost(ServerHostCache.getServerHost(context));
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				onServerHost(ServerHostCache.getServerHost(context));
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				// The raw body is decoded with the platform default charset and routed into the
				// String overload above, which holds all the parsing.
				String string = new String(responseBody);
				onSuccess(string);
			}

		});
	}
}
