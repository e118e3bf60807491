/*
 * Serializable holder of one gateway record. Every field has a setter that stores the value
 * unchanged, a getter that returns it, and a place in toString. Nothing here validates or converts
 * a value, so the ranges and the hex text of the address fields are up to the code that fills the
 * object. A new instance holds 0 in every numeric field and null in every text field.
 */
package com.zenlavex.lib.wiwo.bo;

import java.io.Serializable;

/**
 * 网关(gateway表的一行)，IP类字段为十六进制字符串
 */
public class Gateway implements Serializable {

	/**
	 * Fixed so that serialized gateways read back after compatible class changes; altering it
	 * makes earlier serialized forms unreadable.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * An int index kept beside the text uid; the class derives neither from the other, so each
	 * must be set on its own.
	 */
	private int gatewayIndex;
	private int versionID;
	private String uid;
	/**
	 * Both passwords are plain String fields, stored and returned exactly as set, with no trimming
	 * or check.
	 */
	private String localPassword;
	private String remotePassword;
	private String name;
	private int operateType;
	private int hardwVersion;
	private int firmwareVersion;
	/**
	 * CC3000FirmwareVersion and DST start with capitals, and their accessors keep that spelling
	 * (getCC3000FirmwareVersion, getDST). Code that matches fields by name must use these names as
	 * they stand.
	 */
	private int CC3000FirmwareVersion;
	/**
	 * Ports are plain ints with no range check, so a value outside 0 to 65535 is stored as given.
	 */
	private int staticServerPort;
	private String staticServerIP;
	private int domainServerPort;
	private String domainName;
	private String localStaticIP;
	private String localGateway;
	private String localNetMask;
	private int DST;
	private int discoverMode;
	/**
	 * timeZoneSet and timeZone are separate ints with no link enforced here; setting one leaves
	 * the other unchanged.
	 */
	private int timeZoneSet;
	private int timeZone;
	private int countdownType;
	private int command;
	private int second;
	private String model;
	private String udpIp;
	private int udpPort;
	/**
	 * The only long field, so it can hold values past the int range, such as 3000000000.
	 */
	private long time;
	private int status;
	private int newFlag;
	private int rfid;

	public int getGatewayIndex() {
		return gatewayIndex;
	}

	public void setGatewayIndex(int gatewayIndex) {
		this.gatewayIndex = gatewayIndex;
	}

	public int getVersionID() {
		return versionID;
	}

	public void setVersionID(int versionID) {
		this.versionID = versionID;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getLocalPassword() {
		return localPassword;
	}

	public void setLocalPassword(String localPassword) {
		this.localPassword = localPassword;
	}

	public String getRemotePassword() {
		return remotePassword;
	}

	public void setRemotePassword(String remotePassword) {
		this.remotePassword = remotePassword;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getOperateType() {
		return operateType;
	}

	public void setOperateType(int operateType) {
		this.operateType = operateType;
	}

	public int getHardwVersion() {
		return hardwVersion;
	}

	public void setHardwVersion(int hardwVersion) {
		this.hardwVersion = hardwVersion;
	}

	public int getFirmwareVersion() {
		return firmwareVersion;
	}

	public void setFirmwareVersion(int firmwareVersion) {
		this.firmwareVersion = firmwareVersion;
	}

	public int getCC3000FirmwareVersion() {
		return CC3000FirmwareVersion;
	}

	public void setCC3000FirmwareVersion(int CC3000FirmwareVersion) {
		this.CC3000FirmwareVersion = CC3000FirmwareVersion;
	}

	public int getStaticServerPort() {
		return staticServerPort;
	}

	public void setStaticServerPort(int staticServerPort) {
		this.staticServerPort = staticServerPort;
	}

	public String getStaticServerIP() {
		return staticServerIP;
	}

	public void setStaticServerIP(String staticServerIP) {
		this.staticServerIP = staticServerIP;
	}

	public int getDomainServerPort() {
		return domainServerPort;
	}

	public void setDomainServerPort(int domainServerPort) {
		this.domainServerPort = domainServerPort;
	}

	public String getDomainName() {
		return domainName;
	}

	public void setDomainName(String domainName) {
		this.domainName = domainName;
	}

	public String getLocalStaticIP() {
		return localStaticIP;
	}

	public void setLocalStaticIP(String localStaticIP) {
		this.localStaticIP = localStaticIP;
	}

	public String getLocalGateway() {
		return localGateway;
	}

	public void setLocalGateway(String localGateway) {
		this.localGateway = localGateway;
	}

	public String getLocalNetMask() {
		return localNetMask;
	}

	public void setLocalNetMask(String localNetMask) {
		this.localNetMask = localNetMask;
	}

	public int getDST() {
		return DST;
	}

	public void setDST(int DST) {
		this.DST = DST;
	}

	public int getDiscoverMode() {
		return discoverMode;
	}

	public void setDiscoverMode(int discoverMode) {
		this.discoverMode = discoverMode;
	}

	public int getTimeZoneSet() {
		return timeZoneSet;
	}

	public void setTimeZoneSet(int timeZoneSet) {
		this.timeZoneSet = timeZoneSet;
	}

	public int getTimeZone() {
		return timeZone;
	}

	public void setTimeZone(int timeZone) {
		this.timeZone = timeZone;
	}

	public int getCountdownType() {
		return countdownType;
	}

	public void setCountdownType(int countdownType) {
		this.countdownType = countdownType;
	}

	public int getCommand() {
		return command;
	}

	public void setCommand(int command) {
		this.command = command;
	}

	public int getSecond() {
		return second;
	}

	public void setSecond(int second) {
		this.second = second;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getUdpIp() {
		return udpIp;
	}

	public void setUdpIp(String udpIp) {
		this.udpIp = udpIp;
	}

	public int getUdpPort() {
		return udpPort;
	}

	public void setUdpPort(int udpPort) {
		this.udpPort = udpPort;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getNewFlag() {
		return newFlag;
	}

	public void setNewFlag(int newFlag) {
		this.newFlag = newFlag;
	}

	public int getRfid() {
		return rfid;
	}

	public void setRfid(int rfid) {
		this.rfid = rfid;
	}

	@Override
	public String toString() {
		// Built by concatenation in declaration order, so a null text field prints as "null". A
		// fresh object prints, for example, "uid=null" and "time=0".
		return "Gateway [" + "gatewayIndex=" + gatewayIndex + ", versionID=" + versionID + ", uid=" + uid + ", localPassword=" + localPassword + ", remotePassword=" + remotePassword + ", name=" + name + ", operateType=" + operateType + ", hardwVersion=" + hardwVersion + ", firmwareVersion=" + firmwareVersion + ", CC3000FirmwareVersion=" + CC3000FirmwareVersion + ", staticServerPort=" + staticServerPort + ", staticServerIP=" + staticServerIP + ", domainServerPort=" + domainServerPort + ", domainName=" + domainName + ", localStaticIP=" + localStaticIP + ", localGateway=" + localGateway + ", localNetMask=" + localNetMask + ", DST=" + DST + ", discoverMode=" + discoverMode + ", timeZoneSet=" + timeZoneSet + ", timeZone=" + timeZone + ", countdownType=" + countdownType + ", command=" + command + ", second=" + second + ", model=" + model + ", udpIp=" + udpIp + ", udpPort=" + udpPort + ", time=" + time + ", status=" + status + ", newFlag=" + newFlag + ", rfid=" + rfid + "]";
	}
}
