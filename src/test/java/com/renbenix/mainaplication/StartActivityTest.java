/*
 * Launches the splash screen three times against AppHarness's backend and checks each destination
 * in turn: the introduction first, then log-in, then the main screen once logged in.
 */
package com.renbenix.mainaplication;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 1: the splash leads to the introduction once, then to log-in or home. */
@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    @Before
    public void setUp() throws Exception {
        AppHarness.backend();
    }

    /**
     * Builds and starts StartActivity, then runs the main looper for 2000 ms so the splash's
     * delayed step can fire. It returns the activity the splash asked to start.
     */
    private Activity launch() {
        Robolectric.buildActivity(StartActivity.class).setup();
        AppHarness.idle(2000);
        return AppHarness.next();
    }

    @Test
    public void firstStartShowsTheIntroductionThenLogInThenHomeOnceLoggedIn() throws Exception {
        // The three launches must stay in this order, because each one depends on what the
        // previous run left behind (introduction seen, then a logged-in user).
        assertTrue(launch() instanceof IntroduceActivity);
        Activity login = launch();
        assertTrue(login instanceof LogInActivity);
        AppHarness.logIn(login);
        assertTrue(launch() instanceof MainActivity);
    }
}
