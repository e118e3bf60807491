/*
 * Pulls devices, appliances, device commands, tasks and scenes from a cloud service into local
 * databases, and pushes local creations, edits and deletions back. Each private get method reads a
 * per-kind last-sync time from preferences and puts it into a migrate URL. It queues a Volley
 * request whose RequestFuture is wrapped by IOnRequsetDone.Observe, then maps the returned JSON
 * array into database writes and stores the current time as the new sync mark. syncData chains the
 * five observables with concatWith so their mapping steps run one after another, with devices
 * first. The public new, update and delete helpers build a JSON body keyed by client_id; all but
 * deleteDevice send it through doPostRequest, which posts only for a self-logged-in, non-test
 * account.
 */
package com.renbenix.mainaplication.net;

import com.android.volley.Request;
import com.android.volley.toolbox.RequestFuture;
import com.callator.sup.common.utl.LogManager;
import com.callator.sup.common.utl.TimeUtil;
import com.renbenix.mainaplication.MyApplication;
import com.renbenix.mainaplication.db.DeviceCommandsDB;
import com.renbenix.mainaplication.db.DevicesDB;
import com.renbenix.mainaplication.db.ElericApliaceDB;
import com.renbenix.mainaplication.db.ScenesDB;
import com.renbenix.mainaplication.db.TasksDB;
import com.renbenix.mainaplication.db.models.DeviceCommandObj;
import com.renbenix.mainaplication.db.models.DeviceObjs;
import com.renbenix.mainaplication.db.models.ElericApliace;
import com.renbenix.mainaplication.db.models.Scenes;
import com.renbenix.mainaplication.db.models.Task;
import com.renbenix.mainaplication.thirdpart.ThirdPartDeviceManager;
import com.renbenix.mainaplication.util.IOnRequsetDone;
import com.renbenix.mainaplication.util.KeyList;

import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Every member is static and the class keeps no fields. Shared state lives in MyApplication's
 * preferences, its request queue and the database helpers.
 */
public class InfoSync {

    /**
     * Returns null when PKEY_BOOLEAN_SELF_LOGIN is false, so callers must check before
     * subscribing.
     */
    public static Observable syncData()
    {
        // Stays null unless the login flag is set; nothing is requested in that case.
        Observable ret = null;
        // Each get call below queues its HTTP request right away, so all five requests are in
        // flight together. Only their mapping steps are ordered by the concat chain.
        if(MyApplication.mBaseContext.getPrefBoolean("PKEY_BOOLEAN_SELF_LOGIN")) {
            //device
            Observable deviceObserbable = getDeviceList();
            //apliace
            Observable elecaListObserbable = getElecapliasList();
            // deviceCommand
            Observable deviceCommandObserbable = getDeviceCommandList();
            //scene
            Observable sceneObserbable = getSceneList();
            //task
            Observable taskObserbable = getTaskList();

            // Order is devices, appliances, commands, tasks, then scenes, which differs from the
            // order the observables are created above. Devices must stay ahead of appliances,
            // because the appliance step checks that each appliance's parent device already exists
            // in DevicesDB. concatWith subscribes to the next observable only after the previous
            // one completes. subscribeOn moves that subscription onto the IO scheduler.
            ret = deviceObserbable.concatWith(elecaListObserbable)
                    .concatWith(deviceCommandObserbable)
                    .concatWith(taskObserbable)
                    .concatWith(sceneObserbable).subscribeOn(Schedulers.io());
        }
        return ret;
    }
    //=========================================================================================
    //
    //                        Observable 同步设备数据
    //
    //=========================================================================================
    private static Observable getDeviceList()
    {
        // Defaults to 1 ms after the epoch when no device sync has happened, so the first request
        // asks for every device. URLEncoder escapes the ':' and the '+' of a zone offset such as
        // +0800 (to %3A and %2B), so the timestamp survives the query string.
        long lastTime = MyApplication.mBaseContext.getPrefLong("PKEY_DEVICE_LASTUPDTE_TIME", 1);
        String url = KeyList.URL_HEAD + "cloud/devices/migrate?datetime=" + URLEncoder.encode(TimeUtil.formatTime("yyyy-MM-dd'T'HH:mm:ss.SSSZ",lastTime));
        LogManager.e(url);
        // A single RequestFuture serves as both success and error listener. The response or the
        // failure is held there until the observable reads it.
        RequestFuture<JSONArray> future = RequestFuture.newFuture();
        MagiJsonArrayRequest request = new MagiJsonArrayRequest(url,future, future);
        // Queued immediately, so the network call starts before anyone subscribes to the returned
        // observable.
        MyApplication.mQueue.add(request);
        Observable ret =  IOnRequsetDone.Observe(future).map( new Func1<JSONArray,        Object>() {
            @Override
            public Object call(JSONArray s) {
                // Stored with the device clock before any row is processed. The next sync
                // therefore asks only for changes after this moment, even if some rows below fail
                // to parse.
                MyApplication.mBaseContext.setPrefLong("PKEY_DEVICE_LASTUPDTE_TIME",System.currentTimeMillis());
                DevicesDB devicesDB = new DevicesDB(MyApplication.context);
                LogManager.e(s.toString());
                // Each row is handled in its own try block, so a JSONException on a missing key
                // skips only that row.
                for (int i = 0; i < s.length(); i++) {
                    JSONObject object = null;
                    try {
                        object = s.getJSONObject(i);
                        LogManager.e(object.toString());
                        // Rows flagged deleted are ignored entirely; this step never removes a
                        // local device because the server deleted it.
                        boolean isDelete = object.getBoolean("deleted");
                        if(!isDelete) {
                            String mac = object.getString("macadd");
                            String room = object.getString("roomid");
                            String name = object.getString("deviceName");
                            String type = object.getString("deviceType");
                            long time = object.getLong("insertTime");
                            String tag1 = object.getString("tag1");
                            String tag2 = object.getString("tag2");
                            // Devices already configured through ThirdPartDeviceManager are left
                            // as they are, whatever the server sends for them.
                            if(!ThirdPartDeviceManager.getInstance().isDeviceConfiged(mac)) {
                                DeviceObjs deviceObjs = devicesDB.selectByMac(mac);
                                if (deviceObjs == null) {
                                    devicesDB.addServerDevice(mac, room, name, type, time, tag1, tag2);//if not exsit add device
                                } else {
                                    if (deviceObjs.getInsertTime() < time) {//server copy is newer: replace the local device
                                        LogManager.e("server device is new ,delete local device");
                                        // Removal followed by a fresh add replaces every stored
                                        // field, rather than patching the existing row.
                                        devicesDB.removeDeviceByMac(deviceObjs.getMac());
                                        devicesDB.addServerDevice(mac, room, name, type, time, tag1, tag2);
                                    } else {
                                        LogManager.e("Local     device is new,update server ");
                                        // Ties land here too. For example, with local insertTime
                                        // 1000 and server 1000, the local copy is posted back to
                                        // the server instead of being replaced.
                                        updateDevice(deviceObjs);
                                    }
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Runs after the whole loop, so the third-party manager sees every row written
                // above.
                ThirdPartDeviceManager.getInstance().updateDevices();
                // The string is only a marker emitted downstream; its text carries no meaning for
                // the chain.
                return "devece list cancel";
            }
        });
        return  ret;
    }
    /**
     * client_id is filled with the MAC, the same value as macadd, so the device's MAC also serves
     * as its cloud id. A failing put is only printed, and the request is still attempted with
     * whatever keys were set.
     */
    public static void newDevice(DeviceObjs lastDeviceItem) {
        JSONObject object= new JSONObject();
        try {
            object.put("macadd",lastDeviceItem.getMac());
            object.put("client_id",lastDeviceItem.getMac());
            object.put("deviceType",lastDeviceItem.getType());
            object.put("roomid",lastDeviceItem.getRoom());
            object.put("deviceName",lastDeviceItem.getName());
            object.put("insertTime",lastDeviceItem.getInsertTime());
            object.put("tag1",lastDeviceItem.getTag1());
            object.put("tag2",lastDeviceItem.getTag2());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = KeyList.URL_HEAD+"cloud/devices/new";
        doPostRequest(url,object);
    }
    /**
     * Builds the same body as newDevice and differs only in the path. getDeviceList calls it when
     * the local copy is not older than the server's.
     */
    public static void updateDevice(DeviceObjs lastDeviceItem) {
        JSONObject object= new JSONObject();
        try {
            object.put("macadd",lastDeviceItem.getMac());
            object.put("client_id",lastDeviceItem.getMac());
            object.put("deviceType",lastDeviceItem.getType());
            object.put("roomid",lastDeviceItem.getRoom());
            object.put("deviceName",lastDeviceItem.getName());
            object.put("insertTime",lastDeviceItem.getInsertTime());
            object.put("tag1",lastDeviceItem.getTag1());
            object.put("tag2",lastDeviceItem.getTag2());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = KeyList.URL_HEAD+"cloud/devices/update";
        doPostRequest(url,object);
    }
    /**
     * Sent straight to the request queue instead of through doPostRequest, so the login and
     * test-account checks there do not apply to device deletions.
     */
    public static void deleteDevice(String id) {
        JSONObject jo= new JSONObject();
        try {
            jo.put("client_id",id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = KeyList.URL_HEAD+"cloud/devices/delete";
        IOnRequsetDone<JSONObject> rep = new IOnRequsetDone<JSONObject>()
        {
            @Override
            public void OnRequsetDone(boolean b, JSONObject response, JSONObject error) {
                // Only a successful response is logged; an error reaches this callback with a null
                // response and is dropped.
                if(response!=null){
                    LogManager.e(b+" "+response.toString()+" ");
                }
            }
        };
        MyApplication.mQueue.add(new MagiJsonObjectRequest(Request.Method.POST,url,jo, rep.listener,rep.errorlisten));
    }
    //=========================================================================================
    //
    //                          Observable 同步场景数据
    //
    //=========================================================================================
    private static Observable getSceneList() {
        // Defaults to 0, so a first scene sync asks for everything since the epoch.
        long lastTime = MyApplication.mBaseContext.getPrefLong("PKEY_SCENE_LASTUPDTE_TIME",0);
        String url = KeyList.URL_HEAD + "cloud/scenes/migrate?datetime=" +URLEncoder.encode(TimeUtil.formatTime("yyyy-MM-dd'T'HH:mm:ss.SSSZ",lastTime));
        LogManager.e(url);
        RequestFuture<JSONArray> future = RequestFuture.newFuture();
        // The observable is built before the request is queued at the end of the method. The
        // future still receives the response, because it is only read when the observable runs.
        Observable ret = IOnRequsetDone.Observe(future).map( new Func1<JSONArray, Object>() {
            @Override
            public Object call(JSONArray s) {
                MyApplication.mBaseContext.setPrefLong("PKEY_SCENE_LASTUPDTE_TIME",System.currentTimeMillis());
                ScenesDB db = new ScenesDB(MyApplication.context);
                for (int i = 0; i < s.length(); i++) {
                    JSONObject object = null;
                    try {
                        object = s.getJSONObject(i);
                        String id = object.getString("client_id");
                        // Scenes are matched by client_id, and only unknown ones are inserted.
                        // Existing scenes are neither updated nor removed here, even when the
                        // server marks them deleted.
                        Scenes scene = db.selectScene(id);
                        if(scene==null) {
                            boolean isDelete = object.getBoolean("deleted");
                            if (!isDelete) {
                                String name = object.getString("name");
                                // A name clash with a local scene appends " server", so "Night"
                                // becomes "Night server". The suffixed name is not checked again.
                                if (db.selectByName(name) != null) {
                                    name += " server";
                                }
                                String imageid = object.getString("imageid");
                                // The server's updated_at is parsed with the same pattern used to
                                // format the request time, and becomes the stored time.
                                long time = TimeUtil.getTimemile(object.getString("updated_at"), "yyyy-MM-dd'T'HH:mm:ss.SSSZ");
                                db.addScene(name,imageid,id,time);
                            }
                        }
                    } catch (Exception e) {
                        LogManager.printStackTrace(e);
                    }
                }
                return "scene cancel ";
            }
        });
        MyApplication.mQueue.add(new MagiJsonArrayRequest(url,future, future));
        return ret;
    }
    /**
     * client_id carries the local scene id, which is what getSceneList matches on when pulling.
     */
    public static void newScene(Scenes lastDeviceItem) {
        JSONObject object= new JSONObject();
        try {
            object.put("name",lastDeviceItem.getName());
            object.put("imageid",lastDeviceItem.getImageID());
            object.put("client_id",lastDeviceItem.getId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = KeyList.URL_HEAD+"cloud/scenes/new";
        doPostRequest(url,object);
    }

    /**
     * Body and path are the same as newScene's.
     */
    public static void updateScene(Scenes lastDeviceItem) {
        JSONObject object= new JSONObject();
        try {
            object.put("name",lastDeviceItem.getName());
            object.put("imageid",lastDeviceItem.getImageID());
            object.put("client_id",lastDeviceItem.getId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = KeyList.URL_HEAD+"cloud/scenes/new";
        doPostRequest(url,object);
    }

    /**
     * Only client_id is sent; the path selects the delete action.
     */
    public static void deleteScene(String id) {
        JSONObject object= new JSONObject();
        try {
            object.put("client_id",id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = KeyList.URL_HEAD+"cloud/scenes/delete";
        doPostRequest(url,object);
    }
    //=========================================================================================
    //
    //                          Observable 同步任务数据
    //
    //=========================================================================================
    private static Observable getTaskList()
    {
        // Defaults to 0 on first task sync, so the server is asked for all tasks.
        long lastTime = MyApplication.mBaseContext.getPrefLong("PKEY_TASK_LASTUPDTE_TIME",0);
        String url = KeyList.URL_HEAD + "cloud/tasks/migrate?datetime="+ URLEncoder.encode(TimeUtil.formatTime("yyyy-MM-dd'T'HH:mm:ss.SSSZ",lastTime));
        RequestFuture<JSONArray> future = RequestFuture.newFuture();
        MagiJsonArrayRequest request = new MagiJsonArrayRequest(url,future, future);
        // Queued before the map is attached, like the device step. The future holds the response
        // until the observable reads it.
        MyApplication.mQueue.add(request);
        Observable ret = IOnRequsetDone.Observe(future).map(new Func1<JSONArray, Object>() {
            @Override
            public Object call(JSONArray s) {
                MyApplication.mBaseContext.setPrefLong("PKEY_TASK_LASTUPDTE_TIME",System.currentTimeMillis());
                TasksDB db = new TasksDB(MyApplication.context);
                for (int i = 0; i < s.length(); i++) {
                    JSONObject object = null;
                    try {
                        object = s.getJSONObject(i);
                        String id = object.getString("client_id");
                        Task task = db.getByID(id);
                        // Tasks are matched by client_id and only absent ones are inserted.
                        // Server-side edits or deletions of known tasks do not reach the local
                        // table here.
                        if(task==null) {
                            boolean isDelete = object.getBoolean("deleted");
                            if (!isDelete) {
                                LogManager.e(object.toString());
                                String aplice = object.getString("elericid");
                                String taskinfo = object.getString("taskinfo");
                                String taskname = object.getString("taskname");
                                String taskbegin = object. getString("taskbegin");
                                String ex = object.getString("excutetimeinfo");
                                String sence = object.getString("sceneid");
                                String delay = object.getString("delay");
                                String time = object.getString("updated_at");
                                long l = TimeUtil.getTimemile(time, "yyyy-MM-dd'T'HH:mm:ss.SSSZ");
                                // The updated_at time is stored as a decimal string, so 1500 ms is
                                // passed as "1500".
                                db.insert(aplice,taskinfo,taskname,taskbegin,ex,sence,delay,id,""+l);
                            }
                        }
                    } catch (Exception e) {
                        LogManager.printStackTrace(e);
                    }
                }
                return "task cancel";
            }
        });
        return  ret;
    }

    /**
     * taskbegin is filled from getTaskCreateTime, and client_id from the local task id that
     * getTaskList matches on.
     */
    public static void newTask(Task task) {
        JSONObject object= new JSONObject();
        try {
            object.put("elericid",task.getApliaceID());
            object.put("taskinfo",task.getTaskInfo());
            object.put("taskname",task.getTaskName());
            object.put("taskbegin",task.getTaskCreateTime());
            // Stays null when the task has no executor. Android's JSONObject.put with a null value
            // removes the key, so excutetimeinfo is then absent from the body.
            String ex=null;
            if(task.getExcuter()!=null){
                ex= task.getExcuter().toJson();
            }
            object.put("excutetimeinfo",ex);
            object.put("sceneid",task.getSceneID());
            object.put("delay",task.getDelay());
            object.put("client_id",task.getId());
        } catch (Exception e) {
            LogManager.printStackTrace(e);
        }
        String url = KeyList.URL_HEAD+"cloud/tasks/new";
        doPostRequest(url,object);
    }

    /**
     * Fills the same fields as newTask, with the executor handled inline, and posts to the same
     * path.
     */
    public static void updateTask(Task task) {
        JSONObject object= new JSONObject();
        try {
            object.put("elericid",task.getApliaceID());
            object.put("taskinfo",task.getTaskInfo());
            object.put("taskname",task.getTaskName());
            object.put("taskbegin",task.getTaskCreateTime());
            // With no executor the null value leaves excutetimeinfo out of the body, exactly as in
            // newTask.
            object.put("excutetimeinfo",task.getExcuter()!=null?task.getExcuter().toJson():null);
            object.put("sceneid",task.getSceneID());
            object.put("delay",task.getDelay());
            object.put("client_id",task.getId());
        } catch (Exception e) {
            LogManager.printStackTrace(e);
        }
        String url = KeyList.URL_HEAD+"cloud/tasks/new";
        doPostRequest(url,object);
    }

    /**
     * Only client_id is sent to the task delete path.
     */
    public static void deleteTask(String id) {
        JSONObject object= new JSONObject();
        try {
            object.put("client_id",id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = KeyList.URL_HEAD+"cloud/tasks/delete";
        doPostRequest(url,object);
    }
    //=========================================================================================
    //
    //                          Observable 同步终端命令数据
    //
    //=========================================================================================
    private static Observable getDeviceCommandList() {
        // Defaults to 0 on first sync; the request itself is queued only after the map is attached
        // below.
        long lastTime = MyApplication.mBaseContext.getPrefLong("PKEY_DEVICECOMMAND_LASTUPDTE_TIME",0);
        String url = KeyList.URL_HEAD + "cloud/devices_commands/migrate?datetime="+ URLEncoder.encode(TimeUtil.formatTime("yyyy-MM-dd'T'HH:mm:ss.SSSZ",lastTime));
        RequestFuture<JSONArray> future = RequestFuture.newFuture();
        Observable ret = IOnRequsetDone.Observe(future).map(new Func1<JSONArray, Object>() {
            @Override
            public Object call(JSONArray s) {
                MyApplication.mBaseContext.setPrefLong("PKEY_DEVICECOMMAND_LASTUPDTE_TIME",System.currentTimeMillis());
                DeviceCommandsDB db = new DeviceCommandsDB(MyApplication.context);
                for (int i = 0; i < s.length(); i++) {
                    JSONObject object = null;
                    try {
                        object = s.getJSONObject(i);
                        String id = object.getString("client_id");
                        // Commands are matched by client_id, and only unknown ones are added;
                        // known commands are left untouched.
                        DeviceCommandObj ec = db.getCommandTypeByID(id);
                        if((ec==null)) {
                            boolean isDelete = object.getBoolean("deleted");
                            if ((!isDelete)) {
                                LogManager.e(object.toString());
                                String cmdwz = object.getString("commandwenzi");
                                String mac = object.getString("devicemac");
                                String type = object.getString("commandtype");
                                String name = object.getString("tablecommandName");
                                String cmdData = object.getString("commanddata");
                                String time = object.getString("updated_at");
                                long l = TimeUtil.getTimemile(time, "yyyy-MM-dd'T'HH:mm:ss.SSSZ");
                                // The argument order differs from the order the fields are read:
                                // mac, command data, commandwenzi, type, name, time, then id.
                                db.addNewCommand(mac, cmdData, cmdwz, type, name, l,id);
                            }
                        }
                    } catch (Exception e) {
                        LogManager.printStackTrace(e);
                    }
                }
                return "device command list cancel";
            }
        });
        MagiJsonArrayRequest request = new MagiJsonArrayRequest(url,future, future);
        MyApplication.mQueue.add(request);
        return ret;
    }
    /**
     * tablecommandName is filled from getCommandName, and client_id from the local command id used
     * for matching on pull.
     */
    public static void newDeviceCommand(DeviceCommandObj lastDeviceItem)
    {
        JSONObject object= new JSONObject();
        try {
            object.put("commandwenzi",lastDeviceItem.getCommandwenzi());
            object.put("devicemac",lastDeviceItem.getDeviceMac());
            object.put("commandtype",lastDeviceItem.getCommandtype());
            object.put("tablecommandName",lastDeviceItem.getCommandName());
            object.put("commanddata",lastDeviceItem.getCommanddata());
            object.put("client_id",lastDeviceItem.getId());
        } catch (Exception e) {
            LogManager.printStackTrace(e);
        }
        String url = KeyList.URL_HEAD+"cloud/devices_commands/new";
        doPostRequest(url,object);
    }

    /**
     * Same body as newDeviceCommand, posted to the update path.
     */
    public static void updateDeviceCommand(DeviceCommandObj lastDeviceItem) {
        JSONObject object= new JSONObject();
        try {
            object.put("commandwenzi",lastDeviceItem.getCommandwenzi());
            object.put("devicemac",lastDeviceItem.getDeviceMac());
            object.put("commandtype",lastDeviceItem.getCommandtype());
            object.put("tablecommandName",lastDeviceItem.getCommandName());
            object.put("commanddata",lastDeviceItem.getCommanddata());
            object.put("client_id",lastDeviceItem.getId());
        } catch (Exception e) {
            LogManager.printStackTrace(e);
        }
        String url = KeyList.URL_HEAD+"cloud/devices_commands/update";
        doPostRequest(url,object);
    }

    /**
     * Only client_id is sent to the command delete path.
     */
    public static void deleteDeviceCommand(String id) {
        JSONObject object= new JSONObject();
        try {
            object.put("client_id",id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = KeyList.URL_HEAD+"cloud/devices_commands/delete";
        doPostRequest(url,object);
    }
    //=========================================================================================
    //
    //                          Observable 同步电器设备数据
    //
    //=========================================================================================

    private static Observable getElecapliasList() {
        // Defaults to 0 on first appliance sync.
        long lastTime = MyApplication.mBaseContext.getPrefLong("PKEY_APLIACE_LASTUPDTE_TIME",0);
        String url = KeyList.URL_HEAD + "cloud/elecaplias/migrate?datetime="+ URLEncoder.encode(TimeUtil.formatTime("yyyy-MM-dd'T'HH:mm:ss.SSSZ",lastTime));
        RequestFuture<JSONArray> future = RequestFuture.newFuture();
        Observable ret = IOnRequsetDone.Observe(future).map(new Func1<JSONArray, Object>() {
            @Override
            public Object call(JSONArray s) {
                LogManager.e(s.toString());
                MyApplication.mBaseContext.setPrefLong("PKEY_APLIACE_LASTUPDTE_TIME",System.currentTimeMillis());
                // The appliance table comes from a shared singleton, while devices are read
                // through a new DevicesDB built here.
                ElericApliaceDB db = ElericApliaceDB.getInstance();
                DevicesDB devicesDB = new DevicesDB(MyApplication.context);
                for (int i = 0; i < s.length(); i++) {
                    JSONObject object = null;
                    try {
                        object = s.getJSONObject(i);
                        LogManager.e("getElecapliasList~"+object.toString());
                        String id = object.getString("client_id");
                        // Appliances are matched by client_id, and only unknown ones go further.
                        ElericApliace elApliace = db.selectByID(id);
                        if(elApliace==null) {
                            boolean isDelete = object.getBoolean("deleted");
                            if (!isDelete) {
                                String apliace = object.getString("type");
                                String parentDevice = object.getString("owerdevice");
                                String room = object.getString("room");
                                String name = object.getString("name");
                                String img = object.getString("image");
                                String deviceType = object.getString("devicetype");
                                // Checks the parent device by the MAC in owerdevice. Because the
                                // device step runs earlier in the concat chain, devices pulled in
                                // the same sync are already stored.
                                if (devicesDB.selectByMac(parentDevice) == null) {
                                    LogManager.e(" empty device ,jump out! " + parentDevice + "|" + name);
                                    // An appliance whose parent device is missing locally is not
                                    // stored, and a delete for its client_id is posted. The post
                                    // goes through doPostRequest, so it obeys the login and
                                    // test-account checks.
                                    deleteElecaplias(id);
                                } else {
                                    // tag and updated_at are read only for appliances that are
                                    // kept, so a row missing them is rejected only after the
                                    // parent check.
                                    String tas = object.getString("tag");
                                    String time = object.getString("updated_at");
                                    long l = TimeUtil.getTimemile(time, "yyyy-MM-dd'T'HH:mm:ss.SSSZ");
                                    db.addElericAplice(apliace, parentDevice, room, name, img, deviceType, tas, id, l);
                                }
                            }
                        }
                    } catch (Exception e) {
                        LogManager.printStackTrace(e);
                    }
                }
                return "aplice list cancel ";
            }
        });
        MyApplication.mQueue.add(new MagiJsonArrayRequest(url,future, future));

        return ret;
    }
    /**
     * owerdevice is filled from getMac, the parent device MAC that getElecapliasList later checks
     * against DevicesDB.
     */
    public static void newElecaplias(ElericApliace lastDeviceItem)
    {
        JSONObject object= new JSONObject();
        try {
            object.put("type",lastDeviceItem.getType());
            object.put("owerdevice",lastDeviceItem.getMac());
            object.put("room",lastDeviceItem.getRoom());
            object.put("name",lastDeviceItem.getName());
            object.put("image",lastDeviceItem.getImageID());
            object.put("devicetype",lastDeviceItem.getDeviceType());
            object.put("tag",lastDeviceItem.getTag());
            object.put("client_id",lastDeviceItem.getId());
        } catch (Exception e) {
            LogManager.printStackTrace(e);
        }
        String url = KeyList.URL_HEAD+"cloud/elecaplias/new";
        doPostRequest(url,object);
    }

    /**
     * Same body as newElecaplias, posted to the same path.
     */
    public static void updateElecaplias(ElericApliace lastDeviceItem) {
        JSONObject object= new JSONObject();
        try {
            object.put("type",lastDeviceItem.getType());
            object.put("owerdevice",lastDeviceItem.getMac());
            object.put("room",lastDeviceItem.getRoom());
            object.put("name",lastDeviceItem.getName());
            object.put("image",lastDeviceItem.getImageID());
            object.put("devicetype",lastDeviceItem.getDeviceType());
            object.put("tag",lastDeviceItem.getTag());
            object.put("client_id",lastDeviceItem.getId());
        } catch (Exception e) {
            LogManager.printStackTrace(e);
        }
        String url = KeyList.URL_HEAD+"cloud/elecaplias/new";
        doPostRequest(url,object);
    }

    /**
     * Also called during appliance sync to drop appliances whose parent device is not present
     * locally.
     */
    public static void deleteElecaplias(String id) {
        JSONObject object= new JSONObject();
        try {
            object.put("client_id",id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = KeyList.URL_HEAD+"cloud/elecaplias/delete";
        doPostRequest(url,object);
    }
    //=========================================================================================
    //
    //                          异步请求
    //
    //=========================================================================================
    public static void doPostRequest(String url, JSONObject jsonObject) {
        // Logs the URL and body even when the checks below prevent sending.
        LogManager.e(url+jsonObject.toString());
        // Posts only when the self-login flag is set and the test-account flag is not. Otherwise
        // the call does nothing.
        if( MyApplication.mBaseContext.getPrefBoolean("PKEY_BOOLEAN_SELF_LOGIN")&&!MyApplication.mBaseContext.getPrefBoolean("PKEY_BOOLEAN_TEST_ACCOUNT")) {
            // The callback is empty, so the result of every post made here is ignored. The caller
            // gets no success or failure signal.
            IOnRequsetDone<JSONObject> listenors = new IOnRequsetDone<JSONObject>() {
                @Override
                public void OnRequsetDone(boolean cancel, JSONObject s, JSONObject e) {
                }
            };
            MyApplication.mQueue.add(new MagiJsonObjectRequest(Request.Method.POST, url, jsonObject, listenors.listener, listenors.errorlisten));
        }
    }
}
