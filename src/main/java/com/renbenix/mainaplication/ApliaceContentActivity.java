/*
 * Opens the content screen for one stored appliance, found in ElericApliaceDB by the "elericID"
 * intent extra. The appliance's type supplies the fragment class and builds the fragment, which is
 * shown through changeFragment. An unknown id, a type without a fragment class, or a null fragment
 * each end in the unknown-error toast, and no content is placed.
 */
package com.renbenix.mainaplication;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.callator.sup.common.utl.LogManager;
import com.renbenix.mainaplication.db.ElericApliaceDB;
import com.renbenix.mainaplication.db.models.DeviceObjs;
import com.renbenix.mainaplication.db.models.ElericApliace;
import com.renbenix.mainaplication.util.DialogInfo;
import com.renbenix.mainaplication.util.ElericApliasType;
import com.renbenix.mainapp.hong.R;

public class ApliaceContentActivity extends UmengActivity {

	private ElericApliaceDB db;
	private ElericApliace apliace;
	private Fragment fragment;
	private DeviceObjs obj;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		db = ElericApliaceDB.getInstance();
		String id = getIntent().getStringExtra("elericID");
		LogManager.e(id);
		apliace = db.selectByID(id);
		// On a missing appliance, returning here leaves apliace null, so onResume also skips
		// setting the title.
		if (apliace == null) {
			DialogInfo.ShowToast(getString(R.string.unknownerror));
			return;
		}
		ElericApliasType type = apliace.getType();
		// A type with no fragment class has no content screen, so only its name is logged before
		// the error toast.
		if (type.getFragmentClass() != null) {
			LogManager.e(type.name() + " " + type.getFragmentClass().getName());
			fragment = type.getFragment(apliace);
			if (fragment != null) {
				changeFragment(fragment);
			} else {
				DialogInfo.ShowToast(getString(R.string.unknownerror));
			}
		} else {
			LogManager.e(type.name());
			DialogInfo.ShowToast(getString(R.string.unknownerror));
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		if (getSupportActionBar() != null && apliace != null) {
			// The title is the appliance's own name, set on every resume when the appliance was found.
			getSupportActionBar().setTitle(apliace.getName());
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

	}

}
