/*
 * Tests two account-centre flows, each against a fresh BackendServer from LogInJobTest.standIns().
 * Every test first logs in through LogInActivity and only then opens UserCenterActivity, waiting
 * until the points label is visible before acting. Redeem codes are seeded on the backend, typed
 * into the dialog opened by R.id.exchangePoints, and checked both in the toast and in the backend
 * balance. The orders entry is followed by capturing the intent it starts and building
 * ShopActivity from it, so its WebView URL and cart menu can be checked. The static
 * MyApplication.mBaseContext carries global flags between tests, which is why tearDown resets one.
 */
package com.renbenix.mainaplication.jobs;

import static com.renbenix.mainaplication.jobs.LogInJobTest.click;
import static com.renbenix.mainaplication.jobs.LogInJobTest.shown;
import static com.renbenix.mainaplication.jobs.LogInJobTest.toast;
import static com.renbenix.mainaplication.jobs.LogInJobTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.renbenix.mainaplication.AppHarness;
import com.renbenix.mainaplication.LogInActivity;
import com.renbenix.mainaplication.MyApplication;
import com.renbenix.mainaplication.ShopActivity;
import com.renbenix.mainaplication.UserCenterActivity;
import com.renbenix.mainaplication.fragment.PointDetailFragment;
import com.renbenix.mainaplication.util.KeyList;
import com.renbenix.mainapp.hong.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.backend.BackendServer;

/** Job 5: the account centre's points, points detail, redeem code, orders and shop pages. */
@RunWith(RobolectricTestRunner.class)
public class UserCenterJobTest {

    /**
     * Backend used to read the demo phone's point balance and to seed redeem codes; replaced in
     * every setUp.
     */
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = LogInJobTest.standIns();
    }

    @After
    public void tearDown() {
        // mBaseContext is static and outlives each test, so the "syncing" flag would otherwise
        // leak into the next test run in the same process.
        MyApplication.mBaseContext.setGlobalBoolean("syncing", false);
    }

    /**
     * The log-in must come first; the user centre is built afterwards and the method returns only
     * once R.id.integralValue is visible, meaning the balance has been drawn.
     */
    private UserCenterActivity logInAndOpenTheUserCentre() throws Exception {
        AppHarness.logIn(Robolectric.buildActivity(LogInActivity.class).setup().get());
        UserCenterActivity a = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
        waitFor(() -> a.findViewById(R.id.integralValue).getVisibility() == View.VISIBLE);
        // Drops toasts raised during log-in and loading, so later toast() checks see only what the
        // test itself triggered.
        ShadowToast.reset();
        return a;
    }

    /**
     * Relies on the click opening the dialog at once: the latest shown AlertDialog is taken, the
     * code goes into its R.id.content field and the positive button submits it.
     */
    private static void redeem(UserCenterActivity a, String code) {
        click(a, R.id.exchangePoints);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.content)).setText(code);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void redeemACodeThenSeeThePointsDetailAndTheOrdersPage() throws Exception {
        UserCenterActivity a = logInAndOpenTheUserCentre();
        // The label must show the backend's own balance, e.g. a balance of 120 must read "120".
        int before = backend.points(AppHarness.DEMO_PHONE);
        assertEquals(String.valueOf(before), ((TextView) a.findViewById(R.id.integralValue)).getText().toString());

        // A code worth 50 moves the balance from before to before + 50, e.g. 120 to 170, and only
        // the backend's count is checked, not the label.
        backend.addRedeemCode("GIFT50", 50);
        redeem(a, "GIFT50");
        assertEquals("兑换成功", toast());
        assertEquals(before + 50, backend.points(AppHarness.DEMO_PHONE));

        click(a, R.id.integral);
        waitFor(() -> shown(a) instanceof PointDetailFragment);
        // Gives the fragment's list time to fill after it is shown.
        AppHarness.idle(300);
        ListView list = (ListView) shown(a).getView();
        TextView first = (TextView) list.getChildAt(0).findViewById(R.id.list_item_tv);
        // The first row must describe the code just redeemed, so the newest entry is expected at
        // the top.
        assertTrue(first.getText().toString().startsWith("兑换码 GIFT50"));

        // Back pops the points detail page so R.id.orders on the user centre can be clicked.
        a.onBackPressed();
        AppHarness.idle(200);
        click(a, R.id.orders);
        // Robolectric records the started intent without launching it; the test builds
        // ShopActivity from that intent so whatever the intent carries reaches the page.
        Intent shop = shadowOf(a).getNextStartedActivity();
        assertEquals(ShopActivity.class.getName(), shop.getComponent().getClassName());
        ShopActivity page = Robolectric.buildActivity(ShopActivity.class, shop).setup().get();
        WebView web = (WebView) page.findViewById(R.id.webview);
        // Opened from the orders entry, the shop page loads KEY_LIST's orders URL.
        assertEquals(KeyList.URL_ORDERS, shadowOf(web).getLastLoadedUrl());
        shadowOf(page).clickMenuItem(R.id.menu_cart);
        // With a logged-in user the cart menu runs a JavaScript call in the same WebView instead
        // of opening a page.
        assertEquals("javascript:execJS(\"goCart\")", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void aUsedOrUnknownCodeIsRefusedAndTheCartAsksForALogIn() throws Exception {
        UserCenterActivity a = logInAndOpenTheUserCentre();
        // A code worth 10 succeeds once; the second submission of the same code gets the refusal
        // toast.
        backend.addRedeemCode("ONCE", 10);
        redeem(a, "ONCE");
        assertEquals("兑换成功", toast());
        redeem(a, "ONCE");
        assertEquals("兑换码无效或已使用", toast());

        // Set before the shop page is built, so the page is created with PKEY_BOOLEAN_SELF_LOGIN
        // false.
        MyApplication.mBaseContext.setPrefBoolean("PKEY_BOOLEAN_SELF_LOGIN", false);
        ShopActivity shop = Robolectric.buildActivity(ShopActivity.class).setup().get();
        // Built without an intent, the shop page loads the product URL.
        assertEquals(KeyList.URL_PRODUCT, shadowOf((WebView) shop.findViewById(R.id.webview)).getLastLoadedUrl());
        shadowOf(shop).clickMenuItem(R.id.menu_cart);
        // With that preference false, the cart menu shows the please_login toast and starts
        // LogInActivity instead of running the cart script.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.please_login), toast());
        assertEquals(LogInActivity.class.getName(), shadowOf(shop).getNextStartedActivity().getComponent().getClassName());
    }
}
