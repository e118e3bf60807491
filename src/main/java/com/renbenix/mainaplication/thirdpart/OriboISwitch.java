/*
 * Switches a socket through the wiwo library. control sends an on or off command to the socket's
 * uid with the current session id, and only its onSuccess callback updates status and posts a
 * device-status event. isOpened, open, shutdown and changeStatus all work through that one status
 * field. What the UI sees is therefore the last confirmed state, or the state the finder reported.
 */
package com.renbenix.mainaplication.thirdpart;

import android.content.Context;

import com.callator.sup.common.utl.LogManager;
import com.renbenix.mainaplication.db.models.DeviceObjs;
import com.renbenix.mainaplication.inf.ISwitchDevice;
import com.renbenix.mainaplication.notify.CustomBusProvider;
import com.zenlavex.lib.wiwo.bo.Device;
import com.zenlavex.lib.wiwo.constant.DeviceAction;
import com.zenlavex.lib.wiwo.control.BaseControl;
import com.zenlavex.lib.wiwo.core.CmdManage;
import com.zenlavex.lib.wiwo.data.WiwoGlobal;

/**
 * 欧瑞博S20插座 found by OriboFinder through the wiwo library; switched with the library's
 * control (cs) command, and the state changes when the socket confirms.
 */
public class OriboISwitch extends DeviceObjs implements ISwitchDevice {
	/**
	 * Set only by the finder constructor; the mac-only constructor leaves it null, and control
	 * then refuses to send.
	 */
	private Context context;
	/**
	 * The library's uid as found (mac holds it upper-cased).
	 */
	private String uid;

	public OriboISwitch(String mac) {
		super(mac);
	}

	public OriboISwitch(Device device, Context context) {
		super(device.getUid(), null, DeviceTypes.ORIBO);
		this.context = context;
		this.uid = device.getUid();
		setName(device.getName());
		// Starts from the state the library reported when the socket was found.
		status = device.getStatus() == DeviceAction.ON;
	}

	private void control(final boolean isOpen) {
		if (context == null) {
			LogManager.e("oribo " + mac + " was not found");
			return;
		}
		new BaseControl() {
			@Override
			public void onSuccess(String uid, byte[] out) {
				// Changed only when the socket confirms; a failure leaves status as it was and
				// just logs the error code.
				status = isOpen;
				CustomBusProvider.DeviceStatusChanged();
			}

			@Override
			public void onFailure(String uid, int errorCode) {
				LogManager.e("oribo control " + uid + " fail " + errorCode);
			}
		}.control(context, uid, CmdManage.getControlCmd(uid, WiwoGlobal.getSessionId(context),
				isOpen ? DeviceAction.ON : DeviceAction.OFF));
	}

	@Override
	public boolean isOpened() {
		return status;
	}

	@Override
	public void open() {
		control(true);
	}

	@Override
	public void shutdown() {
		control(false);
	}

	@Override
	public void changeStatus() {
		// Reads the confirmed state, so two taps before the first reply both ask for the same
		// target.
		control(!status);
	}
}
