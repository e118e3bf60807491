/*
 * Represents one numbered port of a multi-port switch as its own appliance. The port number is
 * parsed from the tag string. Every status read and toggle casts the owner device to the
 * multi-switch interface and passes that port. When connected, it builds cards that show and
 * toggle the port. Scheduled tasks find the connected device by MAC and then open, close or toggle
 * the port.
 */
package com.renbenix.mainaplication.db.models;

import android.app.Activity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.dexafree.materialList.model.Card;
import com.callator.sup.common.utl.LogManager;
import com.callator.sup.common.utl.StringUtil;
import com.renbenix.mainaplication.MyApplication;
import com.renbenix.mainaplication.inf.IMulitiISwitchDevice;
import com.renbenix.mainaplication.inf.IMulitySwticthEnergy;
import com.renbenix.mainaplication.inf.IOnDeviceExcuteListen;
import com.renbenix.mainaplication.inf.IOnStatusUpdated;
import com.renbenix.mainaplication.inf.ISwitchDevice;
import com.renbenix.mainaplication.inf.ISwticthEnergy;
import com.renbenix.mainaplication.thirdpart.ThirdPartDeviceManager;
import com.renbenix.mainaplication.util.ApliaceBuilder;
import com.renbenix.mainaplication.util.ApliaceBuilder.SetRoomAndDeviceNamesListen;
import com.renbenix.mainaplication.util.ElericApliasType;
import com.renbenix.mainaplication.view.Values;
import com.renbenix.mainaplication.view.cards.CustomSwitchCard;
import com.renbenix.mainaplication.view.cards.CustomTaskListCard;
import com.renbenix.mainapp.hong.R;

import java.util.ArrayList;

public class MulitySwitchItemApliace extends SwitchElericApliace {
	/**
	 * Stays 0 when the tag is empty or not numeric at construction, so such an item drives port 0.
	 */
	int port = 0;
	private IMulitiISwitchDevice device;

	/**
	 * The port parse runs after init(), so it sees whatever tag init() leaves. For example, a tag
	 * of "3" gives port 3.
	 */
	public MulitySwitchItemApliace() {
		super(ElericApliasType.MULITY_SWITCH_ITEM.name());
		init();
		try {
			LogManager.e(tag);
			if (!StringUtil.isEmpty(tag))
				port = Integer.valueOf(tag);
		} catch (Exception e) {
			LogManager.printStackTrace(e);
			port = 0;
		}
	}

	@Override
	public void setTag(String tag) {
		super.setTag(tag);
		try {
			// If parsing fails, the port keeps its previous value. For example, the tag
			// "FKEY_TAG_AUTOCREATED" leaves it unchanged.
			port = Integer.valueOf(tag);
		} catch (Exception e) {
			LogManager.printStackTrace(e);
		}
	}

	public MulitySwitchItemApliace(DeviceObjs owerDevice) {
		// this() runs the no-argument setup, including the port parse, before the owner device is
		// attached by the init calls.
		this();
		init();
		init(owerDevice);
		init(owerDevice, ElericApliasType.MULITY_SWITCH_ITEM);
	}

	@Override
	public void onClick(Activity context) {
		if (isConnect()) {
			device = (IMulitiISwitchDevice) owerDevice;
			// Toggles by reading the port's current state and calling the opposite action. Nothing
			// happens while disconnected.
			if (device.getStatus(port)) {
				device.close(port);
			} else {
				device.open(port);
			}
		}
	}

	@Override
	public String getDescrbtion() {
		// The device name is looked up by MAC. No space is put between the port label and the tag,
		// so tag "2" ends the text with the label followed directly by "2".
		return ThirdPartDeviceManager.getInstance()
				.getDeviceInfo(getMac()).getName()
				+ " "
				+ MyApplication.context.getString(R.string.socket)
				+ " "
				+ MyApplication.context.getString(R.string.port)
				+ getTag();
	}

	@Override
	public boolean getStatus() {
		boolean status = false;

		// Reports off while disconnected instead of querying the device.
		if (isConnect()) {
			status = ((IMulitiISwitchDevice) owerDevice).getStatus(port);
		}

		return status;
	}

	@Override
	public ArrayList<Card> getCustomCard(Activity context,
			FragmentManager fragmentManager) {
		ArrayList<Card> aCards = new ArrayList<Card>();
		if (isConnect()) {
			// The owner device's own cards form the start of the list, and this item's cards are
			// appended after them.
			aCards = (ArrayList<Card>) owerDevice.getShowingCards(context,
					fragmentManager);
			IMulitiISwitchDevice device = (IMulitiISwitchDevice) owerDevice;

			CustomSwitchCard card2 = new CustomSwitchCard(context);
			card2.setChecked(device.getStatus(port));
			card2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					if (isConnect()) {
						if (((IMulitiISwitchDevice) owerDevice).getStatus(port)) {
							((IMulitiISwitchDevice) owerDevice).close(port);
						} else {
							((IMulitiISwitchDevice) owerDevice).open(port);
						}
					}
				}
			});

			// Lets the card poll the live port state, falling back to off when disconnected.
			card2.setSwitchChangeListn(new IOnStatusUpdated() {

				@Override
				public boolean getCurrentStatus() {
					boolean status = false;
					if (isConnect()) {
						status = ((IMulitiISwitchDevice) owerDevice)
								.getStatus(port);
					}
					return status;
				}
			});

			if (owerDevice instanceof ISwticthEnergy) {
				int mWatt = ((ISwticthEnergy) owerDevice).getEnergy();
				card2.setDescreption(context.getString(
						R.string.current_power).replace("#", mWatt + ""));
			}

			// Because this runs after the device-wide reading, a device with both energy
			// interfaces shows the per-port wattage. The "#" placeholder is replaced by the
			// number, so 40 gives the text with "40" in place of "#".
			if (device instanceof IMulitySwticthEnergy) {
				int mWatt = ((IMulitySwticthEnergy) device).getEnergy(port);
				card2.setDescreption(context.getString(
						R.string.current_power).replace("#", mWatt + ""));
			}

			aCards.add(card2);

			CustomTaskListCard listCard = new CustomTaskListCard(context,
					getTaskList(), getId());
			listCard.setTitle(context.getString(R.string.tasks));
			aCards.add(listCard);

		}
		return aCards;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// Only the item whose tag equals "FKEY_TAG_AUTOCREATED" offers the add button.
		if (!TextUtils.isEmpty(getTag())
				&& getTag().equals("FKEY_TAG_AUTOCREATED")) {
			inflater.inflate(R.menu.sigle_add_btn, menu);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item, final Activity activity) {
		int id = item.getItemId();
		if (id == R.id.menu_add && isConnect()) {
			device = (IMulitiISwitchDevice) owerDevice;
			// The dialog is limited by the device's port count. On confirm, a new item for the
			// same owner is created, named, tagged with the chosen port and saved.
			ApliaceBuilder.getInstance().buildMulitySwitchDeviceNotice(
					activity, device.getMaxCount(),
					new SetRoomAndDeviceNamesListen() {

						@Override
						public void onSetRoomAndDeviceName(String tag,
								Values aValues) {
							ElericApliace apliace = new MulitySwitchItemApliace(
									owerDevice);
							apliace.setName(aValues.content);
							apliace.setImageID(aValues.imageID);
							apliace.setType(aValues.type);
							apliace.setTag(tag);
							apliace.save();
						}
					});
		}

		// The parent handler still runs for every item, including after the add action.
		return super.onOptionsItemSelected(item, activity);
	}

	@Override
	public void doTask(Task task, IOnDeviceExcuteListen listen) {
		String actionKey = task.getTaskInfo();

		// Looked up by MAC. When no connected device is found, nothing runs and the listener is
		// not called.
		DeviceObjs connectDevice = ThirdPartDeviceManager.getInstance()
				.getConnectDevice(owerDeviceMac);
		if (connectDevice != null) {
			if (connectDevice instanceof ISwitchDevice) {
				// Open and close parse the tag directly, while change uses the stored port.
				// Unrecognised keys do nothing.
				switch (actionKey) {
				case "FKEY_SWITCH_OPEN":
					((IMulitiISwitchDevice) connectDevice).open(Integer
							.valueOf(tag));
					break;
				case "FKEY_SWITCH_CLOSE":
					((IMulitiISwitchDevice) connectDevice).close(Integer
							.valueOf(tag));
					break;
				case "FKEY_SWITCH_CHANGE":
					if (((IMulitiISwitchDevice) connectDevice).getStatus(port))
						((IMulitiISwitchDevice) connectDevice).close(port);
					else
						((IMulitiISwitchDevice) connectDevice).open(port);
					break;
				default:
					break;
				}
			} else {
				// Devices without the switch interface handle the task themselves.
				connectDevice.doTask(task, listen);
			}
		}
	}
}
