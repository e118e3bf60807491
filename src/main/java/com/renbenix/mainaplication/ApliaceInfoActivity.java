/*
 * Shows the info screen for the stored appliance named by the "elericID" intent extra, placing an
 * ApliaceInfoFragment built from it. If the database has no record for that id, a toast is shown
 * and the activity finishes. The appliance's name becomes the action bar title on each resume.
 */
package com.renbenix.mainaplication;

import android.os.Bundle;

import com.callator.sup.common.utl.LogManager;
import com.renbenix.mainaplication.db.ElericApliaceDB;
import com.renbenix.mainaplication.db.models.ElericApliace;
import com.renbenix.mainaplication.fragment.ApliaceInfoFragment;
import com.renbenix.mainaplication.util.DialogInfo;
import com.renbenix.mainapp.hong.R;

public class ApliaceInfoActivity extends UmengActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		db = ElericApliaceDB.getInstance();
		String id = getIntent().getStringExtra("elericID");
		LogManager.e(id);
		apliace = db.selectByID(id);
		if (apliace != null) {

			changeFragment(new ApliaceInfoFragment(apliace));
		} else {
			DialogInfo.ShowToast("eleric not found");
			finish();
		}

	}

	private ElericApliaceDB db;

	private ElericApliace apliace;

	@Override
	protected void onResume() {
		super.onResume();
		// Both checks are needed: the action bar may be absent, and apliace stays null when the
		// lookup failed.
		if (getSupportActionBar() != null && apliace != null) {
			getSupportActionBar().setTitle(apliace.getName());
		}

	}
}
