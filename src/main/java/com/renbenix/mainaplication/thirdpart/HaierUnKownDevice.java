package com.renbenix.mainaplication.thirdpart;

import cc.talletro.ihome.wan.entity.DeviceEPInfo;

import com.renbenix.mainaplication.thirdpart.talletro.TalletroDevice;

/**
 * A found device of a kind the app cannot drive (Haier, Revogi or gateway types it does not
 * know). It is listed under its type string, with the finder's name, and does nothing. It is a
 * TalletroDevice because the gateway finder keeps unknown gateway devices with its own.
 */
public class HaierUnKownDevice extends TalletroDevice {

	public HaierUnKownDevice(String mac) {
		super(mac);
	}

	public HaierUnKownDevice(String name, String typeId) {
		super(typeId, DeviceTypes.HAIER_UNKOWN_DEVICE);
		setName(name);
	}

	@Override
	public void onDate(DeviceEPInfo ep) {
	}
}
