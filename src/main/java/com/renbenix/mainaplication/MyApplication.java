package com.renbenix.mainaplication;

/**
 * The app's Application: the base's statics, then the app's own start-up.
 */
public class MyApplication extends com.callator.sup.common.base.MyApplication {
	private static MyApplication instance;

	public static MyApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}
}
