/*
 * Checks BaseContext under Robolectric. Preference getters return their defaults for missing keys.
 * Writes land in one named SharedPreferences file that any other BaseContext on the same
 * application reads back, and storing a null string makes the key read as null again. Global flags
 * are shared across instances in memory, apart from preferences. Starting an activity from the
 * application context sets FLAG_ACTIVITY_NEW_TASK.
 */
package com.callator.sup.common.utl;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BaseContextTest {

	@Test
	public void prefsLiveInTheDefaultFileWithDefaultsAndNullClears() {
		Context app = RuntimeEnvironment.getApplication();
		BaseContext bc = new BaseContext(app);
		assertFalse(bc.getPrefBoolean("b"));
		assertTrue(bc.getPrefBoolean("b", true));
		assertNull(bc.getPrefString("s"));
		assertEquals("", bc.getPrefString("s", ""));
		assertEquals(0, bc.getPrefLong("l"));
		assertEquals(1, bc.getPrefLong("l", 1));

		bc.setPrefBoolean("b", true);
		bc.setPrefString("s", "v");
		// 1L << 40 does not fit in an int, so reading it back intact shows the value is stored and
		// read as a long.
		bc.setPrefLong("l", 1L << 40);
		bc.setPrefInteger("i", 7);
		// a second BaseContext (as after User.ClearData) and the file by name see the same values
		BaseContext again = new BaseContext(app);
		assertTrue(again.getPrefBoolean("b"));
		assertEquals("v", again.getPrefString("s"));
		assertEquals(1L << 40, again.getPrefLong("l"));
		assertEquals(7, again.getPrefInteger("i", 0));
		// Reading the file directly by name pins which preferences file BaseContext writes to.
		assertEquals("v", app.getSharedPreferences("com.renbenix.mainapp.hong_preferences", Context.MODE_PRIVATE)
				.getString("s", null));

		bc.setPrefString("s", null);
		assertNull(again.getPrefString("s"));
	}

	@Test
	public void globalsAreSharedInMemoryAndNotPersisted() {
		Context app = RuntimeEnvironment.getApplication();
		new BaseContext(app).setGlobalBoolean("syncing", true);
		assertTrue(new BaseContext(app).getGlobalBoolean("syncing"));
		// The same key read as a preference stays false, so setting a global writes nothing to
		// preferences.
		assertFalse(new BaseContext(app).getPrefBoolean("syncing"));
		new BaseContext(app).setGlobalBoolean("syncing", false);
		assertFalse(new BaseContext(app).getGlobalBoolean("syncing"));
	}

	@Test
	public void startActivitiesFromAppContextAddsNewTask() {
		Application app = RuntimeEnvironment.getApplication();
		new BaseContext(app).startActivities(android.app.Activity.class);
		Intent started = Shadows.shadowOf(app).getNextStartedActivity();
		assertEquals(android.app.Activity.class.getName(), started.getComponent().getClassName());
		// Android needs this flag when an activity is started from a non-activity context, which
		// has no task of its own.
		assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
	}
}
