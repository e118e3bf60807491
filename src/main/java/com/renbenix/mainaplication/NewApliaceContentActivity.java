/*
 * Shows the screen for one stored appliance. It reads the elericID extra, loads that record from
 * ElericApliaceDB and asks the record's ElericApliasType for the fragment to display. If the
 * record is missing, or the type supplies no fragment, an unknown-error toast is shown instead.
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

public class NewApliaceContentActivity extends UmengActivity {
	private Fragment fragment;
	private ElericApliaceDB db;
	private ElericApliace apliace;
	private DeviceObjs obj;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_aplice);
		db = ElericApliaceDB.getInstance(); 
		String id = getIntent().getStringExtra("elericID");
		LogManager.e(id);
		apliace = db.selectByID(id);
		// Returns early so that no type lookup runs on a null record; the screen then shows only
		// the bare layout.
		if (apliace == null) {
			DialogInfo.ShowToast(getString(R.string.unknownerror));
			return;
		}
		ElericApliasType type = apliace.getType();
		LogManager.e(type.name()+" "+type.getFragmentClass().getName());
		fragment = type.getFragment(apliace);
		if (fragment != null) {
			changeFragment(fragment);
		}else{
			DialogInfo.ShowToast(getString(R.string.unknownerror));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
}
