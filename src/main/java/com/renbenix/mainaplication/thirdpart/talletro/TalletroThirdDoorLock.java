/*
 * Lock built from a MAC or from DeviceInfo tagged TALLETRO_THIRD_LOCK. onDate ignores every
 * endpoint report, so it keeps no state of its own.
 */
package com.renbenix.mainaplication.thirdpart.talletro;

import cc.talletro.ihome.wan.entity.DeviceEPInfo;
import cc.talletro.ihome.wan.entity.DeviceInfo;

import com.renbenix.mainaplication.thirdpart.DeviceTypes;

public class TalletroThirdDoorLock extends TalletroDevice{

	public TalletroThirdDoorLock(String mac) {
		super(mac);
	}
	public TalletroThirdDoorLock(DeviceInfo info) {
		super(info, DeviceTypes.TALLETRO_THIRD_LOCK);
	}

	@Override
	public void onDate(DeviceEPInfo info) {
		
	}

}
