package com.renbenix.mainaplication.thirdpart;

import com.renbenix.mainaplication.db.models.DeviceObjs;

/**
 * A found device of a kind the app cannot drive (Haier, Revogi or gateway types it does not
 * know). It is listed under its type string, with the finder's name, and does nothing.
 */
public class HaierUnKownDevice extends DeviceObjs {

	public HaierUnKownDevice(String mac) {
		super(mac);
	}

	public HaierUnKownDevice(String name, String typeId) {
		super(typeId, null, DeviceTypes.HAIER_UNKOWN_DEVICE);
		setName(name);
	}
}
