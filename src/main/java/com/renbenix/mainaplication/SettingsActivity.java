/*
 * Shows the settings fragment in the shared main layout, titled with the slide menu's setting
 * string.
 */
package com.renbenix.mainaplication;

import android.os.Bundle;

import com.renbenix.mainaplication.fragment.HongSettingPage;
import com.renbenix.mainapp.hong.R;

/**
 * The app's settings, from the slide menu.
 */
public class SettingsActivity extends UmengActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		// This has to follow setContentView, which installs the toolbar as the action bar.
		getSupportActionBar().setTitle(R.string.Slide_Setting);
		changeFragment(new HongSettingPage());
	}
}
