/*
 * Wraps the BroadLink network library in one shared object: each public method builds a JSON
 * request holding an api_id number, a command name and that command's fields, hands the text to
 * requestDispatch, and reads back the JSON text it returns. The constructor gets the library
 * instance and runs network_init with the two license strings, so later requests go through an
 * initialized library. Most methods parse the reply and pass it to getResult, which turns the
 * "code" field into a RequestResult. addDevice and sendUart return the reply text unparsed, add
 * reduces it to a boolean, and requestProboList turns it into device records.
 */
package com.renbenix.mainaplication.util;

import android.content.Context;

import cn.com.broadlink.blnetwork.BLNetwork;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.callator.sup.common.utl.LogManager;
import com.renbenix.mainaplication.MyApplication;
import com.renbenix.mainaplication.thirdpart.broadlink.BLDeviceInfo;

import java.util.ArrayList;
import java.util.List;

public class BLRequestUtil2 {
	/**
	 * Public and not final. These two values are the JSON keys used by init, addDevice and
	 * sendUart, so assigning them elsewhere changes the keys those requests send. They hold the
	 * same text as the private API_ID and COMMAND constants that the other methods use.
	 */
	public static String api_id = "api_id";
	public static String command = "command";
	/**
	 * Key names shared by the request builders and getResult; CODE is the field getResult reads
	 * from every parsed reply.
	 */
	private final String CODE = "code";
	private final String API_ID = "api_id";
	private final String LOCK = "lock";
	private final String COMMAND = "command";
	private final String PASSWORD = "password";
	private final String STATUS = "status";
	private final String MAC = "mac";
	private final String SSID = "ssid";
	private final String DATA = "data";
	/**
	 * The one shared instance, created on the first getInstanse call and never reset here.
	 */
	private static BLRequestUtil2 mUtil;
	/**
	 * Library handle set in the constructor; every request in this class goes through its
	 * requestDispatch.
	 */
	private BLNetwork mBLNetwork;
	/**
	 * Sent as the license and type_license fields of the network_init request in init.
	 */
	String license1 = "YOUR_BROADLINK_LICENSE";
	String license2 = "YOUR_BROADLINK_TYPE_LICENSE";

	public static String licenseValue = "YOUR_BROADLINK_LICENSE_VALUE";

	/**
	 * 获得请求类
	 */
	public static BLRequestUtil2 getInstanse(Context context) {
		// The first call builds the instance, which also runs network_init; later calls return the
		// same object.
		if (mUtil == null) {
			mUtil = new BLRequestUtil2();
		}
		return mUtil;

	}

	/**
	 * Sends network_init (api_id 1) with both license strings and returns the reply's code.
	 * getAsJsonObject throws if the reply is not a JSON object, and a reply without code throws
	 * NullPointerException at getAsInt.
	 */
	private int init() {
		JsonObject initJsonObjectIn = new JsonObject();
		JsonObject initJsonObjectOut = new JsonObject();
		initJsonObjectIn.addProperty(api_id, 1);
		initJsonObjectIn.addProperty(command, "network_init");
		initJsonObjectIn.addProperty("license", license1);
		initJsonObjectIn.addProperty("type_license", license2);
		String string = initJsonObjectIn.toString();
		String initOut = mBLNetwork.requestDispatch(string);
		LogManager.e(initOut);
		JsonParser parser = new JsonParser();
		initJsonObjectOut = parser.parse(initOut).getAsJsonObject();
		int code = initJsonObjectOut.get("code").getAsInt();
		return code;
	}

	/**
	 * Registers a device with device_add (api_id 12) and returns the raw reply text without
	 * checking its code. Unlike add, it sends type as a string (type 10001 becomes "10001"), lock
	 * fixed at 0 and subdevice fixed at 0.
	 */
	public String addDevice(BLDeviceInfo deviceInfo) {

		JsonObject initJsonObjectIn = new JsonObject();
		JsonObject initJsonObjectOut = new JsonObject();
		initJsonObjectIn.addProperty(api_id, 12);
		initJsonObjectIn.addProperty(command, "device_add");
		initJsonObjectIn.addProperty(MAC, deviceInfo.getMac());
		initJsonObjectIn.addProperty("type", deviceInfo.getType() + "");
		initJsonObjectIn.addProperty("name", deviceInfo.getName());
		initJsonObjectIn.addProperty("lock", 0);
		initJsonObjectIn.addProperty(PASSWORD, deviceInfo.getPassword());
		initJsonObjectIn.addProperty("id", deviceInfo.getId());
		initJsonObjectIn.addProperty("subdevice", 0);
		initJsonObjectIn.addProperty("key", deviceInfo.getKey());
		initJsonObjectIn.toString();
		String outString = mBLNetwork.requestDispatch(initJsonObjectIn.toString
				());
		LogManager.e(outString);
		return outString;
	}

	/**
	 * Sends uartcode as a passthrough (api_id 9000) to the device's MAC with format string; the
	 * request and the reply are both logged, and the reply text is returned unparsed.
	 */
	public String sendUart(BLDeviceInfo deviceInfo, String uartcode) {

		JsonObject initJsonObjectIn = new JsonObject();
		JsonObject initJsonObjectOut = new JsonObject();
		initJsonObjectIn.addProperty(api_id, 9000);
		initJsonObjectIn.addProperty(command, "passthrough");
		initJsonObjectIn.addProperty(MAC, deviceInfo.getMac());
		initJsonObjectIn.addProperty("format", "string");
		initJsonObjectIn.addProperty(DATA, uartcode);
		String string = initJsonObjectIn.toString();
		LogManager.e(string);
		String outString = mBLNetwork.requestDispatch(string);
		LogManager.e(outString);
		return outString;
	}

	/**
	 * Generic request in which the caller picks the api_id and command, and only the MAC is added.
	 * The parameter command hides the static field of the same name, so the key comes from the
	 * COMMAND constant.
	 */
	public RequestResult sendNormal(int apiid, String command, String mac) {
		JsonObject initJsonObjectIn = new JsonObject();
		JsonObject initJsonObjectOut = new JsonObject();
		initJsonObjectIn.addProperty(API_ID, apiid);
		initJsonObjectIn.addProperty(COMMAND, command);
		initJsonObjectIn.addProperty(MAC, mac);
		String out = mBLNetwork.requestDispatch(initJsonObjectIn.toString());
		JsonParser parser = new JsonParser();
		initJsonObjectOut = parser.parse(out).getAsJsonObject();
		RequestResult v = getResult(initJsonObjectOut);
		return v;
	}

	/**
	 * Same as sendNormal, with an integer password field added to the request.
	 */
	public RequestResult sendauth(int apiid, String command, String mac,
			int password) {

		JsonObject initJsonObjectIn = new JsonObject();
		JsonObject initJsonObjectOut = new JsonObject();
		initJsonObjectIn.addProperty(API_ID, apiid);
		initJsonObjectIn.addProperty(COMMAND, command);
		initJsonObjectIn.addProperty(MAC, mac);
		initJsonObjectIn.addProperty(PASSWORD, password);
		String out = mBLNetwork.requestDispatch(initJsonObjectIn.toString());
		JsonParser parser = new JsonParser();
		initJsonObjectOut = parser.parse(out).getAsJsonObject();
		RequestResult v = getResult(initJsonObjectOut);
		return v;
	}

	/**
	 * Same as sendNormal, with a string data field added to the request.
	 */
	public RequestResult sendRF(int apiid, String command, String mac,
			String data) {

		JsonObject initJsonObjectIn = new JsonObject();
		JsonObject initJsonObjectOut = new JsonObject();
		initJsonObjectIn.addProperty(API_ID, apiid);
		initJsonObjectIn.addProperty(COMMAND, command);
		initJsonObjectIn.addProperty(MAC, mac);
		initJsonObjectIn.addProperty(DATA, data);
		String out = mBLNetwork.requestDispatch(initJsonObjectIn.toString());
		JsonParser parser = new JsonParser();
		initJsonObjectOut = parser.parse(out.toString()).getAsJsonObject();
		RequestResult v = getResult(initJsonObjectOut);
		return v;
	}

	/**
	 * Same as sendNormal, with an integer status field added to the request.
	 */
	public RequestResult sendControl(int apiid, String command, String mac,
			int status) {

		JsonObject initJsonObjectIn = new JsonObject();
		JsonObject initJsonObjectOut = new JsonObject();
		initJsonObjectIn.addProperty(API_ID, apiid);
		initJsonObjectIn.addProperty(COMMAND, command);
		initJsonObjectIn.addProperty(MAC, mac);
		initJsonObjectIn.addProperty(STATUS, status);
		String out = mBLNetwork.requestDispatch(initJsonObjectIn.toString());
		JsonParser parser = new JsonParser();
		initJsonObjectOut = parser.parse(out.toString()).getAsJsonObject();
		RequestResult v = getResult(initJsonObjectOut);
		return v;
	}

	/**
	 * Starts easyconfig (api_id 10000) with the network's ssid and password and the broadlinkv2
	 * flag set to 1; getResult checks the reply.
	 */
	public RequestResult requstSmartConfig(int version, String name,
			String password) {
		JsonObject initJsonObjectIn = new JsonObject();
		JsonObject initJsonObjectOut = new JsonObject();
		initJsonObjectIn.addProperty(API_ID, 10000);
		initJsonObjectIn.addProperty(COMMAND, "easyconfig");
		initJsonObjectIn.addProperty(SSID, name);
		initJsonObjectIn.addProperty(PASSWORD, password);
		initJsonObjectIn.addProperty("broadlinkv2", 1);
		String string = initJsonObjectIn.toString();
		String outString = mBLNetwork.requestDispatch(string);
		JsonParser parser = new JsonParser();
		initJsonObjectOut = parser.parse(outString).getAsJsonObject();
		RequestResult result = getResult(initJsonObjectOut);
		return result;
	}

	/**
	 * Stops a running easyconfig with cancel_easyconfig (api_id 10001). No device fields are sent.
	 */
	public RequestResult requestCancleConfig() {
		JsonObject initJsonObjectIn = new JsonObject();
		JsonObject initJsonObjectOut = new JsonObject();
		initJsonObjectIn.addProperty(API_ID, 10001);
		initJsonObjectIn.addProperty(COMMAND, "cancel_easyconfig");
		String string = initJsonObjectIn.toString();
		String outString = mBLNetwork.requestDispatch(string);
		JsonParser parser = new JsonParser();
		initJsonObjectOut = parser.parse(outString).getAsJsonObject();
		RequestResult result = getResult(initJsonObjectOut);
		return result;
	}

	/**
	 * Takes the library instance from the application context and runs init at once, so no request
	 * from this object is sent before network_init.
	 */
	public BLRequestUtil2() {
		mBLNetwork = BLNetwork.getInstanceBLNetwork(MyApplication.context);
		init();
	}

	/**
	 * Asks for probe_list (api_id 11) and turns each entry of the reply's list array into a
	 * BLDeviceInfo. When code is not 0, the result is an empty list rather than null.
	 */
	public List<BLDeviceInfo> requestProboList() {
		JsonObject initJsonObjectIn = new JsonObject();
		JsonObject initJsonObjectOut = new JsonObject();
		initJsonObjectIn.addProperty(API_ID, 11);
		initJsonObjectIn.addProperty(COMMAND, "probe_list");
		String outString = mBLNetwork.requestDispatch(initJsonObjectIn
				.toString());
		JsonParser parser = new JsonParser();
		initJsonObjectOut = parser.parse(outString).getAsJsonObject();
		List<BLDeviceInfo> infos = new ArrayList<BLDeviceInfo>();
		RequestResult result = getResult(initJsonObjectOut);
		if (result.code == 0) {
			JsonArray list = result.out.getAsJsonArray("list");
			for (int i = 0; i < list.size(); i++) {
				JsonObject jsonObject = list.get(i).getAsJsonObject();
				String type = jsonObject.get("type").getAsString();
				LogManager.e(type);
				int realtype = 0;
				// Maps type names to numbers: "SP2" becomes 10001, "RM2" 10002, "SPMini" 10024 and
				// "A1" 10004. Any other text is parsed as a number, so "10016" becomes 10016. Text
				// that is not a number prints a stack trace and leaves realtype at 0.
				switch (type) {
				case "SP2":
					realtype = 10001;
					break;
				case "RM2":
					realtype = 10002;
					break;
				case "SPMini":
					realtype = 10024;
					break;
				case "A1":
					realtype = 10004;
					break;
				default:
					try {
						realtype = Integer.valueOf(type);
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				}
				// Each entry must carry mac, key, name, lock, password, subdevice and id. One
				// missing field throws NullPointerException, and no list is returned. A lock of 1
				// maps to true; any other value maps to false.
				BLDeviceInfo info = new BLDeviceInfo();
				info.setMac(jsonObject.get("mac").getAsString());
				info.setKey(jsonObject.get("key").getAsString());
				info.setName(jsonObject.get("name").getAsString());
				info.setLock(jsonObject.get("lock").getAsInt() == 1);
				info.setType(realtype);
				info.setPassword(jsonObject.get("password").getAsInt());
				info.setSubdevice(jsonObject.get("subdevice").getAsInt());
				info.setId(jsonObject.get("id").getAsInt());
				infos.add(info);
			}
		}
		return infos;
	}

	/**
	 * Asks for SDK_version (api_id 2) and only logs the reply; nothing is returned.
	 */
	public void getVersion() {
		JsonObject initJsonObjectIn = new JsonObject();
		JsonObject initJsonObjectOut = new JsonObject();
		initJsonObjectIn.addProperty(API_ID, 2);
		initJsonObjectIn.addProperty(COMMAND, "SDK_version");
		String outString = mBLNetwork.requestDispatch(initJsonObjectIn
				.toString());
		JsonParser parser = new JsonParser();
		initJsonObjectOut = parser.parse(outString).getAsJsonObject();
		LogManager.e(initJsonObjectOut.toString());
	}

	/**
	 * Copies the reply's code into a RequestResult and keeps the whole reply in out, so callers
	 * can read other fields. Code 0 means success. Any other code also stores msg in errorInfo and
	 * logs it, so a failing reply without msg throws NullPointerException.
	 */
	private RequestResult getResult(JsonObject out) {
		RequestResult result = new RequestResult();
		result.code = out.get(CODE).getAsInt();
		result.out = out;
		if (result.code != 0) {
			result.errorInfo = result.out.get("msg").getAsString();
					LogManager.e("broadlink blcode " + result.code + "  "
					+ result.out.get("msg").getAsString());
		}
		return result;
	}

	/**
	 * 添加wifi设备
	 */
	public boolean add(BLDeviceInfo info) {
		// Returns true only when the device_add reply has code 0. Unlike addDevice, it sends type
		// as a number, lock as the text "1" or "0" from isLock, and subdevice from info.
		boolean isSuccess = false;
		JsonObject initJsonObjectIn = new JsonObject();
		JsonObject initJsonObjectOut = new JsonObject();
		initJsonObjectIn.addProperty(API_ID, 12);
		initJsonObjectIn.addProperty(COMMAND, "device_add");
		initJsonObjectIn.addProperty(MAC, info.getMac());
		initJsonObjectIn.addProperty("type", info.getType());
		initJsonObjectIn.addProperty("name", info.getName());
		initJsonObjectIn.addProperty("lock", info.isLock() ? "1" : "0");
		initJsonObjectIn.addProperty(PASSWORD, info.getPassword());
		initJsonObjectIn.addProperty("id", info.getId());
		initJsonObjectIn.addProperty("subdevice", info.getSubdevice());
		initJsonObjectIn.addProperty("key", info.getKey());
		String outString = mBLNetwork.requestDispatch(initJsonObjectIn
				.toString());
		JsonParser parser = new JsonParser();
		initJsonObjectOut = parser.parse(outString).getAsJsonObject();
		RequestResult result = getResult(initJsonObjectOut);
		if (result.code == 0) {
			isSuccess = true;
		}
		return isSuccess;
	}

	/**
	 * 锁定或解锁设备
	 */
	public RequestResult lockDevice(boolean islock, String mac) {
		// Sends device_update (api_id 13) for the given MAC with only the lock field set.
		JsonObject initJsonObjectIn = new JsonObject();
		JsonObject initJsonObjectOut = new JsonObject();
		initJsonObjectIn.addProperty(API_ID, 13);
		initJsonObjectIn.addProperty(COMMAND, "device_update");
		initJsonObjectIn.addProperty(MAC, mac);
		if (islock)
			initJsonObjectIn.addProperty("lock", 0);
		else
			initJsonObjectIn.addProperty("lock", 1);
		String string = initJsonObjectIn.toString();
		String outString = mBLNetwork.requestDispatch(string);
		JsonParser parser = new JsonParser();
		initJsonObjectOut = parser.parse(outString).getAsJsonObject();
		RequestResult result = getResult(initJsonObjectOut);
		return result;
	}

	/**
	 * Reads a plug's current power with sp2_current_power (api_id 74); the values stay in
	 * result.out for the caller.
	 */
	public RequestResult getSp2CurrentPower(String mac) {
		JsonObject initJsonObjectIn = new JsonObject();
		JsonObject initJsonObjectOut = new JsonObject();
		initJsonObjectIn.addProperty(API_ID, 74);
		initJsonObjectIn.addProperty(COMMAND, "sp2_current_power");
		initJsonObjectIn.addProperty(MAC, mac);
		String string = initJsonObjectIn.toString();
		String outString = mBLNetwork.requestDispatch(string);
		JsonParser parser = new JsonParser();
		initJsonObjectOut = parser.parse(outString).getAsJsonObject();
		RequestResult result = getResult(initJsonObjectOut);
		return result;
	}

	/**
	 * Sends sp2_24_power (api_id 75) with only the MAC; the figures come back in result.out.
	 */
	public RequestResult getSp2DayPowerLog(String mac) {
		JsonObject initJsonObjectIn = new JsonObject();
		JsonObject initJsonObjectOut = new JsonObject();
		initJsonObjectIn.addProperty(API_ID, 75);
		initJsonObjectIn.addProperty(COMMAND, "sp2_24_power");
		initJsonObjectIn.addProperty(MAC, mac);
		String string = initJsonObjectIn.toString();
		String outString = mBLNetwork.requestDispatch(string);
		JsonParser parser = new JsonParser();
		initJsonObjectOut = parser.parse(outString).getAsJsonObject();
		RequestResult result = getResult(initJsonObjectOut);
		return result;
	}

	/**
	 * week_index is sent as the caller's text, unchecked.
	 */
	public RequestResult getSp2WeekPowerLog(String mac, String weekIndex) {
		JsonObject initJsonObjectIn = new JsonObject();
		JsonObject initJsonObjectOut = new JsonObject();
		initJsonObjectIn.addProperty(API_ID, 76);
		initJsonObjectIn.addProperty(COMMAND, "sp2_week_power");
		initJsonObjectIn.addProperty(MAC, mac);
		initJsonObjectIn.addProperty("week_index", weekIndex);
		String string = initJsonObjectIn.toString();
		String outString = mBLNetwork.requestDispatch(string);
		JsonParser parser = new JsonParser();
		initJsonObjectOut = parser.parse(outString).getAsJsonObject();
		RequestResult result = getResult(initJsonObjectOut);
		return result;
	}

	public RequestResult getSp2MonthPowerLog(String mac, String year,
			String month) {
		// month and year are sent as text under month_index and year, exactly as given, with no
		// range check.
		JsonObject initJsonObjectIn = new JsonObject();
		JsonObject initJsonObjectOut = new JsonObject();
		initJsonObjectIn.addProperty(API_ID, 77);
		initJsonObjectIn.addProperty(COMMAND, "sp2_month_power");
		initJsonObjectIn.addProperty("month_index", month);
		initJsonObjectIn.addProperty("year", year);
		initJsonObjectIn.addProperty(MAC, mac);
		String string = initJsonObjectIn.toString();
		String outString = mBLNetwork.requestDispatch(string);
		JsonParser parser = new JsonParser();
		initJsonObjectOut = parser.parse(outString).getAsJsonObject();
		RequestResult result = getResult(initJsonObjectOut);
		return result;
	}

	/**
	 * Sends sp2_year_power (api_id 78) for the given year text.
	 */
	public RequestResult getSp2YearPowerLog(String mac, String year) {
		JsonObject initJsonObjectIn = new JsonObject();
		JsonObject initJsonObjectOut = new JsonObject();
		initJsonObjectIn.addProperty(API_ID, 78);
		initJsonObjectIn.addProperty(COMMAND, "sp2_year_power");
		initJsonObjectIn.addProperty(MAC, mac);
		initJsonObjectIn.addProperty("year", year);
		String string = initJsonObjectIn.toString();
		String outString = mBLNetwork.requestDispatch(string);
		JsonParser parser = new JsonParser();
		initJsonObjectOut = parser.parse(outString).getAsJsonObject();
		RequestResult result = getResult(initJsonObjectOut);
		return result;
	}
}
