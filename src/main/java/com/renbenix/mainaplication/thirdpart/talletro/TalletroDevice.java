/*
 * Represents devices reached through the Talletro NetSDK gateway, keeping the gateway's DeviceInfo
 * record for each one. Static tables map a type code plus an operation (0, 1 or 2, selecting the
 * open, close or stop/delay table) to a control-data string. sendControlMsg passes that string to
 * NetSDK.sendControlDevMsg along with the gateway id, device id, endpoint and endpoint type. Two
 * public helpers read in the other direction: one turns reported endpoint data into an on/off
 * flag, the other into display-key text. The record is set only by the DeviceInfo constructor or
 * by updateDeviceInfo, so sendControlMsg must come after one of them.
 */
package com.renbenix.mainaplication.thirdpart.talletro;

import cc.talletro.ihome.wan.NetSDK;
import cc.talletro.ihome.wan.entity.DeviceEPInfo;
import cc.talletro.ihome.wan.entity.DeviceInfo;
import cc.talletro.ihome.wan.util.StringUtil;

import com.callator.sup.common.utl.LogManager;
import com.renbenix.mainaplication.db.models.DeviceObjs;
import com.renbenix.mainaplication.thirdpart.DeviceTypes;

/**
 * Subclasses supply onDate and call sendControlMsg; the static helpers need no instance and can be
 * called without one.
 */
public abstract class TalletroDevice extends DeviceObjs {
	/**
	 * Gateway record read by sendControlMsg. It stays null after the mac or desc constructors
	 * until updateDeviceInfo runs, and sendControlMsg dereferences it without a check.
	 */
	DeviceInfo info;

	public TalletroDevice(String mac) {
		super(mac);
	}

	/**
	 * Package-private: subclasses pass their own DeviceTypes tag. The device id becomes the
	 * superclass id and the second superclass argument is empty. The record is logged at error
	 * level, with its endpoint fields when an endpoint is present.
	 */
	TalletroDevice(DeviceInfo info, DeviceTypes type) {
		super(info.getDevID(), "", type);
		this.info = info;
		LogManager.e(info.getDevID() + "|" + info.getGwID());
		DeviceEPInfo EPInfo = info.getDevEPInfo();
		if (EPInfo != null) {
			LogManager.e(EPInfo.getEpName() + "|" + EPInfo.getEp() + "|"
					+ EPInfo.getEpStatus() + "|" + EPInfo.getEpData() + "|"
					+ EPInfo.getEpType() + "|" + EPInfo.getEpAttr());
		}
	}

	/**
	 * Leaves the record null, like the mac constructor.
	 */
	protected TalletroDevice(String desc, DeviceTypes type) {
		super(desc, "", type);
	}

	/**
	 * 获取用户操作的动作请求
	 * 
	 */
	private static String getDevCtrlDataByType(String type, int operation) {
		String ctrlData = null;
		// An operation other than 0, 1 or 2 returns null, as does a type that the chosen table
		// does not cover. sendControlMsg forwards that null as the control data.
		if (operation == 0)
			ctrlData = getOpenCtrlData(type);
		else if (operation == 1)
			ctrlData = getCloseCtrlData(type);
		else if (operation == 2)
			ctrlData = getStopOrDelayCtrlData(type);
		return ctrlData;
	}

	private static String getOpenCtrlData(String type_ControlData) {
		String open_ctrl_data = null;
		// Fifteen listed codes plus the multi-control group skip to the else branch, which opens
		// with "1", or with "100" for type "13". For example, "13" is in isMutiCtrlDevByType, so
		// it yields "100" there.
		if (!"16".equals(type_ControlData) && !"50".equals(type_ControlData)
				&& !"54".equals(type_ControlData)
				&& !"55".equals(type_ControlData)
				&& !"56".equals(type_ControlData)
				&& !"58".equals(type_ControlData)
				&& !"59".equals(type_ControlData)
				&& !"62".equals(type_ControlData)
				&& !"63".equals(type_ControlData)
				&& !"64".equals(type_ControlData)
				&& !"51".equals(type_ControlData)
				&& !"53".equals(type_ControlData)
				&& !"52".equals(type_ControlData)
				&& !"57".equals(type_ControlData)
				&& !"61".equals(type_ControlData)
				&& !isMutiCtrlDevByType(type_ControlData)) {
			// Alarm types open with "1". Other types use a per-type value: "15" and "28" send
			// "11"; "26", "27", "65" and "66" send "2"; "67" sends "3". A type in no branch, such
			// as a sensor code, returns null.
			if (isAlarmDevByType(type_ControlData)) {
				open_ctrl_data = "1";
			} else if ("11".equals(type_ControlData) || "12".equals(type_ControlData)) {
				if ("13".equals(type_ControlData))
					open_ctrl_data = "100";
				else
					open_ctrl_data = "1";
			} else if ("13".equals(type_ControlData))
				open_ctrl_data = "100";
			else if ("15".equals(type_ControlData))
				open_ctrl_data = "11";
			else if ("26".equals(type_ControlData))
				open_ctrl_data = "2";
			else if ("27".equals(type_ControlData))
				open_ctrl_data = "2";
			else if ("28".equals(type_ControlData))
				open_ctrl_data = "11";
			else if ("65".equals(type_ControlData))
				open_ctrl_data = "2";
			else if ("66".equals(type_ControlData))
				open_ctrl_data = "2";
			else if ("67".equals(type_ControlData))
				open_ctrl_data = "3";
			else if ("68".equals(type_ControlData))
				open_ctrl_data = "1";
			else if ("69".equals(type_ControlData))
				open_ctrl_data = "1";
		} else
			open_ctrl_data = "13".equals(type_ControlData) ? "100" : "1";
		return open_ctrl_data;
	}

	private static String getStopOrDelayCtrlData(String type_ControlData) {
		String stop_delay_data = null;
		// Only types "27", "65" and "66" have a stop/delay value ("4", "1" and "1"); every other
		// type gets null.
		if ("27".equals(type_ControlData))
			stop_delay_data = "4";
		else if ("65".equals(type_ControlData))
			stop_delay_data = "1";
		else if ("66".equals(type_ControlData))
			stop_delay_data = "1";
		return stop_delay_data;
	}

	/**
	 * getDevDataText renders these three scene types as a single space.
	 */
	private static boolean isBindSceneByType(String type_ControlData) {
		return "32".equals(type_ControlData) || "33".equals(type_ControlData)
				|| "34".equals(type_ControlData);
	}

	/**
	 * True only for the six codes listed. None of them matches a branch in the open or close
	 * tables, so both tables return null for them.
	 */
	public static boolean isSensorDevByType(String type_ControlData) {
		boolean ret = false;
		if ("19".equals(type_ControlData) || "17".equals(type_ControlData)
				|| "41".equals(type_ControlData)
				|| "42".equals(type_ControlData)
				|| "18".equals(type_ControlData)
				|| "20".equals(type_ControlData))
			ret = true;
		return ret;
	}

	/**
	 * Codes are two-digit strings with a leading zero; "06" and unpadded forms such as "1" are not
	 * in the set. The status and text helpers also test "10" on its own inside their alarm
	 * branches.
	 */
	private static boolean isAlarmDevByType(String alarm_type) {
		return "01".equals(alarm_type) || "02".equals(alarm_type)
				|| "03".equals(alarm_type) || "04".equals(alarm_type)
				|| "05".equals(alarm_type) || "07".equals(alarm_type)
				|| "08".equals(alarm_type) || "09".equals(alarm_type)
				|| "10".equals(alarm_type);
	}

	private static String getCloseCtrlData(String type_ControlData) {
		String close_ctrl_data = null;
		// Uses the same exclusion set as getOpenCtrlData, so excluded and multi-control types
		// close with "0", or with "000" for "13". For example, "15" opens with "11" and closes
		// with "10".
		if (!"16".equals(type_ControlData) && !"50".equals(type_ControlData)
				&& !"54".equals(type_ControlData)
				&& !"55".equals(type_ControlData)
				&& !"56".equals(type_ControlData)
				&& !"58".equals(type_ControlData)
				&& !"59".equals(type_ControlData)
				&& !"62".equals(type_ControlData)
				&& !"63".equals(type_ControlData)
				&& !"64".equals(type_ControlData)
				&& !"51".equals(type_ControlData)
				&& !"53".equals(type_ControlData)
				&& !"52".equals(type_ControlData)
				&& !"57".equals(type_ControlData)
				&& !"61".equals(type_ControlData)
				&& !isMutiCtrlDevByType(type_ControlData)) {
			// Alarm types close with "0". Among the per-type values, "26", "27", "65", "66" and
			// "67" send "3", while "68" and "69" send "2".
			if (isAlarmDevByType(type_ControlData)) {
				close_ctrl_data = "0";
			} else if ("11".equals(type_ControlData)
					|| "12".equals(type_ControlData)) {
				if ("13".equals(type_ControlData))
					close_ctrl_data = "000";
				else
					close_ctrl_data = "0";
			} else if ("13".equals(type_ControlData))
				close_ctrl_data = "000";
			else if ("15".equals(type_ControlData))
				close_ctrl_data = "10";
			else if ("26".equals(type_ControlData))
				close_ctrl_data = "3";
			else if ("27".equals(type_ControlData))
				close_ctrl_data = "3";
			else if ("28".equals(type_ControlData))
				close_ctrl_data = "10";
			else if ("65".equals(type_ControlData))
				close_ctrl_data = "3";
			else if ("66".equals(type_ControlData))
				close_ctrl_data = "3";
			else if ("67".equals(type_ControlData))
				close_ctrl_data = "3";
			else if ("68".equals(type_ControlData))
				close_ctrl_data = "2";
			else if ("69".equals(type_ControlData))
				close_ctrl_data = "2";
		} else
			close_ctrl_data = "13".equals(type_ControlData) ? "000" : "0";
		return close_ctrl_data;
	}

	/**
	 * Includes "13", which the open and close tables map to "100" and "000". getDevDataText also
	 * uses this set for its last-character on/off rendering.
	 */
	private static boolean isMutiCtrlDevByType(String type_ControlData) {
		return "54".equals(type_ControlData) || "55".equals(type_ControlData)
				|| "56".equals(type_ControlData)
				|| "58".equals(type_ControlData)
				|| "59".equals(type_ControlData)
				|| "62".equals(type_ControlData)
				|| "63".equals(type_ControlData)
				|| "64".equals(type_ControlData)
				|| "51".equals(type_ControlData)
				|| "53".equals(type_ControlData)
				|| "13".equals(type_ControlData);
	}

	/**
	 * Maps an endpoint's reported data and type to on/off. epData is dereferenced without a null
	 * check in every branch that reads it, whereas ep is checked for null first. Types with no
	 * branch return false.
	 */
	public static boolean getSendCtrlStatusByByTypeAndData(String epData,
			String epType, String ep, boolean isStatus) {
		boolean devIsOpen = false;
		if (isAlarmDevByType(epType)) {
			// For alarm "10" with isStatus set, only the last character of epData counts; without
			// isStatus, either a leading or a trailing "1" means on. For example, "10" gives false
			// with isStatus and true without it.
			if ("10".equals(epType)) {
				if (isStatus) {
					devIsOpen = epData.endsWith("1");
				} else {
					if (epData.endsWith("1")) {
						devIsOpen = true;
					} else {
						devIsOpen = epData.startsWith("1");
					}
				}
			} else {
				// For other alarm codes with isStatus set, only an ep starting with "1" counts.
				// Without isStatus, epData ending in "1" or an ep starting with "0" means on. A
				// null or empty ep never matches.
				if (isStatus) {
					devIsOpen = !StringUtil.isNullOrEmpty(ep)
							&& ep.startsWith("1");
				} else {
					if (epData.endsWith("1") || !StringUtil.isNullOrEmpty(ep)
							&& ep.startsWith("0")) {
						devIsOpen = true;
					}
				}
			}
		} else if ("10".equals(epType))
			devIsOpen = epData.endsWith("1");
		else if ("11".equals(epType))
			devIsOpen = epData.startsWith("1");
		else if ("12".equals(epType))
			devIsOpen = !"0".equals(epData);
		else if ("13".equals(epType))
			devIsOpen = !"000".equals(epData);
		else if ("15".equals(epType))
			devIsOpen = epData.startsWith("0101");
		else if ("16".equals(epType))
			devIsOpen = epData.startsWith("1");
		else if ("26".equals(epType))
			devIsOpen = "2".equals(epData) || "4".equals(epData);
		else if ("27".equals(epType))
			devIsOpen = "2".equals(epData);
		else if ("28".equals(epType)) {
			// True for exactly "11" or for any data starting with "2"; for example, "21" gives
			// true and "10" gives false.
			devIsOpen = "11".equals(epData) || epData.startsWith("2");
		} else if ("50".equals(epType))
			devIsOpen = "1".equals(epData);
		else if ("51".equals(epType))
			devIsOpen = "1".equals(epData);
		else if ("53".equals(epType))
			devIsOpen = "1".equals(epData);
		else if ("52".equals(epType) || "57".equals(epType)
				|| "61".equals(epType))
			devIsOpen = "1".equals(epData);
		else if ("54".equals(epType) || "58".equals(epType)
				|| "62".equals(epType))
			devIsOpen = "1".equals(epData);
		else if ("55".equals(epType) || "59".equals(epType)
				|| "63".equals(epType))
			devIsOpen = "1".equals(epData);
		else if ("56".equals(epType) || "64".equals(epType))
			devIsOpen = "1".equals(epData);
		else if ("65".equals(epType)) {
			devIsOpen = epData.startsWith("2");
		} else if ("66".equals(epType)) {
			devIsOpen = epData.startsWith("2");
		} else if ("67".equals(epType)) {
			// Lock data shorter than five characters counts as off. For "67", a leading "1" or "3"
			// means open; for "68", only a leading "1" does.
			if (epData.length() < 5)
				devIsOpen = false;
			else
				devIsOpen = epData.startsWith("3")
						|| epData.startsWith("1");
		} else if ("68".equals(epType)) {
			if (epData.length() < 5)
				devIsOpen = false;
			else {
				// Only the first character decides, so "11021" gives true and "21021" gives false.
				String lockInfo = epData.substring(0, 1);
				devIsOpen = "1".equals(lockInfo);
			}
		} else if ("69".equals(epType))
			devIsOpen = epData.startsWith("1");
		else
			devIsOpen = false;
		return devIsOpen;
	}

	/**
	 * Builds display text from the type code and raw data, joining parts with a tab or a space.
	 * Null or empty data returns "" before any type test. Most parts are key strings such as
	 * "device_kai"; a type with no branch returns "".
	 */
	public static String getDevDataText(String devType, String deviceData,
			String epStatus) {
		StringBuilder sRet = new StringBuilder();
		if (StringUtil.isNullOrEmpty(deviceData)) {
			return "";
		}
		if (isAlarmDevByType(devType)) {
			// For alarm "10", the first part comes from the first character and the second from
			// the last character. Other alarm codes take the second part from epStatus, where "0"
			// selects one key and any other value, null included, selects the other.
			if ("10".equals(devType)) {
				sRet.append(deviceData.startsWith("1") ? "device_baojing"
						: "device_daijing");
				sRet.append("\t");
				sRet.append(deviceData.endsWith("0") ? "device_guan"
						: "device_kai");
			} else {
				sRet.append(deviceData.startsWith("0") ? "device_daijing"
						: "device_baojing");
				sRet.append("\t");
				sRet.append("0".equals(epStatus) ? "device_cafang"
						: "device_bufang");
			}
		} else if ("11".equals(devType))
			sRet.append("0".equals(deviceData) ? "device_guan" : "device_kai");
		else if ("12".equals(devType)) {
			// Treats the data as a level: 0 and 100 map to the off and on keys, and any other
			// value prints as a percentage, so "45" gives "45%".
			int value = StringUtil.toInteger(deviceData);
			String unit;
			if (value == 0)
				unit = "device_guan";
			else if (100 == value)
				unit = "device_kai";
			else
				unit = new StringBuilder().append(value).append("%").toString();
			sRet.append(unit);
		} else if ("15".equals(devType)) {
			String str;
			// Only the leading four characters decide: "0101…" gives the on key, "0100…" the off
			// key, and anything else the exception key.
			if (deviceData.startsWith("0101"))
				str = "device_kai";
			else if (deviceData.startsWith("0100"))
				str = "device_guan";
			else
				str = "device_exception";
			sRet.append(str);
		} else if ("16".equals(devType)) {
			sRet.append(deviceData.startsWith("0") ? "device_guan"
					: "device_kai");
		} else if ("17".equals(devType)) {
			// Appends two comma-separated readings, with a unit after each. Data with no comma
			// adds nothing, so the result is "".
			if (deviceData.contains(",")) {
				String[] strs = deviceData.split(",");
				sRet.append(strs[0]).append("\ufffd\ufffd\ufffd");
				sRet.append(" ");
				sRet.append(strs[1]).append("%RH");
			}
		} else if ("18".equals(devType) || "20".equals(devType)) {
			// Sensor readings pass through unchanged with a unit suffix added.
			sRet.append(deviceData).append("PPM");
		} else if ("19".equals(devType)) {
			sRet.append(deviceData).append("LUX");
		} else if ("26".equals(devType)) {
			String str;
			if ("2".equals(deviceData))
				str = "device_kai";
			else if ("3".equals(deviceData))
				str = "device_guan";
			else if ("4".equals(deviceData))
				str = "device_stop";
			else
				str = "device_exception";

			sRet.append(str);
		} else if ("27".equals(devType)) {
			String str;
			if ("2".equals(deviceData))
				str = "device_kai";
			else if ("3".equals(deviceData))
				str = "device_guan";
			else if ("4".equals(deviceData))
				str = "device_stop";
			else
				str = "device_exception";

			sRet.append(str);
		} else if ("28".equals(devType)) {
			// Applies the same rule as the status helper for "28": "11" or a leading "2" means on.
			sRet.append("11".equals(deviceData)
					|| deviceData.startsWith("2") ? "device_kai"
					: "device_guan");
		} else if (isBindSceneByType(devType))
			sRet.append(" ");
		else if ("41".equals(devType))
			sRet.append(deviceData).append("M3");
		else if ("45".equals(devType))
			sRet.append(deviceData).append("KG");
		else if ("46".equals(devType)) {
			// Expects data in the form "distance,status"; for example, "120,1" gives "120MM", a
			// tab, then the obstacle key. A status other than "0" or "1" gives the exception key,
			// and data with no comma gives "".
			if (deviceData.contains(",")) {
				String[] strs = deviceData.split(",");
				String dis = strs[0];
				String status = strs[1];
				sRet.append(dis).append("MM").append("\t")
						.append("0".equals(status) ? "device_park_no_obstacle"
								: "1".equals(status) ? "device_park_has_obstacle"
										: "device_exception");
			}
		} else if ("50".equals(devType) || "52".equals(devType)
				|| "57".equals(devType) || "61".equals(devType)
				|| isMutiCtrlDevByType(devType)) {
			// Only the last character counts: "0" gives off, "1" gives on, and anything else the
			// exception key.
			sRet.append(deviceData.endsWith("0") ? "device_guan"
					: deviceData.endsWith("1") ? "device_kai" : "device_exception");
		} else if ("65".equals(devType) || "66".equals(devType)) {
			// "3" gives off, "2" gives on, and every other value gives the stop key.
			sRet.append("3".equals(deviceData) ? "device_guan"
					: "2".equals(deviceData) ? "device_kai" : "device_stop");
		} else if ("67".equals(devType) || "69".equals(devType)) {
			// Reads a five-character layout: one result character, a two-character reason and a
			// two-character code, each mapped to a key and joined by spaces. For example, "11021"
			// gives "device_jiesuo device_yibaoxian device_suoyikai". Shorter data returns "".
			if (deviceData.length() < 5)
				return "";
			String result = deviceData.substring(0, 1);
			String res = deviceData.substring(1, 3);
			String error_code = deviceData.substring(3, 5);
			sRet.append("1".equals(result) ? "device_jiesuo"
					: "2".equals(result) ? "device_shangsuo"
							: "3".equals(result) ? "device_jiesuoyanshi"
									: "device_exception");
			sRet.append(" ");
			sRet.append("10".equals(res) ? "device_yibaoxian"
					: "11".equals(res) ? "device_weibaoxian"
							: "device_exception");
			sRet.append(" ");
			sRet.append("21".equals(error_code) ? "device_suoyikai"
					: "22".equals(error_code) ? "device_suoyiguan"
							: "23".equals(error_code) ? "device_baojing"
									: "device_exception");
		} else if ("68".equals(devType)) {
			// Uses the same layout as "67" with more reason codes. Reasons "31" to "34" join two
			// keys with no separator, such as "device_niukou1device_jiesuo".
			if (deviceData.length() < 5)
				return "";
			String result = deviceData.substring(0, 1);
			String res = deviceData.substring(1, 3);
			String error_code = deviceData.substring(3, 5);
			sRet.append("1".equals(result) ? "device_jiesuo"
					: "2".equals(result) ? "device_shangsuo"
							: "device_exception");
			sRet.append(" ");
			sRet.append("10".equals(res) ? "device_yibaoxian"
					: "11".equals(res) ? "device_weibaoxian"
							: "25".equals(res) ? "device_qiangzhishangsuo"
									: "26".equals(res) ? "device_zidongshangsuo"
											: "30".equals(res) ? "device_mimajiesuo"
													: "31".equals(res) ? new StringBuilder()
															.append("device_niukou1")
															.append("device_jiesuo")
															.toString()
															: "32".equals(res) ? new StringBuilder()
																	.append("device_niukou2")
																	.append("device_jiesuo")
																	.toString()
																	: "33".equals(res) ? new StringBuilder()
																			.append("device_niukou3")
																			.append("device_jiesuo")
																			.toString()
																			: "34".equals(res) ? new StringBuilder()
																					.append("device_niukou4")
																					.append("device_jiesuo")
																					.toString()
																					: "device_exception");
			sRet.append(" ");
			sRet.append("23".equals(error_code) ? "device_ruqinbaojing"
					: "24".equals(error_code) ? "device_jiechubaojing"
							: "29".equals(error_code) ? "device_pohuaibaojing"
									: "device_exception");
		}
		return sRet.toString();
	}

	/**
	 * Replaces the record before notifying the subclass, so onDate sees the new endpoint and later
	 * sendControlMsg calls use the new gateway and device ids. devInfo must be non-null.
	 */
	public void updateDeviceInfo(DeviceInfo devInfo) {
		this.info = devInfo;
		onDate(devInfo.getDevEPInfo());
	}

	/**
	 * Receives the new record's endpoint info, which can be null; the constructor and
	 * sendControlMsg both check for null.
	 */
	public abstract void onDate(DeviceEPInfo ep);

	/**
	 * Looks up the control data from the record's type, not the endpoint type. A missing endpoint
	 * is only logged, and the message is still sent with null ep and epType.
	 */
	void sendControlMsg(int type) {
		String controltype = getDevCtrlDataByType(info.getType(), type);
		DeviceEPInfo tmp = info.getDevEPInfo();
		String ep = null, epType = null;
		if (tmp != null) {
			ep = tmp.getEp();
			epType = tmp.getEpType();
		} else
			LogManager.e("none epinfo");
		NetSDK.sendControlDevMsg(info.getGwID(), info.getDevID(), ep, epType,
				controltype);
	}

	void sendControlMsg(int type, int position) {
		String controltype = getDevCtrlDataByType(info.getType(), type);
		DeviceEPInfo tmp = info.getDevEPInfo();
		String ep = null, epType = null;
		if (tmp != null) {
			ep = tmp.getEp();
			epType = tmp.getEpType();
		} else
			LogManager.e("none epinfo");
		NetSDK.sendControlDevMsg(info.getGwID(), info.getDevID(), ep, epType,
				controltype);
	}

	/**
	 * Logs the endpoint fields at error level, or a marker line when epinfo is null.
	 */
	void printEpInfo(DeviceEPInfo epinfo) {
		if (epinfo == null)
			LogManager.e("epinfo ==null");
		else
			LogManager.e(epinfo.getEp() + "|" + epinfo.getEpName() + "|"
					+ epinfo.getEpStatus() + "|" + epinfo.getEpStatus() + "|"
					+ epinfo.getEpType());
	}
}
