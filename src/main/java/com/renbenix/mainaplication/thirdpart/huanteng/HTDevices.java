/*
 * Base for the networked devices, holding a connection flag and a short id. The id is the mac
 * without its first character. refreshStatus reads the device-list JSON into the flag and the
 * device name, and subclasses extend it to load their own state.
 */
package com.renbenix.mainaplication.thirdpart.huanteng;

import com.callator.sup.common.utl.LogManager;
import com.renbenix.mainaplication.db.models.DeviceObjs;
import com.renbenix.mainaplication.thirdpart.DeviceTypes;

import org.json.JSONException;
import org.json.JSONObject;

public class HTDevices extends DeviceObjs {
	
	public HTDevices(String mac) {
		super(mac);
	}

	boolean isConnect;
	protected HTDevices(String mac, String ip, DeviceTypes type) {
		super(mac, ip, type);
		// A mac such as "x123" gives the id "123"; an empty mac would throw here.
		id = mac.substring(1);
	}
	
	String id;
	public void refreshStatus(JSONObject jsonObject){
		LogManager.i(jsonObject.toString());
		String Connected = null;
		try {
			 Connected = jsonObject.getString("connectivity");
			 // Only the exact value "离线" counts as offline, so any other string marks the device
			 // as connected.
			 isConnect = !Connected.equals("离线");
			 // A missing "connectivity" key throws before this line, leaving both the flag and the
			 // name unchanged.
			 setName(jsonObject.getString("name"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		LogManager.i(mac+"|"+isConnect+"|"+Connected);
	}
	
	public boolean isConnect(){
		return isConnect;
	}

}
