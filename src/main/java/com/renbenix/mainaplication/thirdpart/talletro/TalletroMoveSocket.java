package com.renbenix.mainaplication.thirdpart.talletro;

import cc.talletro.ihome.wan.entity.DeviceInfo;

import com.renbenix.mainaplication.thirdpart.DeviceTypes;

/**
 * Plain switch socket; all on/off behaviour comes from TalletroSwitchDevice.
 */
public class TalletroMoveSocket extends TalletroSwitchDevice{

	public TalletroMoveSocket(String mac) {
		super(mac);
	}
	public TalletroMoveSocket(DeviceInfo info) {
		super(info, DeviceTypes.TALLETRO_MOVE_SOCKET);
	}
}
