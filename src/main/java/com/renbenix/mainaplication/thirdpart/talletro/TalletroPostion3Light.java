/*
 * Tagged TALLETRO_POSITION3_LIGHT when built from DeviceInfo. getMaxCount reports 3, covering
 * positions 0 to 2 of the parent's four-slot array; the no-argument open and isOpened act on
 * position 0.
 */
package com.renbenix.mainaplication.thirdpart.talletro;

import cc.talletro.ihome.wan.entity.DeviceInfo;

import com.renbenix.mainaplication.inf.IMulitiISwitchDevice;
import com.renbenix.mainaplication.thirdpart.DeviceTypes;

/**
 * Three-position light; commands and state come from TalletroMulitiSwitch.
 */
public class TalletroPostion3Light extends TalletroMulitiSwitch implements IMulitiISwitchDevice{

	public TalletroPostion3Light(String mac) {
		super(mac);
	}
	public TalletroPostion3Light(DeviceInfo info) {
		super(info, DeviceTypes.TALLETRO_POSITION3_LIGHT);
	}
	@Override
	public int getMaxCount() {
		return 3;
	}

}
