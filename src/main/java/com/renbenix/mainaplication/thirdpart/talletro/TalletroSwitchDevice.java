/*
 * Base for single-channel switches. open and shutdown send control values 0 and 1, and one flag
 * holds the last status the gateway reported.
 */
package com.renbenix.mainaplication.thirdpart.talletro;

import cc.talletro.ihome.wan.entity.DeviceEPInfo;
import cc.talletro.ihome.wan.entity.DeviceInfo;

import com.renbenix.mainaplication.inf.ISwitchDevice;
import com.renbenix.mainaplication.thirdpart.DeviceTypes;

public class TalletroSwitchDevice extends TalletroDevice implements ISwitchDevice {
	
	/**
	 * Set only by onDate, so after open() isOpened stays false until the device reports status
	 * "1". changeStatus toggles from this reported value.
	 */
	private boolean isOpend;
	public TalletroSwitchDevice(String mac) {
		super(mac);
	}
	TalletroSwitchDevice(DeviceInfo info, DeviceTypes type) {
		super(info, type);
	}
	@Override
	public void open() {
		sendControlMsg(0);
	}

	@Override
	public void shutdown() {
		sendControlMsg(1);
	}

	@Override
	public boolean isOpened() {
		return isOpend;
	}

	@Override
	public void changeStatus() {
		if(isOpend){shutdown();}else{open();}
	}

	@Override
	public void onDate(DeviceEPInfo info) {
		isOpend = info.getEpStatus().equals("1");
	}
}
