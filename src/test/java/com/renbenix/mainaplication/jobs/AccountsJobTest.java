/*
 * Logs each third-party account row on AccountActivity in and out against Standin servers started
 * on free ports. setUp writes each server's URL into the preferences, points the gateway client at
 * loopback through ConstUtil and the talletro.port property, and then builds the activity and
 * signs in. The tests reach rows through row, which lays the list out so the holder exists, and
 * drive each dialog through confirm. Asynchronous results are awaited with waitFor, which pumps
 * the main looper for up to 15 s.
 */
package com.renbenix.mainaplication.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.renbenix.mainaplication.AccountActivity;
import com.renbenix.mainaplication.AppHarness;
import com.renbenix.mainaplication.MyApplication;
import com.renbenix.mainaplication.thirdpart.finder.Wulianfinder;
import com.renbenix.mainaplication.thirdpart.finder.YingShiFounder;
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

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import cc.talletro.ihome.wan.util.ConstUtil;
import standin.backend.BackendServer;
import standin.gateway.StandinGateway;
import standin.haier.StandinHaierCloud;
import standin.huanteng.StandinHuanteng;
import standin.xiaok.StandinXiaoK;

/**
 * Job 6: the third-party accounts screen logs each vendor account in and out against its
 * stand-in. Rows: 0 gateway, 1 Yingshi, 2 HuanTeng, 3 XiaoK, 4 Haier.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountsJobTest {
    /**
     * Used both to create the StandinGateway and as the gateway row's account, with the matching
     * password 1A2B3C.
     */
    private static final String GATEWAY_ID = "50294D1A2B3C";
    private BackendServer backend;
    private StandinHuanteng huanteng;
    private StandinXiaoK xiaok;
    private StandinHaierCloud haier;
    private StandinGateway gateway;
    private AccountActivity activity;

    @Before
    public void setUp() throws Exception {
        backend = AppHarness.backend();
        huanteng = StandinHuanteng.start(0, 0);
        xiaok = StandinXiaoK.start(0);
        haier = StandinHaierCloud.start(0);
        gateway = new StandinGateway(GATEWAY_ID, "1A2B3C");
        gateway.start(0, 0);
        MyApplication.mBaseContext.setPrefString("PKEY_HUANTENG_SERVER", huanteng.httpUrl());
        MyApplication.mBaseContext.setPrefString("PKEY_XIAOK_SERVER", xiaok.url());
        MyApplication.mBaseContext.setPrefString("PKEY_HAIER_SERVER", haier.url());
        ConstUtil.SVR_HOST_ARR = new String[]{"127.0.0.1"};
        // The gateway client reads its port from this system property; tearDown clears it so a
        // later test does not reach a stopped server.
        System.setProperty("talletro.port", "" + gateway.getTcpPort());
        // the gateway log-in reads the phone's identity, a permission the user grants at run time
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
        // what the running DeviceFounderService holds: the camera SDK and the gateway finder
        YingShiFounder.init();
        new Wulianfinder(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(AccountActivity.class).setup().get();
        // Signing in to the backend is what brings back the camera account that the first test
        // logs out.
        AppHarness.logIn(activity);
    }

    @After
    public void tearDown() {
        // Stops every server started in setUp; the ports came from the system, so a leftover
        // server would only hold sockets open.
        huanteng.stop();
        xiaok.stop();
        haier.stop();
        gateway.stop();
        System.clearProperty("talletro.port");
    }

    @Test
    public void eachAccountLogsInAndOutFromTheAccountsScreen() {
        // the camera account comes back from the backend at sign-in; log it out first
        assertTrue(waitFor(() -> "已登录".equals(status(1))));
        tapRow(1);
        confirm();
        assertTrue(waitFor(() -> "未登录".equals(status(1))));
        // One credential array per row, in row order. confirm fills fields in order, so row 1
        // fills only its first field with the demo phone number and leaves any others as they are.
        String[][] logins = {{GATEWAY_ID, "1A2B3C"}, {AppHarness.DEMO_PHONE}, {"huanteng", "123456"},
                {"xiaok", "123456"}, {"haier", "123456"}};
        for (int row = 0; row < logins.length; row++) {
            tapRow(row);
            confirm(logins[row]);
            final int r = row;
            assertTrue("row " + row + " logs in", waitFor(() -> "已登录".equals(status(r))));
            // The row then shows the account as 帐号： followed by the first credential, for example
            // 帐号：huanteng on row 2.
            assertEquals("帐号：" + logins[row][0], text(row, R.id.account));
        }
        // With no values, confirm only presses the positive button, which logs the row out.
        for (int row = 0; row < logins.length; row++) {
            tapRow(row);
            confirm();
            final int r = row;
            assertTrue("row " + row + " logs out", waitFor(() -> "未登录".equals(status(r))));
        }
    }

    @Test
    public void refusedOrEmptyLogInsLeaveTheAccountsLoggedOut() {
        tapRow(2);
        confirm("huanteng", "wrong");
        assertTrue(waitFor(() -> toast().startsWith("幻腾帐号登录失败")));
        tapRow(3);
        confirm("xiaok", "");
        assertEquals(activity.getString(R.string.account_or_passwd_null), toast());
        tapRow(0);
        confirm(GATEWAY_ID, "000000");
        assertTrue(waitFor(() -> toast().startsWith("网关账号错误")));
        for (int row : new int[]{0, 2, 3})
            assertEquals("未登录", status(row));
    }

    @Test
    public void anEmptyPasswordKeepsTheFormOpenForTheLogInToFinish() {
        // After the empty-password refusal the same dialog must still be showing, so the second
        // confirm fills and submits that dialog again.
        tapRow(3);
        confirm("xiaok", "");
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        confirm("xiaok", "123456");
        assertTrue(waitFor(() -> "已登录".equals(status(3))));
    }

    /**
     * String.valueOf turns a missing toast into the text "null", so callers can use startsWith
     * without a null check.
     */
    private static String toast() {
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aTrialAccountOnlyOffersToLeaveTheTrial() {
        MyApplication.mBaseContext.setPrefBoolean("PKEY_BOOLEAN_TEST_ACCOUNT", true);
        tapRow(2);
        confirm();
        assertFalse(MyApplication.mBaseContext.getPrefBoolean("PKEY_BOOLEAN_TEST_ACCOUNT", true));
        assertFalse(MyApplication.mBaseContext.getPrefBoolean("PKEY_BOOLEAN_SELF_LOGIN", false));
        assertTrue(activity.isFinishing());
    }

    /**
     * Lays the list out at 1080 x 1920 on every call, so holders are bound for the current data
     * before the lookup. It fails the test if the position has no holder.
     */
    private RecyclerView.ViewHolder row(int position) {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.thirdpartAccounts);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull(holder);
        return holder;
    }

    private String text(int position, int id) {
        return ((TextView) row(position).itemView.findViewById(id)).getText().toString();
    }

    private String status(int position) {
        return text(position, R.id.loginstatus);
    }

    private void tapRow(int position) {
        row(position).itemView.performClick();
        AppHarness.idle(200);
    }

    /** Fills the latest dialog's fields in order and presses its confirm button. */
    private void confirm(String... values) {
        // Fields are gathered depth-first from the dialog's decor view, so the values must be
        // given in on-screen order. Passing more values than there are fields throws
        // IndexOutOfBoundsException.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        List<EditText> fields = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), fields);
        for (int i = 0; i < values.length; i++)
            fields.get(i).setText(values[i]);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // 300 ms of looper time lets the click's handlers and any quick reply run before the
        // caller checks the result.
        AppHarness.idle(300);
    }

    /**
     * Depth-first, parents before children; an EditText is added without checking its visibility.
     */
    private static void collect(View v, List<EditText> out) {
        if (v instanceof EditText)
            out.add((EditText) v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                collect(((ViewGroup) v).getChildAt(i), out);
    }

    /**
     * Idles in 100 ms steps until the condition holds or 15 s pass. It checks once more at the
     * end, so the result reflects the final state even when the deadline hit between checks.
     */
    private static boolean waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end)
            AppHarness.idle(100);
        return condition.getAsBoolean();
    }
}
