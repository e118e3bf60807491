/*
 * Robolectric tests that build MainActivity against the AppHarness backend, open its DrawerLayout
 * at the start edge, and check which screen each menu row or header view starts. homeWithDrawer
 * builds a fresh home screen and opens the drawer. The two tap overloads click a ListView row or a
 * plain view, then read the started activity from AppHarness.next(). The logged-in test logs in
 * through a LogInActivity before home is built. The other test first runs without a log-in, then
 * sets the HuanTeng log-in preference and rebuilds home, so the header and the row count differ
 * between the two builds.
 */
package com.renbenix.mainaplication.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.renbenix.mainaplication.AccountActivity;
import com.renbenix.mainaplication.AppHarness;
import com.renbenix.mainaplication.DevicesActivity;
import com.renbenix.mainaplication.HelpActivity;
import com.renbenix.mainaplication.LogInActivity;
import com.renbenix.mainaplication.MainActivity;
import com.renbenix.mainaplication.MyApplication;
import com.renbenix.mainaplication.RecordActivity;
import com.renbenix.mainaplication.SceneActivity;
import com.renbenix.mainaplication.SettingsActivity;
import com.renbenix.mainaplication.ShopActivity;
import com.renbenix.mainaplication.UserCenterActivity;
import com.renbenix.mainapp.hong.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 10: the home screen's drawer (MenuListFragment) opens every section. */
@RunWith(RobolectricTestRunner.class)
public class DrawerJobTest {

    /**
     * Runs before each test, so each one starts against the harness backend; unlike
     * FirstRunBindingJobTest, the returned server is not kept.
     */
    @Before
    public void setUp() throws Exception {
        AppHarness.backend();
    }

    /** Home with its drawer swiped open. */
    private static MainActivity homeWithDrawer() {
        // setup() runs the activity through create, start and resume, so the drawer views exist
        // before openDrawer; idling afterwards lets work queued by the opening run before any row
        // is clicked.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((DrawerLayout) main.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START);
        AppHarness.idle(300);
        return main;
    }

    /** Taps the row or view and returns the screen it started, started as Android would. */
    private static Class<?> tap(ListView list, int row) {
        // A null view is passed and the row doubles as position and id, so tapping row 2 reports
        // position 2 with id 2 to the list's click listener.
        list.performItemClick(null, row, row);
        // The started screen is fetched before idling; the idle then lets it run before the next
        // tap, which the row loop in the first test depends on.
        Activity started = AppHarness.next();
        AppHarness.idle(300);
        return started.getClass();
    }

    /**
     * Header views use this overload, which does not idle after the click.
     */
    private static Class<?> tap(View view) {
        view.performClick();
        return AppHarness.next().getClass();
    }

    @Test
    public void loggedInTheDrawerOpensEverySection() throws Exception {
        // The log-in happens before homeWithDrawer builds MainActivity, so the new home reads the
        // logged-in state and its header shows the demo phone.
        AppHarness.logIn(Robolectric.buildActivity(LogInActivity.class).setup().get());
        MainActivity main = homeWithDrawer();
        assertEquals(AppHarness.DEMO_PHONE, ((TextView) main.findViewById(R.id.account)).getText().toString());
        ListView list = (ListView) main.findViewById(android.R.id.list);
        // The order matters: the loop expects sections[i] from row i, so section 0
        // (DevicesActivity) comes from row 0.
        Class<?>[] sections = {DevicesActivity.class, SceneActivity.class, RecordActivity.class, ShopActivity.class,
                SettingsActivity.class, HelpActivity.class};
        // Checking the count first means the loop covers every row, and an extra row fails here
        // rather than going untested.
        assertEquals(sections.length, list.getAdapter().getCount());
        for (int i = 0; i < sections.length; i++)
            assertEquals(sections[i], tap(list, i));
        assertEquals(UserCenterActivity.class, tap(main.findViewById(R.id.accountare)));
        assertEquals(AccountActivity.class, tap(main.findViewById(R.id.account2)));
    }

    @Test
    public void withoutOwnAccountTheDrawerOffersLogInOrTheLinkedAccounts() {
        // No LogInActivity log-in in this test, so the home built here has seven rows and the
        // accountare header hidden.
        MainActivity main = homeWithDrawer();
        ListView list = (ListView) main.findViewById(android.R.id.list);
        assertEquals(View.GONE, main.findViewById(R.id.accountare).getVisibility());
        assertEquals(7, list.getAdapter().getCount());
        // Row 0 leads to log-in and row 6, the last of the seven, to help.
        assertEquals(LogInActivity.class, tap(list, 0));
        assertEquals(HelpActivity.class, tap(list, 6));

        // a linked vendor account only: the header leads to the accounts, its second line to log-in
        MyApplication.mBaseContext.setPrefBoolean("PKEY_HUANTENG_IS_LOGIN", true);
        // A new home is built after the preference change because the already open drawer is not
        // re-read; the rebuilt one has six rows.
        main = homeWithDrawer();
        list = (ListView) main.findViewById(android.R.id.list);
        assertEquals(View.VISIBLE, main.findViewById(R.id.accountare).getVisibility());
        assertEquals(main.getString(R.string.thirdpart_account), ((TextView) main.findViewById(R.id.account)).getText().toString());
        assertEquals(6, list.getAdapter().getCount());
        assertEquals(AccountActivity.class, tap(main.findViewById(R.id.accountare)));
        assertEquals(LogInActivity.class, tap(main.findViewById(R.id.account2)));
    }
}
