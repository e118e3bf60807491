/*
 * Shows the operation record list by placing a RecordsFragment in the main layout.
 */
package com.renbenix.mainaplication;

import android.os.Bundle;
import android.view.LayoutInflater;

import com.renbenix.mainaplication.fragment.RecordsFragment;
import com.renbenix.mainapp.hong.R;

public class RecordActivity extends UmengActivity{

	private LayoutInflater inflater;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		RecordsFragment recordsFragment = new RecordsFragment();
		changeFragment(recordsFragment);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The title is set in onResume so it is applied again each time the screen comes back to
		// the foreground.
		getSupportActionBar().setTitle(R.string.operite_record);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
