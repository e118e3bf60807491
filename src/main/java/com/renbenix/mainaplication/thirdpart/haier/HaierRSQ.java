/*
 * Models one networked water heater as a device whose controls and status readings come from
 * static templates keyed by attribute code. Each instance keeps only the templates whose codes
 * appear in the device's config map, so the lists depend on what the unit supports. refreshStatus
 * copies live attribute values from the SDK into those copies. setAttr and open translate a
 * display label into a device value before sending it through UplusUtils. addDefaultApliace asks
 * for a room, then saves the device and a matching appliance record.
 */
package com.renbenix.mainaplication.thirdpart.haier;

import android.app.Activity;
import android.text.TextUtils;

import com.haier.uhome.usdk.api.uSDKDevice;
import com.haier.uhome.usdk.api.uSDKDeviceAttribute;
import com.callator.sup.common.utl.LogManager;
import com.renbenix.mainaplication.db.models.ElericApliace;
import com.renbenix.mainaplication.db.models.WaterHeaterApliace;
import com.renbenix.mainaplication.inf.IWaterHeater;
import com.renbenix.mainaplication.thirdpart.DeviceTypes;
import com.renbenix.mainaplication.thirdpart.finder.UplusFinder;
import com.renbenix.mainaplication.util.ApliaceBuilder;
import com.renbenix.mainaplication.util.ElericApliasType;
import com.renbenix.mainaplication.util.TwoStringParamClass;
import com.renbenix.mainaplication.util.UplusUtils;
import com.renbenix.mainaplication.util.ValueBean;
import com.renbenix.mainaplication.view.ElericImage;
import com.renbenix.mainapp.hong.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HaierRSQ extends HaierDevice implements IWaterHeater {

    /**
     * Read-only info attributes shared by every instance: current temperature, volume, lower tank
     * temperature and heating state.
     */
    private static List<HaierCommand> status;
    /**
     * Control templates shared by all instances; buildCommand copies from these instead of
     * mutating them.
     */
    private static List<HaierCommand> controls;
    private static HaierModel modes;
    /**
     * Maps alarm codes to alarm text; getWainingContent reads from it.
     */
    private static HaierCommand warning;
    /**
     * Class-wide power template used only for its attribute code and label-to-value lookups;
     * per-device power state lives in mOpenMode.
     */
    private static HaierCommand openModel;

    //static初始化
    static {
        status = new ArrayList<>();
        controls = new ArrayList<>();
        modes = new HaierModel();
        warning = new HaierCommand("506000", "");
        warning.addSubCommand("506001", "传感器故障报警");
        warning.addSubCommand("506002", "干烧超温报警");
        warning.addSubCommand("506003", "漏电报警");
        warning.addSubCommand("506004", "传感器2故障报警");
        openModel = newOpenModel();

        //provide controls
        HaierCommand setcommand = new HaierCommand("206002", "设置温度", R.drawable.ic_temperature);
        setcommand.setExtra("TemperatureSetting");
        // Counts down, so the choices run from 90℃ to 30℃: 61 entries, each with key, label and
        // value set to the same number, e.g. "45", "45℃", "45".
        for (int i = 90; i >= 30; i--) {
            setcommand.addSubCommand("" + i, i + "℃", "" + i);
        }
        controls.add(setcommand);

        HaierCommand settime = new HaierCommand("206003", "时钟设置", R.drawable.ic_timer);
        settime.setExtra("TimeSetting");
        // The sub-command text is a JSON spec asking for an HH:mm time picker instead of a list of
        // choices.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", "time");
            jsonObject.put("timeformat", "HH:mm");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        settime.addSubCommand("command", jsonObject.toString(), "status");
        // Starts the clock control with status "0" until the device reports a value.
        settime.setCurrentStatus("0");
        controls.add(settime);


        HaierCommand setHotMode = new HaierCommand("206004", "加热模式", R.drawable.ic_heaterui_model);
        setHotMode.setExtra("HeatingMode");
        setHotMode.addSubCommand("306000", "无");
        setHotMode.addSubCommand("306001", "半胆加热", "B");
        setHotMode.addSubCommand("306002", "整胆加热", "C");
        controls.add(setHotMode);

        HaierCommand runmode = new HaierCommand("206006", "运行模式", R.drawable.ic_heaterui_model);
        runmode.setExtra("OperationMode");
        runmode.addSubCommand("306000", "无", "A");
        runmode.addSubCommand("306001", "即热式", "B");
        controls.add(runmode);

        HaierCommand midkeephot = new HaierCommand("20600k", "中温保温", R.drawable.ic_heatui_temperature_keep);
        midkeephot.setExtra("MTIS");
        midkeephot.addSubCommand("306000", "关", "OFF");
        midkeephot.addSubCommand("306001", "开", "ON");
        controls.add(midkeephot);

        HaierCommand lightpower = new HaierCommand("20600h", "动态夜电", R.drawable.ic_heatui_electric);
        lightpower.setExtra("DNPS");
        lightpower.addSubCommand("306000", "开", "ON");
        lightpower.addSubCommand("306001", "关", "OFF");
        controls.add(lightpower);

        //provide info
        HaierCommand currentTemp = new HaierCommand("606001", "当前温度");
        status.add(currentTemp);

        HaierCommand size = new HaierCommand("606004", "容积");
        status.add(size);

        HaierCommand currentDownTemp = new HaierCommand("606009", "胆内下部温度");
        status.add(currentDownTemp);

        HaierCommand currentStatus = new HaierCommand("60600t", "状态");
        currentStatus.addSubCommand("306000", "保温");
        currentStatus.addSubCommand("306001", "加热");
        status.add(currentStatus);
    }

    /**
     * Per-instance copies of the supported controls; null until buildCommand runs.
     */
    private List<HaierCommand> mControls;
    private HaierModel mModel;
    /**
     * Stays null when the config lacks the power code; open then does nothing and isOpen returns
     * false.
     */
    private HaierCommand mOpenMode;

    /**
     * Builds from a MAC address only and does not itself call buildCommand, so the command fields
     * are unset after this constructor.
     */
    public HaierRSQ(String mac) {
        super(mac);
    }

    public HaierRSQ(uSDKDevice device, UplusFinder finder) {
        // buildCommand must run before checkStatus and checkWarning, because status handling reads
        // mControls and mOpenMode.
        super(device, finder, DeviceTypes.HAIER_RSQ);
        buildCommand();
        checkStatus();
        checkWarning();
    }

    @Override
    public void buildCommand() {
        mControls = new ArrayList<>();
        mModel = new HaierModel();
        // Keys of this map are the attribute codes the device supports; a null map leaves
        // mControls and mModel empty.
        HashMap<String, String> commands = getConfigValue();
        if (commands != null) {
            if (commands.containsKey(openModel.getCommandKey())) {
                // This is a separate copy of the power command, so a status set through
                // mOpenMode stays with this HaierRSQ instance.
                mOpenMode = newOpenModel();
            }
            for (HaierCommand command : controls) {
                if (commands.containsKey(command.getCommandKey())) {
                    // Adds a per-device copy filled from the config entry, so shared templates
                    // stay untouched.
                    mControls.add(buildHaierCommand(command, commands.get(command.getCommandKey())));
                }
            }

            //init model
            for (SubHaierModel subModel : modes.getSubModes()) {
                // A mode is kept only when both its start and exit codes are supported, because
                // setAttr can send either one.
                if (commands.containsKey(subModel.openCommand.getCommandKey())
                        && commands.containsKey(subModel.exitCommand.getCommandKey())) {
                    mModel.addMode(subModel);
                }
            }
        }

    }

    private static HaierCommand newOpenModel() {
        HaierCommand command = new HaierCommand("206001", "开关机");
        command.setExtra("POWER");
        command.addSubCommand("306000", "关机", "OFF");
        command.addSubCommand("306001", "开机", "ON");
        return command;
    }

    @Override
    public void refreshStatus() {
        // Does nothing without a live SDK device, such as an instance built from a MAC address.
        if (device != null) {
            HashMap<String, uSDKDeviceAttribute> hash = device.getAttributeMap();
            for (HaierCommand command : mControls) {
                if (hash.containsKey(command.getCommandKey())) {
                    uSDKDeviceAttribute attribute = hash.get(command.getCommandKey());
                    // An empty attribute value is skipped, so the last known status stays in
                    // place.
                    if (!TextUtils.isEmpty(attribute.getAttrvalue())) {
                        command.setCurrentStatus(attribute.getAttrvalue());
                    }
                    LogManager.e(attribute.toString());
                }
            }
            // Looks up the code through the static template but writes the status into this
            // instance's mOpenMode.
            if (hash.containsKey(openModel.getCommandKey())) {
                uSDKDeviceAttribute attribute = hash.get(openModel.getCommandKey());
                if (!TextUtils.isEmpty(attribute.getAttrvalue())) {
                    mOpenMode.setCurrentStatus(attribute.getAttrvalue());
                }
                LogManager.e(attribute.toString());
            }
        }
    }

    @Override
    public String getWainingContent(String key) {
        // Resolves an alarm code such as "506003" through the warning table.
        return warning.getDesc(key);
    }

    @Override
    public String getCommandValue(String action) {
        String value = null;
        switch (action) {
            case "FKEY_OPEN":
                // Builds a "code:value" string from the power template's code and the value behind
                // the "开机" label; any other action yields null.
                value = openModel.getCommandKey() + ":" + openModel.getKey("开机");
                break;
            case "FKEY_CLOSE":
                value = openModel.getCommandKey() + ":" + openModel.getKey("关机");
                break;
        }
        return value;
    }

    @Override
    public List<ValueBean> getAttrs() {
        List<ValueBean> result = new ArrayList<>();
        result.addAll(mControls);
        result.addAll(mModel.getSubModes());
        return result;
    }

    @Override
    public List<ValueBean> getDevStatus() {
        return null;
    }

    @Override
    public void setAttr(String attrName, String attrValue) {
        // Matches by display name and sends the device value for the chosen label; only the first
        // matching control is sent.
        for (HaierCommand command : mControls) {
            if (command.getName().equals(attrName)) {
                String commandValue = command.getKey(attrValue);
                LogManager.e(commandValue);
                UplusUtils.execDeviceOperation(command.getCommandKey(), commandValue, device);
                break;
            }
        }
        //check for model
        SubHaierModel model = mModel.getSubMode(attrName);
        if (model != null) {
            // Only the exact label "开启" starts the mode; every other value sends the exit command.
            if (attrValue.equals("开启")) {
                UplusUtils.execDeviceOperation(model.openCommand, device);
            } else {
                UplusUtils.execDeviceOperation(model.exitCommand, device);
            }
        }
    }

    @Override
    public boolean isOpen() {
        if (mOpenMode != null && mOpenMode.getCurrentStatus() != null) {
            LogManager.e(mOpenMode.getCurrentStatus());
            // Compares against the "开机" label, the same label that open writes here.
            return mOpenMode.getCurrentStatus().equals("开机");
        }
        return false;
    }

    @Override
    public void open(boolean open) {
        LogManager.e("open");
        if (mOpenMode == null) {
            return;
        }
        if (open) {
            // The local status is set before the command goes out, so isOpen reflects the request
            // at once, whatever the device's reply.
            mOpenMode.setCurrentStatus("开机");
            UplusUtils.execDeviceOperation(mOpenMode.getCommandKey(), mOpenMode.getKey("开机"), device);
        } else {
            mOpenMode.setCurrentStatus("关机");
            UplusUtils.execDeviceOperation(mOpenMode.getCommandKey(), mOpenMode.getKey("关机"), device);
        }
    }

    @Override
    public void addDefaultApliace(Activity activity) {
        // The record is written only inside the room callback; nothing is saved if no room is
        // chosen.
        ApliaceBuilder.getInstance().builderConfigRoom(activity, new ApliaceBuilder.SetRoomListen() {
            @Override
            public void onSetRoomName(String roomName) {
                HaierRSQ.this.setRoom(roomName);
                // Saves the device first, then builds the water-heater appliance entry from it
                // with its name, type and image, and saves that too.
                HaierRSQ.this.save();
                ElericApliace apliace = new WaterHeaterApliace(HaierRSQ.this);
                apliace.setType(ElericApliasType.WATER_HEATER_REAL);
                apliace.setName(HaierRSQ.this.getName());
                apliace.setImageID(ElericImage.WATERHEATER.name());
                apliace.save();
            }
        });
    }

    @Override
    public TwoStringParamClass getCommandTrans(String commandKey) {
        // Adds nothing to the parent's lookup and returns its result as is.
        return super.getCommandTrans(commandKey);
    }
}
