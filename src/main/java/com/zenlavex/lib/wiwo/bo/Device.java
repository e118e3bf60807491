/*
 * Serializable holder of one device: setters store the five fields unchecked and getters return
 * them, and toString lists all five. A new instance has null text fields and 0 numbers.
 */
package com.zenlavex.lib.wiwo.bo;

import java.io.Serializable;

/**
 * 设备：deviceType -1为插座，255为AllOne
 */
public class Device implements Serializable {

	/**
	 * Fixed so that serialized devices read back after compatible class changes; altering it
	 * breaks reading older serialized forms.
	 */
	private static final long serialVersionUID = 1L;

	private String uid;
	private String name;
	private String model;
	private int deviceType;
	private int status;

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

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public int getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(int deviceType) {
		this.deviceType = deviceType;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	@Override
	public String toString() {
		return "Device [" + "uid=" + uid + ", name=" + name + ", model=" + model + ", deviceType=" + deviceType + ", status=" + status + "]";
	}
}
