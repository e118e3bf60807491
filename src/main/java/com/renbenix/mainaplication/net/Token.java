/*
 * Sends one asynchronous GET for a time value through the shared Volley queue and only logs the
 * reply or the error message; nothing is returned or stored.
 */
package com.renbenix.mainaplication.net;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.callator.sup.common.base.MyApplication;
import com.callator.sup.common.utl.LogManager;

public class Token {
	public static void getServerTime() {
		String url = "http://stage-api.vendor.example:80/api/secrets/utc";
		StringRequst stringrequst = new StringRequst(Method.GET, url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						LogManager.e(response.toString());
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						LogManager.e(error.getMessage());
					}
				});
		// Queuing returns at once, so getServerTime exits before either listener runs.
		MyApplication.mQueue.add(stringrequst);

	}
}
