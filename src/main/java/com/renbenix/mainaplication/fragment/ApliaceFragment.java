package com.renbenix.mainaplication.fragment;

import com.renbenix.mainaplication.db.models.ElericApliace;
import com.renbenix.mainaplication.notify.events.ErrorUpdate;
import com.renbenix.mainaplication.util.DialogInfo;

/**
 * Base of the control screens of one appliance.
 */
public class ApliaceFragment extends UmengFragment {

	/**
	 * Subclasses keep the appliance themselves; the constructor only fixes the shape that
	 * ElericApliasType builds by reflection.
	 */
	public ApliaceFragment(ElericApliace apliace) {
	}

	/**
	 * A device reported an error; it is shown as a toast. Subclasses that subscribe to the bus
	 * show it their own way.
	 */
	public void onErrorReciverd(ErrorUpdate errorUpdate) {
		DialogInfo.ShowToast(errorUpdate.info);
	}
}
