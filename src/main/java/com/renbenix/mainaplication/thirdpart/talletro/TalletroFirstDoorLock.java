/*
 * Represents a door lock tagged TALLETRO_FIRST_DOORLOCK on the Talletro base; onDate does nothing,
 * so updateDeviceInfo only replaces the stored gateway record.
 */
package com.renbenix.mainaplication.thirdpart.talletro;

import cc.talletro.ihome.wan.entity.DeviceEPInfo;
import cc.talletro.ihome.wan.entity.DeviceInfo;

import com.renbenix.mainaplication.thirdpart.DeviceTypes;

public class TalletroFirstDoorLock extends TalletroDevice {

	public TalletroFirstDoorLock(String mac) {
		super(mac);
	}

	public TalletroFirstDoorLock(DeviceInfo info) {
		super(info, DeviceTypes.TALLETRO_FIRST_DOORLOCK);
	}

	@Override
	public void onDate(DeviceEPInfo ep) {

	}

}
