/*
 * Offers Talletro as an add-device option with its own icon and label; choosing it runs the
 * Talletro login with the held activity and then returns whatever the base class's found()
 * returns, while config() does nothing.
 */
package com.renbenix.mainaplication.thirdpart.config;

import android.app.Activity;

import com.renbenix.mainaplication.db.models.DeviceObjs;
import com.renbenix.mainaplication.thirdpart.talletro.TalletroNetUtil;
import com.renbenix.mainapp.hong.R;

import java.util.ArrayList;

public class TalletroSetup extends AddDeviceAbs {
	private final Activity activity;

	public TalletroSetup(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void config() {

	}

	@Override
	public ArrayList<DeviceObjs> found() {
		TalletroNetUtil.doTalletroLogIn(activity);
		return super.found();
	}

	@Override
	public int getImageID() {
		return R.drawable.ic_device_ui_talletro;
	}

	@Override
	public String getName() {
		return "Talletro";
	}

}
