/*
 * Adds an infrared-control switch card after the common XiaoK cards. Turning the switch off
 * deletes every appliance from getApliaceList whose type is not SWITCH. Turning it on builds the
 * XiaoK IR data through XiaoKUtils behind a loading dialog, but only when exactly one appliance
 * exists; otherwise it shows a toast and marks the switch on.
 */
package com.renbenix.mainaplication.thirdpart.xioak;

import android.app.Activity;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.dexafree.materialList.model.Card;
import com.renbenix.mainaplication.db.models.ElericApliace;
import com.renbenix.mainaplication.inf.IOnModeChangListen;
import com.renbenix.mainaplication.inf.IOnStatusUpdated;
import com.renbenix.mainaplication.thirdpart.DeviceTypes;
import com.renbenix.mainaplication.util.DialogInfo;
import com.renbenix.mainaplication.util.ElericApliasType;
import com.renbenix.mainaplication.view.cards.CustomSwitchCard;

import java.util.List;

public class XiaoK3rdPro extends XiaoKDevice {
	public XiaoK3rdPro(String mac) {
		super(mac, DeviceTypes.XIAOK3PRO);
	}

	@Override
	public List<Card> getShowingCards(final Activity activity, FragmentManager fragmentManager) {
		final CustomSwitchCard customSwitchCard = new CustomSwitchCard(activity);
		customSwitchCard.setTitle("启用红外控制");
		customSwitchCard.setSwitchChangeListn(new IOnStatusUpdated() {
			@Override
			public boolean getCurrentStatus() {
				// A new click listener is installed each time the card asks for its current
				// status, and the reported status is always false.
				customSwitchCard.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The appliance list is read at click time, so it reflects any deletions
						// made by earlier clicks.
						final List<ElericApliace> apliaces = getApliaceList();
						if (customSwitchCard.isChecked()) {
							customSwitchCard.setChecked(false);
							for (ElericApliace apliace : apliaces) {
								if (!apliace.getType().equals(ElericApliasType.SWITCH)) {
									apliace.delete();
								}
							}
						} else {
							// 说明小K的红外数据没有添加
							if (apliaces.size() == 1) {
								// Runs only with exactly one appliance. Zero, or two or more, go
								// to the else branch, which marks the switch on without building
								// anything.
								DialogInfo.showLoadingDialog(activity, "正在读取小K红外数据,请稍等");
								XiaoKUtils.buildXiaoKIRData(new IOnModeChangListen() {

									@Override
									public void onModeChange(boolean mode) {
										// The dialog closes in both outcomes; the switch becomes
										// checked only when the build reports success.
										DialogInfo.dismissDialog();
										if (mode)
											customSwitchCard.setChecked(true);
										else
											DialogInfo.ShowToast("获取小K数据出错");
									}
								}, XiaoK3rdPro.this);
							}
							else {
								DialogInfo.ShowToast("异常，红外数据已经添加");
								customSwitchCard.setChecked(true);
							}
						}
					}
				});
				return false;
			}
		});
		List<Card> cards = super.getShowingCards(activity, fragmentManager);
		cards.add(customSwitchCard);
		return cards;

	}

}
