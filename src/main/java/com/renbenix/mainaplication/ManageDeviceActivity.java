/*
 * Reads the mac extra from the launching intent and looks up the matching connected device through
 * ThirdPartDeviceManager, keeping both in fields; no content view is set.
 */
package com.renbenix.mainaplication;

import android.os.Bundle;

import com.renbenix.mainaplication.db.models.DeviceObjs;
import com.renbenix.mainaplication.thirdpart.ThirdPartDeviceManager;

public class ManageDeviceActivity extends UmengActivity {

	private String mac;
	private DeviceObjs obj;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mac = getIntent().getStringExtra("mac");
		obj = ThirdPartDeviceManager.getInstance(getApplicationContext()).getConnectDevice(mac);
		
	}
	
}
