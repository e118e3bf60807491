package com.renbenix.mainaplication;

import android.os.Bundle;

import com.renbenix.mainaplication.fragment.SetupDeviceTypesFragment;
import com.renbenix.mainaplication.thirdpart.yingshi.YingshiUtil;
import com.renbenix.mainapp.hong.R;

/**
 * Adds a new device to the Wi-Fi: the user picks the kind of device, then follows its setup. The
 * notification that the Ezviz files are downloaded opens it with the action "downloadyingshidone",
 * which goes on to the Ezviz login.
 */
public class SetupDeviceActivity extends UmengActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		changeFragment(new SetupDeviceTypesFragment());
		if ("downloadyingshidone".equals(getIntent().getAction())) {
			YingshiUtil.doLogin(this);
		}
	}
}
