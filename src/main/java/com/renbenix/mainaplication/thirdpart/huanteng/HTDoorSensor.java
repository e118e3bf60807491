/*
 * Models a door sensor that reports open and close events and can be armed through setLocked. The
 * armed flag is kept in a preference for each MAC and is also sent to the remote service through
 * HuantengUtils. Incoming event keys go to onTrigger, which sets the inherited status field,
 * broadcasts a device-status change and then hands the key to a TriggerHelper. The TriggerHelper
 * holds the listeners and builds the settings card. The event list is static, so every instance
 * shares it.
 */
package com.renbenix.mainaplication.thirdpart.huanteng;

import android.app.Activity;

import com.dexafree.materialList.model.Card;
import com.callator.sup.common.utl.LogManager;
import com.renbenix.mainaplication.MyApplication;
import com.renbenix.mainaplication.inf.ISensorDevices;
import com.renbenix.mainaplication.inf.model.EventType;
import com.renbenix.mainaplication.inf.onInfoBack;
import com.renbenix.mainaplication.notify.CustomBusProvider;
import com.renbenix.mainaplication.thirdpart.DeviceTypes;
import com.renbenix.mainaplication.util.IOnRequsetDone;
import com.renbenix.mainaplication.util.TriggerHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class HTDoorSensor extends HTDevices implements ISensorDevices {

    /**
     * Event keys passed to onTrigger; both TRUE keys mark the door as open and the FALSE key marks
     * it closed.
     */
    public static final String HUANTENG_DOORSENSORS_FALSE = "HUANTENG_DOORSENSORS_FALSE";
    public static final String HUANTENG_DOORSENSORS_TRUE  = "HUANTENG_DOORSENSORS_TRUE";
    public static final String HUANTENG_DOORSENSORS_TRUE_IN_WARING  = "HUANTENG_DOORSENSORS_TRUE_IN_WARING";

    private boolean isLocked;
    /**
     * Filled once in the static block and given to each instance's TriggerHelper, so every door
     * sensor offers the same three triggers in this order, each key paired with a display label.
     */
    private static List<EventType> events = new ArrayList<>();
    private  TriggerHelper helper;
    static {
        events.add(new EventType(HUANTENG_DOORSENSORS_TRUE,"门被打开"));
        events.add(new EventType(HUANTENG_DOORSENSORS_FALSE,"门被关闭"));
        events.add(new EventType(HUANTENG_DOORSENSORS_TRUE_IN_WARING,"报警状态门被打开"));
    }

    public HTDoorSensor(String mac) {
        super(mac);
        helper = new TriggerHelper(mac);
        helper.setSupportTriggers(events);
    }

    public HTDoorSensor(String mac, JSONObject jsonObject) {
        super(mac,"", DeviceTypes.HUANTENG_DOORSENSOR);
        refreshStatus(jsonObject);
        // The preference key is the fixed prefix plus the MAC, so each physical sensor keeps its
        // own armed flag across restarts.
        isLocked = MyApplication.mBaseContext.getPrefBoolean("PKEY_BOOLEAN_DOOR_SENSOR_STATUS" + mac);
        helper = new TriggerHelper(mac);
        helper.setSupportTriggers(events);
    }


    @Override
    public void refreshStatus(JSONObject jsonObject) {
        super.refreshStatus(jsonObject);
        // Queries the remote sensor by id. The reply is only logged and changes no field, and a
        // failed request is ignored.
        HuantengUtils.getDoorSensor(id, new IOnRequsetDone<JSONObject>() {
            @Override
            public void OnRequsetDone(boolean mode, JSONObject jsonObject, JSONObject errormesg) {
                if(mode) {
                    LogManager.e(jsonObject.toString());
                }
            }
        });
    }

    @Override
    public boolean isLocked() {
        return isLocked;
    }

    @Override
    public void setLocked(boolean b) {
        // The field and the preference are updated before the remote request, so isLocked reports
        // the new value whatever enableDoorSensor returns; the outcome only reaches the log.
        isLocked = b;
        MyApplication.mBaseContext.setPrefBoolean("PKEY_BOOLEAN_DOOR_SENSOR_STATUS" + mac,isLocked);
        HuantengUtils.enableDoorSensor(id, b, new IOnRequsetDone<JSONObject>() {
            @Override
            public void OnRequsetDone(boolean mode, JSONObject jsonObject, JSONObject errormesg) {
                if(mode) {
                    LogManager.e(mode + jsonObject.toString());
                }
                else
                {
                    LogManager.e(mode + errormesg.toString());
                }
            }
        });
    }

    @Override
    public List<EventType> getSupportTriggerList() {
        return helper.getSupportTriggerList();
    }

    @Override
    public void onTrigger(String eventKey) {


        // Both the plain open key and the open-while-alarmed key set status to true; any other
        // key, including an unknown one, sets it to false.
        if(eventKey.equals(HUANTENG_DOORSENSORS_TRUE) || eventKey.contentEquals(HUANTENG_DOORSENSORS_TRUE_IN_WARING))
        {
            status = true;
        }
        else
        {
            status = false;
        }
        // The bus broadcast runs before the helper dispatches per-event callbacks, so both see the
        // status that was just set.
        CustomBusProvider.DeviceStatusChanged();
        helper.onTrigger(eventKey);
    }

    @Override
    public void setTriggerListener(String type, onInfoBack lister) {
        helper.setTriggerListener(type, lister);
    }

    @Override
    public List<Card> getSettingCards(Activity activity) {
        Card card = helper.getTriggerCard(activity);
       // The parent's list is cast to ArrayList and extended. A null result is replaced by a new
       // list, so the trigger card is always appended last.
       ArrayList<Card> cards = (ArrayList) super.getSettingCards(activity);
        if(cards == null)
        {
            cards = new ArrayList<>();
        }
        cards.add(card);
        return cards;
    }
}
