/*
 * Checks the five-slide intro under Robolectric. On a first start, StartActivity leads to
 * IntroduceActivity, and the tapped last slide opens LogInActivity. After AppHarness.logIn, the
 * same tap opens MainActivity. lastSlideTapped pages through the pager, finds the slide that has a
 * click listener and taps it.
 */
package com.renbenix.mainaplication.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.renbenix.mainaplication.AppHarness;
import com.renbenix.mainaplication.IntroduceActivity;
import com.renbenix.mainaplication.LogInActivity;
import com.renbenix.mainaplication.MainActivity;
import com.renbenix.mainaplication.StartActivity;
import com.renbenix.mainapp.hong.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 28: after the first splash, five slides; a tap on the last one leaves for log-in or home. */
@RunWith(RobolectricTestRunner.class)
public class IntroduceJobTest {

    @Before
    public void setUp() throws Exception {
        AppHarness.backend();
    }

    /** Swipes to the last slide and taps it; returns the screen it opens. */
    private static Activity lastSlideTapped(IntroduceActivity intro) {
        ViewPager pager = (ViewPager) intro.findViewById(R.id.pager);
        assertEquals(5, pager.getAdapter().getCount());
        // Pages 1 to 4 are selected in turn, with an idle after each so the pager lays out the new
        // page.
        for (int i = 1; i < 5; i++) {
            pager.setCurrentItem(i);
            AppHarness.idle(100);
        }
        // On the last page, the page indicator is hidden.
        assertEquals(View.GONE, intro.findViewById(R.id.indicator).getVisibility());
        View last = null;
        // The tap target is the pager child that has a click listener; if several have one, the
        // last in child order wins, and if none has one, last stays null and the click throws.
        for (int i = 0; i < pager.getChildCount(); i++)
            if (pager.getChildAt(i).hasOnClickListeners())
                last = pager.getChildAt(i);
        last.performClick();
        assertTrue(intro.isFinishing());
        return AppHarness.next();
    }

    @Test
    public void firstStartShowsTheSlidesThenLogIn() {
        Robolectric.buildActivity(StartActivity.class).setup();
        // The 2 s idle lets the splash screen's delay run out before the next screen is taken.
        AppHarness.idle(2000);
        Activity intro = AppHarness.next();
        assertTrue(intro instanceof IntroduceActivity);
        assertTrue(lastSlideTapped((IntroduceActivity) intro) instanceof LogInActivity);
    }

    @Test
    public void aLoggedInUserGoesFromTheLastSlideHome() throws Exception {
        AppHarness.logIn(Robolectric.buildActivity(LogInActivity.class).setup().get());
        IntroduceActivity intro = Robolectric.buildActivity(IntroduceActivity.class).setup().get();
        assertTrue(lastSlideTapped(intro) instanceof MainActivity);
    }
}
