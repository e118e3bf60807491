/*
 * Models an oven driven through the uSDK device API. A static block builds, once per class load,
 * shared catalogs of command keys: query statuses, settable controls, open/close toggle pairs and
 * warning codes. Each instance filters those catalogs in buildCommand against the keys in the
 * device's config map. refreshStatus copies attribute values from the device into the kept
 * commands and toggles, the getters read that cached state, and the actions send command keys
 * through UplusUtils.execDeviceOperation. mStatus, mLeaveTime, mCurrentTemp, mOpenMode and
 * mRunMode point at the static objects themselves, so state written by one instance is seen by
 * every other instance.
 */
package com.renbenix.mainaplication.thirdpart.haier;

import android.app.Activity;

import com.haier.uhome.usdk.api.uSDKDevice;
import com.haier.uhome.usdk.api.uSDKDeviceAttribute;
import com.callator.sup.common.utl.LogManager;
import com.renbenix.mainaplication.db.models.BaseElericApliace;
import com.renbenix.mainaplication.inf.IOven;
import com.renbenix.mainaplication.thirdpart.DeviceTypes;
import com.renbenix.mainaplication.thirdpart.finder.UplusFinder;
import com.renbenix.mainaplication.util.ApliaceBuilder;
import com.renbenix.mainaplication.util.ElericApliasType;
import com.renbenix.mainaplication.util.UplusUtils;
import com.renbenix.mainaplication.util.ValueBean;
import com.renbenix.mainaplication.view.ElericImage;
import com.renbenix.mainapp.hong.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 烤箱模块
 */
public class HaierOven extends HaierDevice implements IOven {
    /**
     * Catalog of read-only query commands. buildCommand copies into mStatus only those whose key
     * the device config lists, keeping this order, which getShowingStatus returns unchanged.
     */
    private static List<HaierCommand> status = new ArrayList<>();
    /**
     * Catalog of settable controls. Each one the device lists passes through buildHaierCommand
     * together with its config value before it lands in mControls.
     */
    private static List<HaierCommand> controls = new ArrayList<>();
    /**
     * Catalog of open/close toggle pairs. An instance's mModel keeps a pair only when the config
     * lists both of its keys.
     */
    private static HaierModel modes = new HaierModel();

    /**
     * openModel and runMode are not placed in modes, so getAttrs never exposes them; they back
     * open/shutdown and run/pause instead. fanStatus is added to modes below.
     */
    private static SubHaierModel openModel, runMode, fanStatus;

    /**
     * timeCommand, tempCommand and workMode also sit in controls; currentTemp is kept out of
     * status and read only through getCurrentTemp.
     */
    private static HaierCommand timeCommand, tempCommand, workMode, foodtype, currentTemp;

    /**
     * Kept out of status and read only through getLeaveTime.
     */
    private static HaierCommand leaveTime;
    /**
     * warning is never added to status. Only its sub-command table is used, by getWainingContent,
     * to turn a reported warning code into text.
     */
    private static HaierCommand avalibeTemp, warning;

    static {
        // Each SubHaierModel takes its open command first and its exit command second.
        // refreshStatus and the actions rely on that order.
        HaierCommand open = new HaierCommand("20v001", "开机");
        HaierCommand close = new HaierCommand("20v002", "关机");
        openModel = new SubHaierModel("开启状态", open, close);

        HaierCommand run = new HaierCommand("20v003", "运行");
        HaierCommand stop = new HaierCommand("20v006", "停止");
        runMode = new SubHaierModel("运行状态", run, stop);
        // Each sub-command pairs a value key with a display label. setAttr turns a chosen label
        // back into its key with getKey before sending it.
        HaierCommand foodtype = new HaierCommand("20v00d", "烘焙食品类别", R.drawable.ic_ovenui_food_type);
        foodtype.addSubCommand("30v0O1", "糕点类");
        foodtype.addSubCommand("30v0O2", "面包类");
        foodtype.addSubCommand("30v0O3", "鱼类");
        foodtype.addSubCommand("30v0O4", "肉类");
        foodtype.addSubCommand("30v0O5", "蔬菜类");
        controls.add(foodtype);
        // Work-mode sub-commands follow the same key-to-label pairing, so the UI offers the labels
        // and setAttr sends the matching key.
        workMode = new HaierCommand("20v00e", "烘培模式", R.drawable.ic_ovenui_model);
        workMode.addSubCommand("30v0Mc", "热风对流");
        workMode.addSubCommand("30v0M9", "3D烧烤");
        workMode.addSubCommand("30v0Md", "批萨模式");
        workMode.addSubCommand("30v0M6", "传统对流烘焙");
        workMode.addSubCommand("30v0M5", "对流烧烤");
        workMode.addSubCommand("30v0Me", "烧烤");
        workMode.addSubCommand("30v0Mf", "传统烧烤");
        workMode.addSubCommand("30v0M8", "对流烘焙");
        workMode.addSubCommand("30v0M1", "快速预热");
        workMode.addSubCommand("30v0Ma", "解冻功能");
        workMode.addSubCommand("30v0Mb", "发酵功能");
        workMode.addSubCommand("30v0Mg", "下烧烤");
        workMode.addSubCommand("30v0Mh", "上烧烤");
        workMode.addSubCommand("30v0Mi", "上下烧烤+蒸汽");
        workMode.addSubCommand("30v0Mj", "双蒸汽");
        workMode.addSubCommand("30v0Mk", "消毒1");
        workMode.addSubCommand("30v0Ml", "消毒2");
        controls.add(workMode);

        // The time control has no list of values. Its single sub-command carries a JSON spec that
        // describes the input instead.
        timeCommand = new HaierCommand("20v00f", "烘烤时间", R.drawable.ic_ovenui_timer);
        // The resulting spec is {"type":"time","timeformat":"HH:mm","maxtime":"1439"}. 1439 is 23
        // * 60 + 59 minutes, the largest value an HH:mm time of 23:59 can express.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", "time");
            jsonObject.put("timeformat", "HH:mm");
            jsonObject.put("maxtime", "1439");
        } catch (JSONException e) {
            // With fixed non-null names and string values put does not throw here; the catch only
            // satisfies the checked exception.
            e.printStackTrace();
        }


        // The spec is stored as a string under the sub-command key "command".
        timeCommand.addSubCommand("command", jsonObject.toString());
        // Starts at "0" until a refresh writes a device value.
        timeCommand.setCurrentStatus("0");
        controls.add(timeCommand);
        // The temperature control gets one sub-command per allowed value, with key and label
        // identical.
        tempCommand = new HaierCommand("20v00g", "烘烤温度", R.drawable.ic_temperature);
        // i runs 0, 5, 10, … 250 and stops at 255, which fails i < 251. That yields 51 entries in
        // steps of 5.
        for (int i = 0; i < 251; i = i + 5) {
            tempCommand.addSubCommand(i + "", i + "");
        }
        controls.add(tempCommand);
        /**
         * 多控部分
         */
        HaierCommand windOpen = new HaierCommand("20v01S", "风机开");
        // fanStatus is built with an icon and then added to modes, so it is filtered and refreshed
        // like the light and clean pairs below.
        HaierCommand windClose = new HaierCommand("20v01T", "风机关");
        fanStatus = new SubHaierModel("风机状态", windOpen, windClose, R.drawable.ic_ovenui_fans);
        modes.addMode(fanStatus);
        HaierCommand lightopen = new HaierCommand("20v009", "照明开启");
        HaierCommand lightClose = new HaierCommand("20v00a", "照明关闭");
        // This overload builds the SubHaierModel from name, open command, exit command and icon in
        // one call.
        modes.addMode("照明", lightopen, lightClose, R.drawable.ic_ovenui_lighton);
        HaierCommand cleanopen = new HaierCommand("20v00b", "清洁开启");
        HaierCommand cleanclose = new HaierCommand("20v00c", "清洁关闭");
        modes.addMode("清洁", cleanopen, cleanclose, R.drawable.ic_iceboxui_clean);


        HaierCommand firstGroupBakingTime = new HaierCommand("20v00q", "第一组烘烤时间");
        new HaierCommand("20v00r", "");
        new HaierCommand("20v00s", "");
        new HaierCommand("20v00t", "");
        new HaierCommand("20v00u", "");
        new HaierCommand("20v00v", "");
        new HaierCommand("20v00w", "");
        new HaierCommand("20v00x", "");
        new HaierCommand("20v00y", "");
        new HaierCommand("20v00z", "");
        new HaierCommand("20v00A", "");
        new HaierCommand("20v00B", "");
        new HaierCommand("20v00C", "");
        new HaierCommand("20v00D", "");
        new HaierCommand("20v00E", "");


        HaierCommand firstGroupBakingTemp = new HaierCommand("20v00F", "第一组烘烤温度");
        new HaierCommand("20v00G", "");
        new HaierCommand("20v00H", "");
        new HaierCommand("20v00I", "");
        new HaierCommand("20v00J", "");
        new HaierCommand("20v00K", "");
        new HaierCommand("20v00L", "");
        new HaierCommand("20v00M", "");
        new HaierCommand("20v00N", "");
        new HaierCommand("20v00O", "");
        new HaierCommand("20v00P", "");
        new HaierCommand("20v00Q", "");
        new HaierCommand("20v00R", "");
        new HaierCommand("20v00S", "");
        new HaierCommand("20v00T", "");


        HaierCommand firstGroupFoodWeight = new HaierCommand("20v00U", "第一组食物重量");
        new HaierCommand("20v00V", "");
        new HaierCommand("20v00W", "");
        new HaierCommand("20v00X", "");
        new HaierCommand("20v00Y", "");
        new HaierCommand("20v00Z", "");
        new HaierCommand("20v010", "");
        new HaierCommand("20v011", "");
        new HaierCommand("20v012", "");
        new HaierCommand("20v013", "");
        new HaierCommand("20v014", "");
        new HaierCommand("20v0015", "");
        new HaierCommand("20v0016", "");
        new HaierCommand("20v0017", "");
        new HaierCommand("20v0018", "");


        HaierCommand fan1 = new HaierCommand("20v019", "30v002", "第一组风机开关");
        new HaierCommand("20v01a", "30v002", "");
        new HaierCommand("20v01b", "30v002", "");
        new HaierCommand("20v01c", "30v002", "");
        new HaierCommand("20v01d", "30v002", "");
        new HaierCommand("20v01e", "30v002", "");
        new HaierCommand("20v01f", "30v002", "");
        new HaierCommand("20v01g", "30v002", "");
        new HaierCommand("20v01h", "30v002", "");
        new HaierCommand("20v01i", "30v002", "");
        new HaierCommand("20v01g", "30v002", "");
        new HaierCommand("20v01k", "30v002", "");
        new HaierCommand("20v01l", "30v002", "");
        new HaierCommand("20v01m", "30v002", "");
        new HaierCommand("20v01n", "30v002", "");

        HaierCommand oFan1 = new HaierCommand("20v019", "30v001", "第一组风机开关");
        new HaierCommand("20v01a", "30v001", "");
        new HaierCommand("20v01b", "30v001", "");
        new HaierCommand("20v01c", "30v001", "");
        new HaierCommand("20v01d", "30v001", "");
        new HaierCommand("20v01e", "30v001", "");
        new HaierCommand("20v01f", "30v001", "");
        new HaierCommand("20v01g", "30v001", "");
        new HaierCommand("20v01h", "30v001", "");
        new HaierCommand("20v01i", "30v001", "");
        new HaierCommand("20v01g", "30v001", "");
        new HaierCommand("20v01k", "30v001", "");
        new HaierCommand("20v01l", "30v001", "");
        new HaierCommand("20v01m", "30v001", "");
        new HaierCommand("20v01n", "30v001", "");

        HaierCommand turn1 = new HaierCommand("20v01o", "30v001", "第一组底盘转停");
        new HaierCommand("20v01p", "30v001", "");
        new HaierCommand("20v01q", "30v001", "");
        new HaierCommand("20v01r", "30v001", "");
        new HaierCommand("20v01s", "30v001", "");
        new HaierCommand("20v01t", "30v001", "");
        new HaierCommand("20v01u", "30v001", "");
        new HaierCommand("20v01v", "30v001", "");
        new HaierCommand("20v01w", "30v001", "");
        new HaierCommand("20v01x", "30v001", "");
        new HaierCommand("20v01y", "30v001", "");
        new HaierCommand("20v01z", "30v001", "");
        new HaierCommand("20v01A", "30v001", "");
        new HaierCommand("20v01B", "30v001", "");
        new HaierCommand("20v01C", "30v001", "");

        HaierCommand oTurn1 = new HaierCommand("20v01o", "30v002", "第一组底盘转停");
        new HaierCommand("20v01p", "30v002", "");
        new HaierCommand("20v01q", "30v002", "");
        new HaierCommand("20v01r", "30v002", "");
        new HaierCommand("20v01s", "30v002", "");
        new HaierCommand("20v01t", "30v002", "");
        new HaierCommand("20v01u", "30v002", "");
        new HaierCommand("20v01v", "30v002", "");
        new HaierCommand("20v01w", "30v002", "");
        new HaierCommand("20v01x", "30v002", "");
        new HaierCommand("20v01y", "30v002", "");
        new HaierCommand("20v01z", "30v002", "");
        new HaierCommand("20v01A", "30v002", "");
        new HaierCommand("20v01B", "30v002", "");
        new HaierCommand("20v01C", "30v002", "");

        HaierCommand openTurnFirst = new HaierCommand("20v01U", "转烧功能开");
        HaierCommand closeTurnFirst = new HaierCommand("20v01V", "转烧功能关");

        HaierCommand afterWard1 = new HaierCommand("20v01D", "30v002", "第一组后动作");

        HaierCommand afterWard2 = new HaierCommand("20v01D", "30v002", "");

        HaierCommand afterWard3 = new HaierCommand("20v01D", "30v002", "");
        new HaierCommand("20v01D", "30v002", "");
        new HaierCommand("20v01D", "30v002", "");
        new HaierCommand("20v01D", "30v002", "");
        new HaierCommand("20v01D", "30v002", "");
        new HaierCommand("20v01D", "30v002", "");
        new HaierCommand("20v01D", "30v002", "");
        new HaierCommand("20v01D", "30v002", "");
        new HaierCommand("20v01D", "30v002", "");
        new HaierCommand("20v01D", "30v002", "");
        new HaierCommand("20v01D", "30v002", "");
        new HaierCommand("20v01D", "30v002", "");
        new HaierCommand("20v01D", "30v002", "");


        HaierCommand oAfterWard1 = new HaierCommand("20v01D", "30v001", "第一组后动作");
        HaierCommand oAfterWard2 = new HaierCommand("20v01D", "30v001", "");
        HaierCommand oAfterWard3 = new HaierCommand("20v01D", "30v001", "");
        new HaierCommand("20v01D", "30v001", "");
        new HaierCommand("20v01D", "30v001", "");
        new HaierCommand("20v01D", "30v001", "");
        new HaierCommand("20v01D", "30v001", "");
        new HaierCommand("20v01D", "30v001", "");
        new HaierCommand("20v01D", "30v001", "");
        new HaierCommand("20v01D", "30v001", "");
        new HaierCommand("20v01D", "30v001", "");
        new HaierCommand("20v01D", "30v001", "");
        new HaierCommand("20v01D", "30v001", "");
        new HaierCommand("20v01D", "30v001", "");
        new HaierCommand("20v01D", "30v001", "");


        // 查询状态部分
        currentTemp = new HaierCommand("60v009", "当前烘烤温度");
        // Remaining time and current temperature have no sub-commands, so their status holds the
        // raw attribute value the device reports.
        leaveTime = new HaierCommand("60v008", "烘烤剩余时间");
        // Status commands with sub-commands map a reported value key to a label. For tip, a
        // reported value picks one of the five labels.
        HaierCommand tip = new HaierCommand("60v005", "提示信息");
        tip.addSubCommand("30v0P1", "无");
        tip.addSubCommand("30v0P2", "预热结束");
        tip.addSubCommand("30v0P3", "发酵结束");
        tip.addSubCommand("30v0P4", "解冻结束");
        tip.addSubCommand("30v0P5", "烘烤结束");
        // Each status.add fixes the position of that entry in getShowingStatus.
        status.add(tip);

        HaierCommand foodWeight = new HaierCommand("60v00b", "当前食物重量");
        status.add(foodWeight);

        HaierCommand nextAction = new HaierCommand("60v00e", "当前步骤后的动作");
        nextAction.addSubCommand("30v002", "继续运行");
        nextAction.addSubCommand("30v001", "暂停");
        status.add(nextAction);

        HaierCommand currentWindStatus = new HaierCommand("60v00c", "当前风机状态");
        currentWindStatus.addSubCommand("30v002", "开");
        currentWindStatus.addSubCommand("30v001", "关");
        status.add(currentWindStatus);

        HaierCommand roundStatus = new HaierCommand("60v00d", "当前地盘旋转状态");
        roundStatus.addSubCommand("30v002", "开");
        roundStatus.addSubCommand("30v001", "关");
        status.add(roundStatus);

        HaierCommand workStatus = new HaierCommand("60v007", "运行状态");
        workStatus.addSubCommand("30v002", "运行");
        workStatus.addSubCommand("30v001", "待机");
        status.add(workStatus);

        HaierCommand orderStatus = new HaierCommand("60v004", "预约");
        orderStatus.addSubCommand("30v002", "有");
        orderStatus.addSubCommand("30v001", "无");
        status.add(orderStatus);

        HaierCommand meatTest = new HaierCommand("60v003", "感肉探针");
        meatTest.addSubCommand("30v002", "有");
        meatTest.addSubCommand("30v001", "无");
        status.add(meatTest);

        HaierCommand bakeStatus = new HaierCommand("60v002", "烘培状态");
        bakeStatus.addSubCommand("30v002", "正在烘培");
        bakeStatus.addSubCommand("30v001", "烘培结束");
        status.add(bakeStatus);

        // This status has no sub-commands either, so it holds the raw reported value.
        HaierCommand avaliableTemp = new HaierCommand("60v001", "感肉探针温度");
        status.add(avaliableTemp);

        // The warning table holds only its sub-commands, keyed by warning code, for getDesc
        // lookups.
        warning = new HaierCommand("", "");
        warning.addSubCommand("50v001", "温度传感器故障");
        warning.addSubCommand("50v002", "PCB板线路故障");
        warning.addSubCommand("50v003", "WIFI(通讯协议）故障报警");
        warning.addSubCommand("50v004", "电路板温度超标报警（60/80度）");
        warning.addSubCommand("50v005", "显示屏幕温度超标报警（60/80度）");
    }

    /**
     * Per-instance views of the static catalogs. They are null until buildCommand runs.
     */
    private List<HaierCommand> mStatus;
    private List<HaierCommand> mControls;
    /**
     * Each of mOpenMode, mRunMode, mLeaveTime and mCurrentTemp stays null when the device config
     * lacks its key, or for a toggle lacks either of its two keys. Every method that uses them
     * guards against that except shutdown and getCommandValue.
     */
    private SubHaierModel mOpenMode, mRunMode;
    private HaierModel mModel;
    private HaierCommand mLeaveTime, mCurrentTemp;


    /**
     * This constructor does not itself call buildCommand. The instance lists stay null unless it
     * runs later, and refreshStatus, getAttrs, getShowingStatus and setAttr iterate them.
     */
    public HaierOven(String mac) {
        super(mac);
    }

    /**
     * buildCommand runs first so the filtered fields exist before checkStatus and checkWarning are
     * called.
     */
    public HaierOven(uSDKDevice device, UplusFinder finder) {
        super(device, finder, DeviceTypes.HAIER_OVEN);
        buildCommand();
        checkStatus();
        checkWarning();
    }

    /**
     * Fresh lists and a fresh HaierModel are made on every call, so a repeated call does not
     * duplicate entries. The single fields are only assigned, never cleared, so they keep earlier
     * values when a later config drops their key.
     */
    @Override
    public void buildCommand() {
        mStatus = new ArrayList<>();
        mControls = new ArrayList<>();
        mModel = new HaierModel();
        // The config map's keys are the command keys the device supports. Its values are passed to
        // buildHaierCommand for controls.
        HashMap<String, String> commands = getConfigValue();
        // A null config leaves all three collections empty, so getAttrs and getShowingStatus
        // return empty lists and refreshStatus updates only the single fields.
        if (commands != null) {
            for (HaierCommand command : status) {
                if (commands.containsKey(command.getCommandKey())) {
                    mStatus.add(command);
                }
            }

            if (commands.containsKey(leaveTime.getCommandKey())) {
                mLeaveTime = leaveTime;
            }

            if (commands.containsKey(currentTemp.getCommandKey())) {
                mCurrentTemp = currentTemp;
            }

            // Both keys are required. A config with the power-on key but not the power-off key
            // leaves mOpenMode null, so open does nothing and isOpened is false.
            if (commands.containsKey(openModel.openCommand.getCommandKey()) && commands.containsKey(openModel.exitCommand.getCommandKey())) {
                mOpenMode = openModel;
            }

            if (commands.containsKey(runMode.openCommand.getCommandKey()) && commands.containsKey(runMode.exitCommand.getCommandKey())) {
                mRunMode = runMode;
            }
            for (HaierCommand command : controls) {
                if (commands.containsKey(command.getCommandKey())) {
                    // The control stored is whatever buildHaierCommand returns for the static
                    // command and that key's config value. It is what refreshStatus later writes
                    // into.
                    mControls.add(buildHaierCommand(command, commands.get(command.getCommandKey())));
                }
            }
            for (SubHaierModel subModel : modes.getSubModes()) {
                // Toggles kept in mModel follow the same both-keys rule as open and run mode.
                if (commands.containsKey(subModel.openCommand.getCommandKey()) && commands.containsKey(subModel.exitCommand.getCommandKey())) {
                    mModel.addMode(subModel);
                }
            }
        }
    }

    /**
     * Refreshes cached state from the device's attribute map in a fixed order: statuses, toggles,
     * controls, run mode, open mode, remaining time, current temperature. Every attribute is
     * logged first.
     */
    @Override
    public void refreshStatus() {
        HashMap<String, uSDKDeviceAttribute> hash = device.getAttributeMap();
        for (String s : hash.keySet()) {
            LogManager.i(s + "|" + hash.get(s).getAttrname() + "|" + hash.get(s).getAttrvalue());
        }

        /**
         * 刷新查询状态了
         */
        for (HaierCommand command : mStatus) {
            // Commands whose key is absent from the map keep their previous status rather than
            // being reset.
            if (hash.containsKey(command.getCommandKey())) {
                command.setCurrentStatus(hash.get(command.getCommandKey()).getAttrvalue());
                LogManager.e(hash.get(command.getCommandKey()).getAttrname() + "|" + hash.get(command.getCommandKey()).getAttrvalue());

            }
        }

        for (SubHaierModel subHaierModel : mModel.getSubModes()) {
            final String openKey = subHaierModel.openCommand.getCommandKey();
            final String closeKey = subHaierModel.exitCommand.getCommandKey();
            // A toggle counts as on when the attribute stored under its open key has a value equal
            // to that key, and off likewise for the close key. The open test comes first, so it
            // wins if both match. If neither matches, the previous current command is kept.
            if (hash.containsKey(openKey) && hash.get(openKey).getAttrvalue().equals(openKey)) {
                LogManager.e(hash.get(openKey).getAttrname() + "|" + hash.get(openKey).getAttrvalue());

                subHaierModel.setCurrentCommand(subHaierModel.openCommand);
            } else if (hash.containsKey(closeKey) && hash.get(closeKey).getAttrvalue().equals(closeKey)) {
                LogManager.e(hash.get(closeKey).getAttrname() + "|" + hash.get(closeKey).getAttrvalue());

                subHaierModel.setCurrentCommand(subHaierModel.exitCommand);
            }
        }

        for (HaierCommand command : mControls) {
            if (hash.containsKey(command.getCommandKey())) {
                // Controls take the raw attribute value. timeCommand therefore replaces its
                // initial "0" once the device reports its key.
                command.setCurrentStatus(hash.get(command.getCommandKey()).getAttrvalue());
                LogManager.e(hash.get(command.getCommandKey()).getAttrname() + "|" + hash.get(command.getCommandKey()).getAttrvalue());

            }
        }

        // Run mode differs from the other toggles. When neither key matches, the else branch
        // forces the exit command, so isRunning turns false after any refresh that does not report
        // the run key with its own value.
        if (mRunMode != null) {
            final String openKey = mRunMode.openCommand.getCommandKey();
            final String closeKey = mRunMode.exitCommand.getCommandKey();
            if (hash.containsKey(openKey) && hash.get(openKey).getAttrvalue().equals(openKey)) {
                LogManager.e("runmode " + hash.get(openKey).getAttrname() + "|" + hash.get(openKey).getAttrvalue());

                mRunMode.setCurrentCommand(mRunMode.openCommand);
            } else if (hash.containsKey(closeKey) && hash.get(closeKey).getAttrvalue().equals(closeKey)) {
                LogManager.e("runmode " + hash.get(closeKey).getAttrname() + "|" + hash.get(closeKey).getAttrvalue());


                mRunMode.setCurrentCommand(mRunMode.exitCommand);
            } else {
                mRunMode.setCurrentCommand(mRunMode.exitCommand);
            }
        }


        // Open mode has no fallback branch, so when neither key matches, isOpened keeps whatever
        // state it had before this refresh.
        if (mOpenMode != null) {
            final String openKey = mOpenMode.openCommand.getCommandKey();
            final String closeKey = mOpenMode.exitCommand.getCommandKey();
            if (hash.containsKey(openKey) && hash.get(openKey).getAttrvalue().equals(openKey)) {
                mOpenMode.setCurrentCommand(mOpenMode.openCommand);
                LogManager.e(hash.get(openKey).getAttrname() + "|" + hash.get(openKey).getAttrvalue());

            } else if (hash.containsKey(closeKey) && hash.get(closeKey).getAttrvalue().equals(closeKey)) {
                mOpenMode.setCurrentCommand(mOpenMode.exitCommand);
                LogManager.e(hash.get(closeKey).getAttrname() + "|" + hash.get(closeKey).getAttrvalue());

            }
        }

        // Remaining time and current temperature update only when their field exists and the map
        // holds their key; otherwise their last status stays.
        if (mLeaveTime != null && hash.containsKey(mLeaveTime.getCommandKey())) {
            mLeaveTime.setCurrentStatus(hash.get(mLeaveTime.getCommandKey()).getAttrvalue());
            LogManager.e(hash.get(mLeaveTime.getCommandKey()).getAttrname() + "|" + hash.get(mLeaveTime.getCommandKey()).getAttrvalue());

        }

        if (mCurrentTemp != null && hash.containsKey(mCurrentTemp.getCommandKey())) {
            mCurrentTemp.setCurrentStatus(hash.get(mCurrentTemp.getCommandKey()).getAttrvalue());
            LogManager.e(hash.get(mCurrentTemp.getCommandKey()).getAttrname() + "|" + hash.get(mCurrentTemp.getCommandKey()).getAttrvalue());

        }
    }

    /**
     * Resolves a warning code through the static warning table. The result for an unknown code is
     * whatever getDesc returns for a missing key.
     */
    @Override
    public String getWainingContent(String key) {
        return warning.getDesc(key);
    }

    /**
     * Sends only the command key of run mode's open command, with no value.
     */
    @Override
    public void run() {
        // Does nothing without mRunMode. buildCommand sets it only when the device lists both the run and the
        // stop key.
        if (mRunMode != null) UplusUtils.execDeviceOperation(mRunMode.openCommand.getCommandKey(), device);
    }

    /**
     * pause is the counterpart of run and sends run mode's exit key.
     */
    @Override
    public void pause() {

        // Sends the stop command of run mode and is skipped the same way as run().
        if (mRunMode != null) UplusUtils.execDeviceOperation(mRunMode.exitCommand.getCommandKey(), device);
    }

    /**
     * The result reflects the run-mode state set by the last refreshStatus, not a live query. It
     * is false when the device lacks the run pair.
     */
    @Override
    public boolean isRunning() {
        if (mRunMode != null) {
            LogManager.e("mRunMode.isOpen()" + mRunMode.isOpen());
            return mRunMode.isOpen();
        }
        return false;
    }

    /**
     * The temperature is the raw attribute value cached by the last refresh, with no unit or
     * formatting added.
     */
    @Override
    public String getCurrentTemp() {
        // "--/--" is shown when the device reports no current temperature.
        return mCurrentTemp != null ? mCurrentTemp.getCurrentStatus() : "--/--";
    }

    /**
     * Like getCurrentTemp, this returns the value cached by the last refresh.
     */
    @Override
    public String getLeaveTime() {
        String ret = "";
        // Reads the remaining-time status. The empty fallback applies when the device does not
        // list it.
        if (mLeaveTime != null) {
            LogManager.e(mLeaveTime.getCurrentStatus());
            ret = mLeaveTime.getCurrentStatus();
        }
        return ret;
    }

    /**
     * Returns a new list: the kept controls first, then the kept toggle pairs. Both types are
     * treated as ValueBean here.
     */
    @Override
    public List<ValueBean> getAttrs() {
        List<ValueBean> result = new ArrayList<>();
        result.addAll(mControls);
        result.addAll(mModel.getSubModes());
        return result;
    }

    /**
     * attrName selects a control by its display name, or a toggle by its mode name, or both. The
     * two searches are independent, so both fire if a control and a toggle share a name.
     */
    @Override
    public void setAttr(String attrName, String attrValue) {
        for (HaierCommand s : mControls) {
            if (s.getName().equals(attrName)) {
                // attrValue is a label. getKey turns it into the sub-command key, and the
                // control's command key plus that value key are sent together. The break stops at
                // the first control with that name.
                String commandValue = s.getKey(attrValue);
                UplusUtils.execDeviceOperation(s.getCommandKey(), commandValue, device);
                break;
            }
        }
        SubHaierModel model = mModel.getSubMode(attrName);
        if (model != null) {
            // For a toggle only the exact label "开启" sends the open command. Every other value,
            // for example one naming fanStatus with any other text, sends the exit command.
            if (attrValue.equals("开启")) {
                UplusUtils.execDeviceOperation(model.openCommand, device);
            } else {
                UplusUtils.execDeviceOperation(model.exitCommand, device);
            }
        }
    }

    /**
     * A new list is returned, so callers cannot change mStatus itself, though the command objects
     * inside are shared.
     */
    @Override
    public List<ValueBean> getShowingStatus() {
        List<ValueBean> result = new ArrayList<>();
        result.addAll(mStatus);
        return result;
    }

    /**
     * Maps the four action names to the command values of the open and run pairs. Any other action
     * returns null.
     */
    @Override
    public String getCommandValue(String action) {
        switch (action) {
            case "FKEY_OPEN":
                return mOpenMode.openCommand.getCommandValue();
            case "FKEY_CLOSE":
                return mOpenMode.exitCommand.getCommandValue();
            case "FKEY_RUN":
                return mRunMode.openCommand.getCommandValue();
            case "FKEY_PAUSE":
                return mRunMode.exitCommand.getCommandValue();
        }
        return null;
    }

    @Override
    public void open() {
        // Does nothing without mOpenMode, which exists only when the device lists both the power-on and
        // power-off keys.
        if (mOpenMode != null) UplusUtils.execDeviceOperation(mOpenMode.openCommand.getCommandKey(), device);

    }

    /**
     * Sends open mode's exit key with no value.
     */
    @Override
    public void shutdown() {
        UplusUtils.execDeviceOperation(mOpenMode.exitCommand.getCommandKey(), device);
    }

    /**
     * Like isRunning, this reads the state cached by the last refresh and is false when the power
     * pair is absent.
     */
    @Override
    public boolean isOpened() {
        return mOpenMode != null ? mOpenMode.isOpen() : false;
    }

    /**
     * changeStatus chooses between shutdown and open from isOpened.
     */
    @Override
    public void changeStatus() {
        // The toggle follows the state from the last refresh. When open mode is absent, isOpened
        // is false, so this calls open(), which then does nothing.
        if (isOpened()) shutdown();
        else open();
    }

    /**
     * The room is asked for through ApliaceBuilder. Nothing is saved until its listener reports a
     * room name.
     */
    @Override
    public void addDefaultApliace(Activity activity) {
        ApliaceBuilder.getInstance().builderConfigRoom(activity, new ApliaceBuilder.SetRoomListen() {
            @Override
            public void onSetRoomName(String roomName) {
                // The device record is saved with its room before the appliance record that wraps
                // this device is built and saved.
                HaierOven.this.setRoom(roomName);
                HaierOven.this.save();
                // The wrapping record is tagged as an oven twice over, by its constructor type and
                // by its device-type string, and gets the oven image id.
                BaseElericApliace eleAp = new BaseElericApliace(HaierOven.this, ElericApliasType.OVEN);
                eleAp.setDeviceType(ElericApliasType.OVEN.name());
                eleAp.setImageID(ElericImage.OVEN.name());
                eleAp.save();
            }
        });
    }

}
