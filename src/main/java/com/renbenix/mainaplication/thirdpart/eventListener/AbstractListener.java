/*
 * Base for components that hold a context and must be started with init() and released with
 * destory().
 */
package com.renbenix.mainaplication.thirdpart.eventListener;

import android.content.Context;

public abstract class AbstractListener {
	protected Context context;

	public AbstractListener(Context context) {
		this.context = context;
	}

	public abstract void init();

	public abstract void destory();

}
