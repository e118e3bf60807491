/*
 * Models a fan tower that serves as both a climate controller and an air sensor. Each setter sends
 * the full state to HuantengUtils.setEcoTowers: power, mode, fan speed and target temperature. It
 * swaps in only the changed value and takes the rest from the cached fields. On success the reply
 * is passed to refreshStatus. The sensor getters cast the cached float readings to int and return
 * -1 for readings this device does not supply. addDefaultApliace asks the user for a room, then
 * saves the device and an air sensor appliance.
 */
package com.renbenix.mainaplication.thirdpart.huanteng;

import android.app.Activity;

import com.renbenix.mainaplication.db.models.AirSensorApliace;
import com.renbenix.mainaplication.inf.IAirConditionDevice;
import com.renbenix.mainaplication.inf.IAirSenserDevice;
import com.renbenix.mainaplication.thirdpart.DeviceTypes;
import com.renbenix.mainaplication.util.ApliaceBuilder;
import com.renbenix.mainaplication.util.ElericApliasType;
import com.renbenix.mainaplication.util.IOnRequsetDone;
import com.renbenix.mainaplication.view.ElericImage;

import org.json.JSONObject;

public class HTTowers extends HTDevices implements IAirConditionDevice,IAirSenserDevice {
    /**
     * Cached control state that every setter sends as the values it is not changing.
     */
    private int temp;
    private int mode;
    private int speed;
    private boolean open;
    /**
     * Latest readings; the getters cast them to int, which truncates toward zero, so 23.9 becomes
     * 23.
     */
    private float  current_temp;
    private float current_air_quality;
    private float current_humenlity;

    public HTTowers(String mac) {
        super(mac);
    }

    public HTTowers(String mac, JSONObject jsonObject) {
        super(mac,null,DeviceTypes.HUANTENG_TOWER);
        refreshStatus(jsonObject);
    }

    @Override
    public void refreshStatus(JSONObject jsonObject) {
        super.refreshStatus(jsonObject);
    }

    @Override
    public void setTemprature(final int temprature) {

        // Requests are addressed by MAC, not id. The callback's boolean parameter shadows the mode
        // field, so inside it mode means whether the request succeeded.
        HuantengUtils.setEcoTowers(mac, open, mode, speed, temprature, new IOnRequsetDone<JSONObject>() {
            @Override
            public void OnRequsetDone(boolean mode, JSONObject jsonObject, JSONObject errormesg) {
                if(mode)
                {
                    // The reply goes to refreshStatus, which in this class only delegates to
                    // HTDevices.
                    refreshStatus(jsonObject);
                }
            }
        });
    }

    @Override
    public void setMode(int Mode) {
        // The new mode is sent only in the request; the mode field itself is not assigned here.
        HuantengUtils.setEcoTowers(mac, open, Mode, speed, temp, new IOnRequsetDone<JSONObject>() {
            @Override
            public void OnRequsetDone(boolean mode, JSONObject jsonObject, JSONObject errormesg) {
                if(mode)
                {
                    refreshStatus(jsonObject);
                }
            }
        });
    }


    @Override
    public void setFanSpeed(int speed) {
        // The speed parameter shadows the field, so the new speed is sent while mode and temp come
        // from the cache.
        HuantengUtils.setEcoTowers(mac, open, mode, speed, temp, new IOnRequsetDone<JSONObject>() {
            @Override
            public void OnRequsetDone(boolean mode, JSONObject jsonObject, JSONObject errormesg) {
                if(mode)
                {
                    refreshStatus(jsonObject);
                }
            }
        });
    }

    @Override
    public void setOpen(boolean isOpen) {
        HuantengUtils.setEcoTowers(mac, isOpen, mode, speed, temp, new IOnRequsetDone<JSONObject>() {
            @Override
            public void OnRequsetDone(boolean mode, JSONObject jsonObject, JSONObject errormesg) {
                if(mode)
                {
                    refreshStatus(jsonObject);
                }
            }
        });
    }

    @Override
    public boolean getStatus() {
        return open;
    }

    @Override
    public int getHumidity() {
        return (int) current_humenlity;
    }

    @Override
    public int getLight() {
        // -1 marks a reading this device does not provide; getNoise, getPM2d5 and getVOC return
        // the same value.
        return -1;
    }

    @Override
    public int getAirLevel() {
        return (int)current_air_quality;
    }

    @Override
    public int getNoise() {
        return -1;
    }

    @Override
    public int getTemp() {
        return (int)current_temp;
    }

    @Override
    public int getPM2d5() {
        return -1;
    }

    @Override
    public int getVOC() {
        return -1;
    }

    @Override
    public void addDefaultApliace(Activity activity) {
        // All the work happens in the room callback, so nothing is saved until a room is chosen.
        // The device is saved before the appliance that refers to it.
        ApliaceBuilder.getInstance().builderConfigRoom(activity, new ApliaceBuilder.SetRoomListen() {
            @Override
            public void onSetRoomName(String roomName) {
                setRoom(roomName);
                save();
                AirSensorApliace apliace = new AirSensorApliace(HTTowers.this, ElericApliasType.AIR_SENSOR);
                apliace.setImageID(ElericImage.AIR_SENSOR.name());
                apliace.save();
            }
        });

    }
}
