/*
 * Adapts the Talletro base device to IRDevices. sendIR and learnIR return false for every input
 * and touch neither the gateway nor the callback, while exitLearnIR and onDate do nothing. The
 * object therefore only carries the gateway record and the type tag set by its constructor.
 */
package com.renbenix.mainaplication.thirdpart.talletro;

import android.app.Activity;

import cc.talletro.ihome.wan.entity.DeviceEPInfo;
import cc.talletro.ihome.wan.entity.DeviceInfo;

import com.renbenix.mainaplication.inf.IRDevices;
import com.renbenix.mainaplication.thirdpart.DeviceTypes;
import com.renbenix.mainaplication.util.dog.ResultCallBack;

/**
 * IR controller exposed through IRDevices and tagged TALLETRO_IR_CONTROLLER. The mac constructor
 * leaves the gateway record unset.
 */
public class TalletroIRController extends TalletroDevice implements IRDevices{

	public TalletroIRController(String mac) {
		super(mac);
	}

	public TalletroIRController(DeviceInfo info) {
		super(info, DeviceTypes.TALLETRO_IR_CONTROLLER);
	}

	@Override
	public void onDate(DeviceEPInfo ep) {
		
	}

	@Override
	public boolean sendIR(String binaryString) {
		return false;
	}

	@Override
	public boolean learnIR(ResultCallBack callback, String compareString, Activity activity) {
		return false;
	}

	@Override
	public void exitLearnIR() {
		
	}

}
