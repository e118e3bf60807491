package com.zenlavex.lib.wiwo.model;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zenlavex.lib.wiwo.core.WiwoService;
import com.zenlavex.lib.wiwo.dao.GatewayDao;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 登录本地保存的所有设备(qg + cl)，结果写入WiwoService.DEVICE_STATUS_MAP(3:登录成功，4:登录失败)
 */
public class Login {

	private Context mContext;
	private LoginListener mLoginListener;
	private Handler mHandler = new Handler(Looper.getMainLooper());

	public Login(Context context) {
		mContext = context;
	}

	public void setLoginDataListener(LoginListener loginListener) {
		mLoginListener = loginListener;
	}

	public void login() {
		new Thread() {
			@Override
			public void run() {
				List<String> uids = new GatewayDao(mContext).queryUids();
				final AtomicInteger count = new AtomicInteger(uids.size());
				if (uids.isEmpty()) {
					finish();
				}
				for (String uid : uids) {
					new Reconnect() {
						@Override
						public void onReconnectResult(final String uid, final int result) {
							WiwoService.DEVICE_STATUS_MAP.put(uid, result == 0 ? 3 : 4);
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									if (mLoginListener != null) {
										mLoginListener.onLoginResult(uid, result);
									}
								}
							});
							if (count.decrementAndGet() == 0) {
								finish();
							}
						}
					}.startReconnect(mContext, uid, false);
				}
			}
		}.start();
	}

	private void finish() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mLoginListener != null) {
					mLoginListener.onLoginFinish();
				}
			}
		});
	}

	public interface LoginListener {
		/**
		 * 单个设备登录结果
		 * 
		 * @param result 0:成功
		 */
		void onLoginResult(String uid, int result);

		/**
		 * 所有设备登录结束
		 */
		void onLoginFinish();
	}
}
