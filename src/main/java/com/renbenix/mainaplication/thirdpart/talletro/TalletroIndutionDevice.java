/*
 * Models a presence sensor on the gateway. onDate turns each endpoint report into trigger events,
 * an alarm record and a notification, and stores the armed flag that isLocked and getStatus both
 * return. Arming works the other way round: setLocked sends the wanted state through
 * TalletroNetUtil.sendIndutionDevMsg. Trigger bookkeeping goes to a TriggerHelper keyed by the
 * MAC, and both constructors load it with the same static event list.
 */
package com.renbenix.mainaplication.thirdpart.talletro;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import cc.talletro.ihome.wan.entity.DeviceEPInfo;
import cc.talletro.ihome.wan.entity.DeviceInfo;

import com.dexafree.materialList.model.Card;
import com.callator.sup.common.utl.LogManager;
import com.renbenix.mainaplication.ApliaceInfoActivity;
import com.renbenix.mainaplication.MyApplication;
import com.renbenix.mainaplication.db.AllRecordDB;
import com.renbenix.mainaplication.db.models.DeviceObjs;
import com.renbenix.mainaplication.inf.ISensorDevices;
import com.renbenix.mainaplication.inf.model.EventType;
import com.renbenix.mainaplication.inf.onInfoBack;
import com.renbenix.mainaplication.notify.CustomBusProvider;
import com.renbenix.mainaplication.thirdpart.DeviceTypes;
import com.renbenix.mainaplication.util.TriggerHelper;
import com.renbenix.mainapp.hong.R;

import java.util.ArrayList;
import java.util.List;

public class TalletroIndutionDevice extends TalletroDevice implements
	ISensorDevices{
	
	/**
	 * One list is shared by every instance and filled once in the static block. The labels read
	 * "when someone is detected", "when someone is present in alarm mode" and "when no one is
	 * detected". onDate raises only the first two.
	 */
	private static List<EventType>  triggerList = new ArrayList<EventType>();
	static{
		triggerList.add(new EventType("TALLETRO_SENSOR_TRUN", "当探测到有人"));
		triggerList.add(new EventType("TALLETRO_SENSOR_TRUN_WARN", "当报警模式下有人"));
		triggerList.add(new EventType("TALLETRO_SENSOR_FALSE", "当探测到无人"));
	}
	TalletroIndutionDevice(DeviceInfo info, DeviceTypes type) {
		super(info, type);
		mTrigger = new TriggerHelper(mac);
		mTrigger.setSupportTriggers(triggerList);
	}

	private boolean isLocked;
	protected TriggerHelper mTrigger;
	public TalletroIndutionDevice(String mac) {
		super(mac);
		mTrigger = new TriggerHelper(mac);
		mTrigger.setSupportTriggers(triggerList);
	}


	/**
	 * Builds and posts the alarm notification. Tapping it opens ApliaceInfoActivity, with the ID
	 * of the device's first appliance passed as the elericID extra.
	 */
	public static void showIndutionNotifiacation(DeviceObjs deviceObjs) {
		NotificationManager mNotifyManager = (NotificationManager) MyApplication.context
                .getSystemService(Context.NOTIFICATION_SERVICE);

		NotificationCompat.Builder mBuilder =new NotificationCompat.Builder(MyApplication.context);

		String name=deviceObjs.getRoom()+deviceObjs.getName();
		

		// Concatenating a null room or name yields the text "null", so that text is stripped. For
		// example, room null and name "Door" gives "nullDoor", then "Door".
		name=name.replaceAll("null", "");
		mBuilder.setContentTitle(name)
		        .setContentText(name+MyApplication.context.getString(R.string.warning))
		        .setSmallIcon(R.drawable.notification_secret)
		        .setAutoCancel(true);
		Intent i = new Intent();

		i.setClass(MyApplication.context, ApliaceInfoActivity.class);

		// An empty appliance list throws here, and the catch only logs it, so no notification is
		// posted. Because the ID is always 1001, each new alarm replaces the previous one.
		try {
			i.putExtra("elericID", deviceObjs.getApliaceList().get(0).getId() );
			PendingIntent	pendingIntent=PendingIntent.getActivity(MyApplication.context, 0, i, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			mBuilder.setContentIntent(pendingIntent); 
			mNotifyManager.notify(1001, mBuilder.build());
		} catch (Exception e) {
			LogManager.printStackTrace(e);
		}
	}
	@Override
	public boolean isLocked() {
		return isLocked;
	}

	@Override
	public void setLocked(boolean isLocked) {
		// Only sends the request. isLocked keeps its old value until onDate sees the device's new
		// status.
		setWarningStaus(isLocked);
	}

	@Override
	public void onDate(DeviceEPInfo epInfo) {
		if (epInfo == null) {
			LogManager.e("epinfo == null !!!!");
		} else {
			LogManager.e(epInfo.getEpData() + "|" + epInfo.getEpStatus() + "|"
					+ epInfo.getEp() + "|" + epInfo.getEpType());

			// Data "1" means presence. With status "1" (armed) it fires the warning trigger,
			// stores a record of type 2 and notifies; with any other status it fires the plain
			// presence trigger. Other data values fire nothing.
			if (epInfo.getEpData() != null && epInfo.getEpData().equals("1")) {
				if (epInfo.getEpStatus() != null
						&& epInfo.getEpStatus().equals("1")) {
					onTrigger("TALLETRO_SENSOR_TRUN_WARN");
					AllRecordDB.getInstance().insertRecord(this,
							MyApplication.context.getString(R.string.warning), 2);
					showIndutionNotifiacation(this);
				} else {
					onTrigger("TALLETRO_SENSOR_TRUN");
				}
			}
			// Set from every non-null report, whatever its data, and starts out false. The bus is
			// told afterwards so listeners read the new value; a null report changes nothing.
			isLocked = "1".equals(epInfo.getEpStatus());
			CustomBusProvider.DeviceStatusChanged();
		}
	}
	void setWarningStaus(boolean iswaring) {
		// Without endpoint info the message is still sent, with a null ep and epType.
		DeviceEPInfo epinfo = info.getDevEPInfo();
		String ep=null,epType=null;
		if (epinfo != null) {
			ep=epinfo.getEp();
			epType=epinfo.getEpType();
		}else{
			LogManager.e("none epinfo");
		}
		TalletroNetUtil.sendIndutionDevMsg(info.getDevID(), info.getGwID(), ep, epType, iswaring);
	}
	@Override
	public boolean getStatus() {
		return isLocked;
	}
	@Override
	public List<EventType> getSupportTriggerList() {
		return mTrigger.getSupportTriggerList();
	}
	@Override
	public void onTrigger(String eventType) {
		mTrigger.onTrigger(eventType);
	}
	@Override
	public void setTriggerListener(String eventType, onInfoBack lister) {
		mTrigger.setTriggerListener(eventType, lister);
	}
	@Override
	public List<Card> getSettingCards(Activity activity) {
		Card card = mTrigger.getTriggerCard(activity);
		// The cast needs the parent to return an ArrayList or null. Null becomes an empty list, so
		// the trigger card always ends up last.
		ArrayList<Card> result = (ArrayList<Card>) super.getSettingCards(activity);
		if(result == null){ result = new ArrayList<Card>();}
		result.add(card);
		return result;
	}
}
