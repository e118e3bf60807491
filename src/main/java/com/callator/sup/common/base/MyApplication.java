/*
 * Sets up process-wide static fields when the application starts: the application context, a
 * preferences wrapper, a Volley request queue and a main-thread handler. Other code reads these
 * fields directly, so they can only be used after onCreate has run.
 */
package com.callator.sup.common.base;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.callator.sup.common.utl.BaseContext;

/**
 * Base Application: the process-wide context, preferences, Volley queue and main-thread handler.
 */
public class MyApplication extends Application {
	public static Context context;
	public static BaseContext mBaseContext;
	public static RequestQueue mQueue;
	public static Handler mHandler;

	@Override
	public void onCreate() {
		super.onCreate();
		context = getApplicationContext();
		mBaseContext = new BaseContext(context);
		if (mQueue == null) mQueue = Volley.newRequestQueue(context);
		if (mHandler == null) mHandler = new Handler(Looper.getMainLooper());
	}
}
