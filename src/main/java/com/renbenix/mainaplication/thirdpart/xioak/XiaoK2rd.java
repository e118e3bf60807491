/*
 * Extends the common XiaoK device with two device-specific lookups made through XiaoKUtils: the
 * night-light state, and which add-on modules the unit reports. The constructor starts both
 * requests at once. Each reply comes back later through a callback, which updates fields only when
 * the request succeeded and the JSON result is 0. Until a reply arrives, every flag keeps its
 * default of false. A failed or malformed reply is caught and logged, and the earlier state stays
 * as it was.
 */
package com.renbenix.mainaplication.thirdpart.xioak;

import android.app.Activity;
import android.support.v4.app.FragmentManager;

import com.dexafree.materialList.model.Card;
import com.callator.sup.common.utl.LogManager;
import com.renbenix.mainaplication.thirdpart.DeviceTypes;
import com.renbenix.mainaplication.util.IOnRequsetDone;
import com.renbenix.mainaplication.view.cards.CustomListCard;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class XiaoK2rd extends XiaoKDevice {

	/**
	 * One flag per add-on module. getThirdPardList sets a flag to true when the matching module
	 * name appears, and nothing in this class sets a flag back to false.
	 */
	private boolean isEnvAvalib, isHumAvalib, isIRAvalib, isRFAvalib, isYGAvalib,
			isVDAvalib;
	/**
	 * Last known night-light state. Only request callbacks write it, so it can lag behind the
	 * device.
	 */
	private boolean nightLightOpened;

	public XiaoK2rd(String mac) {
		super(mac, DeviceTypes.XIAOK2);
		// Both lookups are asynchronous, so the object can be used before these fields are filled.
		getNightLightStatus();
		getThirdPardList();
	}

	@Override
	public List<Card> getShowingCards(Activity activity,
			FragmentManager fragmentManager) {
		List<Card> result = new ArrayList<>();
		if (result == null)
			result = new ArrayList<>();
		CustomListCard customListCard = new CustomListCard(activity);
		customListCard.setTitle("能耗统计:");
		// Starts an electricity request; the cards returned below come from the parent alone.
		getPower();
		return super.getShowingCards(activity, fragmentManager);
	}

	public void getPower() {
		XiaoKUtils.getDeviceElectricity(mac, new IOnRequsetDone<JSONObject>() {

			@Override
			public void OnRequsetDone(boolean mode, JSONObject t,
					JSONObject errormesg) {
				try {
					if (mode) {
						if (t.getInt("result") == 0) {
							JSONArray array = t.getJSONArray("datalist");

						}
					}
				} catch (Exception e) {
					LogManager.printStackTrace(e);
				}
			}
		});
	}

	/**
	 * Asks the device to switch its night light. nightLightOpened follows isOpen only after a
	 * reply with result 0, so a failed call keeps the old value.
	 */
	public void setNightLight(final boolean isOpen) {
		XiaoKUtils.setNightLightInfo(mac, isOpen,
				new IOnRequsetDone<JSONObject>() {
					@Override
					public void OnRequsetDone(boolean mode, JSONObject t,
							JSONObject errormesg) {
						try {
							if (mode) {
								if (t.getInt("result") == 0) {
									nightLightOpened = isOpen;
								}
							}
						} catch (Exception e) {
							LogManager.printStackTrace(e);
						}
					}
				});
	}

	public void getNightLightStatus() {
		XiaoKUtils.getNightLightInfo(mac, new IOnRequsetDone<JSONObject>() {

			@Override
			public void OnRequsetDone(boolean mode, JSONObject t,
					JSONObject errormesg) {
				try {
					if (mode) {
						if (t.getInt("result") == 0) {
							// Any data text other than exactly "open" counts as off; for example
							// "close" gives false.
							nightLightOpened = t.getString("data").equals(
									"open");
						}
					}
				} catch (Exception e) {
					LogManager.printStackTrace(e);
				}
			}
		});
	}

	/**
	 * Fills the module flags from datalist.module. A second call can only add flags, because flags
	 * set earlier are never cleared.
	 */
	public void getThirdPardList() {
		XiaoKUtils.getInsertDevice(mac, new IOnRequsetDone<JSONObject>() {
			@Override
			public void OnRequsetDone(boolean mode, JSONObject t, JSONObject arg2) {
				try {
					if (mode) {
						if (t.getInt("result") == 0) {
							JSONObject listObj = t.getJSONObject("datalist");
							JSONArray modules = listObj.getJSONArray("module");
							for (int i = 0; i < modules.length(); i++) {
								// Each entry is cast to String. A non-string element throws, and
								// the catch ends the loop; flags set from earlier entries stay
								// set.
								String string = (String) modules.get(i);
								// Module names not listed below fall through the switch and are
								// ignored.
								switch (string) {
								case "tp_module":
									isEnvAvalib = true;
									break;
								case "rt_module":
									isHumAvalib = true;
									break;
								case "ir_module":
									isIRAvalib = true;
									break;
								case "rf_module":
									isRFAvalib = true;
									break;
								case "yg_module":
									isYGAvalib = true;
									break;
								case "vd_module":
									isVDAvalib = true;
									break;
								}
							}
						}
					}
				} catch (Exception e) {
					LogManager.printStackTrace(e);
				}
			}
		});
	}

	public void getEnvInfo() {
		XiaoKUtils.getEnvInfo(mac, new IOnRequsetDone<JSONObject>() {
			@Override
			public void OnRequsetDone(boolean mode, JSONObject t,
					JSONObject errormesg) {
			}
		});
	}

	public void getHumanInfo() {
		XiaoKUtils.getHumenInfo(mac, new IOnRequsetDone<JSONObject>() {
			@Override
			public void OnRequsetDone(boolean mode, JSONObject t,
					JSONObject errormesg) {
			}
		});
	}

}
