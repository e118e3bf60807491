/*
 * Handles broadcasts from the Ezviz (videogo) SDK and network-connectivity changes, branching on
 * the intent action string. A network change refreshes the SDK's network state. A successful login
 * sets the login preference, announces the account change, reloads third-party devices, starts the
 * push service and calls the static onLogin callback. Alarm pushes are parsed on a background
 * thread. When the alert preference is on, each alarm fires the matching camera's trigger and is
 * stored and shown once per device and alarm time.
 */
package com.renbenix.mainaplication.service.broadcast;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.callator.sup.common.utl.LogManager;
import com.callator.sup.common.utl.NotificationUtil;
import com.callator.sup.common.utl.SystemUtil;
import com.callator.sup.common.utl.TimeUtil;
import com.renbenix.mainaplication.MainActivity;
import com.renbenix.mainaplication.MyApplication;
import com.renbenix.mainaplication.db.AllRecordDB;
import com.renbenix.mainaplication.inf.IOnDataChangListen;
import com.renbenix.mainaplication.notify.CustomBusProvider;
import com.renbenix.mainaplication.thirdpart.ThirdPartDeviceManager;
import com.renbenix.mainaplication.thirdpart.yingshi.YingShiCamera;
import com.renbenix.mainaplication.util.DialogInfo;
import com.renbenix.mainapp.hong.R;
import com.videogo.alarm.AlarmLogInfoEx;
import com.videogo.alarm.AnalyzeMsgUtils;
import com.videogo.androidpn.AndroidpnUtils;
import com.videogo.openapi.EzvizAPI;

public class EzvizBroadCast extends BroadcastReceiver {
	/**
	 * Shared by every receiver instance and invoked after a successful login, but only when
	 * non-null.
	 */
	public static IOnDataChangListen onLogin;

	@Override
	public void onReceive(Context context, final Intent intent) {

		String action = intent.getAction();
		LogManager.e(action);
		// A switch on a String throws NullPointerException for a null action; actions not listed
		// here do nothing.
		switch (action) {
		case "android.net.conn.CONNECTIVITY_CHANGE":
			// The refresh is skipped when no SDK instance exists yet.
			if (EzvizAPI.getInstance() != null)
				EzvizAPI.getInstance().refreshNetwork();
			break;
		case "com.videogo.action.ADD_DEVICE_SUCCESS_ACTION":
			// 添加设备
			String deviceSerial = intent.getStringExtra("com.videogo.EXTRA_DEVICE_ID");
			DialogInfo.ShowToast("成功添加萤石设备" + deviceSerial);
			break;
		case "com.videogo.action.OAUTH_SUCCESS_ACTION":
			LogManager.e("yingshi login");
			DialogInfo.ShowToast("成功登录萤石帐号");
			MyApplication.mBaseContext.setPrefBoolean("PKEY_YINGSHI_IS_LOGIN", true);
			CustomBusProvider.MyAccountChanged();
			ThirdPartDeviceManager.getInstance().updateDevices();
			// The SDK-initialised flag defaults to true when it was never written, so the push
			// service starts unless the flag was stored as false.
			if (MyApplication.mBaseContext.getPrefBoolean("PKEY_YINGSHI_SDK_INITED", true))
				AndroidpnUtils.startPushServer(MyApplication.context);

			if (onLogin != null) {
				onLogin.onDataChange();
			}
			break;
		case "com.videogo.androidpn.NOTIFICATION_RECEIVED_ACTION":

			// Parsing, database work and the notification run off the thread that calls onReceive;
			// the intent is final so the Runnable can read it.
			new Thread(new Runnable() {

				@Override
				public void run() {
					LogManager.e(intent.getStringExtra("NOTIFICATION_EXT"));
					LogManager.e(intent.getStringExtra("NOTIFICATION_MESSAGE"));
					try {
						// A failed cast or a null anywhere in the parsed message is caught below
						// and only logged.
						AlarmLogInfoEx msg = (AlarmLogInfoEx) AnalyzeMsgUtils.getAlarmLogInfoFromPushMsg(intent);
						int type = msg.getNotifyType();
						msg.describeContents();
						LogManager.e(msg.getCameraInfo().getDeviceId() + "|" + msg.getCameraInfo().getDeviceName() + "|"
								+ msg.getCameraInfo().getDeviceSerial());
						// Everything after the device log line is skipped unless the alert-warning
						// preference is set.
						if (MyApplication.mBaseContext.getPrefBoolean("PKEY_IFTTT_ALERT_WARNING")) {
							String typestr = null;
							// Type 1 gives motion detected, 2 message, 3 device offline and 4
							// system message; any other type leaves the label null, and that null
							// is still stored and shown.
							switch (type) {
							case 1:
								typestr = "产生人体感应";
								break;
							case 2:
								typestr = "留言";
								break;
							case 3:
								typestr = "设备下线";
								break;
							case 4:
								typestr = "系统消息";
								break;
							default:
								break;
							}

							String time = msg.getAlarmOccurTime();
							// The pattern uses kk, the 1 to 24 hour field; the parsed milliseconds
							// and the device id form the duplicate check below.
							long timemilie = TimeUtil.getTimemile(time, "yyyy-MM-dd kk:mm:ss");
							String deviceid = msg.getCameraInfo().getDeviceSerial();
							// The device id is used only when the serial is missing.
							if (deviceid == null) {
								deviceid = msg.getCameraInfo().getDeviceId();
							}

							if (deviceid != null) {
								YingShiCamera device = (YingShiCamera) ThirdPartDeviceManager.getInstance()
										.getDeviceInfo(deviceid.toUpperCase());
								if (device != null)
									device.onTrigger("YINGSHI_CAMERA_ALERT");
							}

							// A repeated push for the same device and alarm time finds the
							// existing record, so it is neither stored nor notified again.
							if (!AllRecordDB.getInstance().checkrecordexits(deviceid, timemilie)) {
								LogManager.e("show status");
								AllRecordDB.getInstance().insertRecord(deviceid, msg.getCameraInfo().getCameraName(),
										"", typestr, 2, SystemUtil.getDeviceId(MyApplication.context), time, timemilie);
								Intent intent1 = new Intent();
								intent1.setClass(MyApplication.context, MainActivity.class);
								// FLAG_ONE_SHOT lets this PendingIntent be used once, and
								// FLAG_IMMUTABLE keeps its intent from being changed by whoever
								// fires it.
								PendingIntent pendingIntent = PendingIntent.getActivity(MyApplication.context, 0,
										intent1, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
								// Every alarm notification passes the same id, 1004.
								NotificationUtil.getInstance().showError(msg.getCameraInfo().getCameraName(), typestr,
										1004, R.drawable.notification_secret, pendingIntent);
							}
						}

					} catch (Exception e) {
						LogManager.printStackTrace(e);
					}

				}
			}).start();

			break;
		}
	}

}
