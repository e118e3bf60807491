/*
 * Tagged TALLETRO_POSITION2_SOCKET when built from DeviceInfo. getMaxCount reports 2 positions, 0
 * and 1, out of the inherited four-slot state array; the no-argument open and isOpened still act
 * on position 0.
 */
package com.renbenix.mainaplication.thirdpart.talletro;

import cc.talletro.ihome.wan.entity.DeviceInfo;

import com.renbenix.mainaplication.inf.IMulitiISwitchDevice;
import com.renbenix.mainaplication.thirdpart.DeviceTypes;

/**
 * Two-position socket; per-position commands and state come from TalletroMulitiSwitch.
 */
public class TalletroPosition2Socket extends TalletroMulitiSwitch implements IMulitiISwitchDevice{

	public TalletroPosition2Socket(String mac) {
		super(mac);
	}
	public TalletroPosition2Socket(DeviceInfo info) {
		super(info, DeviceTypes.TALLETRO_POSITION2_SOCKET);
	}

	@Override
	public int getMaxCount() {
		return 2;
	}
}
