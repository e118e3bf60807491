/*
 * Android service that keeps the UDP receive path, the heartbeat and gateway reconnection running.
 * onCreate registers an internal receiver driven by a "flag" extra, plus a WiwoReceiver for
 * connectivity and screen events, and starts a HeartbeatTask. Each onStartCommand closes and
 * rebinds the static receive channel, hands it to WiwoSocket and restarts NioReceiveThread on it.
 * Screen-on and network changes reload every gateway uid from GatewayDao and start a Reconnect for
 * each. onDestroy updates the cached user's login flags, clears the shared maps and interrupts
 * both threads.
 */
package com.zenlavex.lib.wiwo.core;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.IBinder;

import com.zenlavex.lib.wiwo.bo.UserInfo;
import com.zenlavex.lib.wiwo.broadcast.WiwoReceiver;
import com.zenlavex.lib.wiwo.dao.GatewayDao;
import com.zenlavex.lib.wiwo.data.UserInfoCache;
import com.zenlavex.lib.wiwo.data.WiwoGlobal;
import com.zenlavex.lib.wiwo.model.HeartbeatTask;
import com.zenlavex.lib.wiwo.model.Reconnect;
import com.zenlavex.lib.wiwo.net.NioReceiveThread;
import com.zenlavex.lib.wiwo.net.WiwoSocket;
import com.zenlavex.lib.wiwo.util.AppTool;
import com.zenlavex.lib.wiwo.util.BroadcastUtil;
import com.zenlavex.lib.wiwo.util.LibLog;

import java.io.IOException;
import java.nio.channels.DatagramChannel;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 后台服务：心跳、数据接收与重连
 * 
 */
public class WiwoService extends Service implements WiwoReceiver.NetChangedListener,WiwoReceiver.ScreenChangedListener {
	@SuppressWarnings("unused")
	public final static String TAG = "WiwoService", ME = "WiwoService";

	/**
	 * Values compared against the "flag" extra in mReceiver: 1 starts a heartbeat and 2 exits the
	 * app.
	 */
	public final static int START_HEARTBEET_FLAG = 0x00000001, EXIT_APP_FLAG = 0x00000002, Type = 0x00000001;

	public static String Name, Pwd;

	/**
	 * Static map shared across the process; onDestroy empties it.
	 */
	public final static Map<String, Integer> DEVICE_STATUS_MAP = new HashMap<String, Integer>();

	public Context context = this;

	private WiwoReceiver wiwoReceiver;

	private HeartbeatTask heartbeatTask;
	
	/**
	 * Static, so a later onStartCommand or service instance closes the previous channel before
	 * binding a new one.
	 */
	private volatile static DatagramChannel sReceiveChannel = null;
	
	private NioReceiveThread nioReceiveThread;
	
	@Override
	public void onCreate() {
		super.onCreate();
		LibLog.d(ME, "onCreate()");
		BroadcastUtil.recBroadcast(mReceiver, context, ME);
		wiwoReceiver = new WiwoReceiver(this);
		wiwoReceiver.setOnNetChangedListener(this);
		wiwoReceiver.setOnScreenChangedListener(this);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
		intentFilter.addAction(Intent.ACTION_SCREEN_ON);
		intentFilter.setPriority(1000);
		registerReceiver(wiwoReceiver, intentFilter);

		if (heartbeatTask != null) {
			try {
				heartbeatTask.interrupt();
			} catch (Exception e) {
				e.printStackTrace();
			}
			heartbeatTask = null;
		}
		heartbeatTask = new HeartbeatTask(this);
		heartbeatTask.start();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		LibLog.d(ME, "onStartCommand()");

		// isExitApp stays true while the old channel is closed and a new one bound, and goes back
		// to false once the new channel is set on WiwoSocket.
		WiwoGlobal.isExitApp = true;
		WiwoSocket.closeSocket(sReceiveChannel);
		try {
			sReceiveChannel = WiwoSocket.bindSocket();
		} catch (IOException e2) {
			// One retry after a failed bind. If it also fails the channel is null, and that null
			// is what WiwoSocket and the new NioReceiveThread receive.
			WiwoSocket.closeSocket(sReceiveChannel);
			try {
				sReceiveChannel = WiwoSocket.bindSocket();
			} catch (IOException e) {
				sReceiveChannel = null;
				e.printStackTrace();
			}
			e2.printStackTrace();
		}
		WiwoSocket.setSocketChannel(sReceiveChannel);
		WiwoGlobal.isExitApp = false;
		// The previous receive thread is interrupted and dropped, so the new thread reads from the
		// freshly bound channel.
		if (nioReceiveThread != null) {
			nioReceiveThread.interrupt();
			nioReceiveThread = null;
		}
		nioReceiveThread = new NioReceiveThread(context, sReceiveChannel);
		nioReceiveThread.start();
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		LibLog.d(ME, "onDestroy()");
		unregisterReceiver(wiwoReceiver);
		BroadcastUtil.unregisterBroadcast(mReceiver, this);
		super.onDestroy();
		UserInfo userInfo = UserInfoCache.getUser(context);
		if (userInfo != null) {
			String name = userInfo.getName();
			String pwd = userInfo.getPassword();
			int autoLogin = userInfo.getAutoLogin();
			int loginStatus = userInfo.getLoginStatus();
			// With a saved name and password, the flags change only when loginStatus is 0 and
			// autoLogin is non-zero; both are then set to 1. Without credentials, both are set to
			// 1 unconditionally.
			if (name != null && name.length() > 0 && pwd != null && pwd.length() > 0) {// 本地账号密码存在

				if (loginStatus == 0 && autoLogin != 0) {
					userInfo.setAutoLogin(1);
					userInfo.setLoginStatus(1);// 退出程序
					UserInfoCache.saveUser(context, userInfo);
				}
			} else {
				userInfo.setAutoLogin(1);
				userInfo.setLoginStatus(1);// 退出程序
				UserInfoCache.saveUser(context, userInfo);
			}
		}
		if (WiwoGlobal.ipsMap != null) {
			WiwoGlobal.ipsMap.clear();
		}
		if (WiwoGlobal.timeMap != null) {
			WiwoGlobal.timeMap.clear();
		}
		WiwoService.DEVICE_STATUS_MAP.clear();
		if (nioReceiveThread != null) {
			try {
				nioReceiveThread.interrupt();
			} catch (Exception e) {
				e.printStackTrace();
			}
			nioReceiveThread = null;
		}
		if (heartbeatTask != null) {
			try {
				heartbeatTask.interrupt();
			} catch (Exception e) {
				e.printStackTrace();
			}
			heartbeatTask = null;
		}
		BroadcastUtil.unregisterBroadcast(mReceiver, context);
		BroadcastUtil.unregisterBroadcast(wiwoReceiver, context);

		context = null;
	}
	
	@Override
	public IBinder onBind(Intent intent) {

		return null;
	}
	

	@Override
	public boolean onUnbind(Intent intent) {
		LibLog.d(ME, "onUnbind()");
		return super.onUnbind(intent);
	}

	private android.content.BroadcastReceiver mReceiver = new android.content.BroadcastReceiver() {

		@Override
		public void onReceive(Context localContext, Intent intent) {
			int flag = intent.getIntExtra("flag", -1);
			if (flag == START_HEARTBEET_FLAG) {
				LibLog.e(ME, "onReceive()-启动心跳包线程");
				// onCreate already starts a task, so this starts another only when the field is
				// null; otherwise it just logs.
				if (heartbeatTask == null) {
					heartbeatTask = new HeartbeatTask(localContext);
					heartbeatTask.start();
				} else {
					LibLog.w(ME, "onReceive()-心跳包任务已经启动，不需要再启动");
				}
			} else if (flag == EXIT_APP_FLAG) {
				LibLog.e(ME, "onReceive()-退出app");
				// exitApp runs on a background thread. stopSelf is called right away without
				// waiting for it.
				new AsyncTask<Void, Void, Void>() {

					@Override
					protected Void doInBackground(Void... params) {
						AppTool.exitApp(WiwoService.this);
						return null;
					}

					@Override
					protected void onPostExecute(Void result) {

					}
				}.execute();

				WiwoService.this.stopSelf();
			}
		}
	};

	@Override
	public void onScreenOpen() {
		reconnect();
	}

	@Override
	public void onScreenClose() {
		
	}

	@Override
	public void onNetworkChanged(int netStatus) {
		reconnect();
	}
	
	private void reconnect(){
		new AsyncTask<Void, Void, List<String>>() {

			@Override
			protected List<String> doInBackground(Void... params) {
				// The uid query runs off the main thread. onPostExecute then starts a Reconnect
				// for each returned uid, passing true.
				return new GatewayDao(context).queryUids();
			}

			@Override
			protected void onPostExecute(List<String> uids) {
				
				for (String uid : uids) {
					new Reconnect().startReconnect(context, uid, true);
				}
			}

		}.execute();
	}
}
