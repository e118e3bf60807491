/*
 * Offers 小K as an add-device option whose found() branches on a stored login flag: when logged in
 * it only shows a toast saying 小K devices can't be added here and the vendor's own app must be
 * used, otherwise it starts the login with the held activity; both paths return the base class's
 * found() result.
 */
package com.renbenix.mainaplication.thirdpart.config;

import android.app.Activity;

import com.renbenix.mainaplication.MyApplication;
import com.renbenix.mainaplication.db.models.DeviceObjs;
import com.renbenix.mainaplication.thirdpart.xioak.XiaoKUtils;
import com.renbenix.mainaplication.util.DialogInfo;
import com.renbenix.mainapp.hong.R;

import java.util.ArrayList;

public class XiaoKSetup extends AddDeviceAbs {
	Activity activity;

	public XiaoKSetup(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void config() {

	}

	@Override
	public ArrayList<DeviceObjs> found() {

		if (MyApplication.mBaseContext.getPrefBoolean("PKEY_XIAOK_IS_LOGIN",
				false)) {
			DialogInfo.ShowToast("暂不支持添加小K的设备，请使用xiaoK官方APP配置设备");

		} else {
			XiaoKUtils.doLogin(activity);
			DialogInfo.ShowToast(",");
		}
		return super.found();
	}

	@Override
	public int getImageID() {
		return R.drawable.ic_device_ui_kongke;
	}

	@Override
	public String getName() {
		return "小K";
	}
}
