/*
 * Gives typed access to the default SharedPreferences of the given context, plus in-memory boolean
 * flags that every instance shares through a static map. Writes use apply, so the in-memory
 * preferences change at once and are written to disk in the background. Unlike the preferences,
 * the flags are lost when the process ends.
 */
package com.callator.sup.common.utl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The app's preferences (the default SharedPreferences file) and its in-memory, process-wide flags.
 */
public class BaseContext {
	/**
	 * Static and concurrent, so all instances and threads see the same flags. A key that was never
	 * set reads as false.
	 */
	private static final Map<String, Boolean> globals = new ConcurrentHashMap<String, Boolean>();
	private final Context context;
	private final SharedPreferences prefs;

	public BaseContext(Context context) {
		this.context = context;
		this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
	}

	public Context getContext() {
		return context;
	}

	public boolean getPrefBoolean(String key) {
		return getPrefBoolean(key, false);
	}

	public boolean getPrefBoolean(String key, boolean def) {
		return prefs.getBoolean(key, def);
	}

	public void setPrefBoolean(String key, boolean value) {
		prefs.edit().putBoolean(key, value).apply();
	}

	public String getPrefString(String key) {
		return getPrefString(key, null);
	}

	public String getPrefString(String key, String def) {
		return prefs.getString(key, def);
	}

	public void setPrefString(String key, String value) {
		// A null value removes the key, so a later getPrefString returns its default.
		if (value == null) prefs.edit().remove(key).apply();
		else prefs.edit().putString(key, value).apply();
	}

	public long getPrefLong(String key) {
		return getPrefLong(key, 0);
	}

	public long getPrefLong(String key, long def) {
		return prefs.getLong(key, def);
	}

	public void setPrefLong(String key, long value) {
		prefs.edit().putLong(key, value).apply();
	}

	public int getPrefInteger(String key, int def) {
		return prefs.getInt(key, def);
	}

	public void setPrefInteger(String key, int value) {
		prefs.edit().putInt(key, value).apply();
	}

	public boolean getGlobalBoolean(String key) {
		Boolean b = globals.get(key);
		return b != null && b;
	}

	public void setGlobalBoolean(String key, boolean value) {
		globals.put(key, value);
	}

	public void startActivities(Class<?> cls) {
		Intent intent = new Intent(context, cls);
		// Starting an activity from a non-Activity context, such as the application context, needs
		// the new-task flag. An Activity context starts it in its own task without the flag.
		if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
