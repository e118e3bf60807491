package com.renbenix.mainaplication.thirdpart.talletro;

import cc.talletro.ihome.wan.entity.DeviceEPInfo;
import cc.talletro.ihome.wan.entity.DeviceInfo;

import com.renbenix.mainaplication.inf.ISwitchDevice;
import com.renbenix.mainaplication.thirdpart.DeviceTypes;

/**
 * Gas valve exposed as ISwitchDevice. Only the DeviceInfo constructor tags it TALLETRO_GAS_VALVE and
 * stores the gateway record.
 */
public class TalletroGasValve extends TalletroDevice implements ISwitchDevice{

	public TalletroGasValve(String mac) {
		super(mac);
	}

	public TalletroGasValve(DeviceInfo info) {
		super(info, DeviceTypes.TALLETRO_GAS_VALVE);
	}

	@Override
	public void open() {
		
	}

	@Override
	public void shutdown() {
		
	}

	@Override
	public boolean isOpened() {
		return false;
	}

	@Override
	public void changeStatus() {
		
	}

	@Override
	public void onDate(DeviceEPInfo ep) {
		
	}

}
