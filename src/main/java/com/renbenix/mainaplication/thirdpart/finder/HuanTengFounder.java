/*
 * Tracks the devices of the HuanTeng account linked in preferences in two ways. A REST device list
 * builds and updates a static cache keyed by upper-cased device identifier and feeds the
 * ThirdPartDeviceManager. A websocket pushes bulb, door-sensor and infrared-sensor changes onto
 * devices the manager already holds. The cache is static, so every instance and the static
 * rfreshStatus share it. firstInit fetches once, Tick refetches every 20th call and opens the
 * socket once a socket token is stored, and stop closes the socket and removes every cached device
 * from the manager.
 */
package com.renbenix.mainaplication.thirdpart.finder;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.codebutler.android_websockets.WebSocketClient;
import com.callator.sup.common.utl.LogManager;
import com.callator.sup.common.utl.net.NetDataTypeTransform;
import com.renbenix.mainaplication.MyApplication;
import com.renbenix.mainaplication.db.models.DeviceObjs;
import com.renbenix.mainaplication.notify.CustomBusProvider;
import com.renbenix.mainaplication.thirdpart.ThirdPartDeviceManager;
import com.renbenix.mainaplication.thirdpart.huanteng.HTBulbs;
import com.renbenix.mainaplication.thirdpart.huanteng.HTCurtain;
import com.renbenix.mainaplication.thirdpart.huanteng.HTDevices;
import com.renbenix.mainaplication.thirdpart.huanteng.HTDoorSensor;
import com.renbenix.mainaplication.thirdpart.huanteng.HTIRSensor;
import com.renbenix.mainaplication.thirdpart.huanteng.HTJsonObjectRequest;
import com.renbenix.mainaplication.thirdpart.huanteng.HTNPress;
import com.renbenix.mainaplication.thirdpart.huanteng.HTTowers;
import com.renbenix.mainaplication.thirdpart.huanteng.HTWallSwitchs;
import com.renbenix.mainaplication.thirdpart.huanteng.HuantengUtils;
import com.renbenix.mainaplication.util.IOnRequsetDone;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HuanTengFounder extends AbstractFinder {
    /**
     * Opens the push socket at construction when the login flag is already set; otherwise Tick
     * opens it later, once a socket token appears in preferences.
     */
    public HuanTengFounder(Context context) {
        super(context);
        if(MyApplication.mBaseContext.getPrefBoolean("PKEY_HUANTENG_IS_LOGIN"))
            initWebSocket();
    }
    /**
     * Shared by all instances and cleared by stop or by a refresh made while logged out; lookups
     * use the upper-cased identifier, e.g. "b01" is looked up as "B01".
     */
    private static HashMap<String,HTDevices>htBulbsHashMap = new HashMap<>();
    /**
     * Tick counter; it climbs to 20 and is reset to 0 when a refresh starts.
     */
    int i;
    /**
     * When the login flag is true (a missing flag counts as false), fetches the device list
     * asynchronously and, in the callback, updates cached devices or builds new ones from the
     * first letter of the identifier; otherwise detaches and clears the cache.
     */
    public static void rfreshStatus(){
        if(MyApplication.mBaseContext.getPrefBoolean("PKEY_HUANTENG_IS_LOGIN",false))
        HuantengUtils.getDevices(new IOnRequsetDone<JSONArray>() {
            @Override
            public void OnRequsetDone(boolean mode, JSONArray jsonArray, JSONObject errormesg) {
                if(mode){
                    // The JSONException catch sits inside the loop, so a malformed entry skips
                    // just that device and the rest are still processed.
                    for(int i = 0;i<jsonArray.length();i++){
                        try {
                            JSONObject object = jsonArray.getJSONObject(i);
                            // Upper-casing makes the keys independent of the server's letter case
                            // and matches the "D"/"I" keys the socket handler builds.
                            String mac = object.getString("device_identifier").toUpperCase();
                            // The first character picks the class, e.g. "D17" gives "D" and
                            // therefore an HTDoorSensor.
                            String type = mac.substring(0, 1);
                            HTDevices htDevice = null;
                            MyApplication.mBaseContext.getPrefString("PKEY_HUANTENG_UID");
                            // A known device is updated in place from the new JSON, so the cached
                            // object and its room are reused instead of rebuilt.
                            if(htBulbsHashMap.containsKey(mac)){
                                htDevice= htBulbsHashMap.get(mac);
                                htDevice.refreshStatus(object);
                            }else{
                                switch (type){
                                    //bulbs
                                    case "B":
                                    case "N":
                                        htDevice = new HTBulbs(mac,object);
                                        break;
                                    //switch
                                    case "Z":
                                         htDevice = new HTWallSwitchs(mac,object);
                                        break;
                                    //door Sensor
                                    case "D":
                                        htDevice = new HTDoorSensor(mac,object);
                                        break;
                                    //switch
                                    case "E":
                                        htDevice = new HTTowers(mac,object);
                                        break;
                                    //room device
                                    case "R":
                                        // Room entries leave htDevice null, as do unknown letters,
                                        // so nothing is cached or reported for them.
                                        break;
                                    //Socket
                                    case "S":
                                        htDevice = new HTNPress(mac,object);
                                        break;
                                    //curtain
                                    case "G":
                                        htDevice = new HTCurtain(mac,object);
                                        break;
                                    case "I":
                                        htDevice = new HTIRSensor(mac,object);
                                        break;
                                    default:
                                        LogManager.e("unkown device :"+type+" "+mac);
                                        break;
                                }
                                // A freshly built object copies the room of any record the manager
                                // already stores for this identifier, so a rediscovered device
                                // keeps its room.
                                DeviceObjs oldDevice = ThirdPartDeviceManager.getInstance().getDeviceInfo(mac);
                                if(htDevice != null && oldDevice != null)
                                    htDevice.setRoom(oldDevice.getRoom());
                                if(htDevice != null)
                                    htBulbsHashMap.put(htDevice.getMac(),htDevice);
                            }
                            // A connected device is added only if the manager doesn't already list
                            // it as connected; one already listed gets no call here.
                            if(htDevice!= null)
                                if(htDevice.isConnect() && !ThirdPartDeviceManager.getInstance().isConnectDev(mac)){
                                    ThirdPartDeviceManager.getInstance().addFoundedLocalDevice(htDevice);
                                }else if(!htDevice.isConnect()){
                                    // Offline devices are dropped from the local list and, when
                                    // the manager has no stored record for them, registered as
                                    // found-offline instead.
                                    LogManager.e("offline device "+type+"|"+mac);
                                    ThirdPartDeviceManager.getInstance().removeLocalDevice(mac);
                                    if(ThirdPartDeviceManager.getInstance().getDeviceInfo(mac)==null)
                                    ThirdPartDeviceManager.getInstance().addFoundOffLineDevice(htDevice);
                                }
                        } catch (JSONException e) {
                            LogManager.printStackTrace(e);
                        }
                    }
                }else{
                    if(errormesg!= null){
                        LogManager.e(errormesg.toString());
                        // An auth failure, recognised by "401" or "AuthFailureError" in the error
                        // text, triggers a token refresh; other errors are just logged.
                        if(errormesg.toString().contains("401")||errormesg.toString().contains("AuthFailureError")){
                            HuantengUtils.refresToken();
                        }
                    }
                }
            }
        });
        else{
            // Logged out: detach every cached device from the manager before emptying the cache,
            // so none stays listed.
            for(HTDevices bulbs :htBulbsHashMap.values()){
                ThirdPartDeviceManager.getInstance().removeLocalDevice(bulbs.getMac());
            }
        htBulbsHashMap.clear(); }
    }

    /**
     * Builds a new list of cached door sensors each call, empty when nothing is cached, so callers
     * never touch the cache itself.
     */
    public static List<HTDoorSensor> getDoorSensors(){
        List<HTDoorSensor> result = new ArrayList<>();
        for(HTDevices devices:htBulbsHashMap.values()){
            if(devices instanceof HTDoorSensor){
                result.add((HTDoorSensor) devices);
            }
        }
        return result;
    }

    /**
     * Same filter for bulbs; both "B" and "N" identifiers produce HTBulbs, so both kinds appear
     * here.
     */
    public static List<HTBulbs> getBulbs(){
        List<HTBulbs> result = new ArrayList<>();
        for(HTDevices devices:htBulbsHashMap.values()){
            if(devices instanceof HTBulbs){
                result.add((HTBulbs) devices);
            }
        }
        return result;
    }
    /**
     * Null until initWebSocket builds it and again after stop, which is what lets Tick reopen it.
     */
    WebSocketClient webSocketClient;
    /**
     * Builds the client for the URI stored in preferences (with a built-in default) and connects;
     * a malformed URI is logged and leaves the field as it was, so Tick tries again on each call
     * while a token is stored.
     */
    public void initWebSocket(){
        try {
            webSocketClient = new WebSocketClient(new URI(MyApplication.mBaseContext.getPrefString("PKEY_HUANTENG_WEBSOCKET", "ws://huantengsmart.com:6002")),new WebSocketClient.Listener() {
                @Override
                public void onConnect() {
                    // The first frame after connecting carries the stored token under
                    // "auth_token"; if adding it fails, an empty object is still sent.
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("auth_token",MyApplication.mBaseContext.getPrefString("PKEY_HUANTENG_WEBSOCKET_TOKEN"));
                    } catch (JSONException e) {
                        LogManager.printStackTrace(e);
                    }
                    webSocketClient.send(jsonObject.toString());
                }

                @Override
                public void onMessage(String s) {
                    LogManager.e(s);
                    try {
                        // Each message needs a "type" string and a "content" object, or it throws
                        // and is dropped by the catch below; types are then matched by prefix.
                        JSONObject jsonObject = new JSONObject(s);
                        String type = jsonObject.getString("type");
                        JSONObject content = jsonObject.getJSONObject("content");
                        LogManager.e(type);
                        if(type.startsWith("BulbsChanged")){
                            String deviceid = content.getString("device_identifier");
                            boolean turned_on = content.getBoolean("turned_on");
                            // Looks up the connected device by the identifier exactly as received,
                            // then sets on/off and posts a status-change event.
                            HTBulbs bulbs = (HTBulbs) ThirdPartDeviceManager.getInstance().getConnectDevice(deviceid);
                            if(bulbs != null){
                                LogManager.e("set bulb "+bulbs);
                                bulbs.setStatus(turned_on);
                                CustomBusProvider.DeviceStatusChanged();
                            }else
                                LogManager.e("unknow buib "+deviceid);
                        }else if(type.startsWith("DoorSensorsChanged-v1")){
                            // The numeric id becomes the cache-style key, e.g. 17 becomes "D17".
                            int door_sensor_id = content.getInt("door_sensor_id");//DoorSensors
                            String door_sensor_mac = "D"+door_sensor_id;
                            // Both fields are 1/0 flags: status 1 with mode 1 fires the in-warning
                            // trigger, status 1 with mode 0 the true trigger, and status 0 the
                            // false trigger whatever the mode.
                            boolean alert_status = content.getInt("alert_status")==1;
                            boolean alert_mode = content.getInt("alert_mode")==1;
                            // Uses the manager's stored record rather than the connected list, and
                            // ignores ids that are missing or aren't door sensors.
                            DeviceObjs deviceInfo = ThirdPartDeviceManager.getInstance().getDeviceInfo(door_sensor_mac);
                            if(!(deviceInfo instanceof HTDoorSensor)){
                                LogManager.e("unknow door sensor "+door_sensor_mac);
                                return;
                            }
                            HTDoorSensor sensor =(HTDoorSensor) deviceInfo ;
                            if(alert_status)
                                if(alert_mode)
                                    sensor.onTrigger("HUANTENG_DOORSENSORS_TRUE_IN_WARING");
                                else
                                    sensor.onTrigger("HUANTENG_DOORSENSORS_TRUE");
                            else
                                sensor.onTrigger("HUANTENG_DOORSENSORS_FALSE");
                        } else if(type.startsWith("InfraredSensorsChanged")){
                            int infrared_sensor_id = content.getInt("infrared_sensor_id");
                            // Same key scheme, e.g. id 5 becomes "I5"; here the connected list is
                            // searched, and unknown ids are logged and skipped.
                            String ir_mac = "I"+infrared_sensor_id;
                            HTIRSensor sensor = (HTIRSensor) ThirdPartDeviceManager.getInstance().getConnectDevice(ir_mac);
                            if(sensor == null){
                                LogManager.e("unknow infrared sensor "+ir_mac);
                                return;
                            }
                            boolean isActive = content.getBoolean("active");
                            if(isActive){
                                sensor.onTrigger("HUANTENG_INFRARED_TRUE");
                            }else
                                sensor.onTrigger("HUANTENG_INFRARED_FALSE");
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        LogManager.printStackTrace(e);
                    }
                }

                @Override
                public void onMessage(byte[] bytes) {
                    LogManager.e(NetDataTypeTransform.ByteArraytoString(bytes));
                }

                @Override
                public void onDisconnect(int i, String s) {
                    LogManager.e("s"+i+"i"+s);
                }

                @Override
                public void onError(Exception e) {
                    LogManager.e(e.getMessage());
                }
            }, null);
        } catch (URISyntaxException e) {
            e.printStackTrace();
            return;
        }
        // Reached once the URI parsed; the connection and the auth frame then follow
        // asynchronously through the listener.
        webSocketClient.connect();
    }

    @Override
    public boolean TickCheck(String content, String remoteIp) {
        // Returns false: this finder takes no part in broadcast-reply discovery, since its devices
        // come from the REST list.
        return false;
    }

    @Override
    public void stop() {
        // Nulls the client after disconnecting so Tick can open a fresh one.
        if(webSocketClient != null){
            webSocketClient.disconnect();
            webSocketClient = null;
        }
        for(HTDevices bulbs :htBulbsHashMap.values()){
            ThirdPartDeviceManager.getInstance().removeLocalDevice(bulbs.getMac());
        }
        htBulbsHashMap.clear();
    }

    @Override
    public boolean firstInit() {
        // Requests the "user" endpoint once through the shared Volley queue; both outcomes are
        // only logged.
        MyApplication.mQueue.add(new HTJsonObjectRequest(HuantengUtils.getApiUrl() + "user", new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
               LogManager.i( response.toString());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogManager.i(error.toString());
            }
        }));
        // Runs a device fetch at once instead of waiting for the twentieth tick.
        rfreshStatus();
        return true;
    }
    @Override
    public void Tick() {
        // an account linked after the constructor: open the websocket once its token is known
        if(webSocketClient == null && !TextUtils.isEmpty(MyApplication.mBaseContext.getPrefString("PKEY_HUANTENG_WEBSOCKET_TOKEN")))
            initWebSocket();
        // The counter reaches 20 on every twentieth call, resets to 0 and starts a fetch.
        i++;
        if(i%20==0){
            i=0;
            rfreshStatus();
        }
    }
}
