/*
 * Collects what the client reports about itself when it registers. The device ID is fixed at
 * construction, and the SIM, network, app and SDK token details are filled in through setters. It
 * only stores values and checks none of them, so any field never set stays null, or 0 for the
 * network type. Callers build one, set what they know, then hand it on to be read back through the
 * getters.
 */
package cc.talletro.ihome.wan.entity;

/**
 * What the phone tells the server when it registers and connects to a gateway; deviceId is also
 * the source of the message key.
 */
public class RegisterInfo {

	/**
	 * Final and the only constructor argument, so every instance carries a device ID from the
	 * start, although it is null if null is passed.
	 */
	private final String deviceId;
	private String simId;
	/**
	 * An int, unlike the other fields, so an unset value reads as 0 rather than null.
	 */
	private int netType;
	private String netCountryIso;
	private String netOperator;
	private String netOperatorName;
	private String simSerialNo;
	private String simCountryIso;
	private String simOperator;
	private String simOperatorName;
	private String appID;
	private String appType;
	/**
	 * Stays null until setSdkToken is called.
	 */
	private String sdkToken;

	public RegisterInfo(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public String getSimId() {
		return simId;
	}

	public void setSimId(String simId) {
		this.simId = simId;
	}

	public int getNetType() {
		return netType;
	}

	public void setNetType(int netType) {
		this.netType = netType;
	}

	public String getNetCountryIso() {
		return netCountryIso;
	}

	public void setNetCountryIso(String netCountryIso) {
		this.netCountryIso = netCountryIso;
	}

	public String getNetOperator() {
		return netOperator;
	}

	public void setNetOperator(String netOperator) {
		this.netOperator = netOperator;
	}

	public String getNetOperatorName() {
		return netOperatorName;
	}

	public void setNetOperatorName(String netOperatorName) {
		this.netOperatorName = netOperatorName;
	}

	public String getSimSerialNo() {
		return simSerialNo;
	}

	public void setSimSerialNo(String simSerialNo) {
		this.simSerialNo = simSerialNo;
	}

	public String getSimCountryIso() {
		return simCountryIso;
	}

	public void setSimCountryIso(String simCountryIso) {
		this.simCountryIso = simCountryIso;
	}

	public String getSimOperator() {
		return simOperator;
	}

	public void setSimOperator(String simOperator) {
		this.simOperator = simOperator;
	}

	public String getSimOperatorName() {
		return simOperatorName;
	}

	public void setSimOperatorName(String simOperatorName) {
		this.simOperatorName = simOperatorName;
	}

	public String getAppID() {
		return appID;
	}

	public void setAppID(String appID) {
		this.appID = appID;
	}

	public String getAppType() {
		return appType;
	}

	public void setAppType(String appType) {
		this.appType = appType;
	}

	public String getSdkToken() {
		return sdkToken;
	}

	public void setSdkToken(String sdkToken) {
		this.sdkToken = sdkToken;
	}
}
