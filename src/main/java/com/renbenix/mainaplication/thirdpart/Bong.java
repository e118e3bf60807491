/*
 * Represents a bong bracelet as a device that also acts as an event trigger. Every instance uses
 * the fixed serial "bong". Trigger registration, firing and the settings card go to a
 * TriggerHelper built from the bracelet's MAC address, and incoming event codes reach that helper
 * as strings. Adding the device saves it and opens the device screen, and deleting it also removes
 * the tasks stored under the same key.
 */
package com.renbenix.mainaplication.thirdpart;

import android.app.Activity;
import android.content.Intent;

import com.dexafree.materialList.model.Card;
import com.callator.sup.common.utl.LogManager;
import com.renbenix.mainaplication.DevicesActivity;
import com.renbenix.mainaplication.MyApplication;
import com.renbenix.mainaplication.db.TasksDB;
import com.renbenix.mainaplication.db.models.DeviceObjs;
import com.renbenix.mainaplication.inf.IEventTrigger;
import com.renbenix.mainaplication.inf.model.EventType;
import com.renbenix.mainaplication.inf.onInfoBack;
import com.renbenix.mainaplication.util.TriggerHelper;

import java.util.ArrayList;
import java.util.List;

public class Bong extends DeviceObjs implements IEventTrigger {
	/**
	 * Static, so every instance shares this one list and gives it to its TriggerHelper as the
	 * supported triggers.
	 */
	public static List<EventType> supportEvents = new ArrayList<>();

	/**
	 * Used as the serial, as the mac extra for DevicesActivity and as the scene key for task
	 * deletion, so every bracelet shares this identity.
	 */
	public static final String MAC = "bong";

	private void buildEvent() {
	}

	public Bong(String macAddress) {
		super(MAC, "", DeviceTypes.BONG);
		mTriggerHelper = new TriggerHelper(macAddress);
		mTriggerHelper.setSupportTriggers(supportEvents);
		buildEvent();
	}

	TriggerHelper mTriggerHelper;

	/**
	 * Forwards the bracelet event code as a trigger and logs its meaning.
	 **/
	public void onEventReciver(int msg) {
		// Each code is forwarded before it is logged, so 6 becomes trigger id "6"; codes outside 6
		// to 15 are forwarded too and only logged as null.
		mTriggerHelper.onTrigger(msg + "");
		switch (msg) {
		case 6:
			LogManager.e("ToLeft");
			break;
		case 7:
			LogManager.e("ToRight");
			break;
		case 8:
			LogManager.e("ToTop");
			break;
		case 9:
			LogManager.e("ToBottom");
			break;
		case 10:
			LogManager.e("Clockwise");
			break;
		case 11:
			LogManager.e("AntiClockwise");
			break;
		case 12:
			LogManager.e("SleepIn");
			break;
		case 13:
			LogManager.e("SleepOut");
			break;
		case 14:
			LogManager.e("BongIn");
			break;
		case 15:
			LogManager.e("BongOut");
			break;
		case 0:
			LogManager.e("null");
			break;
		default:
			LogManager.e("null");
		}

	}

	@Override
	public List<Card> getSettingCards(Activity activity) {
		Card card = mTriggerHelper.getTriggerCard(activity);
		// The trigger card goes after the parent's cards, and a null parent result starts a new
		// list.
		ArrayList<Card> cards = (ArrayList<Card>) super.getSettingCards(activity);
		if (cards == null)
			cards = new ArrayList<>();
		cards.add(card);
		return cards;
	}

	@Override
	protected void save() {
		super.save();
	}

	@Override
	public List<EventType> getSupportTriggerList() {
		return supportEvents;
	}

	@Override
	public void onTrigger(String id) {
		mTriggerHelper.onTrigger(id);
	}

	@Override
	public void setTriggerListener(String id, onInfoBack lister) {
		mTriggerHelper.setTriggerListener(id, lister);
	}

	@Override
	public void addDefaultApliace(Activity activity) {
		super.addDefaultApliace(activity);
		// The device is saved before the device screen opens for it.
		save();
		Intent intent = new Intent();
		intent.putExtra("mac", MAC);
		intent.setClass(activity, DevicesActivity.class);
		activity.startActivity(intent);
	}

	@Override
	public void delete(Activity activity) {
		super.delete(activity);
		// Tasks saved under the shared "bong" key are removed along with the device.
		new TasksDB(MyApplication.context).deleteByScene(MAC);
	}

}
