/*
 * Models an infrared presence sensor with two trigger events, one for presence and one for
 * absence. onTrigger first lets the TriggerHelper dispatch the event, then maps the key onto the
 * inherited status flag and broadcasts a status change. The armed flag lives only in this object's
 * memory and is not sent or stored anywhere.
 */
package com.renbenix.mainaplication.thirdpart.huanteng;

import android.app.Activity;
import android.support.v4.app.FragmentManager;

import com.dexafree.materialList.model.Card;
import com.renbenix.mainaplication.inf.ISensorDevices;
import com.renbenix.mainaplication.inf.model.EventType;
import com.renbenix.mainaplication.inf.onInfoBack;
import com.renbenix.mainaplication.notify.CustomBusProvider;
import com.renbenix.mainaplication.thirdpart.DeviceTypes;
import com.renbenix.mainaplication.util.TriggerHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class HTIRSensor extends HTDevices implements ISensorDevices {

    public static  final String HUANTENG_INFRARED_TRUE = "HUANTENG_INFRARED_TRUE";
    public static  final String HUANTENG_INFRARED_FALSE = "HUANTENG_INFRARED_FALSE";
    private boolean mIsLocked;
    /**
     * A static list shared by all instances and handed to each one's helper.
     */
    private static List<EventType> events = new ArrayList<EventType>();
    private TriggerHelper helper;

    static {

        events.add(new EventType(HUANTENG_INFRARED_TRUE,"当有人时"));
        events.add(new EventType(HUANTENG_INFRARED_FALSE,"当无人时"));
    }



    public HTIRSensor(String mac) {
        super(mac);
        helper = new TriggerHelper(mac);
        helper.setSupportTriggers(events);


    }

    public HTIRSensor(String mac, JSONObject status) {
        super(mac, "", DeviceTypes.HUANTENG_UFO);
        helper = new TriggerHelper(mac);
        helper.setSupportTriggers(events);
        refreshStatus(status);

    }

    @Override
    public void refreshStatus(JSONObject jsonObject) {
        super.refreshStatus(jsonObject);
    }

    @Override
    public boolean isLocked() {
        return mIsLocked;
    }

    @Override
    public void setLocked(boolean b) {
        mIsLocked = b;
    }

    @Override
    public List<EventType> getSupportTriggerList() {
        // Returns the shared static list itself, so a caller that changes it changes the triggers
        // offered by every instance.
        return events;
    }

    @Override
    public void onTrigger(String eventType) {
        helper.onTrigger(eventType);

        // Only the two known keys change status. Any other key leaves status as it was but still
        // causes the broadcast below.
        if(eventType.equals(HUANTENG_INFRARED_TRUE))
        {
            status = true;
        }
        else if(eventType.equals(HUANTENG_INFRARED_FALSE))
        {
            status = false;
        }

        CustomBusProvider.DeviceStatusChanged();


    }

    @Override
    public void setTriggerListener(String eventType, onInfoBack lister) {
        helper.setTriggerListener(eventType, lister);
    }

    @Override
    public List<Card> getShowingCards(Activity context, FragmentManager manager) {
        List<Card> cards = super.getShowingCards(context, manager);
        // Inserting at index 0 places the trigger card above the parent's cards. This needs the
        // parent to return a non-null, mutable list.
        cards.add(0,helper.getTriggerCard(context));
        return cards;
    }
}
