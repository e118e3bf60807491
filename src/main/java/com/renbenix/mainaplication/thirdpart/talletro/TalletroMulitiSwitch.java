/*
 * Drives a gateway switch with several positions. Per-position commands go out through
 * sendControlMsg, and reported states land in a four-slot array indexed by the endpoint attribute.
 * The no-argument methods act on position 0 only.
 */
package com.renbenix.mainaplication.thirdpart.talletro;

import cc.talletro.ihome.wan.entity.DeviceEPInfo;
import cc.talletro.ihome.wan.entity.DeviceInfo;

import com.callator.sup.common.utl.LogManager;
import com.renbenix.mainaplication.inf.IMulitiISwitchDevice;
import com.renbenix.mainaplication.thirdpart.DeviceTypes;

public class TalletroMulitiSwitch  extends TalletroDevice implements IMulitiISwitchDevice{
	/**
	 * Slots 0 to 3, written only by onDate. getStatus with any other position throws
	 * ArrayIndexOutOfBoundsException.
	 */
	boolean[] isOpend = new boolean[4];
	public TalletroMulitiSwitch(DeviceInfo info, DeviceTypes deviceTypes) {
		super(info, deviceTypes);
	}
	
	public TalletroMulitiSwitch(String mac) {
		super(mac);
	}

	@Override
	public void open() {
		// Here 0 opens and 1 shuts, as getDevCtrlDataByType reads them.
		sendControlMsg(0);
	}

	@Override
	public void shutdown() {
		sendControlMsg(1);
	}

	@Override
	public boolean isOpened() {
		return isOpend[0];
	}

	@Override
	public void changeStatus() {
		if(isOpend[0]){
			shutdown();
		}else{
			open();
		}
	}

	@Override
	public void open(int position) {
		sendControlMsg(0,position);
	}

	@Override
	public void close(int position) {
		sendControlMsg(1, position);
	}

	@Override
	public boolean getStatus(int position) {
		return isOpend[position];
	}

	@Override
	public int getMaxCount() {
		return 1;
	}

	@Override
	public void onDate(DeviceEPInfo info) {
		String status = info.getEpStatus();
		String epAttr = info.getEpAttr();
		try {
			// A non-numeric or out-of-range attribute, or a null status, is logged and leaves
			// every slot as it was. Attr "1" with status "1" sets slot 1 to true.
			int attr =Integer.valueOf(epAttr);
			isOpend[attr] = status.equals("1");
		} catch (Exception e) {
			LogManager.printStackTrace(e);
		}
	}
}
