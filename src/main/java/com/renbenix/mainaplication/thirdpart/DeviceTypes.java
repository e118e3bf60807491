/*
 * Catalogues every supported smart-home device kind as one enum constant, pairing a Chinese
 * display label with a small and a large drawable resource id and the class that models that
 * device. Screens can read the label and icons straight from a constant. getDeviceObj then turns a
 * constant plus a device MAC into a live DeviceObjs by reflectively calling the class's public
 * single-String constructor. The type string is the constant's own identifier, so it round-trips
 * through DeviceTypes.valueOf, while the display label does not.
 */
package com.renbenix.mainaplication.thirdpart;

import com.callator.sup.common.utl.LogManager;
import com.renbenix.mainaplication.db.models.DeviceObjs;
import com.renbenix.mainaplication.thirdpart.broadlink.BLA1;
import com.renbenix.mainaplication.thirdpart.broadlink.BLRM1;
import com.renbenix.mainaplication.thirdpart.broadlink.BLRM2;
import com.renbenix.mainaplication.thirdpart.broadlink.BLSP2;
import com.renbenix.mainaplication.thirdpart.broadlink.BLSPMINI;
import com.renbenix.mainaplication.thirdpart.broadlink.hongyan.HY10ASocket;
import com.renbenix.mainaplication.thirdpart.broadlink.hongyan.HY16ASocket;
import com.renbenix.mainaplication.thirdpart.broadlink.hongyan.HYMagicBox;
import com.renbenix.mainaplication.thirdpart.broadlink.hongyan.HYMulitySocket;
import com.renbenix.mainaplication.thirdpart.broadlink.hongyan.HYSwtich1;
import com.renbenix.mainaplication.thirdpart.broadlink.hongyan.HYSwtich2;
import com.renbenix.mainaplication.thirdpart.broadlink.hongyan.HYXiaoU;
import com.renbenix.mainaplication.thirdpart.haier.HaierAC;
import com.renbenix.mainaplication.thirdpart.haier.HaierFrige;
import com.renbenix.mainaplication.thirdpart.haier.HaierKQHZ;
import com.renbenix.mainaplication.thirdpart.haier.HaierOven;
import com.renbenix.mainaplication.thirdpart.haier.HaierRSQ;
import com.renbenix.mainaplication.thirdpart.haier.HaierWashMachine;
import com.renbenix.mainaplication.thirdpart.huanteng.HTBulbs;
import com.renbenix.mainaplication.thirdpart.huanteng.HTCurtain;
import com.renbenix.mainaplication.thirdpart.huanteng.HTDoorAccess;
import com.renbenix.mainaplication.thirdpart.huanteng.HTDoorSensor;
import com.renbenix.mainaplication.thirdpart.huanteng.HTIRSensor;
import com.renbenix.mainaplication.thirdpart.huanteng.HTNPress;
import com.renbenix.mainaplication.thirdpart.huanteng.HTTowers;
import com.renbenix.mainaplication.thirdpart.huanteng.HTWallSwitchs;
import com.renbenix.mainaplication.thirdpart.talletro.TalleTroDoorIndution;
import com.renbenix.mainaplication.thirdpart.talletro.TalleTroGasSensor;
import com.renbenix.mainaplication.thirdpart.talletro.TalleTroIRIndution;
import com.renbenix.mainaplication.thirdpart.talletro.TalleTroParkSpaceSensor;
import com.renbenix.mainaplication.thirdpart.talletro.TalleTroSmokeSensor;
import com.renbenix.mainaplication.thirdpart.talletro.TalleTroWaterValve;
import com.renbenix.mainaplication.thirdpart.talletro.TalletroAirSensor;
import com.renbenix.mainaplication.thirdpart.talletro.TalletroBind1ISwitch;
import com.renbenix.mainaplication.thirdpart.talletro.TalletroBind2ISwitch;
import com.renbenix.mainaplication.thirdpart.talletro.TalletroBind3ISwitch;
import com.renbenix.mainaplication.thirdpart.talletro.TalletroBind4Switch;
import com.renbenix.mainaplication.thirdpart.talletro.TalletroBlindsController;
import com.renbenix.mainaplication.thirdpart.talletro.TalletroCurtainController;
import com.renbenix.mainaplication.thirdpart.talletro.TalletroElerctronWall;
import com.renbenix.mainaplication.thirdpart.talletro.TalletroFirstDoorLock;
import com.renbenix.mainaplication.thirdpart.talletro.TalletroGasValve;
import com.renbenix.mainaplication.thirdpart.talletro.TalletroIRController;
import com.renbenix.mainaplication.thirdpart.talletro.TalletroMoveMeasureSocket;
import com.renbenix.mainaplication.thirdpart.talletro.TalletroMoveSocket;
import com.renbenix.mainaplication.thirdpart.talletro.TalletroPosition1Socket;
import com.renbenix.mainaplication.thirdpart.talletro.TalletroPosition2Socket;
import com.renbenix.mainaplication.thirdpart.talletro.TalletroPostion1Light;
import com.renbenix.mainaplication.thirdpart.talletro.TalletroPostion2Light;
import com.renbenix.mainaplication.thirdpart.talletro.TalletroPostion3Light;
import com.renbenix.mainaplication.thirdpart.talletro.TalletroPostion4Light;
import com.renbenix.mainaplication.thirdpart.talletro.TalletroRegulaterLight;
import com.renbenix.mainaplication.thirdpart.talletro.TalletroSecondDoorLock;
import com.renbenix.mainaplication.thirdpart.talletro.TalletroThirdDoorLock;
import com.renbenix.mainaplication.thirdpart.talletro.TalletroUrgentButton;
import com.renbenix.mainaplication.thirdpart.xioak.XiaoK1rd;
import com.renbenix.mainaplication.thirdpart.xioak.XiaoK2rd;
import com.renbenix.mainaplication.thirdpart.xioak.XiaoK3rdMini;
import com.renbenix.mainaplication.thirdpart.xioak.XiaoK3rdPro;
import com.renbenix.mainaplication.thirdpart.yingshi.YingShiCamera;
import com.renbenix.mainapp.hong.R;

import java.lang.reflect.Constructor;

/**
 * @Description: 设备类型信息
 */
public enum DeviceTypes {
	/**
	 * Each constant passes, in order, the display label, the small icon id, the large icon id and
	 * the implementation class. Declaration order fixes ordinal() and the order of values(), so
	 * DOG is ordinal 0 and moving or inserting constants shifts every later ordinal.
	 */
	DOG("小狗", R.drawable.device_xiaogou, R.drawable.device_big_xiaogou, Dog.class),
	/*---------------------------------RECO -------------------------------*/
	RECO("RECO", R.drawable.device_reco4life,
			R.drawable.device_big_reco4life, Reco.class),
	/*---------------------------------Oribo-------------------------------*/
	ORIBO("欧瑞博S20", R.drawable.device_oribo_s20, R.drawable.device_big_oribo_s20, OriboISwitch.class),
	/*---------------------------------ALLONE-------------------------------*/
	ORIBO_ALLONE("欧瑞博ALLONE", R.drawable.device_oribo_alllone,
			R.drawable.device_big_oribo_alllone, OriboAllOne.class),

	/* 遥控宝 */
	YAOKONGBAO("遥控宝", R.drawable.device_yaokongbao_3s,
			R.drawable.device_big_yaokongbao_3s, YaoKongBao.class),

	/*---------------------------------博联 -------------------------------*/
	BROADLINKSP2("博联SP2", R.drawable.device_broadlink_sp2, R.drawable.device_big_broadlink_sp2, BLSP2.class),
	/**
	 * Each of the five Broadlink constants has its own pair of broadlink drawables and its own BL*
	 * implementation class.
	 */
	BROADLINKSPMINI("博联SPMINI", R.drawable.device_broadlink_spmini, R.drawable.device_big_broadlink_spmini, BLSPMINI.class),
	BROADLINKRM1("博联RM1",R.drawable.device_broadlink_rm1 , R.drawable.device_big_broadlink_rm1 , BLRM1.class),
	BROADLINKRM2("博联RM2", R.drawable.device_broadlink_rm2, R.drawable.device_big_broadlink_rm2, BLRM2.class),
	BROADLINKA1("博联A1", R.drawable.device_broadlink_a1 , R.drawable.device_big_broadlink_a1, BLA1.class),
	
	/*---------------------------------REVOGI -------------------------------*/
	REVOGI("REVOGI", R.drawable.device_recogi, R.drawable.pic_revogi_plug, Revogi.class),
	/*---------------------------------海尔 -------------------------------*/
	HAIER_KQHZ("海尔 空气盒子", R.drawable.device_haier_airbox, R.drawable.device_big_haier_airbox, HaierKQHZ.class),
	/**
	 * The Haier constants share the "海尔" label prefix, and each maps to a dedicated Haier class.
	 */
	HAIER_RSQ("海尔 热水器", R.drawable.device_haier_water_heater, R.drawable.device_big_haier_water_heater, HaierRSQ.class),
	/**
	 * Uses the generic unknown-device drawables rather than Haier-specific artwork, so it can be
	 * shown for a Haier device the other constants do not cover.
	 */
	HAIER_UNKOWN_DEVICE("海尔 未知设备", R.drawable.device_unknow_device, R.drawable.device_big_unknow_device, HaierUnKownDevice.class),
	HAIER_WASHMACHINE("海尔 洗衣机", R.drawable.device_haier_washing_machine, R.drawable.device_big_haier_washing_machine, HaierWashMachine.class),
	HAIER_FRIGE("海尔 电冰箱", R.drawable.device_haier_refrigerator, R.drawable.device_big_haier_refrigerator, HaierFrige.class),
	HAIER_OVEN("海尔 烤箱", R.drawable.device_haier_oven, R.drawable.device_big_haier_oven, HaierOven.class),
	HAIER_AC("海尔 空调", R.drawable.device_haier_refrigerator, R.drawable.device_big_haier_refrigerator, HaierAC.class),
	//萤石
	YINGSHI_CAMERA("萤石摄像头", R.drawable.device_yingshi_camera,R.drawable.device_big_yingshi_camera, YingShiCamera.class),
	//物联 start
	TALLETRO_AIR_SENSOR("物联空气检测器", R.drawable.device_talletro_air_testing,R.drawable.device_big_talletro_air_testing,TalletroAirSensor.class),
	/**
	 * The four binding switches differ only in switch count (一/两/三/四位), each with its own icon
	 * pair and class.
	 */
	TALLETRO_BIND1_SWITCH("物联一位开关", R.drawable.device_talletro_yiwei_switch, R.drawable.device_big_talletro_yiwei_switch, TalletroBind1ISwitch.class),
	TALLETRO_BIND2_SWITCH("物联两位开关", R.drawable.device_talletro_erwei_switch, R.drawable.device_big_talletro_erwei_switch, TalletroBind2ISwitch.class),
	TALLETRO_BIND3_SWITCH("物联三位开关", R.drawable.device_talletro_sanwei_switch, R.drawable.device_big_talletro_sanwei_switch, TalletroBind3ISwitch.class),
	TALLETRO_BIND4_SWITCH("物联四位开关", R.drawable.device_talletro_siwei_switch, R.drawable.device_big_talletro_siwei_switch, TalletroBind4Switch.class),
	TALLETRO_BLINDS("物联百叶窗", R.drawable.device_talletro_blind, R.drawable.device_big_talletro_blind, TalletroBlindsController.class),
	TALLETRO_CURTAIN_CONTROLLER("物联电动窗帘", R.drawable.device_talletro_curtains,R.drawable.device_big_talletro_curtains, TalletroCurtainController.class),
	/**
	 * The constant identifier spells the word INDUTION, and getType returns that exact spelling,
	 * so stored type strings must match it.
	 */
	TALLETRO_DOOR_WINDOW_INDUTION("物联门窗感应器",R.drawable.device_talletro_door_windows_inductor, R.drawable.device_big_talletro_door_windows_inductor,TalleTroDoorIndution.class),
	TALLETRO_ELERCTRON_WALL("物联电子栅栏", R.drawable.device_talletro_electric_fence, R.drawable.device_big_talletro_electric_fence,TalletroElerctronWall.class),
	TALLETRO_FIRST_DOORLOCK("物联一代门锁", R.drawable.device_talletro_doorlock1, R.drawable.device_big_talletro_doorlock1, TalletroFirstDoorLock.class),
	TALLETRO_GAS_SENSOR("物联可燃气检测器",R.drawable.device_talletro_natural_gas_testing, R.drawable.device_big_talletro_natural_gas_testing,TalleTroGasSensor.class),
	TALLETRO_GAS_VALVE("物联可燃气阀门", R.drawable.device_talletro_natural_gas_valve, R.drawable.device_big_talletro_natural_gas_valve,TalletroGasValve.class),
	/**
	 * Passes the same drawable for both the small and the large icon, so both sizes render
	 * identical artwork.
	 */
	TALLETRO_IR_SENSOR("物联红外探测器", R.drawable.device_talletro_infrared_testing, R.drawable.device_talletro_infrared_testing, TalleTroIRIndution.class),
	TALLETRO_IR_CONTROLLER("物联红外发射器", R.drawable.device_talletro_infrared_emission,R.drawable.device_big_talletro_infrared_emission, TalletroIRController.class),
	TALLETRO_PARKSPACE_SENSOR("物联车位探测器",R.drawable.device_talletro_stall_texting, R.drawable.device_big_talletro_stall_texting,TalleTroParkSpaceSensor.class),
	TALLETRO_POSITION1_SOCKET("物联一位墙面插座", R.drawable.device_talletro_yiwei_wall_switch, R.drawable.device_big_talletro_yiwei_wall_switch, TalletroPosition1Socket.class),
	TALLETRO_POSITION2_SOCKET("物联两位墙面插座",	R.drawable.device_talletro_erwei_wall_switch, R.drawable.device_big_talletro_erwei_wall_switch, TalletroPosition2Socket.class),
	TALLETRO_MOVE_SOCKET("物联移动插座", R.drawable.device_talletro_move_plug, R.drawable.device_big_talletro_move_plug,TalletroMoveSocket.class),
	/**
	 * The identifier is spelled MEAUSURE; valueOf lookups on stored type strings need exactly this
	 * form.
	 */
	TALLETRO_MOVE_MEAUSURE_SOCKET("物联移动计量插座",R.drawable.device_talletro_computation_plug, R.drawable.device_big_talletro_computation_plug,TalletroMoveMeasureSocket.class),
	TALLETRO_REGULATER_LIGHT("物联可调节灯",R.drawable.device_talletro_adjustable_light, R.drawable.device_big_talletro_adjustable_light,TalletroRegulaterLight.class),
	/**
	 * The four lighting-switch constants (positions 1 to 4) each have a distinct small icon.
	 */
	TALLETRO_POSITION1_LIGHT("物联一位照明开关", R.drawable.device_talletro_yiwei_light_switch, R.drawable.device_talletro_yiwei_light_switch, TalletroPostion1Light.class),
	TALLETRO_POSITION2_LIGHT("物联两位照明开关",	R.drawable.device_talletro_erwei_light_switch, R.drawable.device_talletro_yiwei_light_switch, TalletroPostion2Light.class),
	TALLETRO_POSITION3_LIGHT("物联三位照明开关",	R.drawable.device_talletro_sanwei_light_switch, R.drawable.device_talletro_yiwei_light_switch, TalletroPostion3Light.class),
	TALLETRO_POSITION4_LIGHT("物联四位照明开关",	R.drawable.device_talletro_siwei_light_switch, R.drawable.device_talletro_yiwei_light_switch, TalletroPostion4Light.class),
	TALLETRO_SECOND_LOCK("物联二代门锁", R.drawable.device_talletro_doorlock2, R.drawable.device_big_talletro_doorlock2, TalletroSecondDoorLock.class),
	TALLETRO_SMOKE_SENSOR("物联烟雾感应器", R.drawable.device_talletro_smoke_inductor, R.drawable.device_big_talletro_smoke_inductor, TalleTroSmokeSensor.class),
	TALLETRO_THIRD_LOCK("物联三代门锁",R.drawable.device_talletro_doorlock3, R.drawable.device_big_talletro_doorlock3,TalletroThirdDoorLock.class),
	TALLETRO_URGENT_BUTTON("物联紧急按键",R.drawable.device_talletro_urgent_button, R.drawable.device_big_talletro_urgent_button,TalletroUrgentButton.class),
	/**
	 * Last Talletro constant; every constant in this group uses a TalleTro or Talletro class from
	 * the talletro package.
	 */
	TALLETRO_WATER_VALVE("物联水阀",R.drawable.device_talletro_water_valve, R.drawable.device_big_talletro_water_valve, TalleTroWaterValve.class),
	//物联 end
	//幻腾
	HUANTENG_BULBS("幻腾灯泡",R.drawable.device_huanteng_bulb,R.drawable.device_big_huanteng_bulb,HTBulbs.class),
	/**
	 * HUANTENG_DOORSENSOR and HUANTENG_DOORACCESS share the flux-gate drawables but build
	 * different classes, HTDoorSensor and HTDoorAccess.
	 */
	HUANTENG_DOORSENSOR("幻腾门磁",R.drawable.device_huanteng_flux_gate,R.drawable.device_big_huanteng_flux_gate,HTDoorSensor.class),
	HUANTENG_DOORACCESS("幻腾门禁",R.drawable.device_huanteng_flux_gate,R.drawable.device_big_huanteng_flux_gate,HTDoorAccess.class),
	HUANTENG_TOWER("幻腾空调控制器",R.drawable.device_huanteng_wall_switch,R.drawable.device_big_huanteng_wall_switch,HTTowers.class),
	/**
	 * getDeviceObj hands the constructor only the MAC, so an HTTowers built from this constant
	 * gets no hint that it came from HUANTENG_ROUTER rather than HUANTENG_TOWER. Only the type
	 * string tells the two apart.
	 */
	HUANTENG_ROUTER("幻腾网关",R.drawable.device_huanteng_wall_switch,R.drawable.device_big_huanteng_wall_switch,HTTowers.class),//与 HUANTENG_TOWER 使用同一实现类
	HUANTENG_WALL_SWITCH("幻腾墙面开关",R.drawable.device_huanteng_wall_switch,R.drawable.pic_huanteng_wall_switch,HTWallSwitchs.class),
	HUANTENG_NPRESS("幻腾随心开关",R.drawable.device_huanteng_wall_switch,R.drawable.device_big_huanteng_wall_switch,HTNPress.class),
	/**
	 * Reuses the Talletro infrared-sensor drawable for both sizes while building the Huanteng
	 * HTIRSensor class.
	 */
	HUANTENG_UFO("幻腾红外探测器",R.drawable.device_talletro_infrared_testing, R.drawable.device_talletro_infrared_testing, HTIRSensor.class),
	/**
	 * Shares the Talletro curtain drawables but builds HTCurtain, so the icon alone does not show
	 * which vendor's curtain it is.
	 */
	HUANTENG_CURTAIN_CONTROLLER("幻腾电动窗帘",R.drawable.device_talletro_curtains,R.drawable.device_big_talletro_curtains, HTCurtain.class),
	/*---------------------------------End -------------------------------*/
	BONG("bong 手环", R.drawable.device_bong, R.drawable.device_big_bong, Bong.class),
	//小K
	XIAOK1("小K一代",R.drawable.device_kongke1,R.drawable.device_big_kongke1,XiaoK1rd.class),
	/**
	 * The four XiaoK generations each pair their own kongke drawables with a separate class in the
	 * xioak package.
	 */
	XIAOK2("小K二代",R.drawable.device_kongke2,R.drawable.device_big_kongke2,XiaoK2rd.class),
	XIAOK3MINI("小K三代 mini",	R.drawable.device_kongke3_mini,R.drawable.device_big_kongke3_mini,XiaoK3rdMini.class),
	XIAOK3PRO("小K三代 PRO",R.drawable.device_kongke3_pro,R.drawable.device_big_kongke3_pro,XiaoK3rdPro.class),
	/*---------------------------------hongyan -------------------------------*/
	HONGYAN10A_SOCKET("鸿雁10A插座",R.drawable.device_kongke3_pro,R.drawable.device_big_kongke3_pro,HY10ASocket.class),
	HONGYAN16A_SOCKET("鸿雁16A插座",R.drawable.device_kongke3_pro,R.drawable.device_big_kongke3_pro,HY16ASocket.class),
	HONGYAN_MULITY_SOCKET("鸿雁排插",R.drawable.device_kongke3_pro,R.drawable.device_big_kongke3_pro,HYMulitySocket.class),
	HONGYAN_MAGIC_BOX("鸿雁魔法盒",R.drawable.device_kongke3_pro,R.drawable.device_big_kongke3_pro,HYMagicBox.class),
	HONGYAN_1_WALLSWITCH("鸿雁一位墙面开关",R.drawable.device_kongke3_pro,R.drawable.device_big_kongke3_pro,HYSwtich1.class),
	HONGYAN_2_WALLSWITCH("鸿雁两位墙面开关",R.drawable.device_kongke3_pro,R.drawable.device_big_kongke3_pro,HYSwtich2.class),
	/**
	 * The only Hongyan constant with its own large picture; its semicolon ends the constant list,
	 * and fields and methods follow.
	 */
	HONGYAN_XIAOYOU("鸿雁小优排插",R.drawable.device_kongke3_pro,R.drawable.pic_xiaoyou_plug,HYXiaoU.class);
	/*---------------------------------End -------------------------------*/

	private final String name;
	/**
	 * Small icon resource id, read through getResouceId.
	 */
	private final int resouceId;
	/**
	 * Large icon resource id, read through getBigResouceId.
	 */
	private final int bigResouceId;
	/**
	 * Holds Enum.name() of the constant, captured in the constructor, e.g. "HAIER_AC".
	 */
	private final String type;
	/**
	 * Raw Class reflected on by getDeviceObj. The constructor sets it from the fourth argument and
	 * nothing shown reassigns it.
	 */
	private Class classInfo;

	/**
	 * this.name() here is the final Enum.name() method, which gives the identifier, not the name
	 * field just set. So HAIER_AC ends up with name "海尔 空调" and type "HAIER_AC".
	 */
	private DeviceTypes(String name, int resouceId,int bigResouceId, Class clssinfo) {
		this.name = name;
		this.resouceId = resouceId;
		this.type = this.name();
		this.bigResouceId = bigResouceId;
		this.classInfo = clssinfo;
	}

	/**
	 * Returns the constant identifier, so DeviceTypes.valueOf(getType()) gives back this constant.
	 * That makes it the value to persist rather than the label.
	 */
	public String getType() {
		return this.type;
	}

	/**
	 * Returns the display label passed to the constructor. This is a separate method from
	 * Enum.name(), which stays the identifier.
	 */
	public String getName() {
		return name;
	}

	/**
	 * Small icon id from R.drawable; several constants share one id, so it cannot be used to
	 * identify a device kind.
	 */
	public int getResouceId() {
		return this.resouceId;
	}
	/**
	 * Large icon id. For some constants it equals the small one, e.g. TALLETRO_IR_SENSOR and
	 * HUANTENG_UFO.
	 */
	public int getBigResouceId()
	{
		return this.bigResouceId;
	}

	/**
	 * Exposes the raw implementation class without instantiating it; the same class can back more
	 * than one constant.
	 */
	public Class getDeviceClassInfo() {
		return this.classInfo;
	}

	// 通过反射调用以 MAC 为参数的构造函数创建设备对象，失败时返回 null
	public DeviceObjs getDeviceObj(String deviceMac) {
		// Stays null unless construction succeeds, so null is the single failure signal to
		// callers.
		DeviceObjs deviceObjs = null;
		Class cls = classInfo;
		// getConstructor matches parameter types exactly, so only a public constructor declared as
		// taking String is found. One taking CharSequence or Object would not match.
		Class parameterTypes[] = new Class[1];
		parameterTypes[0] = String.class;
		try {
			// A null class skips reflection entirely and the method returns null without logging.
			if (cls != null) {
				// Throws NoSuchMethodException when the class has no public String constructor.
				// The catch below turns this into a null result.
				Constructor constructor = cls.getConstructor(parameterTypes);
				Object[] obj = new Object[1];
				// The MAC is passed through unchanged; a null deviceMac is allowed by reflection
				// for a reference parameter and reaches the constructor as null.
				obj[0] = deviceMac;
				// newInstance wraps any exception thrown by the device constructor in
				// InvocationTargetException. The cast throws ClassCastException if the class does
				// not extend DeviceObjs; both end in the catch.
				deviceObjs = (DeviceObjs) constructor.newInstance(obj);
			}
		} catch (Exception e) {
			// Failures are only logged, not rethrown, so callers must null-check the result.
			LogManager.printStackTrace(e);
		}
		// Returns a new object on each successful call; nothing is cached, so two calls with the
		// same MAC give two distinct instances.
		return deviceObjs;
	}
}
