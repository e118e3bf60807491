/*
 * Tagged TALLETRO_POSITION2_LIGHT when built from DeviceInfo. getMaxCount reports 2, covering
 * positions 0 and 1 of the parent's four-slot array; the no-argument open and isOpened act on
 * position 0.
 */
package com.renbenix.mainaplication.thirdpart.talletro;

import cc.talletro.ihome.wan.entity.DeviceInfo;

import com.renbenix.mainaplication.inf.IMulitiISwitchDevice;
import com.renbenix.mainaplication.thirdpart.DeviceTypes;

/**
 * Two-position light; commands and state come from TalletroMulitiSwitch.
 */
public class TalletroPostion2Light extends TalletroMulitiSwitch implements IMulitiISwitchDevice{

	public TalletroPostion2Light(String mac) {
		super(mac);
	}
	public TalletroPostion2Light(DeviceInfo info) {
		super(info, DeviceTypes.TALLETRO_POSITION2_LIGHT);
	}
	@Override
	public int getMaxCount() {
		return 2;
	}

}
