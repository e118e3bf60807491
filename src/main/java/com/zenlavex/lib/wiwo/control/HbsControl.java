/*
 * Keeps heartbeats going to every gateway uid stored by GatewayDao. start marks each uid as
 * unanswered and sends one heartbeat, and each send schedules a check 800 ms later. If no result
 * other than -1 is stored by then, the heartbeat is resent, up to two times, after which a
 * reconnect is started for that uid. Results arrive through HeartbeatReceiver, which writes them
 * to hbMap and asks the handler to drop the pending check.
 */
package com.zenlavex.lib.wiwo.control;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.zenlavex.lib.wiwo.core.CmdManage;
import com.zenlavex.lib.wiwo.dao.GatewayDao;
import com.zenlavex.lib.wiwo.data.WiwoGlobal;
import com.zenlavex.lib.wiwo.model.Reconnect;
import com.zenlavex.lib.wiwo.net.WiwoSocket;
import com.zenlavex.lib.wiwo.util.LibLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HbsControl {

	private static final String TAG = HbsControl.class.getSimpleName();
	private static final int WHAT_HB = 0x00;
	private static final int SEND_COUNT = 2;
	private Context mContext;
	// 内部类继承BroadcastReceiver,来接收心跳结果广播
	public class HeartbeatReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (isCancel) {
				LibLog.w(TAG, "onReceive()-Heartbeat has been canceled..");
				return;
			}

			// 得到广播中的uid和result
			String uid = intent.getStringExtra("uid");
			int result = intent.getIntExtra("result", 0);

			// 保存心跳结果
			hbMap.put(uid, result);

			// 取消延迟的心跳检查消息
			if (uid != null) {
				mHandler.removeMessages(WHAT_HB, uid);
			}
		}
	}

	private Map<String, Integer> hbMap = new HashMap<String, Integer>();
	private Map<String, Integer> countMap = new HashMap<String, Integer>();
	private boolean isCancel = false;
	/**
	 * Bound to the looper of the thread that constructs this object, which is also where the
	 * delayed checks run.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (isCancel) {
				LibLog.w(TAG, "handleMessage()-Heartbeat has been canceled.");
				return;
			}

			switch (msg.what) {
			case WHAT_HB:
				String uid = (String) msg.obj;

				if (!hbMap.containsKey(uid) || (hbMap.get(uid) == -1)) {
					int count = countMap.get(uid);
					// Example with no reply: sends at 0, 800 and 1600 ms raise the count to 2, so
					// the check at about 2400 ms starts the reconnect.
					if (count >= SEND_COUNT) {
						// 发了两次就不发了，启动重连
						LibLog.d(TAG, "handleMessage()-uid:" + uid + " hb timeout，do reconnect");
						Reconnect reconnect = new Reconnect();
						reconnect.startReconnect(mContext, uid, false);
					} else {
						new Thread() {
							@Override
							public void run() {
								// The session id is read again for every resend.
								int sessionId = WiwoGlobal.getSessionId(mContext);
								hbSend(uid, sessionId);
							}
						}.start();
						count++;
						countMap.put(uid, count);
					}
				}
				break;

			default:
				break;
			}
		}
	};

	public HbsControl(Context context) {
		mContext = context;
		isCancel = false;
	}

	/** 开始心跳 */
	public void start() {
		new Thread() {

			@Override
			public void run() {
				GatewayDao gatewayDao = new GatewayDao(mContext);
				List<String> uids = gatewayDao.queryUids();
				for (String uid : uids) {
					hbMap.put(uid, -1);
					countMap.put(uid, 0);
				}
				int sessionId = WiwoGlobal.getSessionId(mContext);
				for (String uid : uids) {
					hbSend(uid, sessionId);
				}

			}
		}.start();
	}

	private void hbSend(String uid, int sessionId) {
		byte[] out = CmdManage.getHeartBeetCmd(uid, sessionId);
		WiwoSocket.mSend(mContext, out, uid);
		// 统一广播接收，统一延迟发包
		Message msg = mHandler.obtainMessage();
		msg.what = WHAT_HB;
		msg.obj = uid;
		mHandler.sendMessageDelayed(msg, 800);
	}

	/**
	 * 取消心跳
	 */
	 public void cancelHeartbeat() {
		// Only sets the flag: later results and checks are ignored, while threads already started
		// still send. Nothing resets the flag, so a canceled instance stays canceled.
		isCancel = true;
	}
}
