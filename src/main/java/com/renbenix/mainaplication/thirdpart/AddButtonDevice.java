/*
 * Stands in a device list for the add-device action: it has an empty name and tag, always reports
 * true status, and shows a localized add-device label as its room.
 */
package com.renbenix.mainaplication.thirdpart;

import android.content.Context;

import com.renbenix.mainaplication.db.models.DeviceObjs;
import com.renbenix.mainapp.hong.R;

public class AddButtonDevice extends DeviceObjs {

	public AddButtonDevice(String serial, String deviceType, DeviceTypes type, Context context) {
		super(serial, deviceType, type);
		this.context = context;
	}

	@Override
	public String getTag1() {
		return "";
	}

	@Override
	public String getRoom() {
		return context.getString(R.string.new_hf_add_device);
	}

	@Override
	public String getName() {
		return "";
	}

	@Override
	public boolean getStatus() {
		return true;
	}

	/**
	 * Used only to resolve the room label string.
	 */
	private final Context context;
}
