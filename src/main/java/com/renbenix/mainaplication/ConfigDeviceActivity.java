package com.renbenix.mainaplication;

import android.os.Bundle;

import com.renbenix.mainaplication.fragment.ConfigListFragment;
import com.renbenix.mainapp.hong.R;

/**
 * New, online and offline devices; from here new devices are set up.
 */
public class ConfigDeviceActivity extends UmengActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		changeFragment(new ConfigListFragment());
	}
}
