/*
 * Shows either one device's details or the full device list under the Devices title. When the
 * "mac" extra is non-empty and ThirdPartDeviceManager knows that device, a DeviceInfoFragment for
 * it is shown. Otherwise, including an empty extra or an unknown MAC, DeviceListFragment is shown.
 */
package com.renbenix.mainaplication;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.renbenix.mainaplication.db.models.DeviceObjs;
import com.renbenix.mainaplication.fragment.DeviceInfoFragment;
import com.renbenix.mainaplication.fragment.DeviceListFragment;
import com.renbenix.mainaplication.thirdpart.ThirdPartDeviceManager;
import com.renbenix.mainapp.hong.R;

public class DevicesActivity extends UmengActivity {

	private Fragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		getSupportActionBar().setTitle(R.string.Slide_Devices);
		String mac = getIntent().getStringExtra("mac");
		if (!TextUtils.isEmpty(mac)) {
			DeviceObjs obj = ThirdPartDeviceManager.getInstance(getApplicationContext()).getDeviceInfo(mac);
			if (obj != null) {
				fragment = new DeviceInfoFragment(obj);
			}
		}
		// Reached with fragment still null for a missing or empty MAC and for a MAC with no device
		// info, so the list is the fallback in every such case.
		if (fragment == null) {
			fragment = new DeviceListFragment();
		}
		changeFragment(fragment);

	}
}
