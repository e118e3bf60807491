package com.renbenix.mainaplication.thirdpart;

import android.app.Activity;
import android.content.Context;

import com.callator.sup.common.utl.LogManager;
import com.renbenix.mainaplication.db.models.DeviceObjs;
import com.renbenix.mainaplication.inf.IRDevices;
import com.renbenix.mainaplication.util.dog.ResultCallBack;
import com.zenlavex.lib.wiwo.bo.Device;

/**
 * 欧瑞博ALLONE红外转发器 found by OriboFinder. The wiwo library has no infrared send or learn
 * command, so sending reports false and learning ends at once with no code.
 */
public class OriboAllOne extends DeviceObjs implements IRDevices {

	public OriboAllOne(String mac) {
		super(mac);
	}

	public OriboAllOne(Device device, Context context) {
		super(device.getUid(), null, DeviceTypes.ORIBO_ALLONE);
		setName(device.getName());
	}

	@Override
	public boolean sendIR(String data) {
		LogManager.e("allone " + mac + " can not send infrared");
		return false;
	}

	@Override
	public boolean learnIR(ResultCallBack callBack, String pid, Activity activity) {
		if (callBack != null) {
			callBack.onResult(null);
		}
		return false;
	}

	@Override
	public void exitLearnIR() {

	}
}
