/*
 * Light built from a MAC or from DeviceInfo tagged TALLETRO_REGULATER_LIGHT. It adds no members,
 * so open, shutdown and the single status flag all come from TalletroSwitchDevice.
 */
package com.renbenix.mainaplication.thirdpart.talletro;

import cc.talletro.ihome.wan.entity.DeviceInfo;

import com.renbenix.mainaplication.inf.ISwitchDevice;
import com.renbenix.mainaplication.thirdpart.DeviceTypes;

public class TalletroRegulaterLight extends TalletroSwitchDevice implements ISwitchDevice{
	public TalletroRegulaterLight(String mac) {
		super(mac);
	}
	public TalletroRegulaterLight(DeviceInfo info) {
		super(info, DeviceTypes.TALLETRO_REGULATER_LIGHT);
	}

}
