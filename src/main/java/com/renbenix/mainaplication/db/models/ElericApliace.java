/*
 * Base model for an appliance record that links a stored id, name, room and image to the MAC of an
 * owning device and to that appliance's tasks and commands. Subclasses call init() to create the
 * task and command stores, then init(DeviceObjs) to copy fields from a device. addTask,
 * getTaskList, getCommandList and delete key those stores by id, so the id has to be set, normally
 * by save(), before they mean anything. doTask, isConnect and the card and menu methods look up
 * the live device by MAC through ThirdPartDeviceManager on every call instead of keeping it.
 */
package com.renbenix.mainaplication.db.models;

import android.app.Activity;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.amulyakhare.textdrawable.TextDrawable;
import com.dexafree.materialList.model.Card;
import com.callator.sup.common.utl.LogManager;
import com.callator.sup.common.utl.ScreenUtil;
import com.callator.sup.common.utl.StringUtil;
import com.renbenix.mainaplication.ApliaceInfoActivity;
import com.renbenix.mainaplication.MyApplication;
import com.renbenix.mainaplication.SetTaskActivity;
import com.renbenix.mainaplication.db.DeviceCommandsDB;
import com.renbenix.mainaplication.db.ElericApliaceDB;
import com.renbenix.mainaplication.db.TasksDB;
import com.renbenix.mainaplication.inf.IOnDeviceExcuteListen;
import com.renbenix.mainaplication.inf.IRDevices;
import com.renbenix.mainaplication.inf.ISwitchDevice;
import com.renbenix.mainaplication.thirdpart.ThirdPartDeviceManager;
import com.renbenix.mainaplication.util.DialogInfo;
import com.renbenix.mainaplication.util.ElericApliasType;
import com.renbenix.mainaplication.view.ElericImage;
import com.renbenix.mainaplication.view.cards.CustomListCard;
import com.renbenix.mainaplication.view.cards.CustomTaskListCard;
import com.renbenix.mainapp.hong.R;

import java.util.ArrayList;
import java.util.List;

public abstract class ElericApliace {
    /**
     * Empty by default; the value FKEY_TAG_AUTOCREATED makes getCustomCard add the device's
     * setting cards and makes onOptionsItemSelected delete through the device instead.
     */
    String tag="";
    /**
     * Overwritten by every isConnect call and null whenever no connected device matches
     * owerDeviceMac.
     */
    DeviceObjs owerDevice;
    String deviceType;
    private String id;
    private String name;
    private String room;
    private String imageID;
    protected String owerDeviceMac;
    private DeviceCommandsDB mcommandDB;
    ElericApliasType type;
    private long updateTime;
    /**
     * Without this call both stores stay null: addTask and removeTaskbyID do nothing, getTaskList
     * returns null, and getCommandList and getCommandByTableName have no store to read.
     */
    void init(){
        tasksDB = new TasksDB(MyApplication.context);
        mcommandDB=new DeviceCommandsDB(MyApplication.context);
    }

    /**
     * Copies room, name, image key and MAC from the device and derives the type. An HF device gets
     * type HF and the HF image, and a switch gets SWITCH and the switch image, both overriding
     * tag1. Any other device keeps tag1 as its image and gets OTHERS.
     */
    void init(DeviceObjs deviceObj){

        room = deviceObj.getRoom();
        name = deviceObj.getName();
        // A null or empty name falls back to the MAC, which then also supplies the letter getImage
        // draws.
        if(name==null || name.length()==0) {
            LogManager.e("none name");
            name = deviceObj.getMac();
        }
        imageID = deviceObj.getTag1();
        owerDeviceMac = deviceObj.getMac();
        if(deviceObj.isHF()){
            type = ElericApliasType.HF;
            imageID = ElericImage.HF.name();
        }else if(deviceObj.isSwitch()) {
            type = ElericApliasType.SWITCH;
            imageID = ElericImage.SWITCH.name();
        }else{
            type = ElericApliasType.OTHERS;
        }
    }

    /**
     * Only replaces the type; the device argument is not read here.
     */
    void init(DeviceObjs deviceObj, ElericApliasType type) {
        this.type = type;
    }

    public ElericApliasType getType(){
        // A missing type is logged and reported as AC instead of returning null.
        if (type == null) {
            LogManager.e("!!!! error ");
            return ElericApliasType.AC;
        }
        return type;
    }
    public void setType(ElericApliasType type){
        this.type = type;
    }
    public ElericApliace(String deviceType){
        this.deviceType = deviceType;
    }
    public abstract void onClick(Activity activity);

    public String getMac() {
        return owerDeviceMac;
    }

    public void setOwerDeviceMac(String owerDeviceMac) {
        this.owerDeviceMac = owerDeviceMac;
    }

    public abstract String getDescrbtion();


    public String getRoom() {
        return room;
    }

    public void setRoom(String room) {
        this.room = room;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImageID() {
        return imageID;
    }

    public void setImageID(String imageID) {
        this.imageID = imageID;
    }

    private TasksDB tasksDB;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void addTask(Task task) {
        // Stamps the task with this appliance's id before storing it, so the id must already be
        // set by save or setId, or the task is stored under a null id.
        task.setApliaceID(id);
        if(tasksDB !=null)
        tasksDB.insert(task);
    }
    public void removeTaskbyID(String taskid) {
        if(tasksDB !=null)
            tasksDB.deleteByID(taskid);
    }
    public Drawable getImage() {
        // With no image key, or the literal text null, this draws a 50dp square showing the first
        // letter of the name. Any other key must be the name of an ElericImage constant, because
        // Enum.valueOf throws IllegalArgumentException for other strings.
        if(TextUtils.isEmpty(imageID) || imageID.equals("null") ) {
            TextDrawable drawable = TextDrawable.builder()
                    .beginConfig().width(ScreenUtil.dip2px(50)).height(ScreenUtil.dip2px(50)).endConfig()
                    .buildRect(String.valueOf(name.charAt(0)), 0);
            return drawable;
        }
        return MyApplication.context.getResources().getDrawable(ElericImage.valueOf(imageID).getid());
    }

    public List<Task> getTaskList() {
        // Stays null, not an empty list, when init() was never run.
        List<Task> taskList=null;
        if(tasksDB !=null){
           taskList=tasksDB.getByEleric(id);
        }
        return taskList;
    }

    // the sendIR/open/shutdown/changeStatus calls below are traced by TraceAspect
    public void doTask(Task task, IOnDeviceExcuteListen listen) {
        String command = task.getTaskInfo();
        // The device is resolved by MAC on each run, and the task info is read according to the
        // device kind. For an IR device it is a command id looked up in the command store and sent
        // as raw IR data. For a switch it is one of three fixed keys. Any other device runs the
        // whole task itself.
        DeviceObjs info=  ThirdPartDeviceManager.getInstance().getConnectDevice(owerDeviceMac);
        if(info!=null){
            if (info instanceof IRDevices){
                DeviceCommandObj commandobj=   mcommandDB.getCommandTypeByID(command);
                if(commandobj!=null) {
                    IRDevices irdevicesinfo = ((IRDevices) info);
                    irdevicesinfo.sendIR(commandobj.getCommanddata());
                }else{
                    DialogInfo.ShowToast("Task Run Fail! Can't find command content");
                }
            }else if (info instanceof ISwitchDevice){
                ISwitchDevice irdevicesinfo = ((ISwitchDevice) info);
                // A command that matches none of the three keys does nothing. The listener is only
                // passed on in the generic branch below, never in the IR or switch branches.
                switch (command) {
                    case "FKEY_SWITCH_OPEN":
                        irdevicesinfo.open();
                        break;
                    case "FKEY_SWITCH_CLOSE":
                        irdevicesinfo.shutdown();
                        break;
                    case "FKEY_SWITCH_CHANGE":
                        irdevicesinfo.changeStatus();
                        break;
                }
            } else{
            info.doTask(task,listen);
            }
        }else {
            LogManager.e(" Task run error");
            DialogInfo.ShowToast(MyApplication.context.getString(R.string.taskrunerrornotice));
        }
    }

    public void  delete(Activity activity) {
        // Only the positive button deletes, and the activity is then finished because the
        // appliance it showed no longer exists.
        DialogInfo.showTwoBtnDialog(MyApplication.context.getString(R.string.deleteElericnotice), activity,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        delete();
                        activity.finish();
                    }
                }, null);
    }

    public void delete() {
            // Tasks and commands are removed by this id before the appliance row, and the success
            // toast is shown even when the stores were never created.
            if(tasksDB !=null)
            tasksDB.deleteByElericID(id);
            if(mcommandDB!=null)
            mcommandDB.deleteByElericID(id);
            ElericApliaceDB.getInstance().deleteByID(id);
            DialogInfo.ShowToast(MyApplication.context.getString(R.string.deletesucesstoast));

    }

    public void save() {
        // An empty id marks a new record. The database assigns the id, which is kept so that later
        // calls update the row instead of inserting again.
        if (StringUtil.isEmpty(id)) {
            id = ElericApliaceDB.getInstance().addElericAplice(this);
        } else {
            ElericApliaceDB.getInstance().update(this);
        }
    }

    public List<DeviceCommandObj> getCommandList() {
        return mcommandDB.getCommandsByElericID(id);
    }

    public abstract boolean getStatus();
    public DeviceCommandObj getCommandByTableName(String commandtype){
        return mcommandDB.getCommandByMacAndTableName(id,commandtype);
    }

    public Fragment getFragment(){
      return null;
    }

    public void onLongClick(Activity activity) {
        Intent intent=new Intent();
        intent.setClass(activity, ApliaceInfoActivity.class);
        intent.putExtra("elericID", getId());
        activity.startActivity(intent);
    }

    public boolean isConnect(){
        // Stores the looked-up device in owerDevice as a side effect.
        owerDevice = ThirdPartDeviceManager.getInstance().getConnectDevice(owerDeviceMac);
        return owerDevice!=null;
    }
    /**
     * Builds the detail cards in this order: the device's showing cards; for auto-created
     * appliances, the device's setting cards without the controlled-device card; and finally the
     * task list card.
     */
    public ArrayList<Card> getCustomCard(Activity context,FragmentManager manag){
       ArrayList<Card> list=new ArrayList<>();
        DeviceObjs info=   ThirdPartDeviceManager.getInstance().getDeviceInfo(getMac());
        if(info!=null)
            list.addAll(info.getShowingCards(context,manag));
        if("FKEY_TAG_AUTOCREATED".equals(getTag())){
            if (info != null) {
                List<Card> deviceInfoCards = info.getSettingCards(context);
                //设备信息中的受控设备卡片不在电器界面显示,需要除去
                for (Card card : deviceInfoCards) {
                    if (card instanceof CustomListCard) {
                        if(((CustomListCard) card).getTitle().equals(context.getString(R.string.controlled_device)))
                        {
                            // Breaking straight after the remove stops the for-each loop from
                            // moving on over the list it just changed, which could throw
                            // ConcurrentModificationException. Only the first matching card is
                            // removed.
                            deviceInfoCards.remove(card);
                            break;
                        }
                    }
                }
                list.addAll(deviceInfoCards);
            }
        }
        // getTaskList can hand null to the card here when init() was not run.
        CustomTaskListCard taskListCard=new CustomTaskListCard(context,getTaskList(),getId());
        taskListCard.setTitle(context.getString(R.string.tasks));
       list.add(taskListCard);
        return list;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.task_and_delete, menu);
    }
    public boolean onOptionsItemSelected(MenuItem item, Activity context) {
        if (item.getItemId() == R.id.menu_delete) {
            // An auto-created appliance is deleted through its owning device, and nothing happens
            // if that device is no longer known. Any other appliance uses the confirming delete.
            DeviceObjs deviceInfo = ThirdPartDeviceManager.getInstance().getDeviceInfo(getMac());
            if (getTag() != null && getTag().equals("FKEY_TAG_AUTOCREATED")) {
                if (deviceInfo != null) {
                    deviceInfo.delete(context);
                }
            } else {
                delete(context);
            }
        } else if (item.getItemId() == R.id.menu_addtask) {

            Intent intent = new Intent();
            intent.setClass(context, SetTaskActivity.class);
            intent.putExtra("elericAPliceID", getId());
            context.startActivity(intent);
        }
        // Always false, so the event is never reported as consumed.
        return false;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
}
