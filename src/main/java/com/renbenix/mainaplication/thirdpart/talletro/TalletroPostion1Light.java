/*
 * Built from a MAC or from DeviceInfo tagged TALLETRO_POSITION1_LIGHT. Naming ISwitchDevice again
 * adds nothing to what the parent already implements, and one reported status flag is its whole
 * state.
 */
package com.renbenix.mainaplication.thirdpart.talletro;

import cc.talletro.ihome.wan.entity.DeviceInfo;

import com.renbenix.mainaplication.inf.ISwitchDevice;
import com.renbenix.mainaplication.thirdpart.DeviceTypes;

/**
 * Single light; on/off handling is inherited from TalletroSwitchDevice.
 */
public class TalletroPostion1Light extends TalletroSwitchDevice implements ISwitchDevice{
	public TalletroPostion1Light(String mac) {
		super(mac);
	}
	public TalletroPostion1Light(DeviceInfo info) {
		super(info, DeviceTypes.TALLETRO_POSITION1_LIGHT);
	}

}
