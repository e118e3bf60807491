/*
 * Wraps the server's rule endpoints under KeyList.URL_HEAD and queues every request on the shared
 * Volley queue MyApplication.mQueue. Before creating a rule for a door sensor, camera or switch,
 * the code deletes the rule for the same device and condition, then posts the new rule from inside
 * that delete's callback. getIFTTTStatus collects the rule ids and stores whether all rules are
 * alert-enabled; autoenableAlert chains on those ids to schedule automatic arming, and
 * getAutoEnableList and removeAutoEnable read and delete such tasks. syncTriggerList copies the
 * trigger log since the last saved time into AllRecordDB, guarded by a global "syncing" flag.
 */
package com.renbenix.mainaplication.net;

import android.text.format.DateUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.RequestFuture;
import com.callator.sup.common.utl.LogManager;
import com.callator.sup.common.utl.SystemUtil;
import com.callator.sup.common.utl.TimeUtil;
import com.renbenix.mainaplication.MyApplication;
import com.renbenix.mainaplication.db.AllRecordDB;
import com.renbenix.mainaplication.db.DevicesDB;
import com.renbenix.mainaplication.fragment.IOnStringGot;
import com.renbenix.mainaplication.notify.CustomBusProvider;
import com.renbenix.mainaplication.thirdpart.DeviceTypes;
import com.renbenix.mainaplication.thirdpart.huanteng.HTBulbs;
import com.renbenix.mainaplication.thirdpart.huanteng.HTDoorSensor;
import com.renbenix.mainaplication.thirdpart.huanteng.HTNPress;
import com.renbenix.mainaplication.thirdpart.yingshi.YingShiCamera;
import com.renbenix.mainaplication.util.IOnRequsetDone;
import com.renbenix.mainaplication.util.KeyList;

import java.net.URLEncoder;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.functions.Action0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class IFTTT {

    /**
     * Reads all rule conditions and reports their ids to onStringGot as JSON array text; ids 3 and
     * 7 give "[3,7]". PKEY_IFTTT_ALERT_WARNING becomes true only when the list is non-empty and
     * every rule's alert_state is true, so states [true, false] or an empty list give false.
     * onStringGot is called only after a successful parse, never on a network error.
     */
    public static void getIFTTTStatus(final IOnStringGot onStringGot) {
        String url = KeyList.URL_HEAD + "ifttt/status";
        MyApplication.mQueue.add(new MagiJsonObjectRequest(url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                JSONArray ifttt_conditions = null;
                try {
                    ifttt_conditions = response.getJSONArray("ifttt_conditions");
                    // The ids array has one slot per condition, filled in response order.
                    int[] ids = new int[ifttt_conditions.length()];
                    boolean isAlertWarning = true;
                    if (ifttt_conditions.length() > 0) {
                        for (int i = 0; i < ifttt_conditions.length(); i++) {
                            JSONObject item = ifttt_conditions.getJSONObject(i);
                            JSONObject ifttt = item.getJSONObject("ifttt_condition");
                            // AND-accumulates, so a single false alert_state makes the whole
                            // result false.
                            isAlertWarning &= ifttt.getBoolean("alert_state");
                            ids[i] = ifttt.getInt("id");
                        }
                    } else {
                        // Needed because, for an empty list, the loop never runs and would leave
                        // the initial true in place.
                        isAlertWarning = false;
                    }
                    if (isAlertWarning){
                        MyApplication.mBaseContext.setPrefBoolean("PKEY_IFTTT_ALERT_WARNING",true);
                    }else {
                        MyApplication.mBaseContext.setPrefBoolean("PKEY_IFTTT_ALERT_WARNING",false);
                    }
                    JSONArray idjsonarray = new JSONArray();
                    for (int id : ids) {
                        idjsonarray.put(id);
                    }

                    // A null callback still lets the pref update above take effect.
                    if (onStringGot != null) {
                        onStringGot.onStringGet(idjsonarray.toString());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }));


    }

    public static void getIFTTTByDevice(String deviceid) {


    }

    //创建IFTTT(先删除自动布防任务,再初始化一键设防)
    public static void creatIFTTT(final IOnRequsetDone<JSONObject> onRequsetDone) {
        //删除已存在的自动布防规则
        String urldelete = KeyList.URL_HEAD + "anfang/async/delete_ifttt_alert_auto_task";
        // The init request is queued only from the delete's success listener. A failed delete goes
        // to the caller's error listener, and no init is sent.
        MyApplication.mQueue.add(new MagiJsonObjectRequest(Request.Method.POST, urldelete, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                //启动一键设防
                String url = KeyList.URL_HEAD + "anfang/async/ifttt_init";
                // The caller's listeners see only this second response, not the delete's.
                MyApplication.mQueue.add(new MagiJsonObjectRequest(Request.Method.GET, url, onRequsetDone.listener, onRequsetDone.errorlisten));
            }
        }, onRequsetDone.errorlisten));


    }

    //创建IFTTT(幻腾设备默认alert为true打开关联所有灯)
    public static void creatIFTTTDoorAndBulb(final List<HTDoorSensor> doorSensors, final List<HTBulbs> bulbses, final IOnRequsetDone<JSONObject> onRequsetDone) {
        // Each sensor is handled on its own, so the caller's listener fires once per successful
        // create, in whatever order responses arrive. An empty sensor list sends nothing and calls
        // nothing back.
        for (HTDoorSensor sensor : doorSensors) {
            // The device id is the MAC minus its first character; "X1A2B" gives "1A2B". The create
            // is posted from this delete's callback, which checks neither its mode nor its JSON
            // arguments.
            deleteIFTTT(sensor.getMac().substring(1), "HUANTENG_DOORSENSORS_TRUE", new IOnRequsetDone<JSONObject>() {
                @Override
                public void OnRequsetDone(boolean mode, JSONObject deletjson, JSONObject errormesg) {
                    JSONObject body = new JSONObject();
                    try {

                        body.put("device_id", sensor.getMac().substring(1));
                        body.put("condition", "HUANTENG_DOORSENSORS_TRUE");
                        body.put("extra_user_id", MyApplication.mBaseContext.getPrefString("PKEY_HUANTENG_UID"));
                        JSONObject extra = new JSONObject();
                        extra.put("alert", true);
                        body.put("extra", extra);

                        // Each bulb adds two commands, ON and then OFF with after_enable and
                        // disable extras, so three bulbs give six commands. An empty bulb list
                        // sends an empty array.
                        JSONArray commands = new JSONArray();
                        for (HTBulbs bulbs : bulbses) {
                            JSONObject ON_command = new JSONObject();
                            ON_command.put("command", "HUANTENG_BULB_ON");
                            ON_command.put("device_id", bulbs.getMac().substring(1));
                            ON_command.put("extra_user_id", MyApplication.mBaseContext.getPrefString("PKEY_HUANTENG_UID"));
                            commands.put(ON_command);

                            JSONObject Off_command = new JSONObject();
                            Off_command.put("command", "HUANTENG_BULB_OFF");
                            Off_command.put("device_id", bulbs.getMac().substring(1));
                            Off_command.put("extra_user_id", MyApplication.mBaseContext.getPrefString("PKEY_HUANTENG_UID"));
                            JSONObject OFFextra = new JSONObject();
                            OFFextra.put("after_enable", true);
                            OFFextra.put("disable", true);
                            Off_command.put("extra", OFFextra);
                            commands.put(Off_command);
                        }
                        body.put("commands", commands);

                        String url = KeyList.URL_HEAD + "ifttt/create";
                        // Each sensor's create reports to the same caller listeners.
                        MyApplication.mQueue.add(new MagiJsonObjectRequest(Request.Method.POST, url, body.toString(), onRequsetDone.listener, onRequsetDone.errorlisten));

                    } catch (JSONException e) {
                        LogManager.printStackTrace(e);
                    }
                }
            });

            // The sensor's FALSE-condition rule is deleted with a no-op callback, and no
            // replacement is posted for it.
            deleteIFTTT(sensor.getMac().substring(1), "HUANTENG_DOORSENSORS_FALSE", new IOnRequsetDone<JSONObject>() {
                @Override
                public void OnRequsetDone(boolean mode, JSONObject jsonObject, JSONObject errormesg) {

                }
            });
        }
    }


    //创建IFTTT(萤石摄像头报警时推送消息)
    public static void creatIFTTTCamera(final List<YingShiCamera> doorSensors, final IOnRequsetDone<JSONObject> onRequsetDone) {
        // For each camera, the rule is deleted and then posted from the delete's callback, as in
        // creatIFTTTDoorAndBulb. The posted rule has a single command aimed at the account stored
        // under PKEY_SELF_ACCOUNT.
        for (YingShiCamera sensor : doorSensors) {
            deleteIFTTT(sensor.getMac(), "YINGSHI_CAMERA_ALERT", new IOnRequsetDone<JSONObject>() {
                @Override
                public void OnRequsetDone(boolean mode, JSONObject deletjson, JSONObject errormesg) {

                    JSONObject body = new JSONObject();
                    try {

                        body.put("device_id", sensor.getCameraInfo().getDeviceId());
                        body.put("condition", "YINGSHI_CAMERA_ALERT");
                        body.put("extra_user_id", MyApplication.mBaseContext.getPrefString("PKEY_YINGSHI_USER_ID"));
                        JSONObject extra = new JSONObject();
                        // deviceSerial and the two alarm type codes go into extra unchanged.
                        extra.put("deviceSerial", sensor.getCameraInfo().getDeviceSerial());

                        JSONArray alarmType = new JSONArray();
                        alarmType.put(10000);
                        alarmType.put(10002);
                        extra.put("alarmType", alarmType);
                        body.put("extra", extra);

                        JSONArray commands = new JSONArray();
                        JSONObject command = new JSONObject();
                        command.put("command", "MAGI4U_NOTIFICATION_SEND");
                        // The stored self-account value serves as both the command's device_id and
                        // its extra_user_id.
                        command.put("device_id", MyApplication.mBaseContext.getPrefString("PKEY_SELF_ACCOUNT"));
                        command.put("extra_user_id", MyApplication.mBaseContext.getPrefString("PKEY_SELF_ACCOUNT"));
                        commands.put(command);
                        body.put("commands", commands);

                        String url = KeyList.URL_HEAD + "ifttt/create";
                        MyApplication.mQueue.add(new MagiJsonObjectRequest(Request.Method.POST, url, body.toString(), onRequsetDone.listener, onRequsetDone.errorlisten));

                    } catch (JSONException e) {
                        LogManager.printStackTrace(e);
                    }
                }
            });
        }
    }


    //创建IFTTT(幻腾设备默认alert为true打开关联所有灯)
    public static void creatIFTTTNpressAndBulb(final List<HTNPress> doorSensors, final List<HTBulbs> bulbses, final IOnRequsetDone<JSONObject> onRequsetDone) {
        // Same delete-then-create flow as creatIFTTTDoorAndBulb, but with the TAP condition, one
        // delete per switch, and only an ON command per bulb, so two bulbs give two commands.
        for (HTNPress sensor : doorSensors) {
            deleteIFTTT(sensor.getMac().substring(1), "HUANTENG_SWITCHPRESSED_TAP", new IOnRequsetDone<JSONObject>() {
                @Override
                public void OnRequsetDone(boolean mode, JSONObject deletejson, JSONObject errormesg) {
                    try {
                        JSONObject body = new JSONObject();

                        body.put("device_id", sensor.getMac().substring(1));
                        body.put("condition", "HUANTENG_SWITCHPRESSED_TAP");
                        body.put("extra_user_id", MyApplication.mBaseContext.getPrefString("PKEY_HUANTENG_UID"));
                        JSONObject extra = new JSONObject();
                        extra.put("alert", true);
                        body.put("extra", extra);

                        JSONArray commands = new JSONArray();
                        for (HTBulbs bulbs : bulbses) {
                            JSONObject ON_command = new JSONObject();
                            ON_command.put("command", "HUANTENG_BULB_ON");
                            ON_command.put("device_id", bulbs.getMac().substring(1));
                            ON_command.put("extra_user_id", MyApplication.mBaseContext.getPrefString("PKEY_HUANTENG_UID"));
                            commands.put(ON_command);

                        }
                        body.put("commands", commands);

                        String url = KeyList.URL_HEAD + "ifttt/create";
                        MyApplication.mQueue.add(new MagiJsonObjectRequest(Request.Method.POST, url, body.toString(), onRequsetDone.listener, onRequsetDone.errorlisten));

                    } catch (JSONException e) {
                        LogManager.printStackTrace(e);
                    }
                }
            });
        }
    }

    /**
     * Posts {"alert_state": warningStatus} to the user alert endpoint and passes both outcomes
     * straight to the caller's listeners.
     */
    public static void setWarningStatus(boolean warningStatus, final IOnRequsetDone<JSONObject> onRequsetDone) {
        new DevicesDB(MyApplication.context);
        String url = KeyList.URL_HEAD + "ifttt/user_alert_enable";
        JSONObject object = new JSONObject();
        try {
            object.put("alert_state", warningStatus);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MyApplication.mQueue.add(new MagiJsonObjectRequest(Request.Method.POST, url, object.toString(), onRequsetDone.listener, onRequsetDone.errorlisten));
    }

    /**
     * Posts the device id and condition pair that identifies a rule. The create methods above post
     * their new rule from this request's callback.
     */
    public static void deleteIFTTT(String deviceID, String condition, final IOnRequsetDone<JSONObject> onRequsetDone) {
        String url = KeyList.URL_HEAD + "ifttt/delete";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("device_id", deviceID);
            jsonObject.put("condition", condition);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MyApplication.mQueue.add(new MagiJsonObjectRequest(Request.Method.POST, url, jsonObject.toString(), onRequsetDone.listener, onRequsetDone.errorlisten));

    }

    public void setWarningStatus(boolean warningStatus) {

    }


    /**
     * Makes two requests in series: getIFTTTStatus supplies the current rule ids, then those ids,
     * isOpen and time are posted to create_auto_enable. If the status request fails, nothing is
     * posted and onRequsetDone is never called. time is sent as given, without formatting.
     */
    public static void autoenableAlert(final String time, final boolean isOpen, final IOnRequsetDone<JSONObject> onRequsetDone) {
        getIFTTTStatus(new IOnStringGot() {
            @Override
            public void onStringGet(String value) {

                String url = KeyList.URL_HEAD + "ifttt/create_auto_enable";
                JSONObject jsonObject = new JSONObject();
                try {
                    // value is the array text built by getIFTTTStatus, such as "[3,7]".
                    JSONArray idarray = new JSONArray(value);
                    jsonObject.put("ifttt_condition_ids", idarray);
                    jsonObject.put("alert_enable", isOpen);
                    jsonObject.put("trigger_time", time);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                MyApplication.mQueue.add(new MagiJsonObjectRequest(Request.Method.POST, url, jsonObject, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        LogManager.e(response.toString());
                        // On success this calls OnRequsetDone directly, with mode true and no
                        // error object, rather than going through onRequsetDone.listener.
                        onRequsetDone.OnRequsetDone(true, response, null);
                    }
                }, onRequsetDone.errorlisten));

            }
        });
    }

    /**
     * Fetches auto tasks and splits their ids by the enable flag: enabled ids go to
     * onEnableStringGot and the rest to onUnableGot, each as JSON array text. For example, tasks
     * {1, true, "08:00"} and {2, false, "22:00"} give "[1]" and "[2]" and save "08:00" as the
     * start time and "22:00" as the close time. When several tasks share a flag, the last one's
     * time is kept.
     */
    public static void getAutoEnableList(final IOnStringGot onEnableStringGot, final IOnStringGot onUnableGot) {

        String url = KeyList.URL_HEAD + "ifttt/auto_eable_list";
        IOnRequsetDone<JSONObject> onRequsetDone = new IOnRequsetDone<JSONObject>() {
            @Override
            public void OnRequsetDone(boolean mode, JSONObject jsonObject, JSONObject errormesg) {
                // Only a true mode is handled; otherwise, or on a JSON error, neither callback is
                // called.
                if (mode) {
                    LogManager.e(jsonObject.toString());
                    try {
                        JSONArray AUTOTASK = jsonObject.getJSONArray("auto_tasks");
                        JSONArray AUTOENABLETASK = new JSONArray();
                        JSONArray AUTONOTENABLETASK = new JSONArray();
                        for (int i = 0; i < AUTOTASK.length(); i++) {
                            JSONObject TASK = AUTOTASK.getJSONObject(i);
                            int taskid = TASK.getInt("id");
                            boolean enable = TASK.getBoolean("enable");
                            String trigger_time = TASK.getString("trigger_time");
                            if (enable) {
                                AUTOENABLETASK.put(taskid);
                                MyApplication.mBaseContext.setPrefString("PKEY_PROCTECT_START_TIME", trigger_time);
                            } else {
                                AUTONOTENABLETASK.put(taskid);
                                MyApplication.mBaseContext.setPrefString("PKEY_PROCTECT_CLOSE_TIME", trigger_time);
                            }
                        }
                        onEnableStringGot.onStringGet(AUTOENABLETASK.toString());
                        onUnableGot.onStringGet(AUTONOTENABLETASK.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        // The request is wired to this object's own listener fields, so its result arrives through
        // the OnRequsetDone above.
        MyApplication.mQueue.add(new MagiJsonObjectRequest(url, onRequsetDone.listener, onRequsetDone.errorlisten));

    }

    /**
     * content must be JSON array text such as "[1,2]", as produced by getAutoEnableList. Text that
     * does not parse is logged, and the body is then posted without auto_task_ids.
     */
    public static void removeAutoEnable(String content, IOnRequsetDone<JSONObject> onRequsetDone) {

        String url = KeyList.URL_HEAD + "ifttt/delete_auto_enable";
        JSONObject jsonObject = new JSONObject();
        try {
            JSONArray array = new JSONArray(content);
            jsonObject.put("auto_task_ids", array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MyApplication.mQueue.add(new MagiJsonObjectRequest(Request.Method.POST, url, jsonObject, onRequsetDone.listener, onRequsetDone.errorlisten));

    }

    /**
     * Returns an Observable that fetches trigger log entries from the last saved time to an
     * open-ended end and inserts the known kinds into AllRecordDB. It then saves the new start
     * time, posts a device-status event and emits null. If the syncing flag is already set, it
     * returns Observable.never(), which neither emits nor completes.
     */
    public static Observable syncTriggerList() {
        // A one-element array lets the anonymous mapper capture the value. A stored 0 means no
        // earlier sync, and the window then starts one week back.
        final long[] starttime = {MyApplication.mBaseContext.getPrefLong("PKEY_LAST_PROGRAM_TIMINATE_TIME")};
        if (starttime[0] == 0) {
            starttime[0] = System.currentTimeMillis() - DateUtils.WEEK_IN_MILLIS;
        }
        final long endtime = Long.MAX_VALUE;
        if (MyApplication.mBaseContext.getGlobalBoolean("syncing")) {
            LogManager.e("syncing");
            return Observable.never();
        }
        // Set while a sync is subscribed (a call that nobody subscribes to leaves it clear), and
        // cleared when the sync ends or its subscriber goes (error, timeout, unsubscribe).

        String url = KeyList.URL_HEAD + "ifttt/ifttt_condition_user_log?start_time=#starttime#&end_time=#endtime#";

        // Times are formatted with milliseconds and a numeric zone, then URL-encoded so that '+'
        // and ':' survive in the query; a zone of +0800 is sent as %2B0800.
        String starttimevalue = URLEncoder.encode(TimeUtil.formatTime("yyyy-MM-dd'T'HH:mm:ss.SSSZ", starttime[0]));
        String endtimevalue = URLEncoder.encode(TimeUtil.formatTime("yyyy-MM-dd'T'HH:mm:ss.SSSZ", endtime));

        LogManager.e(starttimevalue + "|" + URLEncoder.encode(TimeUtil.formatTime("yyyy-MM-dd HH:mm:ss", starttime[0])));
        LogManager.e(endtimevalue + "|" + URLEncoder.encode(TimeUtil.formatTime("yyyy-MM-dd HH:mm:ss", endtime)));

        url = url.replace("#starttime#", starttimevalue).replace("#endtime#", endtimevalue);
        LogManager.e(url);
        RequestFuture<JSONArray> future = RequestFuture.newFuture();
        // The request is queued here, when the method is called, not when the Observable is
        // subscribed. The future serves as both listener and error listener and is then observed
        // with a 10 second limit.
        MyApplication.mQueue.add(new MagiJsonArrayRequest(url, future, future));
        // The map runs on the io scheduler chosen by subscribeOn below, keeping the wait on the
        // future and the database inserts off the subscribing thread.
        return IOnRequsetDone.Observe(future, 10, TimeUnit.SECONDS).map(new Func1<JSONArray, Object>() {
            @Override
            public Object call(JSONArray response) {
                LogManager.e("response" + response.toString());
                AllRecordDB allRecordDB = AllRecordDB.getInstance();
                for (int i = 0; i < response.length(); i++) {
                    // mEndtime starts at the sync start time and moves to the item's time if that
                    // is later; it is saved after each item.
                    long mEndtime = starttime[0];
                    try {
                        JSONObject triggerjson = response.getJSONObject(i);
                        LogManager.e(triggerjson.toString());
                        String condition = null;
                        String relateDeviceId = null;
                        // Entries come in three shapes: a condition with a device_id, or a
                        // category joined with its enable or alert_state flag. For example,
                        // category "auto_enable" with enable true gives "auto_enabletrue", which
                        // matches a case below.
                        if (triggerjson.has("condition")) {
                            condition = triggerjson.getString("condition");
                            relateDeviceId = triggerjson.getString("device_id");
                        } else if (triggerjson.has("category") && triggerjson.has("enable")) {
                            condition = triggerjson.getString("category") + triggerjson.getBoolean("enable");
                        } else if (triggerjson.has("category") && triggerjson.has("alert_state")) {
                            condition = triggerjson.getString("category") + triggerjson.getBoolean("alert_state");
                        }

                        long time = triggerjson.getLong("result_time");
                        // result_time is in seconds; one second is added and the sum converted to
                        // milliseconds, so 100 becomes 101000.
                        time = (time + 1) * 1000;
                        LogManager.e("insert " + condition + " time" + time);
                        switch (condition) {
                            case "HUANTENG_DOORSENSORS_TRUE": {
                                // Door records are keyed by "D" plus the reported device id.
                                allRecordDB.insertRecord("D" + relateDeviceId, DeviceTypes.HUANTENG_DOORSENSOR.getName(), "", "打开", 2, "", "", time);
                            }
                            break;
                            case "HUANTENG_DOORSENSORS_FALSE": {
                                allRecordDB.insertRecord("D" + relateDeviceId, DeviceTypes.HUANTENG_DOORSENSOR.getName(), "", "关闭", 2, "", "", time);
                            }
                            break;
                            // The camera time comes from alarmStart in the result text rather than
                            // from result_time. Only this case checks for an existing record with
                            // the same camera id and time before inserting, so a repeated sync
                            // does not add it twice.
                            case "YINGSHI_CAMERA_ALERT": {
                                String result = triggerjson.getString("result");
                                JSONObject resultjson = new JSONObject(result);
                                String starttime = resultjson.getString("alarmStart");
                                time = TimeUtil.getTimemile(starttime, "yyyy-MM-dd HH:mm:ss");
                                LogManager.e("yingshi:" + starttime + "|" + time);
                                String picurl = resultjson.getString("alarmPicUrl");
                                try {
                                    // 从报警图片地址中取出设备序列号
                                    picurl = picurl.substring(picurl.indexOf("deviceSerialNo"));
                                    picurl = picurl.substring(picurl.indexOf("=") + 1);
                                    // The serial runs up to the next '&' or the end and is
                                    // upper-cased, e.g. "deviceSerialNo=abc1&x" gives "ABC1".
                                    // Without that parameter this throws and the alarm is skipped.
                                    int amp = picurl.indexOf("&");
                                    picurl = (amp >= 0 ? picurl.substring(0, amp) : picurl).toUpperCase();
                                    LogManager.e(picurl);
                                    String cameraid = picurl;
                                    String name = resultjson.getString("alarmName");
                                    int type = resultjson.getInt("alarmType");
                                    if (!allRecordDB.checkrecordexits(cameraid, time))
                                        allRecordDB.insertRecord(cameraid, name, "", "发生人体感应", 2, SystemUtil.getDeviceId(MyApplication.context), starttime, time);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            break;
                            case "auto_enabletrue": {
                                allRecordDB.insertRecord("-1", "", "", "自动布防生效", 2, "", "", time);
                            }
                            break;
                            case "auto_enablefalse": {
                                allRecordDB.insertRecord("-1", "", "", "自动撤防生效", 2, "", "", time);
                            }
                            break;
                            case "alert_enabletrue": {
                                allRecordDB.insertRecord("-1", "", "", "您已布防", 2, "", "", time);
                            }
                            break;
                            case "alert_enablefalse": {
                                allRecordDB.insertRecord("-1", "", "", "您已撤防", 2, "", "", time);
                            }
                            break;
                            // Unknown conditions insert nothing, but their time still moves
                            // mEndtime.
                            default: {
                            }
                            break;
                        }
                        if (time > mEndtime) mEndtime = time;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    MyApplication.mBaseContext.setPrefLong("PKEY_LAST_PROGRAM_TIMINATE_TIME", mEndtime);
                }
                // Runs after all items are processed. Clearing the flag here lets the next call
                // proceed even while the subscriber stays attached.
                CustomBusProvider.DeviceStatusChanged();
                MyApplication.mBaseContext.setGlobalBoolean("syncing", false);
                return null;
            }
        }).subscribeOn(Schedulers.io()).doOnSubscribe(new Action0() {
            @Override
            public void call() {
                MyApplication.mBaseContext.setGlobalBoolean("syncing", true);
            }
        }).doOnUnsubscribe(new Action0() {
            @Override
            public void call() {
                MyApplication.mBaseContext.setGlobalBoolean("syncing", false);
            }
        });
    }
}
