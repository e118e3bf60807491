package com.renbenix.mainaplication.thirdpart.talletro;

import cc.talletro.ihome.wan.entity.DeviceInfo;

import com.renbenix.mainaplication.thirdpart.DeviceTypes;

/**
 * Induction-style device tagged TALLETRO_ELERCTRON_WALL; adds no behaviour of its own.
 */
public class TalletroElerctronWall extends TalletroIndutionDevice {

	public TalletroElerctronWall(String mac) {
		super(mac);
	}

	public TalletroElerctronWall(DeviceInfo info) {
		super(info, DeviceTypes.TALLETRO_ELERCTRON_WALL);
	}

}
