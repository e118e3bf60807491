package com.renbenix.mainaplication;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.callator.sup.common.utl.LogManager;
import com.renbenix.mainapp.hong.R;

/**
 * Shows the fragment whose class name comes in the "className" extra (the class needs a public
 * no-arg constructor).
 */
public class FragmentActivity extends UmengActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		String className = getIntent().getStringExtra("className");
		try {
			changeFragment((Fragment) Class.forName(className).newInstance());
		} catch (Exception e) {
			LogManager.printStackTrace(e);
			finish();
		}
	}
}
