package com.renbenix.mainaplication;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;

import com.renbenix.mainaplication.thirdpart.yingshi.YingshiUtil;
import com.renbenix.mainapp.hong.R;

/**
 * Ezviz (萤石) login, asked for when the Ezviz session is gone. Action 1 of
 * "com.videogo.EXTRA_WEBVIEW_ACTION" is the login: it runs the app's Ezviz login, and the screen
 * closes once the login succeeded ("com.videogo.action.OAUTH_SUCCESS_ACTION").
 */
public class YingshiLoginActivity extends UmengActivity {

	private final BroadcastReceiver loginDone = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		getSupportActionBar().setTitle(R.string.Ezviz);
		IntentFilter filter = new IntentFilter("com.videogo.action.OAUTH_SUCCESS_ACTION");
		// the app's own broadcast; Android 13+ wants the receiver marked as not exported
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(loginDone, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(loginDone, filter);
		}
		if (getIntent().getIntExtra("com.videogo.EXTRA_WEBVIEW_ACTION", 0) == 1) {
			YingshiUtil.doLogin(this);
		} else {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(loginDone);
	}
}
