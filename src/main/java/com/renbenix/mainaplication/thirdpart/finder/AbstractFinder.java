/*
 * Base for device finders: it builds a BaseContext from the given context, stores the change
 * listener that subclasses report to, and supplies defaults where sendMsg and firstInit both
 * return false.
 */
package com.renbenix.mainaplication.thirdpart.finder;

import android.content.Context;

import com.callator.sup.common.utl.BaseContext;
import com.renbenix.mainaplication.inf.DeviceKind;
import com.renbenix.mainaplication.inf.OnDeviceChanged;

public abstract class AbstractFinder implements DeviceKind {

	OnDeviceChanged onDeviceChanged;
	BaseContext mBaseContext = null;

	AbstractFinder(Context context) {
		mBaseContext = new BaseContext(context);
	}

	@Override
	public boolean sendMsg(byte[] content) {
		return false;
	}

	@Override
	public boolean firstInit() {
		return false;
	}

	@Override
	public void setDeviceChangeListen(OnDeviceChanged changed) {
		onDeviceChanged = changed;
	}
}
