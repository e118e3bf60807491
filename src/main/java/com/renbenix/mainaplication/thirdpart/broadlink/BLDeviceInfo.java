package com.renbenix.mainaplication.thirdpart.broadlink;

import com.google.gson.Gson;

/**
 * One BroadLink device as the SDK's JSON describes it (probe list, pair, control). Gson reads and
 * writes it under these field names, and the devices table keeps it as JSON in tag2.
 */
public class BLDeviceInfo {
	private String mac;
	private int type;
	private String name;
	private boolean lock;
	private int password;
	private int id;
	private int subdevice;
	private String key;
	private String lanaddr;

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isLock() {
		return lock;
	}

	public void setLock(boolean lock) {
		this.lock = lock;
	}

	public int getPassword() {
		return password;
	}

	public void setPassword(int password) {
		this.password = password;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getSubdevice() {
		return subdevice;
	}

	public void setSubdevice(int subdevice) {
		this.subdevice = subdevice;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getLanaddr() {
		return lanaddr;
	}

	public void setLanaddr(String lanaddr) {
		this.lanaddr = lanaddr;
	}

	/**
	 * The same JSON as Gson gives, so a value stored from toString() reads back like getTag2().
	 */
	@Override
	public String toString() {
		return new Gson().toJson(this);
	}
}
