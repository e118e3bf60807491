/*
 * Stand-in for the vendor SmartLink SDK class com.example.smartlinklib.ModuleInfo (not served by
 * Maven Central): the module that answered a SmartLink configuration.
 */
package com.example.smartlinklib;

public class ModuleInfo {

	private final String mac;
	private final String moduleIP;
	private final String mid;

	public ModuleInfo(String mac, String moduleIP, String mid) {
		this.mac = mac;
		this.moduleIP = moduleIP;
		this.mid = mid;
	}

	/** 12 lowercase hex digits, no separators */
	public String getMac() {
		return mac;
	}

	public String getModuleIP() {
		return moduleIP;
	}

	public String getMid() {
		return mid;
	}
}
