/*
 * Built from a MAC or from gateway DeviceInfo tagged TALLETRO_POSITION1_SOCKET. It adds no
 * members, so it keeps one status flag that each report sets.
 */
package com.renbenix.mainaplication.thirdpart.talletro;

import cc.talletro.ihome.wan.entity.DeviceInfo;

import com.renbenix.mainaplication.thirdpart.DeviceTypes;

/**
 * Single-position socket; on/off handling is inherited from TalletroSwitchDevice.
 */
public class TalletroPosition1Socket extends TalletroSwitchDevice{

	public TalletroPosition1Socket(String mac) {
		super(mac);
	}
	public TalletroPosition1Socket(DeviceInfo info) {
		super(info, DeviceTypes.TALLETRO_POSITION1_SOCKET);
	}
}
