package com.renbenix.mainaplication.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;

import com.callator.sup.common.utl.BaseContext;

/**
 * Base of the app's fragments. The host UmengActivity forwards the clicks of views declared with
 * android:onClick="onClick" to onClick; the string tag is the title pagers show for the fragment.
 */
public class UmengFragment extends Fragment implements View.OnClickListener {

	protected BaseContext mBaseContext;
	private String stringTag;

	public UmengFragment() {
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		mBaseContext = new BaseContext(context);
	}

	@Override
	public void onClick(View v) {
	}

	public String getStringTag() {
		return stringTag;
	}

	public void setStringTag(String stringTag) {
		this.stringTag = stringTag;
	}
}
