/*
 * Offers Ezviz cameras as an add-device option. With the stored login flag set, found() shows a
 * two-item menu: binding a device to the account opens a scan screen through the fragment and
 * joins the event bus, while network set-up asks for Wi-Fi credentials and runs a one-step Wi-Fi
 * configuration with device discovery on a background thread. Scan text arrives as a bus event or
 * through onResult, and both end in onInfoget, which leaves the bus and hands two fields to the
 * SDK's add-device page. Without a login, found() either logs in or downloads the SDK.
 */
package com.renbenix.mainaplication.thirdpart.config;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.hikvision.wifi.configuration.DeviceDiscoveryListener;
import com.hikvision.wifi.configuration.DeviceInfo;
import com.hikvision.wifi.configuration.OneStepWifiConfigurationManager;
import com.callator.sup.common.utl.BaseContext;
import com.callator.sup.common.utl.LogManager;
import com.callator.sup.common.utl.net.NetDataTypeTransform;
import com.renbenix.mainaplication.MyApplication;
import com.renbenix.mainaplication.YingshiLoginActivity;
import com.renbenix.mainaplication.ZBarScanActivity;
import com.renbenix.mainaplication.db.models.DeviceObjs;
import com.renbenix.mainaplication.fragment.UmengFragment;
import com.renbenix.mainaplication.inf.IOnDataChangListen;
import com.renbenix.mainaplication.inf.IOnSetedDone;
import com.renbenix.mainaplication.notify.CustomBusProvider;
import com.renbenix.mainaplication.notify.events.InfoGeted;
import com.renbenix.mainaplication.service.broadcast.EzvizBroadCast;
import com.renbenix.mainaplication.thirdpart.yingshi.YingshiUtil;
import com.renbenix.mainaplication.util.DialogInfo;
import com.renbenix.mainapp.hong.R;
import com.squareup.otto.Subscribe;
import com.videogo.openapi.EzvizAPI;

import java.util.ArrayList;
import java.util.List;

public class YingShiSetup extends AddDeviceAbs {
	private final Activity activity;
	private final UmengFragment frigeFragment;
	/**
	 * Request code for the scan screen; it is passed to the scanner as an extra, and onResult only
	 * accepts results whose code equals it.
	 */
	private int requestCode = 456;
	/**
	 * Whether this object is on the event bus, so repeated scans register it once; onInfoget
	 * resets it when it unregisters.
	 */
	private boolean registered;

	public YingShiSetup(Activity activity, UmengFragment frigeFragment) {
		this.activity = activity;
		this.frigeFragment = frigeFragment;
		// Replaces a static callback, so only the most recently constructed instance's handler is
		// installed.
		EzvizBroadCast.onLogin = new IOnDataChangListen() {

			@Override
			public void onDataChange() {
				Intent intent = new Intent(activity, YingshiLoginActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("com.videogo.EXTRA_WEBVIEW_ACTION", 1);
				intent.putExtra("com.videogo.EXTRA_DEVICE_ID", "");
				intent.putExtra("com.videogo.EXTRA_DEVICE_CODE", "");

			}
		};
	}

	@Override
	public void config() {

	}

	@Override
	public String getName() {
		return activity.getString(R.string.Ezviz);
	}

	@Override
	public ArrayList<DeviceObjs> found() {
		// Menu item 0 binds a device to the account; item 1 puts a device on the network.
		if (MyApplication.mBaseContext.getPrefBoolean("PKEY_YINGSHI_IS_LOGIN")) {
			List<String> options = new ArrayList<String>();
			options.add("绑定设备到帐号中");
			options.add("配置设备入网");
			DialogInfo.showListDialog(activity, "请选择：", options,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (which == 0) {
								Intent i = new Intent(activity,
										ZBarScanActivity.class);
								i.putExtra("requestcode", requestCode);
								frigeFragment.startActivityForResult(i,
										requestCode);
								// a cancelled scan leaves it registered
								if (!registered)
									CustomBusProvider.register(YingShiSetup.this);
								registered = true;
							} else {
								// Created before the credentials dialog so the background thread
								// and all three discovery callbacks share this one instance.
								final OneStepWifiConfigurationManager wifiConfigurationManager = new OneStepWifiConfigurationManager(
										activity, "255.255.255.0");
								DialogInfo.showSetWifiDialog(activity,
										new IOnSetedDone() {

											@Override
											public void onSetDone(
													final String ssid,
													final String password) {
												// The password is stored under PKEY_WIFI_PASSWD
												// before configuration starts, so it is kept even
												// when configuration fails.
												new BaseContext(activity)
														.setPrefString(
																"PKEY_WIFI_PASSWD",
																password);
												// Configuration and discovery run off the calling
												// thread; the loading dialog below is shown right
												// after the thread starts, and the callbacks close
												// it.
												new Thread(new Runnable() {

													@Override
													public void run() {
														wifiConfigurationManager
																.startConfig(
																		ssid,
																		password);
														// 监听摄像头开始配网
														wifiConfigurationManager
																.startSmartBonjour(new DeviceDiscoveryListener() {

																	@Override
																	public void onError(
																			String error,
																			int errorCode) {
																		// On error both discovery and configuration stop
																		// before the dialog closes and a retry toast
																		// appears.
																		wifiConfigurationManager
																				.stopSmartBonjour();
																		wifiConfigurationManager
																				.stopConfig();
																		DialogInfo
																				.dismissDialog();
																		DialogInfo
																				.ShowToast("配置失败，请重试");
																		LogManager
																				.e("配置失败，请重试");
																	}

																	@Override
																	public void onDeviceFound(
																			DeviceInfo deviceInfo) {
																		// The first found device ends the session: discovery
																		// and configuration stop and the loading dialog
																		// closes with a success toast.
																		wifiConfigurationManager
																				.stopSmartBonjour();
																		wifiConfigurationManager
																				.stopConfig();
																		DialogInfo
																				.dismissDialog();
																		DialogInfo
																				.ShowToast("配置成功");
																		LogManager
																				.e("配置成功");

																	}

																	@Override
																	public void onDeviceLost(
																			DeviceInfo deviceInfo) {
																		// A lost device only shows a toast; unlike the other
																		// two callbacks it neither stops the session nor
																		// closes the loading dialog.
																		DialogInfo
																				.ShowToast("配置异常，请重试");
																		LogManager
																				.e("配置异常，请重试");

																	}
																});
													}
												}).start();
												DialogInfo
														.showLoadingDialog(
																activity,
																"正在配置萤石摄像头,请稍等");
											}
										});
							}
						}
					});
		} else {
			// The SDK-initialised flag defaults to true, so with no stored value the login path is
			// taken rather than the download.
			if (MyApplication.mBaseContext.getPrefBoolean(
					"PKEY_YINGSHI_SDK_INITED", true)) {
				YingshiUtil.doLogin(activity);
			} else {
				YingshiUtil.downLoadYingShiSDK(activity);
			}
		}

		return super.found();
	}

	@Subscribe
	public void onInfoget(InfoGeted geted) {
		String content = geted.info;
		// Unregisters before parsing so one scan result is handled once, and clears the flag so
		// the next scan registers again.
		CustomBusProvider.unregister(this);
		registered = false;
		if (content != null) {
			LogManager.e(NetDataTypeTransform.BytesToIntString(content
					.getBytes()));
			// Splits on carriage returns and uses only text with exactly four parts: a, b, c and d
			// separated by carriage returns passes b and c to the add-device page, while three or
			// five parts are ignored.
			String[] values = content.split("\\r");
			LogManager.e("" + values.length + values);
			if (values.length == 4) {
				EzvizAPI.getInstance().gotoAddDevicePage(values[1], values[2]);
			}
		}
	}

	@Override
	public void onResult(Intent i, int resultcode) {
		super.onResult(i, resultcode);
		// Results are taken only with an intent present and a code of 456; the scanned text comes
		// from the "result" extra and follows the same path as a bus event.
		if (i != null && resultcode == requestCode) {
			final String content = i.getStringExtra("result");
			onInfoget(new InfoGeted(content));

		}
	}

	@Override
	public int getImageID() {
		return R.drawable.ic_device_ui_ezviz;
	}
}
