/*
 * Curtain device built from a MAC or from gateway DeviceInfo. Its onDate ignores every report, so
 * it tracks no state and has no behaviour beyond what TalletroDevice provides.
 */
package com.renbenix.mainaplication.thirdpart.talletro;

import cc.talletro.ihome.wan.entity.DeviceEPInfo;
import cc.talletro.ihome.wan.entity.DeviceInfo;

import com.renbenix.mainaplication.thirdpart.DeviceTypes;

/**
 * Uses the same TALLETRO_CURTAIN_CONTROLLER type as TalletroPositon1RegulateCurtain.
 */
public class TalletroPositon2RegulateCurtain extends TalletroDevice{

	public TalletroPositon2RegulateCurtain(String mac) {
		super(mac);
	}
	public TalletroPositon2RegulateCurtain(DeviceInfo info) {
		super(info, DeviceTypes.TALLETRO_CURTAIN_CONTROLLER);
	}

	@Override
	public void onDate(DeviceEPInfo info) {
	}

}
