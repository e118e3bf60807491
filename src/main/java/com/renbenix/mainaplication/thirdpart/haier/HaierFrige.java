/*
 * Adapts a Haier refrigerator reached through the uSDK to the app's fridge interface by describing
 * its controls as command templates and keeping only those the device says it supports. A static
 * block fills the templates once per class load: temperature boxes with their value-key-to-label
 * choices, paired open/exit modes in the shared modes catalogue, and an alarm table. buildCommand
 * copies the supported boxes and modes into the per-instance boxs and mModels lists, using the
 * keys found in getConfigValue. refreshStatus then copies live attribute values onto them, and
 * getControlList and setControlItem pass them to the UI and turn a chosen label back into a device
 * operation. The SDK-device constructor builds these lists before it runs the status and alarm
 * checks; the MAC-only constructor leaves both empty.
 */
package com.renbenix.mainaplication.thirdpart.haier;

import android.app.Activity;
import android.text.TextUtils;

import com.haier.uhome.usdk.api.uSDKDevice;
import com.haier.uhome.usdk.api.uSDKDeviceAttribute;
import com.renbenix.mainaplication.db.models.BaseElericApliace;
import com.renbenix.mainaplication.inf.IFrige;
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

/**
 * Static members are templates shared by every instance; the instance fields hold the subset that
 * one device's config supports, built from fresh objects.
 */
public class HaierFrige extends HaierDevice implements IFrige {
    /**
     * Temperature box templates for the 20d0… key family. Each has a display label, the CONTROLLER
     * type and an icon, and gets its value choices in the static block below.
     */
    public static HaierCommand cold = new HaierCommand("20d002", "冷藏室温度", HaierCommand.HaireCommandType.CONTROLLER, R.drawable.ic_iceboxui_temperature1);
    public static HaierCommand freezing = new HaierCommand("20d003", "冷冻室温度", HaierCommand.HaireCommandType.CONTROLLER, R.drawable.ic_iceboxui_temperature2);
    public static HaierCommand changetemp = new HaierCommand("20d004", "变温室", HaierCommand.HaireCommandType.CONTROLLER, R.drawable.ic_iceboxui_temperature2);

    public static HaierCommand leftcold = new HaierCommand("20d00V", "左变温室温度", HaierCommand.HaireCommandType.CONTROLLER, R.drawable.ic_iceboxui_temperature2);
    public static HaierCommand rightcold = new HaierCommand("20d00W", "右变温室温度", HaierCommand.HaireCommandType.CONTROLLER, R.drawable.ic_iceboxui_temperature2);


    /**
     * A parallel set of box templates for the second key family (2010…). Their choices use value
     * keys of the matching 3010… form. buildCommand keeps whichever family the device config
     * lists, and keeps both if both appear.
     */
    public static HaierCommand cold1 = new HaierCommand("201002", "冷藏室温度", HaierCommand.HaireCommandType.CONTROLLER, R.drawable.ic_iceboxui_temperature1);
    public static HaierCommand freezing1 = new HaierCommand("201003", "冷冻室温度", HaierCommand.HaireCommandType.CONTROLLER, R.drawable.ic_iceboxui_temperature2);
    public static HaierCommand changetemp1 = new HaierCommand("201004", "变温室", HaierCommand.HaireCommandType.CONTROLLER, R.drawable.ic_iceboxui_temperature2);

    public static HaierCommand leftcold1 = new HaierCommand("20100V", "左变温室温度", HaierCommand.HaireCommandType.CONTROLLER, R.drawable.ic_iceboxui_temperature2);
    public static HaierCommand rightcold1 = new HaierCommand("20100W", "右变温室温度", HaierCommand.HaireCommandType.CONTROLLER, R.drawable.ic_iceboxui_temperature2);

    /**
     * Class-wide catalogue of every known open/exit mode pair across both key families.
     * buildCommand picks entries from it into each instance's mModels; refreshStatus and
     * setControlItem read only that per-instance table.
     */
    public static HaierModel modes = new HaierModel();
    static HaierCommand coldStorageClose = new HaierCommand("20d00e", "冷藏室关闭", HaierCommand.HaireCommandType.CONTROLLER);
    static HaierCommand coldStorageOpen = new HaierCommand("20d00f", "冷藏室打开", HaierCommand.HaireCommandType.CONTROLLER);
    static HaierCommand changeTempClose = new HaierCommand("20d00L", "变温室关闭", HaierCommand.HaireCommandType.CONTROLLER);
    static HaierCommand changeTempOpen = new HaierCommand("20d00M", "变温室打开", HaierCommand.HaireCommandType.CONTROLLER);

    static HaierCommand coldStoragedoor = new HaierCommand("601008", "冷藏室关闭", HaierCommand.HaireCommandType.CONTROLLER);
    static HaierCommand Scan = new HaierCommand("60d0ZZ", "查询设备的所有属性和属性值", HaierCommand.HaireCommandType.WARNING);

    static HaierCommand currentColdTemp = new HaierCommand("60d008", "当前冷藏室温度", HaierCommand.HaireCommandType.STATUS);
    static HaierCommand currentFreezingTemp = new HaierCommand("60d009", "当前冷冻室温度", HaierCommand.HaireCommandType.STATUS);
    static HaierCommand leftTemp = new HaierCommand("60d00i", "当前左变温室温度", HaierCommand.HaireCommandType.STATUS);
    static HaierCommand RightTemp = new HaierCommand("60d00j", "当前右变温室温度", HaierCommand.HaireCommandType.STATUS);

    static HaierCommand StopUserBinding = new HaierCommand("60d0ZV", "强制解除用户绑定", HaierCommand.HaireCommandType.STATUS);
    /**
     * Has an empty key and serves as a lookup table: its sub-commands map alarm codes to fault
     * texts for getWainingContent.
     */
    static HaierCommand warning = new HaierCommand("", "报警解除", HaierCommand.HaireCommandType.WARNING);
    static HaierCommand stopWarning = new HaierCommand("20d0ZX", "停止当前报警上报", HaierCommand.HaireCommandType.WARNING);
    static HaierCommand checkWarning = new HaierCommand("60d0ZY", "查询设备的所有报警信息", HaierCommand.HaireCommandType.WARNING);
    static HaierCommand stopWarning1 = new HaierCommand("2000ZX", "停止当前报警上报", HaierCommand.HaireCommandType.WARNING);

    /**
     * Templates buildCommand checks against the device config, in the order added below; the order
     * of boxs, and so of the control list, follows this order.
     */
    private static List<HaierCommand> commonList = new ArrayList<>();

    static {
        commonList.add(cold);
        commonList.add(freezing);
        commonList.add(leftcold);
        commonList.add(rightcold);
        commonList.add(changetemp);
        commonList.add(cold1);
        commonList.add(leftcold1);
        commonList.add(rightcold1);
        commonList.add(freezing1);
        commonList.add(changetemp1);
        // Each sub-command pairs a device value key with the label shown to the user. buildCommand
        // looks these labels up with getDesc to decide which reported values a box may offer, and
        // setControlItem maps a label back to its key.
        cold.addSubCommand("30d0U1", "1℃");
        cold.addSubCommand("30d0U2", "2℃");
        cold.addSubCommand("30d0U3", "3℃");
        cold.addSubCommand("30d0U4", "4℃");
        cold.addSubCommand("30d0U5", "5℃");
        cold.addSubCommand("30d0U6", "6℃");
        cold.addSubCommand("30d0U7", "7℃");
        cold.addSubCommand("30d0U8", "8℃");
        cold.addSubCommand("30d0U9", "9℃");
        cold.addSubCommand("30d0Ua", "10℃");
        cold.addSubCommand("30d0Ub", "11℃");
        cold.addSubCommand("30d0Uc", "12℃");
        cold.addSubCommand("30d0Ud", "13℃");
        cold.addSubCommand("30d0Ue", "14℃");
        cold.addSubCommand("30d0Uf", "15℃");
        cold.addSubCommand("30d0Ug", "16℃");
        cold.addSubCommand("30d0Uh", "17℃");

        // Unlike cold, the second-family refrigerator box also offers an OFF choice ahead of 1 to
        // 17 degrees.
        cold1.addSubCommand("301000", "OFF");
        cold1.addSubCommand("3010U1", "1℃");
        cold1.addSubCommand("3010U2", "2℃");
        cold1.addSubCommand("3010U3", "3℃");
        cold1.addSubCommand("3010U4", "4℃");
        cold1.addSubCommand("3010U5", "5℃");
        cold1.addSubCommand("3010U6", "6℃");
        cold1.addSubCommand("3010U7", "7℃");
        cold1.addSubCommand("3010U8", "8℃");
        cold1.addSubCommand("3010U9", "9℃");
        cold1.addSubCommand("3010Ua", "10℃");
        cold1.addSubCommand("3010Ub", "11℃");
        cold1.addSubCommand("3010Uc", "12℃");
        cold1.addSubCommand("3010Ud", "13℃");
        cold1.addSubCommand("3010Ue", "14℃");
        cold1.addSubCommand("3010Uf", "15℃");
        cold1.addSubCommand("3010Ug", "16℃");
        cold1.addSubCommand("3010Uh", "17℃");

        // Freezer choices run from -24 to -14 degrees, one value key per degree, listed coldest
        // first.
        freezing.addSubCommand("30d0Do", "-24℃");
        freezing.addSubCommand("30d0Dn", "-23℃");
        freezing.addSubCommand("30d0Dm", "-22℃");
        freezing.addSubCommand("30d0Dl", "-21℃");
        freezing.addSubCommand("30d0Dk", "-20℃");
        freezing.addSubCommand("30d0Dj", "-19℃");
        freezing.addSubCommand("30d0Di", "-18℃");
        freezing.addSubCommand("30d0Dh", "-17℃");
        freezing.addSubCommand("30d0Dg", "-16℃");
        freezing.addSubCommand("30d0Df", "-15℃");
        freezing.addSubCommand("30d0De", "-14℃");

        freezing1.addSubCommand("3010Do", "-24℃");
        freezing1.addSubCommand("3010Dn", "-23℃");
        freezing1.addSubCommand("3010Dm", "-22℃");
        freezing1.addSubCommand("3010Dl", "-21℃");
        freezing1.addSubCommand("3010Dk", "-20℃");
        freezing1.addSubCommand("3010Dj", "-19℃");
        freezing1.addSubCommand("3010Di", "-18℃");
        freezing1.addSubCommand("3010Dh", "-17℃");
        freezing1.addSubCommand("3010Dg", "-16℃");
        freezing1.addSubCommand("3010Df", "-15℃");
        freezing1.addSubCommand("3010De", "-14℃");

        // Change-temperature choices are presets named by food, each at a fixed temperature. Their
        // keys coincide with some of cold's keys, but a lookup always goes through the template
        // the box was built from, so the same key can carry different labels.
        changetemp.addSubCommand("30d0U5", "蔬菜 5度");
        changetemp.addSubCommand("30d0U3", "水果 3度");
        changetemp.addSubCommand("30d0D3", "鱼 -3度");
        changetemp.addSubCommand("30d0D5", "肉 -5度");

        changetemp1.addSubCommand("3010U5", "蔬菜 5度");
        changetemp1.addSubCommand("3010U3", "水果 3度");
        changetemp1.addSubCommand("3010D3", "鱼 -3度");
        changetemp1.addSubCommand("3010D5", "肉 -5度");

        // The left zone offers four named temperature ranges rather than single degrees.
        leftcold.addSubCommand("30d0U5", "果蔬（3 ~ 5.5度）");
        leftcold.addSubCommand("30d0U3", "冰镇（1 ~ 3.5度）");
        leftcold.addSubCommand("30d0U0", "保鲜（-1 ~ 1.5度）");
        leftcold.addSubCommand("30d0D4", "鱼鲜（-4.5 ~ -2度）");

        leftcold1.addSubCommand("3010U5", "果蔬（3 ~ 5.5度）");
        leftcold1.addSubCommand("3010U3", "冰镇（1 ~ 3.5度）");
        leftcold1.addSubCommand("3010U0", "保鲜（-1 ~ 1.5度）");
        leftcold1.addSubCommand("3010D4", "鱼鲜（-4.5 ~ -2度）");

        // The right zone offers OFF plus -18 to 5 degrees, with some steps labelled by the preset
        // they match.
        rightcold.addSubCommand("30d000", "OFF");
        rightcold.addSubCommand("30d0Di", "-18℃");
        rightcold.addSubCommand("30d0Dh", "-17℃");
        rightcold.addSubCommand("30d0Dg", "-16℃");
        rightcold.addSubCommand("30d0Df", "-15℃");
        rightcold.addSubCommand("30d0De", "-14℃");
        rightcold.addSubCommand("30d0Dd", "-13℃");
        rightcold.addSubCommand("30d0Dc", "-12℃");
        rightcold.addSubCommand("30d0Db", "-11℃");
        rightcold.addSubCommand("30d0Da", "-10℃");
        rightcold.addSubCommand("30d0D9", "-9℃");
        rightcold.addSubCommand("30d0D8", "-8℃");
        rightcold.addSubCommand("30d0D7", "-7℃");
        rightcold.addSubCommand("30d0D6", "-6℃");
        rightcold.addSubCommand("30d0D5", "-5℃（软冷冻）");
        rightcold.addSubCommand("30d0D4", "-4℃");
        rightcold.addSubCommand("30d0D3", "-3℃ （鱼鲜）");
        rightcold.addSubCommand("30d0D2", "-2℃");
        rightcold.addSubCommand("30d0D1", "-1℃");
        rightcold.addSubCommand("30d0U0", "-0℃（保鲜）");
        rightcold.addSubCommand("30d0U1", "1℃");
        rightcold.addSubCommand("30d0U2", "2℃（冰镇）");
        rightcold.addSubCommand("30d0U3", "3℃");
        rightcold.addSubCommand("30d0U4", "4℃");
        rightcold.addSubCommand("30d0U5", "5℃ （果蔬）");

        rightcold1.addSubCommand("301000", "OFF");
        rightcold1.addSubCommand("3010Di", "-18℃");
        rightcold1.addSubCommand("3010Dh", "-17℃");
        rightcold1.addSubCommand("3010Dg", "-16℃");
        rightcold1.addSubCommand("3010Df", "-15℃");
        rightcold1.addSubCommand("3010De", "-14℃");
        rightcold1.addSubCommand("3010Dd", "-13℃");
        rightcold1.addSubCommand("3010Dc", "-12℃");
        rightcold1.addSubCommand("3010Db", "-11℃");
        rightcold1.addSubCommand("3010Da", "-10℃");
        rightcold1.addSubCommand("3010D9", "-9℃");
        rightcold1.addSubCommand("3010D8", "-8℃");
        rightcold1.addSubCommand("3010D7", "-7℃");
        rightcold1.addSubCommand("3010D6", "-6℃");
        rightcold1.addSubCommand("3010D5", "-5℃（软冷冻）");
        rightcold1.addSubCommand("3010D4", "-4℃");
        rightcold1.addSubCommand("3010D3", "-3℃ （鱼鲜）");
        rightcold1.addSubCommand("3010D2", "-2℃");
        rightcold1.addSubCommand("3010D1", "-1℃");
        rightcold1.addSubCommand("3010U0", "-0℃（保鲜）");
        rightcold1.addSubCommand("3010U1", "1℃");
        rightcold1.addSubCommand("3010U2", "2℃（冰镇）");
        rightcold1.addSubCommand("3010U3", "3℃");
        rightcold1.addSubCommand("3010U4", "4℃");
        rightcold1.addSubCommand("3010U5", "5℃ （果蔬）");


        // Modes are registered as name, open command, exit command, icon. These open/exit commands
        // exist only inside the catalogue; refreshStatus compares their keys with the device's
        // attributes to tell which side is active.
        HaierCommand unlock = new HaierCommand("20d00X", "解锁", HaierCommand.HaireCommandType.CONTROLLER);
        HaierCommand lock = new HaierCommand("20d00Y", "加锁", HaierCommand.HaireCommandType.CONTROLLER);
        modes.addMode("锁定", lock, unlock, R.drawable.ic_lock);


        HaierCommand smart = new HaierCommand("20d005", "进人工智慧", HaierCommand.HaireCommandType.CONTROLLER);
        HaierCommand unsmart = new HaierCommand("20d015", "退人工智慧", HaierCommand.HaireCommandType.CONTROLLER);
        modes.addMode("智能模式", smart, unsmart, R.drawable.frige_ic_brain);

        // The second-family entries reuse the same mode names, so the catalogue can hold two
        // entries per name. buildCommand keeps an entry only when the config lists both of its
        // keys.
        HaierCommand unlock1 = new HaierCommand("20100X", "解锁", HaierCommand.HaireCommandType.CONTROLLER);
        HaierCommand lock1 = new HaierCommand("20100Y", "加锁", HaierCommand.HaireCommandType.CONTROLLER);
        modes.addMode("锁定", lock1, unlock1, R.drawable.ic_lock);


        HaierCommand smart1 = new HaierCommand("201005", "进人工智慧", HaierCommand.HaireCommandType.CONTROLLER);
        HaierCommand unsmart1 = new HaierCommand("201015", "退人工智慧", HaierCommand.HaireCommandType.CONTROLLER);
        modes.addMode("智能模式", smart1, unsmart1, R.drawable.frige_ic_brain);

        HaierCommand holiday = new HaierCommand("20d006", "进假日", HaierCommand.HaireCommandType.CONTROLLER);
        HaierCommand unholiday = new HaierCommand("20d016", "退假日", HaierCommand.HaireCommandType.CONTROLLER);
        modes.addMode("假日模式", holiday, unholiday, R.drawable.ic_iceboxui_holiday);


        HaierCommand holiday1 = new HaierCommand("201006", "进假日", HaierCommand.HaireCommandType.CONTROLLER);
        HaierCommand unholiday1 = new HaierCommand("201016", "退假日", HaierCommand.HaireCommandType.CONTROLLER);
        modes.addMode("假日模式", holiday1, unholiday1, R.drawable.ic_iceboxui_holiday);

        HaierCommand quickCold = new HaierCommand("20d007", "进速冻", HaierCommand.HaireCommandType.CONTROLLER);
        HaierCommand unQuickCold = new HaierCommand("20d017", "退速冻", HaierCommand.HaireCommandType.CONTROLLER);
        modes.addMode("速冻", quickCold, unQuickCold, R.drawable.ic_iceboxui_cold1);

        HaierCommand quickCold1 = new HaierCommand("201007", "进速冻", HaierCommand.HaireCommandType.CONTROLLER);
        HaierCommand unQuickCold1 = new HaierCommand("201017", "退速冻", HaierCommand.HaireCommandType.CONTROLLER);
        modes.addMode("速冻", quickCold1, unQuickCold1, R.drawable.ic_iceboxui_cold1);


        HaierCommand bigCold = new HaierCommand("20d00c", "进入大冷藏", HaierCommand.HaireCommandType.CONTROLLER);
        HaierCommand unbigCold = new HaierCommand("20d00d", "退出大冷藏", HaierCommand.HaireCommandType.CONTROLLER);
        modes.addMode("大冷藏", bigCold, unbigCold, R.drawable.ic_iceboxui_cold2);

        HaierCommand bigCold1 = new HaierCommand("20100c", "进入大冷藏", HaierCommand.HaireCommandType.CONTROLLER);
        HaierCommand unbigCold1 = new HaierCommand("20100d", "退出大冷藏", HaierCommand.HaireCommandType.CONTROLLER);
        modes.addMode("大冷藏", bigCold1, unbigCold1, R.drawable.ic_iceboxui_cold2);

        HaierCommand humenliteOpen = new HaierCommand("20d00g", "人体感应开", HaierCommand.HaireCommandType.CONTROLLER);
        HaierCommand humenliteClose = new HaierCommand("20d00h", "人体感应关", HaierCommand.HaireCommandType.CONTROLLER);
        modes.addMode("人体感应", humenliteOpen, humenliteClose, R.drawable.frige_ic_humanbody);

        HaierCommand humenliteOpen1 = new HaierCommand("20100g", "人体感应开", HaierCommand.HaireCommandType.CONTROLLER);
        HaierCommand humenliteClose1 = new HaierCommand("20100h", "人体感应关", HaierCommand.HaireCommandType.CONTROLLER);
        modes.addMode("人体感应", humenliteOpen1, humenliteClose1, R.drawable.frige_ic_humanbody);

        HaierCommand HealthlyOpen = new HaierCommand("20d00n", "健康卫士开", HaierCommand.HaireCommandType.CONTROLLER);
        HaierCommand HealthlyClose = new HaierCommand("20d00o", "健康卫士关", HaierCommand.HaireCommandType.CONTROLLER);
        modes.addMode("健康卫士", HealthlyOpen, HealthlyClose, R.drawable.ic_iceboxui_health);

        HaierCommand HealthlyOpen1 = new HaierCommand("20100n", "健康卫士开", HaierCommand.HaireCommandType.CONTROLLER);
        HaierCommand HealthlyClose1 = new HaierCommand("20100o", "健康卫士关", HaierCommand.HaireCommandType.CONTROLLER);
        modes.addMode("健康卫士", HealthlyOpen1, HealthlyClose1, R.drawable.ic_iceboxui_health);

        HaierCommand lightkeepon = new HaierCommand("20d00J", "开启", HaierCommand.HaireCommandType.CONTROLLER);
        HaierCommand lightkeepoff = new HaierCommand("20d00K", "关闭", HaierCommand.HaireCommandType.CONTROLLER);
        modes.addMode("光波保鲜", lightkeepon, lightkeepoff, R.drawable.frige_ic_lock_model);

        HaierCommand lightkeepon1 = new HaierCommand("20100J", "开启", HaierCommand.HaireCommandType.CONTROLLER);
        HaierCommand lightkeepoff1 = new HaierCommand("20100K", "关闭", HaierCommand.HaireCommandType.CONTROLLER);
        modes.addMode("光波保鲜", lightkeepon1, lightkeepoff1, R.drawable.frige_ic_lock_model);

        // These keys equal those of the changeTempOpen and changeTempClose statics, which lets the
        // change-temperature zone be switched on and off as a mode.
        HaierCommand changtempOn = new HaierCommand("20d00M", "开启", HaierCommand.HaireCommandType.CONTROLLER);
        HaierCommand changtempOff = new HaierCommand("20d00L", "关闭", HaierCommand.HaireCommandType.CONTROLLER);
        modes.addMode("变温室", changtempOn, changtempOff, R.drawable.frige_ic_lock_model);

        HaierCommand changtempOn1 = new HaierCommand("20100M", "开启", HaierCommand.HaireCommandType.CONTROLLER);
        HaierCommand changtempOff1 = new HaierCommand("20100L", "关闭", HaierCommand.HaireCommandType.CONTROLLER);
        modes.addMode("变温室", changtempOn1, changtempOff1, R.drawable.frige_ic_lock_model);

        HaierCommand icemakerOn = new HaierCommand("20d00C", "开启", HaierCommand.HaireCommandType.CONTROLLER);
        HaierCommand icemakerOff = new HaierCommand("20d00D", "关闭", HaierCommand.HaireCommandType.CONTROLLER);
        modes.addMode("制冰机", icemakerOn, icemakerOff, R.drawable.frige_ic_lock_model);

        HaierCommand icemakerOn1 = new HaierCommand("20100C", "开启", HaierCommand.HaireCommandType.CONTROLLER);
        HaierCommand icemakerOff1 = new HaierCommand("20100D", "关闭", HaierCommand.HaireCommandType.CONTROLLER);
        modes.addMode("制冰机", icemakerOn1, icemakerOff1, R.drawable.frige_ic_lock_model);

        HaierCommand cleanmodeOn = new HaierCommand("20d009", "开启", HaierCommand.HaireCommandType.CONTROLLER);
        HaierCommand cleanmodeOff = new HaierCommand("20d00a", "关闭", HaierCommand.HaireCommandType.CONTROLLER);
        modes.addMode("净化功能", cleanmodeOn, cleanmodeOff, R.drawable.frige_ic_lock_model);

        HaierCommand cleanmodeOn1 = new HaierCommand("201009", "开启", HaierCommand.HaireCommandType.CONTROLLER);
        HaierCommand cleanmodeOff1 = new HaierCommand("20100a", "关闭", HaierCommand.HaireCommandType.CONTROLLER);
        modes.addMode("净化功能", cleanmodeOn1, cleanmodeOff1, R.drawable.frige_ic_lock_model);

        HaierCommand disinfectOn = new HaierCommand("20d00r", "开启", HaierCommand.HaireCommandType.CONTROLLER);
        HaierCommand disinfectOff = new HaierCommand("20d00s", "关闭", HaierCommand.HaireCommandType.CONTROLLER);
        modes.addMode("杀菌功能", disinfectOn, disinfectOff, R.drawable.frige_ic_lock_model);

        HaierCommand disinfectOn1 = new HaierCommand("20100r", "开启", HaierCommand.HaireCommandType.CONTROLLER);
        HaierCommand disinfectOff1 = new HaierCommand("20100s", "关闭", HaierCommand.HaireCommandType.CONTROLLER);
        modes.addMode("杀菌功能", disinfectOn1, disinfectOff1, R.drawable.frige_ic_lock_model);

        HaierCommand removePesticidesOn = new HaierCommand("20100x", "开启", HaierCommand.HaireCommandType.CONTROLLER);
        HaierCommand removePesticidesOff = new HaierCommand("20100y", "关闭", HaierCommand.HaireCommandType.CONTROLLER);
        modes.addMode("除农药功能", removePesticidesOn, removePesticidesOff, R.drawable.frige_ic_lock_model);

        HaierCommand removePesticidesOn1 = new HaierCommand("20d00x", "开启", HaierCommand.HaireCommandType.CONTROLLER);
        HaierCommand removePesticidesOff1 = new HaierCommand("20d00y", "关闭", HaierCommand.HaireCommandType.CONTROLLER);
        modes.addMode("除农药功能", removePesticidesOn1, removePesticidesOff1, R.drawable.frige_ic_lock_model);

        HaierCommand quickColdon = new HaierCommand("20100P", "开启", HaierCommand.HaireCommandType.CONTROLLER);
        HaierCommand quickColdoff = new HaierCommand("20100Q", "关闭", HaierCommand.HaireCommandType.CONTROLLER);
        modes.addMode("左变温室急冷", quickColdon, quickColdoff, R.drawable.frige_ic_lock_model);

        // Only whole ice and crushed ice are registered, as the open and exit sides. They carry
        // the same keys as the ice-maker mode above, so buildCommand keeps or drops both modes
        // together and refreshStatus marks them alike.
        HaierCommand getFullice = new HaierCommand("20d00C", "整冰", HaierCommand.HaireCommandType.CONTROLLER);
        HaierCommand getCoalIce = new HaierCommand("20d00D", "碎冰", HaierCommand.HaireCommandType.CONTROLLER);
        HaierCommand water = new HaierCommand("20d00D", "水", HaierCommand.HaireCommandType.CONTROLLER);
        modes.addMode("取冰模式", getFullice, getCoalIce, R.drawable.frige_ic_lock_model);

        HaierCommand getFullice1 = new HaierCommand("20100C", "整冰", HaierCommand.HaireCommandType.CONTROLLER);
        HaierCommand getCoalIce1 = new HaierCommand("20100D", "碎冰", HaierCommand.HaireCommandType.CONTROLLER);
        HaierCommand water1 = new HaierCommand("20100D", "水", HaierCommand.HaireCommandType.CONTROLLER);
        modes.addMode("取冰模式", getFullice1, getCoalIce1, R.drawable.frige_ic_lock_model);


        // Door sub-commands map the two door values to closed and open labels.
        coldStoragedoor.addSubCommand("301000", "冷藏室关闭");
        coldStoragedoor.addSubCommand("301001", "冷藏室打开");

        // Alarm codes for the 20d0… family. The 5010… block below repeats the same faults for the
        // second family, and the final block adds door and fan alarms.
        warning.addSubCommand("50d001", "环境温度传感器故障");
        warning.addSubCommand("50d002", "冷藏传感器故障");
        warning.addSubCommand("50d003", "冷藏化霜传感器故障");
        warning.addSubCommand("50d004", "冷冻传感器故障");
        warning.addSubCommand("50d005", "左变温传感器故障");
        warning.addSubCommand("50d009", "冷冻化霜传感器故障");
        warning.addSubCommand("50d00b", "主控板与显示板通讯故障");
        warning.addSubCommand("50d00d", "冷冻风机故障");
        warning.addSubCommand("50d00e", "冷却风机故障");
        warning.addSubCommand("50d00f", "冷冻化霜故障");
        warning.addSubCommand("50d00g", "湿度传感器故障");
        warning.addSubCommand("50d00i", "制冰机故障");
        warning.addSubCommand("50d00j", "冷藏化霜故障");
        warning.addSubCommand("50d00n", "右变温传感器故障");
        warning.addSubCommand("50d00o", "冷藏风机故障");
        warning.addSubCommand("50d00p", "门开关故障");


        warning.addSubCommand("501001", "环境温度传感器故障");
        warning.addSubCommand("501002", "冷藏室传感器故障");
        warning.addSubCommand("501003", "冷藏化霜传感器故障");
        warning.addSubCommand("501004", "冷冻室传感器故障");
        warning.addSubCommand("501005", "左变温传感器故障");
        warning.addSubCommand("501009", "冷冻化霜传感器故障");
        warning.addSubCommand("50100b", "主控板与显示板通讯故障");
        warning.addSubCommand("50100d", "冷冻风机故障");
        warning.addSubCommand("50100e", "冷却风机故障");
        warning.addSubCommand("50100f", "冷冻化霜故障");
        warning.addSubCommand("50100g", "湿度传感器故障");
        warning.addSubCommand("50100i", "制冰机故障");
        warning.addSubCommand("50100j", "冷藏化霜故障");
        warning.addSubCommand("50100n", "右变温传感器故障");
        warning.addSubCommand("50100o", "冷藏风机故障");
        warning.addSubCommand("50100p", "门开关故障");

        warning.addSubCommand("50100b", "显示板与主板通讯故障");
        warning.addSubCommand("50100b", "门开关报警");
        warning.addSubCommand("50100v", "冷藏1门开关报警");
        warning.addSubCommand("50100w", "冷藏2门开关报警");
        warning.addSubCommand("50100y", "冷冻1门开关报警");
        warning.addSubCommand("50100z", "冷冻2门开关报警");
        warning.addSubCommand("50100A", "制冰室门开关报警");
        warning.addSubCommand("50100B", "变温室门1开关报警");
        warning.addSubCommand("50100E", "变温风机故障");
    }

    /**
     * By the time buildCommand runs here, the boxs and mModels field initializers have already run
     * after super(), so the lists it assigns are the ones left in place. Controls are built before
     * the status and alarm checks.
     */
    public HaierFrige(uSDKDevice mDevice, UplusFinder finder) {
        super(mDevice, finder, DeviceTypes.HAIER_FRIGE);
        buildCommand();
        checkStatus();
        checkWarning();
    }

    /**
     * Skips buildCommand, so boxs and mModels stay the empty lists from their initializers, and
     * getControlList returns an empty list until buildCommand is called.
     */
    public HaierFrige(String mac) {
        super(mac);
    }

    /**
     * Door flags, kept per device.
     */
    private boolean isColdDoorOpen;
    private boolean isFreezingDoorOpen;
    /**
     * Per-device temperature boxes. Each is a new object made from a commonList template and
     * filled with only the choices this device reports. Every buildCommand call replaces the whole
     * list.
     */
    private List<HaierCommand> boxs = new ArrayList<>();

    /**
     * Per-device subset of the modes catalogue, holding only pairs whose open and exit keys both
     * appear in the config.
     */
    private HaierModel mModels = new HaierModel();

    @Override
    public void buildCommand() {

        // Fresh lists on each call, so a rebuild never adds to the controls of an earlier config.
        // If getConfigValue returns null, both lists stay empty.
        boxs = new ArrayList<>();
        mModels = new HaierModel();


        // Maps a command key to a content string whose sub-values getSubContent splits out; only
        // the key's presence and those sub-values are used here.
        HashMap<String, String> commands = getConfigValue();
        if (commands != null) {
            for (HaierCommand command : commonList) {
                if (commands.containsKey(command.getCommandKey())) {
                    // The box is built from the template with newInstance, and that object, not
                    // the shared template, receives this device's choices and later its status.
                    // The icon is copied onto it explicitly from the template.
                    HaierCommand mCold = command.newInstance();
                    mCold.setDrawable(command.getDrawable());
                    boxs.add(mCold);
                    String content = commands.get(command.getCommandKey());
                    // Example: a config entry 201002 with sub-values 301000 and 3010U4 yields a
                    // cold1 box offering OFF and 4℃. A sub-value the template has no label for is
                    // dropped by the isEmpty check. Choices follow the order getSubContent
                    // returns, not the template's order.
                    List<String> subValue = getSubContent(content);
                    for (String subCommand : subValue) {
                        String desc = command.getDesc(subCommand);
                        if (!TextUtils.isEmpty(desc))
                            mCold.addSubCommand(subCommand, desc);
                    }
                }
            }

            // A mode is kept only when both its open and exit keys are configured; a pair with
            // just one side in the config is left out.
            for (SubHaierModel subModel : modes.getSubModes()) {
                if (commands.containsKey(subModel.openCommand.getCommandKey()) && commands.containsKey(subModel.exitCommand.getCommandKey())) {
                    mModels.addMode(subModel);
                }
            }
        }
    }

    @Override
    public void refreshStatus() {
        // The SDK device's attributes, keyed by attribute key. A box or mode whose keys are
        // missing from this map keeps its previous state.
        HashMap<String, uSDKDeviceAttribute> hash = device.getAttributeMap();
        for (HaierCommand haierCommand : boxs) {
            if (hash.containsKey(haierCommand.getCommandKey())) {
                // Stores the raw attribute value unchanged; no label lookup happens at this step.
                haierCommand.setCurrentStatus(hash.get(haierCommand.getCommandKey()).getAttrvalue());
            }
        }

        for (SubHaierModel subHaierModel : mModels.getSubModes()) {
            String openKey = subHaierModel.openCommand.getCommandKey();
            String closeKey = subHaierModel.exitCommand.getCommandKey();
            // A mode counts as on when the attribute under its open key holds that same key as its
            // value, and as off when the close key's attribute equals the close key. Open is
            // tested first, so it wins if both match; if neither matches, the current command
            // stays as it was. Example: lock mode with open 20d00Y and exit 20d00X, and a map
            // entry 20d00Y→20d00Y, gets the lock command.
            if (hash.containsKey(openKey) && hash.get(openKey).getAttrvalue().equals(openKey)) {
                subHaierModel.setCurrentCommand(subHaierModel.openCommand);
            } else if (hash.containsKey(closeKey) && hash.get(closeKey).getAttrvalue().equals(closeKey)) {
                subHaierModel.setCurrentCommand(subHaierModel.exitCommand);
            }
        }
    }

    @Override
    public String getWainingContent(String key) {
        // Alarm codes from both families (50d0… and 5010…) resolve through the one warning table
        // filled in the static block.
        return warning.getDesc(key);
    }

    @Override
    public void addDefaultApliace(Activity activity) {
        // Asks the user to choose a room through ApliaceBuilder; nothing is saved until the
        // callback supplies the room name.
        ApliaceBuilder.getInstance().builderConfigRoom(activity, new ApliaceBuilder.SetRoomListen() {
            @Override
            public void onSetRoomName(String roomName) {
                // The fridge is saved with its room first. The appliance record that wraps it is
                // created and saved afterwards, so the record refers to a device that has already
                // been stored.
                HaierFrige.this.setRoom(roomName);
                HaierFrige.this.save();
                BaseElericApliace apliace = new BaseElericApliace(HaierFrige.this, ElericApliasType.FRIAGE);
                apliace.setDeviceType(ElericApliasType.FRIAGE.name());
                apliace.setImageID(ElericImage.FRIAGE.name());
                apliace.save();
            }
        });
    }

    @Override
    public List<ValueBean> getControlList() {
        // Boxes come first, in commonList order, then modes in catalogue order. The list holds the
        // same objects, so status set by refreshStatus shows through it.
        List<ValueBean> valueBeans = new ArrayList<>();
        valueBeans.addAll(boxs);
        valueBeans.addAll(mModels.getSubModes());
        return valueBeans;
    }

    @Override
    public void setControlItem(String name, String value) {
        // Only the first box whose name matches is used. Its operation is sent with the label
        // turned back into a value key by getKey, and the method ends if the value is one of that
        // box's labels. Otherwise the loop stops and the value goes on to the mode lookup, after
        // the box operation has already been sent.
        for (HaierCommand command : boxs) {
            if (command.getName().equals(name)) {
                UplusUtils.execDeviceOperation(command.getCommandKey(), command.getKey(value), device);
                if (command.getChooseList().contains(value))
                    return;
                break;
            }
        }
        // The mode lookup runs only when no box above took the value as one of its own labels.
        SubHaierModel model = mModels.getSubMode(name);
        // A name that matches no mode is ignored. The value 开启 sends the mode's open command; any
        // other value, such as 关闭, sends its exit command. Example: name 锁定 with 开启 sends that
        // mode's lock command.
        if (model != null) {
            if (value.equals("开启"))
                UplusUtils.execDeviceOperation(model.openCommand, device);
            else
                UplusUtils.execDeviceOperation(model.exitCommand, device);
        }
    }
}
