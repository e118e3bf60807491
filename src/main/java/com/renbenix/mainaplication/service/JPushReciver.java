/*
 * Receives JPush broadcasts and branches on the intent action. For custom messages,
 * notification_data.condition chooses the work. A camera alert stores a new record and shows a
 * notification, but only once per camera and start time. A door-sensor condition sets the locked
 * state of a connected HTDoorSensor. For received notifications, the top-level type either
 * triggers a sensor or stores the IFTTT enable preference, then syncs the trigger list for a
 * logged-in user. Opened notifications start an activity chosen by type. Registration, rich-push
 * and connection actions are only logged. State changes are announced with
 * CustomBusProvider.DeviceStatusChanged.
 */
package com.renbenix.mainaplication.service;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.callator.sup.common.utl.LogManager;
import com.callator.sup.common.utl.NotificationUtil;
import com.callator.sup.common.utl.StringUtil;
import com.callator.sup.common.utl.SystemUtil;
import com.callator.sup.common.utl.TimeUtil;
import com.renbenix.mainaplication.MainActivity;
import com.renbenix.mainaplication.MyApplication;
import com.renbenix.mainaplication.ShopActivity;
import com.renbenix.mainaplication.db.AllRecordDB;
import com.renbenix.mainaplication.net.IFTTT;
import com.renbenix.mainaplication.notify.CustomBusProvider;
import com.renbenix.mainaplication.thirdpart.ThirdPartDeviceManager;
import com.renbenix.mainaplication.thirdpart.huanteng.HTDoorSensor;
import com.renbenix.mainaplication.util.KeyList;
import com.renbenix.mainapp.hong.R;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observer;

public class JPushReciver extends BroadcastReceiver {
    private static final String TAG = "JPush";

    /**
     * The notification id is read as an int and the connection flag as a boolean, because
     * Bundle.getString returns null for values of another type; any other non-string extra
     * therefore prints as null.
     */
    private static String printBundle(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if(key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        LogManager.e(intent.getAction() + "|" + printBundle(bundle));
        // The registration id is only logged, not stored.
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
            LogManager.e("[MyReceiver] 接收Registration Id : " + regId);

        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            String extras = bundle.getString("cn.jpush.android.EXTRA");
            LogManager.e(extras);
            try {
                // The payload must hold a notification_data object with a string condition; a
                // missing key throws JSONException, which is caught at the end of this branch, so
                // the message is ignored.
                JSONObject jsonObject =new JSONObject(extras).getJSONObject("notification_data");
                String condition = jsonObject.getString("condition");
                // Conditions other than the three cases fall through the switch and do nothing.
                switch (condition) {
                    case "YINGSHI_CAMERA_ALERT":
                        String starttime = jsonObject.getString("alarmStart");
                        try {
                            String picurl = jsonObject.getString("alarmPicUrl");
                            // Worked example: for "...?deviceSerialNo=ab12&x=1", the first
                            // substring gives "deviceSerialNo=ab12&x=1", the cut after "=" gives
                            // "ab12&x=1", and trimming at "&" then upper-casing yields "AB12". If
                            // the key is absent, indexOf returns -1 and substring throws, so the
                            // inner catch drops the alert.
                            picurl = picurl.substring(picurl.indexOf("deviceSerialNo"));
                            picurl = picurl.substring(picurl.indexOf("=") + 1);
                            int amp = picurl.indexOf("&");
                            picurl = (amp >= 0 ? picurl.substring(0, amp) : picurl).toUpperCase();
                            String cameraid = picurl;
                            String name = jsonObject.getString("alarmName");
                            jsonObject.getInt("alarmType");
                            // The pattern uses kk, an hour in the range 1 to 24; the resulting
                            // milliseconds, paired with the camera id, form the duplicate key
                            // checked next.
                            long time = TimeUtil.getTimemile(starttime, "yyyy-MM-dd kk:mm:ss");
                            // An alert already stored for the same camera and time produces no
                            // record, no notification and no bus event, so a push delivered twice
                            // is recorded only once.
                            if (!AllRecordDB.getInstance().checkrecordexits(cameraid, time)) {
                                AllRecordDB.getInstance().insertRecord(cameraid, name, "", "发生人体感应", 2, SystemUtil.getDeviceId(MyApplication.context), starttime, time);
                                Intent notificationIntent = new Intent();
                                notificationIntent.setClass(MyApplication.context, MainActivity.class);
                                // FLAG_ONE_SHOT lets the notification's intent fire only once.
                                // FLAG_IMMUTABLE gives the explicit mutability flag that newer
                                // Android releases require for PendingIntents.
                                PendingIntent pi = PendingIntent.getActivity(MyApplication.context, 0,
                                        notificationIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
                                NotificationUtil.getInstance().showError(name, "发生人体感应", 1004, R.drawable.notification_secret, pi);
                                CustomBusProvider.DeviceStatusChanged();
                            }

                        } catch (Exception e) {
                            LogManager.printStackTrace(e);

                        }
                        break;
                    case "HUANTENG_DOORSENSORS_TRUE": {
                        // Connected devices are looked up by "D" plus the pushed id; for example,
                        // device_id "42" becomes "D42".
                        String id = "D" + jsonObject.getString("device_id");
                        HTDoorSensor doorSensor =(HTDoorSensor)  ThirdPartDeviceManager.getInstance().getConnectDevice(id);
                        LogManager.e(doorSensor+"~~");

                        // TRUE maps to unlocked here, and the FALSE case below maps to locked; a
                        // sensor that is not connected is left alone.
                        if(doorSensor != null)
                            doorSensor.setLocked(false);
                        // The bus event is posted even when no matching sensor was found.
                        CustomBusProvider.DeviceStatusChanged();
                        break;
                    }
                    case "HUANTENG_DOORSENSORS_FALSE": {
                        String id = "D" + jsonObject.getString("device_id");
                        HTDoorSensor doorSensor1 =(HTDoorSensor)  ThirdPartDeviceManager.getInstance().getConnectDevice(id);
                        LogManager.e(doorSensor1+"~~");
                        if(doorSensor1 != null) doorSensor1.setLocked(true);
                        CustomBusProvider.DeviceStatusChanged();
                        break;
                    }
                }
            }catch (JSONException e) {
                e.printStackTrace();
            }

        } else if(JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())){
            String extras = bundle.getString("cn.jpush.android.EXTRA");
            try {
                // Notification extras are parsed as one JSON object; a missing "type" throws and
                // is caught below, so nothing else runs.
                JSONObject jsonObject =new JSONObject(extras);
                String type = jsonObject.getString("type");
                if(!StringUtil.isEmpty(type)) {
                    switch (type){
                        case "ifttt_alert":
                        {
                            // In an ifttt_alert, the condition name is passed to onTrigger instead
                            // of changing the locked state directly.
                            String condition = jsonObject.getJSONObject("notification_data").getString("condition");
                            switch (condition){
                                case "HUANTENG_DOORSENSORS_TRUE":{
                                    String id = "D" + jsonObject.getJSONObject("notification_data").getString("device_id");
                                    HTDoorSensor doorSensor =(HTDoorSensor)  ThirdPartDeviceManager.getInstance().getConnectDevice(id);
                                    if(doorSensor != null)
                                        doorSensor.onTrigger("HUANTENG_DOORSENSORS_TRUE");
                                    CustomBusProvider.DeviceStatusChanged();
                                    break;
                                }
                                case "HUANTENG_DOORSENSORS_FALSE":{
                                    String id = "D" + jsonObject.getJSONObject("notification_data").getString("device_id");
                                    HTDoorSensor doorSensor1 =(HTDoorSensor)  ThirdPartDeviceManager.getInstance().getConnectDevice(id);
                                    LogManager.e(doorSensor1+"~~");
                                    if(doorSensor1 != null) doorSensor1.onTrigger("HUANTENG_DOORSENSORS_FALSE");
                                    CustomBusProvider.DeviceStatusChanged();
                                    break;
                                }
                            }
                            break;
                        }
                        case "ifttt_enable": {
                            boolean enable = jsonObject.getBoolean("enable");
                            // The pushed flag is stored under PKEY_IFTTT_ALERT_WARNING in the app
                            // preferences.
                            MyApplication.mBaseContext.setPrefBoolean("PKEY_IFTTT_ALERT_WARNING",enable);
                            CustomBusProvider.DeviceStatusChanged();
                            break;
                        }
                    }
                    // Runs after any accepted type, including unrecognised ones, but only while
                    // PKEY_BOOLEAN_SELF_LOGIN is set; the subscriber ignores every result and
                    // every error.
                    if (MyApplication.mBaseContext.getPrefBoolean("PKEY_BOOLEAN_SELF_LOGIN"))
                        IFTTT.syncTriggerList().subscribe(new Observer() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {

                            }

                            @Override
                            public void onNext(Object o) {

                            }
                        });
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else if(JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())){
            Log.d(TAG, "[MyReceiver] 用户点击打开了通知");

            String extras = bundle.getString("cn.jpush.android.EXTRA");
            try {

                // Opening requires a top-level "type" string; malformed JSON or a missing type
                // means no activity is started.
                JSONObject jsonObject =new JSONObject(extras);
                String type = jsonObject.getString("type");
                switch (type){
                    case "webpage":{
                        jsonObject.getString("content");
                        break;
                    }
                    //跳转到购物订单
                    case "shipinfo":
                    {
                        // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from
                        // the application context rather than from an activity.
                        Intent intent1 = new Intent();
                        intent1.setClass(MyApplication.context, ShopActivity.class);
                        intent1.putExtra("url", KeyList.URL_ORDERS);
                        intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        MyApplication.context.startActivity(intent1);
                        break;
                    }
                    // ifttt_enable and the default case both open MainActivity with the same
                    // orders URL extra; the default case also logs the unknown type.
                    case "ifttt_enable":{
                        Intent intent1 = new Intent();
                        intent1.setClass(MyApplication.context, MainActivity.class);
                        intent1.putExtra("url", KeyList.URL_ORDERS);
                        intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        MyApplication.context.startActivity(intent1);
                        break;
                    }
                    // A preference notification opens nothing.
                    case "preference":{
                        break;
                    }
                    default:
                    {
                        Intent intent1 = new Intent();
                        intent1.setClass(MyApplication.context, MainActivity.class);
                        intent1.putExtra("url", KeyList.URL_ORDERS);
                        intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        MyApplication.context.startActivity(intent1);
                        LogManager.f(type);
                    }
                }
            }catch (JSONException e) {
                e.printStackTrace();
            }

        } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));

        } else if(JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
            // A connection change is only logged; no other state is updated.
            boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
            Log.w(TAG, "[MyReceiver]" + intent.getAction() +" connected state change to "+connected);
        } else {
            Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
        }
    }

}
