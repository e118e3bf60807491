/*
 * Switch socket that carries the TALLETRO_MOVE_MEAUSURE_SOCKET type when built from DeviceInfo.
 * Its getShowingCards override only returns the parent's result, so the shown cards are the
 * inherited ones unchanged.
 */
package com.renbenix.mainaplication.thirdpart.talletro;

import android.app.Activity;
import android.support.v4.app.FragmentManager;

import cc.talletro.ihome.wan.entity.DeviceInfo;

import com.dexafree.materialList.model.Card;
import com.renbenix.mainaplication.thirdpart.DeviceTypes;

import java.util.List;

/**
 * Switch socket; open, shutdown and state tracking are inherited from TalletroSwitchDevice.
 */
public class TalletroMoveMeasureSocket extends TalletroSwitchDevice{

	public TalletroMoveMeasureSocket(String mac) {
		super(mac);
	}
	public TalletroMoveMeasureSocket(DeviceInfo info) {
		super(info, DeviceTypes.TALLETRO_MOVE_MEAUSURE_SOCKET);
	}
	
	@Override
	public List<Card> getShowingCards(Activity activity, FragmentManager fragmentManager) {
		return super.getShowingCards(activity, fragmentManager);
	}
}
