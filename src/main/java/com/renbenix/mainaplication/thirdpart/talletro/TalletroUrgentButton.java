/*
 * Models an urgent button as an induction device that cannot be unlocked by hand; asking to unlock
 * only shows a toast.
 */
package com.renbenix.mainaplication.thirdpart.talletro;

import cc.talletro.ihome.wan.entity.DeviceInfo;

import com.renbenix.mainaplication.thirdpart.DeviceTypes;
import com.renbenix.mainaplication.util.DialogInfo;

public class TalletroUrgentButton extends TalletroIndutionDevice {

	public TalletroUrgentButton(String mac) {
		super(mac);
	}

	public TalletroUrgentButton(DeviceInfo info) {
		super(info, DeviceTypes.TALLETRO_URGENT_BUTTON);
	}
	
	@Override
	public void setLocked(boolean isLocked) {
		// 紧急按钮不能手动关闭
		if(!isLocked){
			DialogInfo.ShowToast("无法关闭"+getName());
		}
		// The parent always receives true, whatever argument was passed.
		super.setLocked(true);
	}

}
