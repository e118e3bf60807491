/*
 * Searches Wi-Fi for devices of this kind and, when any are found, shows them in a
 * SetupDeviceFoundedFragment on the hosting UmengActivity. found() shows a loading dialog, runs
 * WifiUtils.searchDogDevice() synchronously, closes the dialog, then either changes fragment or
 * shows a not-found toast; it returns null either way. config() builds a SetDogThread with the
 * shared WifiHelp and starts it.
 */
package com.renbenix.mainaplication.thirdpart.config;

import android.app.Activity;
import android.content.Context;

import com.callator.sup.common.utl.net.WifiHelp;
import com.renbenix.mainaplication.UmengActivity;
import com.renbenix.mainaplication.db.models.DeviceObjs;
import com.renbenix.mainaplication.fragment.SetupDeviceFoundedFragment;
import com.renbenix.mainaplication.util.DialogInfo;
import com.renbenix.mainaplication.util.dog.SetDogThread;
import com.renbenix.mainaplication.util.dog.SetupListener;
import com.renbenix.mainaplication.util.dog.WifiUtils;
import com.renbenix.mainapp.hong.R;

import java.util.ArrayList;

/**
 * <p>
 * 狗狗综合设置向导
 * 
 */
public class DogSetup extends AddDeviceAbs {
	private final Context context;
	private final WifiHelp wifiHelp;
	private final UmengActivity mActivity;
	private final WifiUtils wifiUtils;

	public DogSetup(Activity context) {
		this.context = context;
		// The activity is cast to UmengActivity here, so passing any other Activity throws
		// ClassCastException at construction.
		this.mActivity = (UmengActivity) context;
		wifiHelp = new WifiHelp(context);
		wifiUtils = new WifiUtils(context);
	}

	@Override
	public String getName() {
		return context.getString(R.string.dog_name);
	}

	@Override
	public ArrayList<DeviceObjs> found() {

		DialogInfo.showLoadingDialog(mActivity,
				context.getString(R.string.find_dog));

		// The search blocks the calling thread while the loading dialog is shown; a null result
		// and an empty list both lead to the not-found toast.
		ArrayList<DeviceObjs> foundedDevices = wifiUtils.searchDogDevice();
		DialogInfo.dismissDialog();

		if (foundedDevices != null && foundedDevices.size() > 0) {
			// 找到小狗设备,进入更新操作界面
			mActivity.changeFragment(new SetupDeviceFoundedFragment(
					foundedDevices));
		} else {
			DialogInfo.ShowToast(getFoundFailNotice());
		}
		return null;
	}

	@Override
	public void config() {
		// The thread gets the WifiHelp built in the constructor and a listener, and must have that
		// listener set before start() is called.
		SetDogThread setDogThread = new SetDogThread(context, "", "", wifiHelp);
		setDogThread.setSetupListener(new SetupListener() {
			@Override
			public void onSetup(boolean isSuccess) {
			}
		});
		setDogThread.start();

	}

	private String getFoundFailNotice() {
		return context.getString(R.string.dog_found_fail);
	}

	public String getConfigFailNotice() {
		return context.getString(R.string.dog_found_fail);
	}

	public String getConfigSucessNotice() {
		return context.getString(R.string.dog_config_sucess);
	}

	@Override
	public int getImageID() {
		return R.drawable.ic_device_ui_littledog;
	}
}
