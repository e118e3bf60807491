/*
 * Robolectric tests of the first-run WaitConnectDevice page inside MainActivity, run against the
 * AppHarness backend and a StandinHuanteng server whose HTTP and WebSocket URLs are written into
 * preferences before the activity is built. setUp registers a random phone on the backend, signs
 * in with it, waits for the self-login flag and the camera-cloud toast, and then logs the camera
 * cloud out, so each test starts with neither cloud linked. The static helpers dialog, fill,
 * click, until and pref drive AlertDialogs and poll preferences; HomeJobTest imports several of
 * them. Tests run in name order, and tearDown stops the HuanTeng server after each one.
 */
package com.renbenix.mainaplication.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.renbenix.mainaplication.AppHarness;
import com.renbenix.mainaplication.MainActivity;
import com.renbenix.mainaplication.MyApplication;
import com.renbenix.mainapp.hong.R;
import com.renbenix.mainaplication.ZBarScanActivity;
import com.renbenix.mainaplication.db.DevicesDB;
import com.renbenix.mainaplication.fragment.HongMainPageFragment;
import com.renbenix.mainaplication.fragment.WaitConnectDevice;
import com.renbenix.mainaplication.thirdpart.ThirdPartDeviceManager;
import com.renbenix.mainaplication.thirdpart.finder.HuanTengFounder;
import com.renbenix.mainaplication.thirdpart.finder.YingShiFounder;
import com.renbenix.mainaplication.net.User;
import com.renbenix.mainaplication.thirdpart.yingshi.YingshiUtil;
import com.videogo.openapi.EzvizAPI;
import com.videogo.openapi.bean.req.GetCameraInfoList;
import com.videogo.openapi.bean.resp.CameraInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import standin.backend.BackendServer;
import standin.huanteng.StandinHuanteng;

/** Job 7: first run links HuanTeng and Ezviz, binds devices by QR code and creates the alarm rules. */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING) // the refusals leave the HuanTeng log-in half done: they run last
public class FirstRunBindingJobTest {
    /**
     * Kept so setUp can add the user and the first test can ask which alarm conditions the backend
     * holds for that phone.
     */
    private BackendServer backend;
    private StandinHuanteng huanteng;
    private MainActivity activity;
    /**
     * The user created in setUp; the backend's rule checks look it up.
     */
    private String phone;

    @Before
    public void setUp() throws Exception {
        backend = AppHarness.backend();
        huanteng = StandinHuanteng.start(0, 0);
        // Both URLs are stored before MainActivity is built, so the app's HuanTeng HTTP and
        // WebSocket calls reach the server started just above.
        MyApplication.mBaseContext.setPrefString("PKEY_HUANTENG_SERVER", huanteng.httpUrl());
        MyApplication.mBaseContext.setPrefString("PKEY_HUANTENG_WEBSOCKET", huanteng.wsUrl());
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        new YingShiFounder(activity.getApplicationContext()); // the discovery service's, made at start
        // a new user of our server, with no linked account kept there yet
        phone = "139" + (10000000 + new Random().nextInt(89999999));
        backend.addUser(phone, AppHarness.DEMO_PASSWORD);
        User.doLogin(activity, phone, AppHarness.DEMO_PASSWORD, null);
        // until gives up without failing, so a sign-in that never sets the flag shows up only as
        // later assertion failures.
        until(() -> pref("PKEY_BOOLEAN_SELF_LOGIN"), 10000);
        // the sign-in logs into the camera cloud with the user's phone; log out, as the accounts page does
        until(() -> "成功登录萤石帐号".equals(ShadowToast.getTextOfLatestToast()), 8000);
        YingshiUtil.logout();
        AppHarness.idle(200);
    }

    @After
    public void tearDown() {
        huanteng.stop();
    }

    private WaitConnectDevice page() {
        // Casting to WaitConnectDevice throws ClassCastException once another fragment, such as
        // HongMainPageFragment, fills the container.
        return (WaitConnectDevice) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    static AlertDialog dialog() {
        // The idle lets a dialog shown from posted work exist before the latest one is read; the
        // result is null when no AlertDialog has been shown.
        AppHarness.idle(200);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Types the texts into the dialog's edit fields, in order. */
    static void fill(AlertDialog dialog, String... texts) {
        // Fields are found depth-first from the decor view, and texts[i] goes into the i-th
        // visible EditText; passing more texts than there are fields throws
        // IndexOutOfBoundsException.
        List<EditText> fields = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), fields);
        for (int i = 0; i < texts.length; i++)
            fields.get(i).setText(texts[i]);
    }

    /**
     * A view is added before its children are searched, and visibility is checked only on the
     * EditText itself, so a visible EditText inside a hidden group is still collected.
     */
    private static void collect(View v, List<EditText> out) {
        if (v instanceof EditText && v.getVisibility() == View.VISIBLE)
            out.add((EditText) v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                collect(((ViewGroup) v).getChildAt(i), out);
    }

    static void click(AlertDialog dialog, int button) {
        // button is a DialogInterface constant such as BUTTON_POSITIVE; the idle lets whatever the
        // click posts run before the caller reads the next dialog.
        dialog.getButton(button).performClick();
        AppHarness.idle(300);
    }

    /** Runs the main looper until the condition holds (at most ms of real time). */
    static void until(java.util.function.BooleanSupplier condition, long ms) {
        // The condition is tested before each 100 ms idle, so one that already holds costs no
        // idle; with ms 5000 the loop stops after roughly 50 idles and returns without failing.
        for (long end = System.currentTimeMillis() + ms; !condition.getAsBoolean() && System.currentTimeMillis() < end; )
            AppHarness.idle(100);
    }

    static boolean pref(String key) {
        return MyApplication.mBaseContext.getPrefBoolean(key);
    }

    private void logInHuanteng(String password) {
        // The first dialog's negative button leads to the log-in dialog, whose first two visible
        // fields get the account and the password.
        activity.findViewById(R.id.connecthuanteng).performClick();
        click(dialog(), DialogInterface.BUTTON_NEGATIVE); // "已有帐号"
        AlertDialog login = dialog();
        fill(login, "huanteng", password);
        click(login, DialogInterface.BUTTON_POSITIVE);
    }

    /** Scans text with the QR screen the last click started, as the scan screen answers. */
    private void scan(int requestCode, String text) {
        // Takes the next intent the activity started, checks that it targets ZBarScanActivity, and
        // feeds the scanned text back as the "result" extra under requestCode; a null intent makes
        // this throw NullPointerException.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ZBarScanActivity.class.getName(), started.getComponent().getClassName());
        shadowOf(activity).receiveResult(started, requestCode, new Intent().putExtra("result", text));
        AppHarness.idle(1000);
    }

    @Test
    public void linksBothCloudsBindsByQrCodeAndCreatesTheRules() throws Exception {
        assertTrue(page() instanceof WaitConnectDevice);
        logInHuanteng("123456");
        // The toast and the bound flag are awaited together, because the flag can be set after the
        // toast appears.
        until(() -> ShadowToast.showedToast("幻腾帐号登录成功") && pref("PKEY_IS_HUANTENG_BINDED"), 8000);
        assertTrue(MyApplication.mBaseContext.getPrefBoolean("PKEY_HUANTENG_IS_LOGIN"));
        assertTrue(MyApplication.mBaseContext.getPrefBoolean("PKEY_IS_HUANTENG_BINDED"));

        activity.findViewById(R.id.connectyingshi).performClick();
        click(dialog(), DialogInterface.BUTTON_POSITIVE); // the camera account: the user's phone
        until(() -> "成功登录萤石帐号".equals(ShadowToast.getTextOfLatestToast()), 8000);
        assertTrue(MyApplication.mBaseContext.getPrefBoolean("PKEY_YINGSHI_IS_LOGIN"));

        // a new bulb by its QR label, then a camera not yet on the account by its label
        activity.findViewById(R.id.connecthuanteng).performClick();
        // Request code 123 goes with the HuanTeng scan and 456 with the camera scan, each right
        // after the button that starts that scan.
        scan(123, "http://huantengsmart.com/qr/HTB9");
        activity.findViewById(R.id.connectyingshi).performClick();
        // The camera button shows a list dialog first; its item 0 leads to the scan screen.
        shadowOf(dialog()).clickOnItem(0);
        scan(456, "www.ys7.com\rC10000001\rABCDEF\rCS-C6C");
        // serials() asks the camera cloud itself, so this checks that the scanned camera was added
        // to the account.
        assertTrue(serials().contains("C10000001"));

        // the discovery service, restarted by the log-ins: forgets what it found, then looks again
        ThirdPartDeviceManager.getInstance().removeAllLocalDevice();
        new YingShiFounder(activity.getApplicationContext()).firstInit();
        HuanTengFounder.rfreshStatus();
        AppHarness.idle(2000);
        assertTrue(ThirdPartDeviceManager.getInstance().isConnectDev("B9"));
        // The start button is enabled only once the discovery run has found devices, which the B9
        // check above covers.
        View start = activity.findViewById(R.id.startbind);
        assertTrue(start.isEnabled());
        start.performClick();
        until(() -> pref("PKEY_BOOLEAN_CONNFIGED_DEVICE"), 8000);

        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof HongMainPageFragment);
        assertTrue(MyApplication.mBaseContext.getPrefBoolean("PKEY_BOOLEAN_CONNFIGED_DEVICE"));
        DevicesDB db = new DevicesDB(activity);
        // At least four rows are expected in the device table once binding ends.
        assertTrue(db.selectAll().size() >= 4);
        // reportCondition is true when the backend holds a rule for that phone and condition, so
        // these two checks show the binding created a door-sensor rule and a camera-alert rule.
        assertTrue(backend.reportCondition(phone, "HUANTENG_DOORSENSORS_TRUE", "4", null));
        assertTrue(backend.reportCondition(phone, "YINGSHI_CAMERA_ALERT", "C00000001", null));
    }

    @Test
    public void linksTheHuantengAccountOurServerOffersAndBindsByQrCode() {
        activity.findViewById(R.id.connecthuanteng).performClick();
        click(dialog(), DialogInterface.BUTTON_POSITIVE); // " 使用新帐号": the account our server offers
        scan(123, "http://huantengsmart.com/qr/HTD10");
        // Polls for up to 5 s and then asserts, so a device that never connects fails here.
        until(() -> ThirdPartDeviceManager.getInstance().isConnectDev("D10"), 5000);
        assertTrue(ThirdPartDeviceManager.getInstance().isConnectDev("D10"));
        // the push channel (door events, job 21) opens with it in this session
        assertFalse(TextUtils.isEmpty(MyApplication.mBaseContext.getPrefString("PKEY_HUANTENG_WEBSOCKET_TOKEN")));
    }

    /**
     * Makes a single request with a page size of 100, so only the first 100 cameras are listed.
     */
    private static List<String> serials() throws Exception {
        List<String> out = new ArrayList<>();
        GetCameraInfoList req = new GetCameraInfoList();
        req.setPageSize(100);
        for (CameraInfo c : EzvizAPI.getInstance().getCameraInfoList(req))
            out.add(c.getDeviceSerial());
        return out;
    }

    /**
     * The name sorts after both "links..." tests, so under NAME_ASCENDING this runs last.
     */
    @Test
    public void refusesAWrongOrEmptyHuantengPasswordAndStartRetriesAnUnboundAccount() {
        // An empty password is rejected before any request, so the toast is checked at once
        // without until.
        logInHuanteng("");
        assertTrue(ShadowToast.showedToast(activity.getString(R.string.account_or_passwd_null)));
        logInHuanteng("wrong");
        until(() -> ShadowToast.getTextOfLatestToast().startsWith("幻腾帐号登录失败"), 5000);
        assertFalse(MyApplication.mBaseContext.getPrefBoolean("PKEY_HUANTENG_IS_LOGIN"));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("幻腾帐号登录失败"));

        // logged in on the cloud but not handed to our server: start only retries the binding
        MyApplication.mBaseContext.setPrefBoolean("PKEY_HUANTENG_IS_LOGIN", true);
        MyApplication.mBaseContext.setPrefBoolean("PKEY_IS_HUANTENG_BINDED", false);
        View start = activity.findViewById(R.id.startbind);
        start.setEnabled(true);
        start.performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("幻腾帐号绑定到magi失败"));
        assertFalse(MyApplication.mBaseContext.getPrefBoolean("PKEY_BOOLEAN_CONNFIGED_DEVICE"));
    }
}
