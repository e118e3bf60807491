package com.renbenix.mainaplication.thirdpart;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.callator.sup.common.utl.LogManager;
import com.renbenix.mainaplication.db.models.DeviceObjs;
import com.renbenix.mainaplication.inf.DogDevices;
import com.renbenix.mainaplication.util.dog.DogController;
import com.renbenix.mainaplication.util.dog.ResultCallBack;

/**
 * 小狗红外转发器: found by DogFinder (ip and mac over UDP), driven over its TCP port through
 * DogController. Without an ip (a module seen only as a Wi-Fi access point) there is no
 * controller and nothing can be sent.
 */
public class Dog extends DeviceObjs implements DogDevices {
	private DogController mController;

	public Dog(String mac) {
		super(mac);
	}

	public Dog(String mac, String ip, Context context) {
		super(mac, ip, DeviceTypes.DOG);
		if (!TextUtils.isEmpty(ip)) {
			mController = new DogController(ip, this.mac);
		}
	}

	public void disConnect() {
		if (mController != null) {
			mController.disconnect();
		}
	}

	@Override
	public boolean sendIR(String data) {
		if (mController == null) {
			LogManager.e("dog " + mac + " has no ip");
			return false;
		}
		return mController.sendHF(data);
	}

	@Override
	public boolean learnIR(ResultCallBack callBack, String pid, Activity activity) {
		if (mController == null) {
			if (callBack != null) {
				callBack.onResult(null);
			}
			return false;
		}
		return mController.learnHF(callBack);
	}

	@Override
	public void exitLearnIR() {

	}
}
