/*
 * Lets the user pick a switch action (open, close or toggle) by tapping tagged views and reports
 * the choice to a listener. After inflation, setView walks the view tree and wires every view that
 * has a non-empty tag to onClick. onClick maps the tag to a key and a localized label, then calls
 * the listener's onSelectAction followed by onDone.
 */
package com.renbenix.mainaplication.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.callator.sup.common.utl.LogManager;
import com.renbenix.mainaplication.db.models.ElericApliace;
import com.renbenix.mainaplication.inf.IOnSelectActionWithEnd;
import com.renbenix.mainaplication.inf.ISetSelectListen;
import com.renbenix.mainapp.hong.R;

public class SwitchControllerFragment extends ApliaceFragment implements View.OnClickListener, ISetSelectListen {
	private final ElericApliace apliace;
	public SwitchControllerFragment(ElericApliace apliace) {
		super(apliace);
		this.apliace = apliace;
	}
	private IOnSelectActionWithEnd mOnSelectAction;
	@Override
	public void onCreate(Bundle onInstanceState) {
		super.onCreate(onInstanceState);
	}
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_switch_controller, container, false);
		setView((ViewGroup)v);
		return v;
	}
	/**
	 * Recurses depth-first into child groups. Casting getTag to String requires every tag in the
	 * layout to be a String or null.
	 */
	private void setView(ViewGroup container) {
		int count = container.getChildCount();
		for(int index =0;index < count;index++) {
			View tmp =  container.getChildAt(index);
			String value = (String) tmp.getTag();
			// A group that has a tag is both searched and made clickable itself.
			if(tmp instanceof ViewGroup || tmp instanceof LinearLayout) {
				setView((ViewGroup)tmp);
			}
			if(!TextUtils.isEmpty(value)) {
				LogManager.e(value);
				tmp.setOnClickListener(this);
			}
		}
	}
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onClick(View v) {
        // Only views wired in setView arrive here, so the tag is non-null.
        String tag = v.getTag().toString();
        String key = "";
        String value = "";
        // An unknown tag leaves key and value empty, and the listener still receives them followed
        // by onDone.
        switch (tag) {
            case "SWITCH_OPEN":
                key = "FKEY_SWITCH_OPEN";
                value = getString(R.string.open);
                break;
            case "SWITCH_CLOSE":
                key = "FKEY_SWITCH_CLOSE";
                value = getString(R.string.close);
                break;
            case "SWITCH_CHANGE":
                key = "FKEY_SWITCH_CHANGE";
                value = getString(R.string.change_status);
                break;
        }
		// Without a listener a tap has no effect, so setOnSelectListen must be called before the
		// user taps.
		if(mOnSelectAction != null) {
			mOnSelectAction.onSelectAction(key, value);
			mOnSelectAction.onDone();
		}
    }

	@Override
	public void setOnSelectListen(IOnSelectActionWithEnd onSelectListen) {
		this.mOnSelectAction = onSelectListen;
	}
}
