/*
 * Switches a door access device, tracking open state in the isOpened flag. open sends a request
 * and sets the flag from the reply's "success" value. shutdown and changeStatus act only on the
 * flag.
 */
package com.renbenix.mainaplication.thirdpart.huanteng;

import com.renbenix.mainaplication.inf.ISwitchDevice;
import com.renbenix.mainaplication.thirdpart.DeviceTypes;
import com.renbenix.mainaplication.util.IOnRequsetDone;

import org.json.JSONException;
import org.json.JSONObject;

public class HTDoorAccess extends HTDevices  implements ISwitchDevice{
	
	public HTDoorAccess(String mac) {
		super(mac);
	}

	boolean isOpened;
	public HTDoorAccess(String mac, JSONObject jsonObject) {
		// The JSON argument is not read here, so the name and connection flag stay unset until
		// refreshStatus is called.
		super(mac, null, DeviceTypes.HUANTENG_DOORACCESS);
	}
	
	@Override
	public void refreshStatus(JSONObject jsonObject) {
		super.refreshStatus(jsonObject);
	}

    @Override
    public void open(){
    	//命令
    	HuantengUtils.openDoorAccess(mac, new IOnRequsetDone<JSONObject>() {
			@Override
			public void OnRequsetDone(boolean mode, JSONObject jsonObject,
					JSONObject errormesg) {
				if(mode){
					try {
						isOpened = jsonObject.getBoolean("success");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
    }
    
    @Override
    public void shutdown(){
    	// Clears only the local flag; no request is sent to the device.
    	isOpened = false;
    }
    
	@Override
	public boolean isOpened() {
		return isOpened;
	}

	@Override
	public void changeStatus() {
		// While the flag is true this only clears it, so a toggle never sends a close request.
		if (isOpened) {
			shutdown();
		} else {
			open();
		}
	}
}
