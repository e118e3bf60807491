/*
 * Models a push button that raises tap and long-tap trigger events and also presents itself as a
 * switch device. Events go straight to the TriggerHelper, which holds the listeners and builds the
 * settings card. As a switch it cannot be driven: open and shutdown only log, isOpened always
 * returns true, and changeStatus fires an empty event key. addDefaultApliace files the device
 * under a fixed room and saves a matching switch appliance record.
 */
package com.renbenix.mainaplication.thirdpart.huanteng;

import android.app.Activity;

import com.dexafree.materialList.model.Card;
import com.callator.sup.common.utl.LogManager;
import com.renbenix.mainaplication.db.models.ElericApliace;
import com.renbenix.mainaplication.db.models.SwitchElericApliace;
import com.renbenix.mainaplication.inf.IEventTrigger;
import com.renbenix.mainaplication.inf.ISwitchDevice;
import com.renbenix.mainaplication.inf.model.EventType;
import com.renbenix.mainaplication.inf.onInfoBack;
import com.renbenix.mainaplication.thirdpart.DeviceTypes;
import com.renbenix.mainaplication.util.TriggerHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class HTNPress extends HTDevices implements IEventTrigger,ISwitchDevice {
    /**
     * A static list shared by every instance, with the tap and long-tap keys each paired with a
     * display label.
     */
    private static List<EventType> eventTypes = new ArrayList<>();
    protected TriggerHelper helper;

    static {
        eventTypes.add(new EventType("HUANTENG_SWITCHPRESSED_TAP","按下随心开关"));
        eventTypes.add(new EventType("HUANTENG_SWITCHPRESSED_LONGTAP","长按随心开关"));
    }
    public HTNPress(String mac) {
        super(mac);
    }

    public HTNPress(String mac, JSONObject jsonObject) {

        super(mac,"", DeviceTypes.HUANTENG_NPRESS);
        // refreshStatus runs before the helper exists; this works because this class's override
        // only calls the parent.
        refreshStatus(jsonObject);
        helper = new TriggerHelper(mac);
        helper.setSupportTriggers(eventTypes);
    }

    @Override
    public void refreshStatus(final JSONObject jsonObject) {
        super.refreshStatus(jsonObject);


    }

    @Override
    public List<EventType> getSupportTriggerList() {
        return helper.getSupportTriggerList();
    }

    @Override
    public void onTrigger(String eventKey) {
        helper.onTrigger(eventKey);
    }

    @Override
    public void setTriggerListener(String type, onInfoBack lister) {
        helper.setTriggerListener(type, lister);
    }

    @Override
    public List<Card> getSettingCards(Activity activity) {
        Card card = helper.getTriggerCard(activity);
        // The parent's list is cast to ArrayList and extended. A null result becomes a new list,
        // so the trigger card always ends up last.
        ArrayList<Card> cards = (ArrayList) super.getSettingCards(activity);

        if(cards == null)
        {
            cards = new ArrayList<>();
        }
        cards.add(card);
        return cards;
    }

    @Override
    public void addDefaultApliace(Activity context) {
        // The device is saved with its room first, so the appliance built from it copies that room
        // and name. The tag marks the appliance as created automatically.
        setRoom("随身设备");
        save();
        ElericApliace apliace = new SwitchElericApliace(this);
        apliace.setRoom(getRoom());
        apliace.setName(getName());
        apliace.setTag("FKEY_TAG_AUTOCREATED");
        apliace.save();
    }

    @Override
    public void open() {
        LogManager.e("open not support");
    }

    @Override
    public void shutdown() {
        LogManager.e("close not support");
    }

    @Override
    public boolean isOpened() {
        return true;
    }

    @Override
    public void changeStatus() {
        // The empty string is passed to the helper as the event key and matches neither declared
        // trigger key.
        onTrigger("");
    }
}
