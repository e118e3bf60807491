/*
 * Serializable bean for one row of the timing table. ReadTableManage fills it while decoding table
 * 3 records and hands it to TimingDao. taskType decides which fields matter: socket entries use
 * command, while RF and IR entries also carry deviceIndex, activeFlag, and either data plus rfid
 * or the ir bytes.
 */
package com.zenlavex.lib.wiwo.bo;

import java.io.Serializable;

/**
 * 定时(timing表的一行)，taskType -1插座，0射频，1红外
 */
public class Timing implements Serializable {

	private static final long serialVersionUID = 1L;

	private int timingNo;
	private String uid;
	private String name;
	/**
	 * Text form of the task's command. When decoded from a read-table record it is a decimal
	 * number for socket and RF timings and a trimmed 8-byte string for IR timings.
	 */
	private String command;
	private int year;
	private int month;
	private int day;
	private int hour;
	private int minute;
	private int second;
	private int week;
	/**
	 * Built from four record bytes through StringUtil.bytes2Long and then narrowed to int.
	 */
	private int deviceIndex;
	private int activeFlag;
	private int taskType;
	private int data;
	/**
	 * Assembled from four wire bytes sent in the order 3,0,1,2; for example, wire bytes 04 01 02
	 * 03 become 0x04030201.
	 */
	private int rfid;
	private byte[] ir;

	public int getTimingNo() {
		return timingNo;
	}

	public void setTimingNo(int timingNo) {
		this.timingNo = timingNo;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCommand() {
		return command;
	}

	public void setCommand(String command) {
		this.command = command;
	}

	public int getYear() {
		return year;
	}

	public void setYear(int year) {
		this.year = year;
	}

	public int getMonth() {
		return month;
	}

	public void setMonth(int month) {
		this.month = month;
	}

	public int getDay() {
		return day;
	}

	public void setDay(int day) {
		this.day = day;
	}

	public int getHour() {
		return hour;
	}

	public void setHour(int hour) {
		this.hour = hour;
	}

	public int getMinute() {
		return minute;
	}

	public void setMinute(int minute) {
		this.minute = minute;
	}

	public int getSecond() {
		return second;
	}

	public void setSecond(int second) {
		this.second = second;
	}

	public int getWeek() {
		return week;
	}

	public void setWeek(int week) {
		this.week = week;
	}

	public int getDeviceIndex() {
		return deviceIndex;
	}

	public void setDeviceIndex(int deviceIndex) {
		this.deviceIndex = deviceIndex;
	}

	public int getActiveFlag() {
		return activeFlag;
	}

	public void setActiveFlag(int activeFlag) {
		this.activeFlag = activeFlag;
	}

	public int getTaskType() {
		return taskType;
	}

	public void setTaskType(int taskType) {
		this.taskType = taskType;
	}

	public int getData() {
		return data;
	}

	public void setData(int data) {
		this.data = data;
	}

	public int getRfid() {
		return rfid;
	}

	public void setRfid(int rfid) {
		this.rfid = rfid;
	}

	public byte[] getIr() {
		return ir;
	}

	public void setIr(byte[] ir) {
		this.ir = ir;
	}

	@Override
	public String toString() {
		// ir is concatenated directly, so this prints the array's type and identity hash, not its
		// bytes.
		return "Timing [" + "timingNo=" + timingNo + ", uid=" + uid + ", name=" + name + ", command=" + command + ", year=" + year + ", month=" + month + ", day=" + day + ", hour=" + hour + ", minute=" + minute + ", second=" + second + ", week=" + week + ", deviceIndex=" + deviceIndex + ", activeFlag=" + activeFlag + ", taskType=" + taskType + ", data=" + data + ", rfid=" + rfid + ", ir=" + ir + "]";
	}
}
