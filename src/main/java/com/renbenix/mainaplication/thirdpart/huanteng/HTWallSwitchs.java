/*
 * Models a multi-channel wall switch whose channel states live on a remote service reached through
 * HuantengUtils. The constructor sets id to the mac minus its first character, then refreshStatus
 * asks the service for the switch info and fills maxcount, channelStatus and bulbid from the
 * reply. open(int) and close(int) look up the bulb id for a position and request that bulb on or
 * off; their callbacks update channelStatus and the aggregate status, then post a change on
 * CustomBusProvider. The whole-device open, shutdown and changeStatus loop over positions 0 to
 * maxcount-1, so they do nothing until a refresh has succeeded.
 */
package com.renbenix.mainaplication.thirdpart.huanteng;

import android.app.Activity;
import android.support.v4.app.FragmentManager;

import com.dexafree.materialList.model.Card;
import com.callator.sup.common.utl.LogManager;
import com.renbenix.mainaplication.inf.IMulitiISwitchDevice;
import com.renbenix.mainaplication.inf.model.EventType;
import com.renbenix.mainaplication.notify.CustomBusProvider;
import com.renbenix.mainaplication.thirdpart.DeviceTypes;
import com.renbenix.mainaplication.util.IOnRequsetDone;
import com.renbenix.mainaplication.util.TriggerHelper;
import com.renbenix.mainaplication.util.TwoStringParamClass;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HTWallSwitchs extends HTDevices implements IMulitiISwitchDevice {
    /**
     * Shared by every instance; filled once by the static block with three event keys and their
     * labels.
     */
    private static List<EventType> events = new ArrayList<>();
    TriggerHelper port1;
    TriggerHelper port2;
    TriggerHelper port3;
    /**
     * Channel count from the last successful info reply; stays 0 before that, so open(int) and
     * close(int) log an error for every position.
     */
    int maxcount=0;
    /**
     * Index i holds the on state and the bulb id of the i-th entry of "channel_bulbs"; both arrays
     * have 12 fixed slots.
     */
    boolean[] channelStatus = new boolean[12];
    int[] bulbid = new int[12];
    String id;
    static {
        events.add(new EventType("HUANTENG_WALLSWITCH_TRUE", "打开时"));
        events.add(new EventType("HUANTENG_WALLSWITCH_FALSE", "关闭时"));
        events.add(new EventType("HUANTENG_WALLSWITCH_LONGTAP", "长按时"));
    }

    public HTWallSwitchs(String mac) {
        super(mac);
    }

    public HTWallSwitchs(final String mac, JSONObject jsonObject) {
        super(mac, null, DeviceTypes.HUANTENG_WALL_SWITCH);
        // For a mac of "A123" the id becomes "123".
        id=mac.substring(1);
        refreshStatus(jsonObject);

    }
    @Override
    public void refreshStatus(JSONObject jsonObject) {
        super.refreshStatus(jsonObject);
        // The info request is only sent when isConnect is true, so a disconnected device keeps its
        // previous channel data.
        if(isConnect) {
            HuantengUtils.getWallSwitchInfo(id, new IOnRequsetDone<JSONObject>() {
                @Override
                public void OnRequsetDone(boolean mode, JSONObject jsonObject, JSONObject errormesg) {
                    if (mode) {
                        try {
                            // A JSONException part way through keeps whatever was already
                            // assigned, for example a new maxcount with the old channel arrays.
                            maxcount = jsonObject.getInt("channels_count");
                            JSONArray array = jsonObject.getJSONArray("channel_bulbs");
                            // Reset before the loop so the result reflects only this reply.
                            status = false;
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject channel = array.getJSONObject(i);
                                channelStatus[i] = channel.getBoolean("turned_on");
                                bulbid[i] = channel.getInt("id");
                                // status ends true when any reported channel is on, false
                                // otherwise.
                                if (channelStatus[i]) status = true;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    @Override
    public void open(final int position) {
        if(position>=maxcount){
            LogManager.e("error, ~~");
        }else{
            // Relies on bulbid having been filled by refreshStatus for this position.
            int bulbID=bulbid[position];
            LogManager.e(""+bulbID);
            HuantengUtils.switchOnBulbs("" + bulbID, new IOnRequsetDone<JSONObject>() {
                @Override
                public void OnRequsetDone(boolean mode, JSONObject jsonObject, JSONObject errormesg) {
                    try {
                        if(jsonObject.getBoolean("success")){
                            channelStatus[position]=true;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // status and the bus notice follow every reply, whatever the success flag
                    // held.
                    status=true;
                    CustomBusProvider.DeviceStatusChanged();
                }
            });
        }
    }

    @Override
    public String getID(String info) {
        if(info!=null) {
            try {
                // The last character of info is read as a channel digit, so "key2" returns
                // bulbid[2]; a non-digit or empty info throws, and the catch falls through to the
                // switch id.
                int i=Integer.valueOf(info.substring(info.length()-1));
                return ""+bulbid[i];

            } catch (Exception e) {
                e.printStackTrace();
                LogManager.printStackTrace(e);
            }
        }
        return id;

    }

    @Override
    public void close(final int position) {
        if(position>=maxcount){
            LogManager.e("error, ~~");
        }else{
            int bulbID=bulbid[position];
            HuantengUtils.switchOffBulbs("" + bulbID, new IOnRequsetDone<JSONObject>() {
                @Override
                public void OnRequsetDone(boolean mode, JSONObject jsonObject, JSONObject errormesg) {
                    // Replies with mode false are dropped, leaving channelStatus and status
                    // untouched.
                    if (mode) {
                        try {
                            if(jsonObject.getBoolean("success")){
                                channelStatus[position]=false;
                            }
                            // the switch only counts as off once every channel is off
                            for (int i=0;i<maxcount;i++){
                                if(channelStatus[i]){
                                    // If any channel is still on, listeners are told of the change
                                    // but status stays true.
                                    CustomBusProvider.DeviceStatusChanged();
                                    return;
                                }
                            }
                            status=false;
                            CustomBusProvider.DeviceStatusChanged();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });

        }

    }

    @Override
    public boolean getStatus(int position) {
        if(position>maxcount){
            LogManager.e("error, ~~");
            return false;
        }else {
            return channelStatus[position];
        }
    }

    @Override
    public int getMaxCount() {
        // Reports a fixed count of 3, independent of the maxcount read from the service.
        return 3;
    }

    @Override
    public void open() {
        // Each position sends its own request, so maxcount channels produce maxcount separate
        // replies.
        for (int i = 0; i < maxcount; i++) {
            open(i);
        }
    }

    @Override
    public void shutdown() {
        for (int i = 0; i < maxcount; i++) {
            close(i);
        }
        // status turns false at once, before any close reply arrives; each reply then re-checks
        // the channels.
        status = false;
    }

    @Override
    public boolean isOpened() {
        return status;
    }

    @Override
    public void changeStatus() {
        LogManager.e("changeStatus"+maxcount);
        // Toggles on the aggregate status: any channel on means everything is shut down.
        if (status) shutdown();
        else open();
    }

    @Override
    public TwoStringParamClass getCommandTrans(String commandKey) {
        // startsWith lets keys with a suffix match; any other key goes to the parent.
        if (commandKey.startsWith("FKEY_SWITCH_OPEN")) {
            return new TwoStringParamClass("HUANTENG_BULB_ON", null);
        } else if (commandKey.startsWith("FKEY_SWITCH_CLOSE")) {
            return new TwoStringParamClass("HUANTENG_BULB_OFF", null);
        } else if (commandKey.startsWith("FKEY_SWITCH_CHANGE")) {
            return new TwoStringParamClass("HUANTENG_BULB_SWITCH", null);
        }
        return super.getCommandTrans(commandKey);
    }

    @Override
    public List<Card> getShowingCards(Activity activity, FragmentManager fragmentManager) {
        List<Card> result = super.getShowingCards(activity, fragmentManager);
        return result;
    }


    @Override
    protected void save() {
        JSONObject jsonObject=new JSONObject();
        try {
            JSONArray ports = new JSONArray();
            // All 12 slots are written, so bulbs 5 and 7 give {"ports":[5,7,0,0,...]}.
            for (int b : bulbid) ports.put(b);
            jsonObject.put("ports",ports);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogManager.e(jsonObject.toString());
        // tag2 must be set before super.save() so the new ports are included in what the parent
        // stores.
        setTag2(jsonObject.toString());
        super.save();
    }

    @Override
    public void setTag2(String tag2) {
        super.setTag2(tag2);
    }
}
