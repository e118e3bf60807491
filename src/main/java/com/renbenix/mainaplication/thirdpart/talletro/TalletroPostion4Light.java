/*
 * Tagged TALLETRO_POSITION4_LIGHT when built from DeviceInfo. getMaxCount reports 4, matching all
 * slots 0 to 3 of the parent's state array; the no-argument open and isOpened act on position 0.
 */
package com.renbenix.mainaplication.thirdpart.talletro;

import cc.talletro.ihome.wan.entity.DeviceInfo;

import com.renbenix.mainaplication.inf.IMulitiISwitchDevice;
import com.renbenix.mainaplication.thirdpart.DeviceTypes;

/**
 * Four-position light; commands and state come from TalletroMulitiSwitch.
 */
public class TalletroPostion4Light extends TalletroMulitiSwitch implements IMulitiISwitchDevice{

	public TalletroPostion4Light(String mac) {
		super(mac);
	}
	public TalletroPostion4Light(DeviceInfo info) {
		super(info, DeviceTypes.TALLETRO_POSITION4_LIGHT);
	}
	@Override
	public int getMaxCount() {
		return 4;
	}

}
