/*
 * Curtain controller built from a MAC or from DeviceInfo tagged TALLETRO_CURTAIN_CONTROLLER.
 * onDate is empty, so endpoint reports leave this class with no state of its own.
 */
package com.renbenix.mainaplication.thirdpart.talletro;

import cc.talletro.ihome.wan.entity.DeviceEPInfo;
import cc.talletro.ihome.wan.entity.DeviceInfo;

import com.renbenix.mainaplication.thirdpart.DeviceTypes;

public class TalletroPositon1RegulateCurtain extends TalletroDevice{
	public TalletroPositon1RegulateCurtain(String mac) {
		super(mac);
	}
	public TalletroPositon1RegulateCurtain(DeviceInfo info) {
		super(info, DeviceTypes.TALLETRO_CURTAIN_CONTROLLER);
	}
	@Override
	public void onDate(DeviceEPInfo info) {
		
	}
}
