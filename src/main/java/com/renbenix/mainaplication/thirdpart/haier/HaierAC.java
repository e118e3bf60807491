/*
 * Models a Haier air conditioner reached through the uSDK. A static block builds a shared
 * catalogue of templates once per class load: value-list controls, on/off mode pairs, a power
 * pair, status readings and a warning-code table. buildCommand copies into per-instance lists only
 * the templates whose keys appear in the device's configuration map. refreshStatus then fills
 * those lists from the device attribute map. setAttr and open send commands through UplusUtils,
 * and getAttrs and getDevStatus expose the lists to callers as ValueBean lists.
 */
package com.renbenix.mainaplication.thirdpart.haier;

import android.app.Activity;

import com.haier.uhome.usdk.api.uSDKDevice;
import com.haier.uhome.usdk.api.uSDKDeviceAttribute;
import com.callator.sup.common.utl.LogManager;
import com.renbenix.mainaplication.db.models.BaseElericApliace;
import com.renbenix.mainaplication.inf.IAirConditionDevice2;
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
import java.util.Set;

/**
 * Implements IAirConditionDevice2 on top of HaierDevice, which supplies device, getConfigValue,
 * buildHaierCommand and the persistence calls used here.
 */
public class HaierAC extends HaierDevice implements IAirConditionDevice2 {

	/**
	 * These static templates are shared by every instance and are never sent as-is. buildCommand
	 * filters them per instance, so adding an entry here only takes effect for devices whose
	 * configuration lists its key.
	 */
	private static List<HaierCommand> status = new ArrayList<>();
	private static List<HaierCommand> controls = new ArrayList<>();
	private static HaierModel modes = new HaierModel();
	/**
	 * The power pair is kept apart from modes, so it never appears in getAttrs. It is reachable
	 * only through isOpen, open and getCommandValue.
	 */
	private static SubHaierModel openModel;
	/**
	 * Serves only as a lookup table from a warning code to its description for getWainingContent.
	 * Its own key and name are empty because it is never sent or matched by key.
	 */
	private static HaierCommand warning;

	static{
		
		// Each sub-command pairs a device value with a display label. setAttr turns the label a
		// caller passes back into the device value through getKey, so labels must stay unique
		// within one command.
		HaierCommand mode = new HaierCommand("20200D", "设定模式", R.drawable.ic_conditionerui_model);
		mode.setExtra("mode");
		mode.addSubCommand("302000", "自动/舒适", "auto");
		mode.addSubCommand("302001", "制冷", "cool");
		mode.addSubCommand("302002", "除湿", "dehumidify");
		mode.addSubCommand("302004", "制热", "heat");
		mode.addSubCommand("302006", "送风", "wind");
		controls.add(mode);
		
		HaierCommand temp = new HaierCommand("20200E", "设定温度", R.drawable.ic_temperature);
		temp.setExtra("temperature");
		// The range 16 to 30 is inclusive, giving 15 entries. Each device value is the bare number
		// and its label adds a unit; for example 24 becomes "24" and "24℃".
		for (int i = 16; i <= 30; i++) {
			temp.addSubCommand(i+"", i+"℃", i+"");
		}
		controls.add(temp);
		
		HaierCommand fanSpeed = new HaierCommand("20200F", "设定风速", R.drawable.ic_conditionerui_fan_speed);
		fanSpeed.setExtra("windSpeed");
		fanSpeed.addSubCommand("302001", "高风", "high");
		fanSpeed.addSubCommand("302002", "中风", "medium");
		fanSpeed.addSubCommand("302003", "低风", "low");
		fanSpeed.addSubCommand("302005", "自动", "auto");
		controls.add(fanSpeed);
		
		HaierCommand humidity = new HaierCommand("20200G", "设定湿度");
		humidity.setExtra("humidity");
		humidity.addSubCommand("0", "无湿度", "0");
		// Together with the "0" entry above, this gives eight choices: 0, 30, 40, 50, 60, 70, 80
		// and 90.
		for (int i = 30; i <= 90; i+=10) {
			humidity.addSubCommand(i+"", i+"%", i+"");
		}
		controls.add(humidity);
		
		HaierCommand windwaveup = new HaierCommand("20200I", "上下摆风", R.drawable.ic_conditionerui_fan_updown);
		windwaveup.addSubCommand("302008", "开启", "auto");
		windwaveup.addSubCommand("302000", "关闭", "fixed");
		windwaveup.setExtra("verticalWindMode");
		controls.add(windwaveup);
		
		HaierCommand windwave = new HaierCommand("20200J", "302000", "左右摆风", R.drawable.ic_conditionerui_fan_lr);
		windwave.addSubCommand("302000", "关闭", "fixed");
		windwave.addSubCommand("302007", "开启", "auto");
		windwave.setExtra("horizontalWindMode");
		controls.add(windwave);
		
		// These two commands are added to neither controls nor modes. They exist only inside
		// openModel.
		HaierCommand open = new HaierCommand("202002", "开机");
		HaierCommand close = new HaierCommand("202001", "关机");
		openModel = new SubHaierModel("开机", open, close);
		openModel.setExtra("power");
		
		
		HaierCommand opennewwind = new HaierCommand("202004", "开启");
		HaierCommand closenewwind = new HaierCommand("202003", "关闭");
		SubHaierModel newwindModel = new SubHaierModel("新风系统", opennewwind, closenewwind, R.drawable.ic_conditionerui_fan_new_blow);
		newwindModel.setExtra("wind");
		modes.addMode(newwindModel);
		
		HaierCommand openhealth = new HaierCommand("202006", "开启");
		HaierCommand closehealth = new HaierCommand("202005", "关闭");
		SubHaierModel healthModel = new SubHaierModel("健康（负离子）", openhealth, closehealth, R.drawable.ic_conditionerui_health);
		healthModel.setExtra("anion");
		modes.addMode(healthModel);
		
		HaierCommand openhot = new HaierCommand("202008", "开启");
		HaierCommand closehot = new HaierCommand("202007", "关闭");
		SubHaierModel hotModel = new SubHaierModel("电加热", openhot, closehot, R.drawable.ic_conditionerui_heat);
		hotModel.setExtra("electricHeating");
		modes.addMode(hotModel);
		
		HaierCommand openlock = new HaierCommand("20200k", "开启");
		HaierCommand closelock = new HaierCommand("20200j", "关闭");
		SubHaierModel lockModel = new SubHaierModel("电子锁", openlock, closelock, R.drawable.ic_lock);
		lockModel.setExtra("elock");
		modes.addMode(lockModel);
		
		HaierCommand openhumility = new HaierCommand("20200a", "开启");
		HaierCommand closehumility = new HaierCommand("202009", "关闭");
		SubHaierModel humilityModel = new SubHaierModel("加湿", openhumility, closehumility, R.drawable.ic_iceboxui_humidification);
		humilityModel.setExtra("humidify");
		modes.addMode(humilityModel);
		
		HaierCommand openselfclean = new HaierCommand("20200m", "开启");
		HaierCommand closeselfclean = new HaierCommand("20200l", "关闭");
		SubHaierModel cleanModel = new SubHaierModel("自清扫", openselfclean, closeselfclean, R.drawable.ic_iceboxui_clean);
		cleanModel.setExtra("selfCleaning");
		modes.addMode(cleanModel);
		
		HaierCommand openvoice = new HaierCommand("20200n", "302000", "蜂鸣器响");
		openvoice.addSubCommand("302000", "开启", "1");
		openvoice.addSubCommand("302001", "关闭", "0");
		openvoice.setExtra("beep");
		controls.add(openvoice);
		
		HaierCommand opensleep = new HaierCommand("20200m", "302001", "开启");
		opensleep.setExtra("1");
		HaierCommand closesleep = new HaierCommand("20200l", "302000", "关闭");
		closesleep.setExtra("0");
		SubHaierModel sleepModel = new SubHaierModel("睡眠曲线", opensleep, closesleep, R.drawable.ic_iceboxui_brain);
		sleepModel.setExtra("sleepCurve");
		modes.addMode(sleepModel);
		
		HaierCommand openhumandetect = new HaierCommand("20200H", "感人模式", R.drawable.ic_iceboxui_human_body);
		openhumandetect.setExtra("humanSenseMode");
		openhumandetect.addSubCommand("302003", "开启", "1");
		openhumandetect.addSubCommand("302000", "关闭", "0");
		controls.add(openhumandetect);
		
		
		
		
		
		// Read-only readings that refreshStatus fills but setAttr never touches, because setAttr
		// only searches mControls and mModel.
		status.add(new HaierCommand("602001", "室内环境温度"));
		status.add(new HaierCommand("602002", "室内环境湿度"));
		status.add(new HaierCommand("602003", "室外环境温度"));
		// Unlike the plain readings, air quality carries sub-commands that map its raw codes to
		// labels.
		HaierCommand airQulity = new HaierCommand("602004", "空气质量");
		airQulity.addSubCommand("302000", "优");
		airQulity.addSubCommand("302001", "良");
		airQulity.addSubCommand("302002", "中");
		airQulity.addSubCommand("302003", "差");
		status.add(airQulity);
		status.add(new HaierCommand("602007", "功率"));
		status.add(new HaierCommand("602008", "PM 2.5"));
		
		warning = new HaierCommand("", "");
		warning.addSubCommand("502001", "室内制热过载/高负荷报警");
		warning.addSubCommand("502002", "室外模块故障");
		warning.addSubCommand("502003", "室外除霜传感器故障");
		warning.addSubCommand("502004", "室外排气传感器故障");
		warning.addSubCommand("502005", "室外AC电流保护");
		warning.addSubCommand("502006", "室外EEPROM异常");
		warning.addSubCommand("502007", "室内盘管传感器故障");
		warning.addSubCommand("502008", "室外压机运转异常");
		warning.addSubCommand("502009", "室外DC电流保护");
		warning.addSubCommand("50200a", "室内外通讯故障");
		warning.addSubCommand("50200b", "电源超、欠压保护");
		warning.addSubCommand("50200c", "面板与内机通信故障");
		warning.addSubCommand("50200d", "室外无负载故障");
		warning.addSubCommand("50200e", "室外压机过热保护");
		warning.addSubCommand("50200f", "CT电流异常");
		warning.addSubCommand("50200g", "室外环境传感器异常");
		warning.addSubCommand("50200h", "室外盘管传感器异常");
		warning.addSubCommand("50200i", "满水保护");
		warning.addSubCommand("50200j", "室内制冷结冰保护");
		warning.addSubCommand("50200k", "高低压力保护");
		warning.addSubCommand("50200l", "室外蒸发传感器故障");
		warning.addSubCommand("50200m", "室外制冷过载");
		warning.addSubCommand("50200n", "室内EEPROM故障");
		warning.addSubCommand("50200o", "室外回气传感器故障");
		warning.addSubCommand("50200p", "压机传感器故障");
		warning.addSubCommand("50200q", "压机回气温度过高");
		warning.addSubCommand("50200r", "水泵排水故障");
		warning.addSubCommand("50200s", "三相电电源故障");
		warning.addSubCommand("50200t", "CBD与模块通讯故障");
		warning.addSubCommand("50200u", "室内风机故障");
		warning.addSubCommand("50200v", "室外风机故障");
		warning.addSubCommand("50200w", "四通阀故障");
		warning.addSubCommand("50200x", "门开关故障");
		warning.addSubCommand("50200y", "除尘网需清洗提示");
		warning.addSubCommand("50200z", "缺水保护");
		warning.addSubCommand("50200A", "湿度传感器故障");
		warning.addSubCommand("50200B", "室内温度传感器故障");
		warning.addSubCommand("50200C", "外部报警/胀流开关故障");
		warning.addSubCommand("50200D", "温度截止保护报警");
		warning.addSubCommand("50200E", "异模式运转故障");
		warning.addSubCommand("50200F", "电子膨胀阀故障");
		warning.addSubCommand("50200G", "室内蒸发传感器故障");
		
	}
	

	/**
	 * This constructor leaves mControls, mModel and mStatus null. refreshStatus, getAttrs, setAttr
	 * and getDevStatus all iterate them, so buildCommand must run before any of these are called.
	 */
	public HaierAC(String mac) {
		super(mac);
	}

	/**
	 * buildCommand runs first so that the per-instance lists exist before the inherited checks
	 * run.
	 */
	public HaierAC(uSDKDevice device,UplusFinder finder) {
		super(device,finder,DeviceTypes.HAIER_AC);
		buildCommand();
		checkStatus();
		checkWarning();
	}	
	
	/**
	 * Per-instance subsets of the static templates, rebuilt on every call to buildCommand.
	 */
	private List<HaierCommand> mControls;
	private HaierModel mModel;
	private List<HaierCommand> mStatus;
	private SubHaierModel mOpenMode;
	
	@Override
	public void buildCommand() {
		// The lists are recreated, so repeated calls replace earlier results instead of appending
		// to them. mOpenMode is only assigned, never cleared, so it keeps its earlier value when
		// the new configuration lacks the power keys.
		mControls = new ArrayList<>();
		mModel = new HaierModel();
		mStatus = new ArrayList<>();
		// When the configuration is null, the three collections stay empty and mOpenMode keeps
		// whatever value it had.
		HashMap<String, String> commands = getConfigValue();
		if(commands != null){
			// The power pair is kept only when the configuration lists both its open and its exit
			// key; otherwise mOpenMode stays null and isOpen, open and getCommandValue treat the
			// device as having no power control. Each instance gets its own copy of the pair.
			if(commands.containsKey(openModel.openCommand.getCommandKey()) && commands.containsKey(openModel.exitCommand.getCommandKey())){
				mOpenMode = new SubHaierModel("开机", openModel.openCommand, openModel.exitCommand);
			}
			for (HaierCommand command : controls) {
				if(commands.containsKey(command.getCommandKey())){
					// The configured value for the key is handed to the inherited
					// buildHaierCommand, which derives the per-instance command from the template.
					mControls.add(buildHaierCommand(command, commands.get(command.getCommandKey())));
				}
			}
			
			for (HaierCommand command : status) {
				if(commands.containsKey(command.getCommandKey())){
					mStatus.add(buildHaierCommand(command, commands.get(command.getCommandKey())));
				}
			}
			
			// A mode is offered only when both of its keys are configured, because setAttr may
			// send either one. Each instance gets its own copy of the mode.
			for (SubHaierModel subModel : modes.getSubModes()) {
				if(commands.containsKey(subModel.openCommand.getCommandKey()) && commands.containsKey(subModel.exitCommand.getCommandKey())){
					mModel.addMode(subModel.getName(), subModel.openCommand, subModel.exitCommand, subModel.getDrawable());
				}
			}
		}
		
	}
	
	@Override
	public void refreshStatus() {
		// The attribute map is keyed by command key, the same keys that the templates and the
		// configuration use.
		HashMap<String, uSDKDeviceAttribute> hash = device.getAttributeMap();
		
		// This logs every attribute in the form key|name|value and changes no state.
		Set<String> keyset = hash.keySet();
		for (String s : keyset) {
			LogManager.i(s+"|"+hash.get(s).getAttrname()+"|"+hash.get(s).getAttrvalue());
		}
		
		for (SubHaierModel subHaierModel : mModel.getSubModes()) {
			String openKey = subHaierModel.openCommand.getCommandKey();
			String closeKey = subHaierModel.exitCommand.getCommandKey();
			// A pair reads as open only when the attribute stored under the open key has that key
			// itself as its value. If neither key matches this way, the current command is left as
			// it was, not reset.
			if(hash.containsKey(openKey) && hash.get(openKey).getAttrvalue().equals(openKey)){
				LogManager.e(hash.get(openKey).getAttrname() + "|" +hash.get(openKey).getAttrvalue());
				subHaierModel.setCurrentCommand(subHaierModel.openCommand);;
			}else if(hash.containsKey(closeKey) && hash.get(closeKey).getAttrvalue().equals(closeKey)){
				LogManager.e(hash.get(closeKey).getAttrname() + "|" +hash.get(closeKey).getAttrvalue());
				subHaierModel.setCurrentCommand(subHaierModel.exitCommand);
			}
		}
		
		
		// Controls and status readings store the raw attribute value. Translating it into a label
		// is left to the command objects.
		for (HaierCommand command : mControls) {
			if(hash.containsKey(command.getCommandKey())){
				command.setCurrentStatus(hash.get(command.getCommandKey()).getAttrvalue());
				LogManager.e(hash.get(command.getCommandKey()).getAttrname() + "|" +hash.get(command.getCommandKey()).getAttrvalue());
			}
		}
		
		for (HaierCommand command : mStatus) {
			if(hash.containsKey(command.getCommandKey())){
				command.setCurrentStatus(hash.get(command.getCommandKey()).getAttrvalue());
				LogManager.e(hash.get(command.getCommandKey()).getAttrname() + "|" +hash.get(command.getCommandKey()).getAttrvalue());
			}
		}
		// This uses the same matching rule as the mode loop above, applied to the optional power
		// pair.
		if(mOpenMode != null){
			String openKey = mOpenMode.openCommand.getCommandKey();
			String closeKey = mOpenMode.exitCommand.getCommandKey();
			if(hash.containsKey(openKey) && hash.get(openKey).getAttrvalue().equals(openKey)){
				mOpenMode.setCurrentCommand(mOpenMode.openCommand);;
				LogManager.e(hash.get(openKey).getAttrname() + "|" +hash.get(openKey).getAttrvalue());
			}else if(hash.containsKey(closeKey) && hash.get(closeKey).getAttrvalue().equals(closeKey)){
				mOpenMode.setCurrentCommand(mOpenMode.exitCommand);
				LogManager.e(hash.get(closeKey).getAttrname() + "|" +hash.get(closeKey).getAttrvalue());
			}
		}
	}

	
	@Override
	public String getWainingContent(String key) {
		// Looks the code up among the warning sub-commands. Unknown codes get whatever getDesc
		// returns for a missing key.
		return warning.getDesc(key);
	}

	@Override
	public void addDefaultApliace(Activity activity) {
		// The callback sets the room and saves this device first, then creates an AC2 appliance
		// record tied to it and saves that record with the AC image.
		ApliaceBuilder.getInstance().builderConfigRoom(
				activity, new ApliaceBuilder.SetRoomListen() {

					@Override
					public void onSetRoomName(String name) {
						setRoom(name);
						save();
						BaseElericApliace apliace=new BaseElericApliace(HaierAC.this,ElericApliasType.AC2);
						apliace.setDeviceType(ElericApliasType.AC2.name());
						apliace.setImageID(ElericImage.AC.name());
						apliace.save();

					}
				});
	}

	@Override
	public String getCommandValue(String action) {
		// The result is null when there is no power pair, or when the action is neither of the two
		// recognised strings.
		String value = null;
		if(mOpenMode == null){
			return value;
		}
		switch (action) {
			case "FKEY_CLOSE":
				value = mOpenMode.exitCommand.getCommandValue();
				break;
			case "FKEY_OPEN":
				value = mOpenMode.openCommand.getCommandValue();
				break;
		}
		return value;
	}

	@Override
	public List<ValueBean> getAttrs() {
		List<ValueBean> result = new ArrayList<>();
		// Controls come before modes, so callers see value-list controls first, followed by the
		// on/off modes.
		result.addAll(mControls);
		result.addAll(mModel.getSubModes());
		return result;
	}

	@Override
	public void setAttr(String attrName, String attrValue) {
		// Matches by display name and converts the caller's label into a device value with getKey.
		// Only the first control whose name matches is used.
		for (HaierCommand s : mControls) {
			if(s.getName().equals(attrName)){
				String commandValue = s.getKey(attrValue);
				UplusUtils.execDeviceOperation(s.getCommandKey(),commandValue, device);
				break;
			}
		}
		
		// The mode lookup runs even when a control already matched, so a name shared by a control
		// and a mode sends two commands.
		SubHaierModel model = mModel.getSubMode(attrName);
		if(model != null){
			// Any value other than the exact open label sends the exit command.
			if(attrValue.equals("开启")){
				UplusUtils.execDeviceOperation(model.openCommand,device);
			}else{
				UplusUtils.execDeviceOperation(model.exitCommand,device);
			}
		}
		
	}

	@Override
	public boolean isOpen() {
		// Reports false when the configuration has no power pair.
		return mOpenMode != null ?mOpenMode.isOpen() : false;
	}

	@Override
	public void open(boolean open) {
		// Does nothing when there is no power pair, so callers get no signal that the request was
		// ignored.
		if(mOpenMode != null){
			if(open){
				UplusUtils.execDeviceOperation(mOpenMode.openCommand,device);
			}else{
				UplusUtils.execDeviceOperation(mOpenMode.exitCommand,device);
			}
		}
	}

	@Override
	public List<ValueBean> getDevStatus() {
		List<ValueBean> result = new ArrayList<>();
		// Returns a new list over the same command objects, so later calls to refreshStatus show
		// up through the returned elements.
		result.addAll(mStatus);
		return result;
	}

	@Override
	public TwoStringParamClass getCommandTrans(String rawValue) {
		// Always returns null for this device type.
		return null;
	}
}
