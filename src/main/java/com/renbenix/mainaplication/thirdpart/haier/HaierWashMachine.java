/*
 * Maps a Haier washing machine onto the app's IWashMachine interface using uSDK attribute keys. A
 * static initializer builds shared command templates: the power and run toggles, three on/off
 * modes, selectable controls with their sub-values, status readings, the remaining-time and
 * run-state readings, and a table of alarm texts. The device constructor calls buildCommand, which
 * keeps only the templates whose keys appear in getConfigValue and files them into per-instance
 * lists. refreshStatus later copies the device's attribute map into those lists and toggles, and
 * control calls go out through UplusUtils.execDeviceOperation on the inherited device.
 */
package com.renbenix.mainaplication.thirdpart.haier;

import android.app.Activity;

import com.haier.uhome.usdk.api.uSDKDevice;
import com.haier.uhome.usdk.api.uSDKDeviceAttribute;
import com.haier.uhome.usdk.api.uSDKTransparentMessage;
import com.callator.sup.common.utl.LogManager;
import com.renbenix.mainaplication.db.models.BaseElericApliace;
import com.renbenix.mainaplication.inf.IWashMachine;
import com.renbenix.mainaplication.thirdpart.DeviceTypes;
import com.renbenix.mainaplication.thirdpart.finder.UplusFinder;
import com.renbenix.mainaplication.thirdpart.haier.HaierCommand.HaireCommandType;
import com.renbenix.mainaplication.util.ApliaceBuilder;
import com.renbenix.mainaplication.util.ElericApliasType;
import com.renbenix.mainaplication.util.UplusUtils;
import com.renbenix.mainaplication.util.ValueBean;
import com.renbenix.mainaplication.view.ElericImage;
import com.renbenix.mainapp.hong.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Every instance reads the same static templates; only the m-prefixed fields and refreshList
 * belong to one machine, and they stay null until buildCommand runs.
 */
public class HaierWashMachine extends HaierDevice implements IWashMachine{
    /**
     * Mode templates (child lock, detergent auto-dosing, softener auto-dosing), each an open/exit
     * pair with an icon; buildCommand passes these SubHaierModel objects to each machine's
     * mModels.addMode.
     */
    static HaierModel haierModel = new HaierModel();
    /**
     * Status templates; currentStatus and leavetime are kept out of this list, so getStatusList
     * never returns them, yet buildCommand still puts them into refreshList.
     */
    static List<HaierCommand> haierStatus = new ArrayList<HaierCommand>();
    /**
     * Selectable controls (program, appointment hours, air dry) whose sub-values setControl
     * chooses between.
     */
    static List<HaierCommand> haierControls = new ArrayList<HaierCommand>();
    /**
     * Run-state reading; its sub-values name the current phase, from standby through soak, wash,
     * rinse and spin to water hold.
     */
    static HaierCommand currentStatus = new HaierCommand("60g104", "当前运行状态", HaireCommandType.STATUS);


    /**
     * Power toggle templates; buildCommand wraps their commands in a per-instance SubHaierModel
     * only when the config holds both keys.
     */
    static SubHaierModel isOpen ;
    static SubHaierModel isRun;

    private HaierModel mModels;
    private List<HaierCommand> mControlList;
    private List<HaierCommand> mStatus;
    /**
     * Every HaierCommand that refreshStatus updates from the attribute map: run state, remaining
     * time, statuses, then controls.
     */
    private List<HaierCommand> refreshList;
    /**
     * Returned by getRuningStatus; null when the config lacks the run-state key.
     */
    private HaierCommand mCurrentMode;
    /**
     * Null unless the config holds both power keys; getCommandValue, open, shutdown, isOpened,
     * getStatus, changeStatus, stopWarning and refreshStatus read it without a check, so they
     * require that config.
     */
    private SubHaierModel mIsOpen;
    /**
     * Null unless the config holds both run keys; Pause checks for null, while Resume, isRunning,
     * getCommandValue and refreshStatus require it to be set.
     */
    private SubHaierModel mIsRun;
    static HaierCommand program;
    static HaierCommand leavetime;
    /**
     * warning is used only as a code-to-text lookup by getWainingContent.
     */
    static HaierCommand warning,stopWarning;
    /**
     * Per-instance remaining-time reading; getLeaveTime falls back to "--" when it is null.
     */
    private HaierCommand mLevetime;

    /**
     * Calls only the superclass; buildCommand is not run here, unlike the device constructor.
     */
    public HaierWashMachine(String mac) {
        super(mac);

    }

    /**
     * buildCommand runs first so the per-instance lists exist before the inherited checkStatus and
     * checkWarning are called.
     */
    public HaierWashMachine(uSDKDevice mDevice, UplusFinder finder) {
        super(mDevice, finder, DeviceTypes.HAIER_WASHMACHINE);

        LogManager.e(mDevice.getTypeIdentifier());
        buildCommand();
        checkStatus();
        checkWarning();
    }

    static {
        HashMap<String, HaierCommand> WashMachineCommand = new HashMap<String, HaierCommand>();

        //开机，关机
        HaierCommand open = new HaierCommand("20g101", "开机", HaireCommandType.CONTROLLER);
        HaierCommand close = new HaierCommand("20g102", "关机", HaireCommandType.CONTROLLER);

        // Power is held apart from haierModel, so it is never listed as a mode by getControlList;
        // buildCommand wires it into mIsOpen instead.
        isOpen = new SubHaierModel("开机", open, close);


        HaierCommand run = new HaierCommand("20g103", "启动", HaireCommandType.CONTROLLER);
        HaierCommand stop = new HaierCommand("20g104", "暂停", HaireCommandType.CONTROLLER);
        // Run and pause are likewise kept out of the mode list and end up in mIsRun.
        isRun = new SubHaierModel("运行", run, stop);

        //童锁，解锁
        HaierCommand childlocked = new HaierCommand("20g105", "童锁", HaireCommandType.CONTROLLER);
        HaierCommand childUnLocked = new HaierCommand("20g106", "解锁", HaireCommandType.CONTROLLER);

        // Registering the lock pair here makes it a mode that getControlList lists once the config
        // has both 20g105 and 20g106.
        haierModel.addMode("童锁", childlocked, childUnLocked, R.drawable.frige_ic_lock_model);


        //洗涤剂自动投放开启   ， 洗涤剂自动投放关闭
        HaierCommand detersiveAuto = new HaierCommand("20g107", "洗涤剂自动投放开启", HaireCommandType.CONTROLLER);
        HaierCommand detersiveClose = new HaierCommand("20g108", "洗涤剂自动投放关闭", HaireCommandType.CONTROLLER);

        haierModel.addMode("洗涤剂自动投放", detersiveAuto, detersiveClose, R.drawable.washing_machine_ic_detergent);
        //柔顺剂自动投放开启
        HaierCommand yieldingOpen = new HaierCommand("20g109", "柔顺剂自动投放开启", HaireCommandType.CONTROLLER);
        WashMachineCommand.put(yieldingOpen.getCommandKey(), yieldingOpen);
        //柔顺剂自动投放关闭
        HaierCommand yieldingClose = new HaierCommand("20g10a", "柔顺剂自动投放关闭", HaireCommandType.CONTROLLER);
        WashMachineCommand.put(yieldingClose.getCommandKey(), yieldingClose);
        //柔顺剂自动投放（开启+关闭）
        haierModel.addMode("柔顺剂自动投放", yieldingOpen, yieldingClose, R.drawable.washing_machine_ic_softener);


        //运行模式
        program = new HaierCommand("20g10d", "运行模式", HaireCommandType.CONTROLLER, R.drawable.ic_washingui_model);
        WashMachineCommand.put(program.getCommandKey(), program);
        //常用
        program.addSubCommand("30g100", "常用");
        //节水
        program.addSubCommand("30g101", "节水");
        //速洗
        program.addSubCommand("30g102", "速洗");
        //家纺
        program.addSubCommand("30g103", "家纺");
        //强力
        program.addSubCommand("30g104", "强力");
        //标准
        program.addSubCommand("30g105", "标准");
        //羊毛
        program.addSubCommand("30g106", "羊毛");
        //免烫
        program.addSubCommand("30g107", "免烫");
        //羽绒
        program.addSubCommand("30g108", "羽绒");

        // Only commands added to haierControls can end up in mControlList and be reached by name
        // through setControl.
        haierControls.add(program);

        //预约时间设定
        HaierCommand appointment = new HaierCommand("20g10e", "预约时间设定", HaireCommandType.CONTROLLER, R.drawable.ic_timer);
        WashMachineCommand.put(appointment.getCommandKey(), appointment);
        // Appointment sub-value keys are plain hour counts: "0" for none, then the loop adds "1"
        // to "24", giving 25 entries.
        appointment.addSubCommand("0", "无预约");
        for (int i = 1; i < 25; i++) {
            appointment.addSubCommand("" + i, i + "小时");
        }
        haierControls.add(appointment);
        //风干程序设定
        HaierCommand setDry = new HaierCommand("20g10f", "风干程序", HaireCommandType.CONTROLLER, R.drawable.ic_washingui_dry);
        WashMachineCommand.put(setDry.getCommandKey(), setDry);
        setDry.addSubCommand("30g100", "无风干");
        setDry.addSubCommand("30g101", "30分钟");
        setDry.addSubCommand("30g102", "60分钟");
        setDry.addSubCommand("30g103", "90分钟");
        // Air dry reuses the same 30g10x sub-value keys as program, so a sub-value key only has
        // meaning together with its command key.
        haierControls.add(setDry);


        //特殊控制
        //生产测试
        HaierCommand prodtest = new HaierCommand("20g1ZC", "生产测试");
        WashMachineCommand.put(prodtest.getCommandKey(), prodtest);
        //查询设备的所有属性和属性值
        HaierCommand scan = new HaierCommand("20g1ZZ", "查询设备的所有属性和属性值");
        WashMachineCommand.put(scan.getCommandKey(), scan);
        //查询设备的所有警报信息
        HaierCommand scanWarning = new HaierCommand("20g1ZY", "查询设备的所有报警信息");
        WashMachineCommand.put(scanWarning.getCommandKey(), scanWarning);
        //停止当前报警上报
        HaierCommand stopWarn = new HaierCommand("20g1ZX", "停止当前报警上报");
        WashMachineCommand.put(stopWarn.getCommandKey(), stopWarn);
        /**
         * 状态
         */
        //门盖状态
        HaierCommand doorstatus = new HaierCommand("60g101", "门盖开关", HaireCommandType.STATUS);
        WashMachineCommand.put(doorstatus.getCommandKey(), doorstatus);

        doorstatus.addSubCommand("30g100", "门盖关");
        doorstatus.addSubCommand("30g101", "门盖开");
        // Adding to haierStatus is what lets a reading reach mStatus, refreshList and
        // getStatusList.
        haierStatus.add(doorstatus);
        //门盖锁
        HaierCommand doorLocked = new HaierCommand("60g102", "门盖锁", HaireCommandType.STATUS);
        WashMachineCommand.put(doorLocked.getCommandKey(), doorLocked);
        doorLocked.addSubCommand("30g100", "门盖解锁");
        doorLocked.addSubCommand("30g101", "门盖上锁");
        haierStatus.add(doorLocked);


        //当前剩余时间
        leavetime = new HaierCommand("60g103", "当前剩余时间", HaireCommandType.STATUS, R.drawable.washing_machine_ic_timer);
        WashMachineCommand.put(leavetime.getCommandKey(), leavetime);

        //当前运行状态
        WashMachineCommand.put(currentStatus.getCommandKey(), currentStatus);
        currentStatus.addSubCommand("30g100", "待机/未启动");
        currentStatus.addSubCommand("30g101", "预约");
        currentStatus.addSubCommand("30g102", "称重");
        currentStatus.addSubCommand("30g103", "浸泡");
        currentStatus.addSubCommand("30g104", "洗涤");
        currentStatus.addSubCommand("30g105", "漂洗");
        currentStatus.addSubCommand("30g106", "脱水");
        currentStatus.addSubCommand("30g107", "结束");
        currentStatus.addSubCommand("30g108", "风干");
        currentStatus.addSubCommand("30g109", "风干结束");
        currentStatus.addSubCommand("30g10a", "抖散");
        currentStatus.addSubCommand("30g10b", "抖散结束");
        currentStatus.addSubCommand("30g10c", "留水");
        /**
         * 有无洗涤剂
         */
        HaierCommand hasDetesiver = new HaierCommand("60g105", "有无洗涤剂", HaireCommandType.STATUS);
        WashMachineCommand.put(hasDetesiver.getCommandKey(), hasDetesiver);

        // Here 30g101 means absent and 30g100 present, the reverse of the door readings above, so
        // each command's sub-values must be read on their own.
        hasDetesiver.addSubCommand("30g101", "无洗涤剂");
        hasDetesiver.addSubCommand("30g100", "有洗涤剂");

        haierStatus.add(hasDetesiver);
        /**
         * 有无柔顺剂
         */
        HaierCommand hasyielding = new HaierCommand("60g106", "有无柔顺剂", HaireCommandType.STATUS);
        WashMachineCommand.put(hasyielding.getCommandKey(), hasyielding);

        hasyielding.addSubCommand("30g101", "无柔顺剂");
        hasyielding.addSubCommand("30g100", "有柔顺剂");
        haierStatus.add(hasyielding);


        // The cycle, water and power readings get no sub-values and are only listed as statuses.
        HaierCommand detersiveTimers = new HaierCommand("60g107", "洗涤周期", HaireCommandType.STATUS);
        WashMachineCommand.put(detersiveTimers.getCommandKey(), detersiveTimers);

        haierStatus.add(detersiveTimers);

        //本次用水量
        HaierCommand UseWater = new HaierCommand("60g108", "本次用水量", HaireCommandType.STATUS);
        WashMachineCommand.put(UseWater.getCommandKey(), UseWater);
        haierStatus.add(UseWater);
        //累计用水量
        HaierCommand allWater = new HaierCommand("60g109", "累计用水量", HaireCommandType.STATUS);
        WashMachineCommand.put(allWater.getCommandKey(), allWater);
        haierStatus.add(allWater);
        //本次用电量
        HaierCommand UsePower = new HaierCommand("60g10a", "本次用电量", HaireCommandType.STATUS);

        WashMachineCommand.put(UsePower.getCommandKey(), UsePower);
        haierStatus.add(UsePower);
        //累计用电量
        HaierCommand allPower = new HaierCommand("60g10b", "累计用电量", HaireCommandType.STATUS);
        WashMachineCommand.put(allPower.getCommandKey(), allPower);
        haierStatus.add(allPower);

        HaierCommand delete = new HaierCommand("60g1ZV", "强制删除", HaireCommandType.STATUS);
        WashMachineCommand.put(delete.getCommandKey(), delete);
        /**
         * 警告传感器
         */
        warning = new HaierCommand("", "警告");

        warning.addSubCommand("50g001", "门锁故障");
        warning.addSubCommand("50g002", "排水超时");
        warning.addSubCommand("50g003", "开盖报警");
        warning.addSubCommand("50g004", "脱水异常(撞桶)");
        warning.addSubCommand("50g005", "进水超时");
        warning.addSubCommand("50g006", "水位传感器异常");
        warning.addSubCommand("50g007", "水位溢出报警");
        warning.addSubCommand("50g008", "变频板通讯异常");
        warning.addSubCommand("50g009", "风干超重报警");
        warning.addSubCommand("50g00a", "电源板通讯异常");
        warning.addSubCommand("50g00b", "显示板（触摸板）通讯异常");
        warning.addSubCommand("50g00c", "无洗涤剂报警");
        warning.addSubCommand("50g00d", "无柔顺剂报警");

        HaierCommand stopWarn1 = new HaierCommand("20g1ZX", "停止当前报警上报");
        stopWarn1.addSubCommand("20g1ZX", "停止当前报警上报");

    }


    /**
     * Rebuilds every per-instance list from scratch, so calling it again discards earlier
     * refreshed values. A template is kept only if its key is in getConfigValue; for example, a
     * config without 60g103 leaves mLevetime null, and getLeaveTime then returns "--".
     */
    @Override
    public void buildCommand() {
        refreshList = new ArrayList<>();
        mStatus = new ArrayList<>();
        mModels = new HaierModel();
        mControlList = new ArrayList<>();
        HashMap<String, String> hashMap = getConfigValue();
        // buildHaierCommand is given the template and the config value stored under its key.
        if (hashMap.containsKey(currentStatus.getCommandKey())) {
            mCurrentMode = buildHaierCommand(currentStatus, hashMap.get(currentStatus.getCommandKey()));
            refreshList.add(mCurrentMode);
        }
        if (hashMap.containsKey(leavetime.getCommandKey())) {
            mLevetime = buildHaierCommand(leavetime, hashMap.get(leavetime.getCommandKey()));
            refreshList.add(mLevetime);
        }
        // Each entry of the shared haierStatus is copied with buildHaierCommand, so every
        // instance's mStatus holds its own HaierCommand objects. A value set in refreshStatus on
        // one machine is therefore seen only by that machine.
        for (HaierCommand command : haierStatus) {
            if (hashMap.containsKey(command.getCommandKey())) {
                mStatus.add(buildHaierCommand(command, hashMap.get(command.getCommandKey())));
            }
        }
        // Statuses join refreshList before controls, after run state and remaining time.
        refreshList.addAll(mStatus);

        for (HaierCommand command : haierControls) {
            if (hashMap.containsKey(command.getCommandKey()))
                mControlList.add(buildHaierCommand(command, hashMap.get(command.getCommandKey())));
        }
        refreshList.addAll(mControlList);

        // A mode needs both its open and exit keys in the config; with only one of them it is left
        // out, and setControl and refreshStatus never see it.
        for( SubHaierModel subModel: haierModel.getSubModes()) {
            if (hashMap.containsKey(subModel.openCommand.getCommandKey()) && hashMap.containsKey(subModel.exitCommand.getCommandKey())) {
                mModels.addMode(subModel);
            }
        }
        // A new SubHaierModel per machine is built from the static open and exit commands, so the
        // current command that refreshStatus sets on it belongs to that machine.
        if (hashMap.containsKey(isOpen.openCommand.getCommandKey()) && hashMap.containsKey(isOpen.exitCommand.getCommandKey()))
            mIsOpen = new SubHaierModel("开机", isOpen.openCommand, isOpen.exitCommand);
        if (hashMap.containsKey(isRun.openCommand.getCommandKey()) && hashMap.containsKey(isRun.exitCommand.getCommandKey()))
            mIsRun = new SubHaierModel("运行", isRun.openCommand, isRun.exitCommand);

    }

    /**
     * Controls come first, then modes, all returned as ValueBean entries.
     */
    @Override
    public List<ValueBean> getControlList() {
        List<ValueBean> result = new ArrayList<ValueBean>();
        result.addAll(mControlList);
        result.addAll(mModels.getSubModes());
        return result;
    }

    /**
     * Matches control against display names in both places. For a selectable control it sends the
     * command key with the sub-value key that getKey derives from info. For a configured mode,
     * info "1" sends the open command and any other value sends the exit command, so
     * setControl("童锁", "1") sends 20g105. The break ends only the control search; the mode lookup
     * still runs afterwards.
     */
    @Override
    public void setControl(String control, String info) {
        for (HaierCommand command : mControlList) {
            if (command.getName().equals(control)) {
                UplusUtils.execDeviceOperation(command.getCommandKey(), command.getKey(info), device);
                break;
            }
        }
        SubHaierModel model = mModels.getSubMode(control);
        if (model != null) {
            UplusUtils.execDeviceOperation((info.equals("1")) ? model.openCommand : model.exitCommand, device);
        }
    }

    /**
     * Maps a key action name to the value of the matching power or run command; any action outside
     * the four cases returns null.
     */
    @Override
    public String getCommandValue(String action) {
        String commandValue = null;

        switch (action) {
            case "FKEY_CLOSE":
                commandValue = mIsOpen.exitCommand.getCommandValue();
                break;
            case "FKEY_OPEN":
                commandValue = mIsOpen.openCommand.getCommandValue();
                break;
            case "FKEY_RUN":
                commandValue = mIsRun.openCommand.getCommandValue();
                break;
            case "FKEY_PAUSE":
                commandValue = mIsRun.exitCommand.getCommandValue();
                break;
        }
        return commandValue;
    }

    /**
     * Sends the run toggle's exit command, 20g104, only when the run toggle was configured.
     */
    @Override
    public void Pause() {
        if( mIsRun != null)
            UplusUtils.execDeviceOperation(mIsRun.exitCommand.getCommandKey(), device);
    }

    @Override
    public void Resume() {
        UplusUtils.execDeviceOperation(mIsRun.openCommand.getCommandKey(), device);
    }

    /**
     * Reflects the command that refreshStatus last chose for mIsRun, so it is only as current as
     * the last refresh.
     */
    @Override
    public boolean isRunning() {
        return mIsRun.isOpen();
    }

    @Override
    public List<ValueBean> getStatusList() {
        List<ValueBean> result = new ArrayList<ValueBean>();
        result.addAll(mStatus);
        return result;
    }

    /**
     * Null when the run-state key was not in the config.
     */
    @Override
    public ValueBean getRuningStatus() {
        return mCurrentMode;
    }

    @Override
    public String getLeaveTime() {
        return mLevetime != null ? mLevetime.getCurrentStatus() : "--";
    }

    @Override
    public void open() {
        UplusUtils.execDeviceOperation(mIsOpen.openCommand, device);
    }

    @Override
    public void shutdown() {
        UplusUtils.execDeviceOperation(mIsOpen.exitCommand, device);
    }

    @Override
    public boolean isOpened() {
        return mIsOpen.isOpen();
    }

    /**
     * Decides from the cached power state of the last refresh rather than asking the device.
     */
    @Override
    public void changeStatus() {
        if (isOpened())
            shutdown();
        else
            open();
    }

    /**
     * Reads the attribute map once. Each tracked reading takes the value under its own key; a
     * missing key is logged and the old value stays. A toggle counts as on when the attribute
     * under its open key holds that same key as its value, so 20g103 holding "20g103" selects run.
     * Otherwise the close key is checked the same way, and when neither matches, the previous
     * state is kept.
     */
    @Override
    public void refreshStatus() {
        HashMap<String, uSDKDeviceAttribute> hash = device.getAttributeMap();
        for (HaierCommand haierCommand : refreshList) {
            if (hash.containsKey(haierCommand.getCommandKey())) {
                haierCommand.setCurrentStatus(hash.get(haierCommand.getCommandKey()).getAttrvalue());
            }else {
                LogManager.e("can't get " + haierCommand.getName() + "|" + haierCommand.getCommandKey() );
            }
        }

        for (SubHaierModel subHaierModel : mModels.getSubModes()) {
            String openKey =  subHaierModel.openCommand.getCommandKey();
            String closeKey =  subHaierModel.exitCommand.getCommandKey();
            // The open key is checked first, so if both attributes echo their keys, the open
            // command wins.
            if (hash.containsKey(openKey) && hash.get(openKey).getAttrvalue().equals(openKey)) {
                subHaierModel.setCurrentCommand( subHaierModel.openCommand);

            }else if (hash.containsKey(closeKey) && hash.get(closeKey).getAttrvalue().equals(closeKey)) {
                subHaierModel.setCurrentCommand( subHaierModel.exitCommand);

            }
        }
        // mIsRun and mIsOpen are read here without a null check, so a refresh requires both
        // toggles configured.
        String isRunOpenKey =  mIsRun.openCommand.getCommandKey();
        String isRunCloseKey =  mIsRun.exitCommand.getCommandKey();
        if (hash.containsKey(isRunOpenKey) && hash.get(isRunOpenKey).getAttrvalue().equals(isRunOpenKey)) {
            mIsRun.setCurrentCommand( mIsRun.openCommand);

        }else if (hash.containsKey(isRunCloseKey) && hash.get(isRunCloseKey).getAttrvalue().equals(isRunCloseKey)) {
            mIsRun.setCurrentCommand( mIsRun.exitCommand);
        }

        String isOpenOpenKey =  mIsOpen.openCommand.getCommandKey();
        String isOpenCloseKey =  mIsOpen.exitCommand.getCommandKey();
        if (hash.containsKey(isOpenOpenKey) && hash.get(isOpenOpenKey).getAttrvalue().equals(isOpenOpenKey)) {
            mIsOpen.setCurrentCommand( mIsOpen.openCommand);

        }else if (hash.containsKey(isOpenCloseKey) && hash.get(isOpenCloseKey).getAttrvalue().equals(isOpenCloseKey)) {
            mIsOpen.setCurrentCommand( mIsOpen.exitCommand);
        }

    }

    /**
     * Looks the code up in the shared alarm table; for example, "50g002" yields 排水超时.
     */
    @Override
    public String getWainingContent(String key) {
        return warning.getDesc(key);
    }

    /**
     * Same answer as isOpened: the cached power state.
     */
    @Override
    public boolean getStatus() {
        return mIsOpen.isOpen();
    }

    /**
     * All work happens in the callback after a room is chosen. The device gets the room and is
     * saved first, then a separate BaseElericApliace record with type WASH_MACHINE and the
     * washing-machine image name is saved. Nothing is stored if the callback never fires.
     */
    @Override
    public void addDefaultApliace(final Activity activity) {
        ApliaceBuilder.getInstance().builderConfigRoom(activity, new ApliaceBuilder.SetRoomListen() {
            @Override
            public void onSetRoomName(String roomName) {
                setRoom(roomName);
                save();
                BaseElericApliace baseElericApliace = new BaseElericApliace(HaierWashMachine.this, ElericApliasType.WASH_MACHINE);
                baseElericApliace.setDeviceType(ElericApliasType.WASH_MACHINE.name());
                baseElericApliace.setImageID(ElericImage.WASHMACHINE.name());
                baseElericApliace.save();

            }
        });

    }


    /**
     * The superclass handles the message first; this override only adds logging, plus content and
     * MAC for key 105.
     */
    @Override
    protected void doMsg(int key, uSDKTransparentMessage msg) {
        super.doMsg(key, msg);
        LogManager.e(key + "|" + msg);
        switch (key) {
            case 105:
                LogManager.e(msg.getMessageContent() + "|" + msg.getDeviceMac());
                break;
        }
    }




    /**
     * After the inherited alarm stop, sends the power-off command, so silencing an alarm also
     * turns the machine off; mIsOpen must be configured.
     */
    @Override
    public void stopWarning() {
        super.stopWarning();
        shutdown();
    }
}
