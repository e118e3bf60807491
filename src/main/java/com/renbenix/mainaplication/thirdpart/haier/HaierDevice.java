/*
 * Base class for devices driven through the uSDK. The full constructor registers with the finder
 * under the device MAC, so incoming data and alarm messages reach doMsg and doAlarm, and each
 * subclass supplies refreshStatus and the alarm text. doAlarm turns a known alarm into a bus event
 * and a system notification that opens DevicesActivity; answering that alert sends the
 * stop-warning command and cancels the notification. The class also reads per-type command
 * configuration from a local file, builds command templates from it, runs stored tasks, and binds
 * or unbinds the device with the account when it is saved or deleted.
 */
package com.renbenix.mainaplication.thirdpart.haier;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;

import com.haier.uhome.usdk.api.uSDKDevice;
import com.haier.uhome.usdk.api.uSDKTransparentMessage;
import com.callator.sup.common.utl.LogManager;
import com.callator.sup.common.utl.NotificationUtil;
import com.callator.sup.common.utl.StringUtil;
import com.callator.sup.common.utl.file.FileUtil;
import com.renbenix.mainaplication.DevicesActivity;
import com.renbenix.mainaplication.MyApplication;
import com.renbenix.mainaplication.db.models.DeviceObjs;
import com.renbenix.mainaplication.db.models.Task;
import com.renbenix.mainaplication.inf.IOnDeviceExcuteListen;
import com.renbenix.mainaplication.inf.IOnStatusChange;
import com.renbenix.mainaplication.notify.CustomBusProvider;
import com.renbenix.mainaplication.notify.events.ErrorUpdate;
import com.renbenix.mainaplication.thirdpart.DeviceTypes;
import com.renbenix.mainaplication.thirdpart.finder.UplusFinder;
import com.renbenix.mainaplication.util.IOnRequsetDone;
import com.renbenix.mainaplication.util.UplusUtils;
import com.squareup.otto.DeadEvent;
import com.squareup.otto.Subscribe;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public abstract class HaierDevice extends DeviceObjs{

    protected uSDKDevice device;
    protected UplusFinder uplusFinder;
    private ErrorUpdate errorUpdate;

    /**
     * Leaves device null, so the methods that send commands through UplusUtils are meant for
     * instances made with the full constructor.
     */
    public HaierDevice(final String mac) {
        super(mac);
    }

    public HaierDevice(final uSDKDevice device, final UplusFinder finder, DeviceTypes devicetype) {
        super(device.getDeviceMac(), "", devicetype);
        this.device = device;
        if(finder!=null){
            finder.addChangeListenter(new UplusFinder.IOnDataReciver() {
                @Override
                public void onData(int key, uSDKTransparentMessage msg) {
                    doMsg(key, msg);
                }

                @Override
                public void onAlarmData(int key, String alarmkey) {
                    doAlarm(key, alarmkey);
                }
            }, device.getDeviceMac());
        }
    }
    /**
     * Codes 103 and 104 both trigger a status refresh, and 105 is only logged. Subclasses handle
     * their own codes first and then call this method.
     */
    protected void doMsg(int key, uSDKTransparentMessage msg) {
        switch (key){
            case 103:
            case 104:
                refreshStatus();
                break;
            case 105:
                LogManager.e(msg.getMessageContent() +"|"+ msg.getDeviceMac());
                break;

        }
    };

    /**
     * The current time in milliseconds is the event id, and Math.abs((int) id) is used as both the
     * notification id and the PendingIntent request code, so the later cancel call hits the same
     * notification. When the subclass returns empty text or just echoes the key back, the alarm
     * counts as unknown and no event or notification is made.
     */
    public void doAlarm(int key, final String warningkey) {
        LogManager.e( warningkey );
        final ErrorUpdate update = new ErrorUpdate();
        update.id= System.currentTimeMillis();
        update.info= getWainingContent(warningkey);
        LogManager.e( update.info );
        update.title = getName();
        if(StringUtil.isEmpty(update.info)||update.info.equals(warningkey)){
            errorUpdate = null;
            LogManager.e("reciver unkonw error :"+warningkey);

        }else{
            // This cancels the notification of the alert it was created for.
            update.onStatusChange=new IOnStatusChange() {
                @Override
                public void onStatusChange(int status) {
                    stopWarning();
                    if(update!=null){
                        NotificationUtil.getInstance().cancelNotity(Math.abs((int) update.id));
                    }
                }
            };
            errorUpdate = update;
            CustomBusProvider.onErrorReciverd(update);
            Intent i =new Intent();
            i.setClass(MyApplication.context, DevicesActivity.class);
            i.putExtra("mac",getMac());
            // FLAG_ONE_SHOT lets the intent fire once; FLAG_IMMUTABLE stops the mac extra from
            // being changed by whoever sends it.
            PendingIntent pendingIntent=PendingIntent.getActivity(MyApplication.context, Math.abs((int) errorUpdate.id),
                    i, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
            NotificationUtil.getInstance().showWarning(errorUpdate.title,errorUpdate.info,Math.abs((int) errorUpdate.id),0,pendingIntent);
        }

    };

    public abstract String getWainingContent(String warningkey);

    /**
     * Otto posts a DeadEvent when an event finds no subscriber. This handler only logs, including
     * when the unhandled event is the current errorUpdate.
     */
    @Subscribe
    public void onDeadEventReciver(DeadEvent deadEvent){
        LogManager.e("show notify ");
        if (deadEvent.event.equals(errorUpdate)) {
            LogManager.e("show notify ");
        }
    }

    public abstract void refreshStatus();

    public boolean startCheck() {
        return false;
    }

    /**
     * Reads filesDir/<typeIdentifier>_config_v2 and maps each 6-character command key to its full
     * definition. A line "[x^60w003&0:Off@y" stores "60w003&0:Off@y" under "60w003", and a line
     * "^60w003&..." stores everything after the caret. Other lines are ignored, a later line with
     * the same key replaces an earlier one, and a missing file gives an empty map.
     */
    protected HashMap<String, String> getConfigValue() {
        File f = new File(MyApplication.context.getFilesDir() + "/" + device.getTypeIdentifier() + "_config_v2");
        HashMap<String, String> result = new HashMap<String, String>();
        if(f.exists()){
            List<String> values = FileUtil.getFileContent(f);
            for(String s :values){
                if(s.startsWith("[")){
                    final String[] ss = s.split("\\^");
                    final String commandkey =ss[1].substring(0,6);
                    result.put(commandkey, ss[1]);
                    continue;
                }
                if(s.startsWith("^")){
                    final String commandkey =s.substring(1,7);
                    result.put(commandkey, s.substring(1));
                    continue;
                }
            }
        }else{
            LogManager.e("can't find config file "+f.getAbsolutePath());
        }
        return result;
    }
    /**
     * Both wildcards are greedy, so the group is the text between the last "&" that still has an
     * "@" after it and the last "@".
     */
    private static String patterner = ".*&(.*)@.*";
    private static Pattern pattern = Pattern.compile(patterner);
    /**
     * For "60w003&0:Off,1:On@z" the group is "0:Off,1:On", which yields ["0","1"]. Pieces without
     * exactly one colon are skipped, and a string that does not match gives an empty list.
     */
    protected List<String> getSubContent(String fullcommand) {
        List<String> result = new ArrayList<String>();
        LogManager.e(fullcommand);
        final Matcher m = pattern.matcher(fullcommand);
        if (m != null&&m.matches()) {
            final String value =m.group(1);
            LogManager.e(value);
            final String[] subvalue = value.split(",");
            for (String s :subvalue){
                final String[] realcommand =s.split(":");
                if(realcommand.length==2){
                    result.add(realcommand[0]);
                }
            }
        }
        return result;
    }

    /**
     * Uses command as a template. When content lists sub-keys, only those are added, each with the
     * template's description, or the key itself if the template lacks one. Otherwise every
     * template sub-command is copied. Sub-command extras are not carried over.
     */
    protected HaierCommand buildHaierCommand(HaierCommand command, String content) {
        HaierCommand result = command.newInstance();
        final List<String> values = getSubContent(content);
        if(values.size()>0){
            for(String sub : values){
                result.addSubCommand(sub, command.getDesc(sub));
            }
        }else{
            for(String s :command.getChooseList()){
                result.addSubCommand(command.getKey(s), s);
            }
        }
        return result;
    };
    @Override
    protected void save(){
        super.save();
        if(MyApplication.mBaseContext.getPrefBoolean("PKEY_HAIER_IS_LOGIN")){
            new Thread(new Runnable() {
                @Override
                public void run() {
                    List<uSDKDevice> devices = new ArrayList<uSDKDevice>();
                    devices.add(device);
                    HaierNetUtil.bindDevice(devices, getName(), new IOnRequsetDone<JSONObject>() {
                        @Override
                        public void OnRequsetDone(boolean mode, JSONObject jsonObject, JSONObject errormesg) {
                            if(mode){
                                LogManager.e(jsonObject.toString());
                            }else{
                                LogManager.e(errormesg.toString());
                            }
                        }
                    });
                }
            }).start();
        }


    }

    /**
     * Sends a fixed command key with an empty sub-command list; the two methods below work the
     * same way with their own keys.
     */
    public void stopWarning(){
        LogManager.e("stopCurtain wraning");
        final HaierCommand stopWarning = new HaierCommand("20d0ZX","20d0ZX");
        UplusUtils.execDeviceOperation(stopWarning, device);
    }
    public void checkWarning(){
        final HaierCommand checkWarning =new HaierCommand("2000ZY","2000ZY");
        UplusUtils.execDeviceOperation( checkWarning, device);
    }

    public void checkStatus() {
        final HaierCommand checkWarning =new HaierCommand("2000ZZ","2000ZZ");
        UplusUtils.execDeviceOperation( checkWarning, device);
    }
    public boolean isWarning() {
        return false;
    }
    @Override
    public void doTask(Task task, IOnDeviceExcuteListen onDeviceExcuteListen) {
        final String[] commands =task.getTaskInfo().split(":");
        if(commands.length==2){
            UplusUtils.execDeviceOperation(commands[0], commands[1], device);
        }else if(commands.length==1){
            UplusUtils.execDeviceOperation(commands[0], device);
        }else{
            LogManager.e("~~ error with excute ");
        }
    }

    @Override
    public void delete(Activity activity){
        HaierNetUtil.unBindDevice(getMac(), MyApplication.mBaseContext.getPrefString("PKEY_HAIER_USER_ID"), new IOnRequsetDone<JSONObject>() {

            @Override
            public void OnRequsetDone(boolean mode, JSONObject jsonObject, JSONObject errormesg) {
                LogManager.e("~"+mode);
                if(mode){
                    LogManager.e(jsonObject.toString());
                }else{
                    LogManager.e(errormesg.toString());
                }
            }
        });
        LogManager.e("try delete "+getMac());
        super.delete(activity);
    }

    public abstract void buildCommand();
}
