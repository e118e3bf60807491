/*
 * Serializable bean for one row of the version table, pairing a device uid with a table number and
 * that table's version; rfid is an extra int carried alongside and is not set by any code in this
 * bean.
 */
package com.zenlavex.lib.wiwo.bo;

import java.io.Serializable;

/**
 * 表版本(version表的一行)
 */
public class Version implements Serializable {

	private static final long serialVersionUID = 1L;

	private String uid;
	private int tableNo;
	private int tableVersion;
	private int rfid;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public int getTableNo() {
		return tableNo;
	}

	public void setTableNo(int tableNo) {
		this.tableNo = tableNo;
	}

	public int getTableVersion() {
		return tableVersion;
	}

	public void setTableVersion(int tableVersion) {
		this.tableVersion = tableVersion;
	}

	public int getRfid() {
		return rfid;
	}

	public void setRfid(int rfid) {
		this.rfid = rfid;
	}

	@Override
	public String toString() {
		return "Version [" + "uid=" + uid + ", tableNo=" + tableNo + ", tableVersion=" + tableVersion + ", rfid=" + rfid + "]";
	}
}
