package com.renbenix.mainaplication.jobs;

import static com.renbenix.mainaplication.jobs.IRApplianceJobTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.haier.uhome.usdk.api.uSDKErrorConst;
import com.renbenix.mainaplication.AppHarness;
import com.renbenix.mainaplication.ConfigDeviceActivity;
import com.renbenix.mainaplication.MyApplication;
import com.renbenix.mainaplication.SetupDeviceActivity;
import com.renbenix.mainaplication.ZBarScanActivity;
import com.renbenix.mainaplication.service.DeviceFounderService;
import com.renbenix.mainaplication.thirdpart.ThirdPartDeviceManager;
import com.renbenix.mainaplication.thirdpart.finder.DogFinder;
import com.renbenix.mainaplication.thirdpart.finder.UplusFinder;
import com.renbenix.mainaplication.thirdpart.finder.YingShiFounder;
import com.renbenix.mainapp.hong.R;
import com.videogo.openapi.EzvizAPI;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import standin.dog.StandinDog;
import standin.huanteng.StandinHuanteng;
import standin.revogi.StandinRevogi;

/**
 * Job 12: put a new device on Wi-Fi through its vendor's set-up flow. Robolectric has no radio:
 * the phone's scan results and the network it is on are set through the Wi-Fi shadow, as the
 * user's phone would see them at each step; the devices themselves are the stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class SetupDeviceJobTest {
    private static final String DOG_BSSID = "ac:cf:23:a1:00:01";
    private Context app;

    @Before
    public void setUp() throws Exception {
        AppHarness.backend();
        app = RuntimeEnvironment.getApplication();
        ThirdPartDeviceManager.getInstance(app); // as the app's start does, on the main thread
        MyApplication.mBaseContext.setPrefBoolean("PKEY_BOOLEAN_TEST_ACCOUNT", false);
    }

    /** The phone is on ssid (null: on no network). */
    private void onNetwork(String ssid, String bssid) throws Exception {
        WifiInfo info = ShadowWifiInfo.newInstance();
        if (ssid != null) {
            shadowOf(info).setSSID(ssid);
            shadowOf(info).setBSSID(bssid);
            shadowOf(info).setInetAddress(InetAddress.getByName("192.168.1.20"));
        }
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(ssid == null ? null
                : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    private void inRange(String... ssidBssid) {
        ArrayList<android.net.wifi.ScanResult> list = new ArrayList<>();
        for (int i = 0; i < ssidBssid.length; i += 2)
            list.add(ShadowScanResult.newInstance(ssidBssid[i], ssidBssid[i + 1], "[WPA2-PSK-CCMP][ESS]", -50, 2412));
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setScanResults(list);
    }

    /** The set-up screen as the app opens it: the device list's add button. */
    private static Activity openSetup() {
        Activity config = Robolectric.buildActivity(ConfigDeviceActivity.class).setup().get();
        shadowOf(config).clickMenuItem(R.id.menu_add);
        Activity setup = AppHarness.next();
        assertTrue(setup instanceof SetupDeviceActivity);
        return setup;
    }

    private static void tapFlow(Activity setup, int row) {
        RecyclerView rows = setup.findViewById(R.id.recycler_view);
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 4000);
        rows.findViewHolderForAdapterPosition(row).itemView.performClick();
        AppHarness.idle(300);
    }

    /** Answers the Wi-Fi dialog: the network (typed, or picked from the device's list) and its password. */
    private static void answerWifi(String ssid, String password) {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ViewGroup form = (ViewGroup) shadowOf(dialog).getView();
        if (form.getChildAt(0) instanceof EditText)
            ((EditText) form.getChildAt(0)).setText(ssid);
        else {
            android.widget.Spinner aps = (android.widget.Spinner) form.getChildAt(0);
            for (int i = 0; i < aps.getCount(); i++)
                if (ssid.equals(aps.getItemAtPosition(i)))
                    aps.setSelection(i);
        }
        ((EditText) form.getChildAt(1)).setText(password);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHarness.idle(300);
    }

    /** Lets the app's threads and main looper run for ms of real time. */
    private static void pause(long ms) {
        long end = System.currentTimeMillis() + ms;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void dogModuleGetsTheHomeNetworkAndIsFoundThereAfterwards() throws Exception {
        StandinDog dogs = StandinDog.start(0, 0);
        DogFinder finder = new DogFinder(app);
        ServiceController<DeviceFounderService> discovery = Robolectric.buildService(DeviceFounderService.class).create();
        try {
            MyApplication.mBaseContext.setPrefString("PKEY_DOG_AP_HOST", "127.0.0.1");
            MyApplication.mBaseContext.setPrefString("PKEY_DOG_UDP_HOST", "127.0.0.1");
            MyApplication.mBaseContext.setPrefInteger("PKEY_DOG_UDP_PORT", dogs.udpPort());
            MyApplication.mBaseContext.setPrefInteger("PKEY_DOG_TCP_PORT", dogs.tcpPort());
            inRange("HF-A11x_AP", DOG_BSSID, "home-wifi", "00:11:22:33:44:55");
            // the phone joins the module's own access point when the app asks (as Android would)
            onNetwork("HF-A11x_AP", DOG_BSSID);
            // discovery runs meanwhile, its Dog finder on the set-up's UDP port (the other vendors have no stand-in here)
            Field kinds = DeviceFounderService.class.getDeclaredField("mSupportDevices");
            kinds.setAccessible(true);
            ((List<?>) kinds.get(discovery.get())).removeIf(k -> !(k instanceof DogFinder));
            discovery.startCommand(0, 1);

            Activity setup = openSetup();
            assertEquals(10, ((RecyclerView) setup.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
            tapFlow(setup, 0);
            ListView found = setup.findViewById(R.id.config_listview);
            assertEquals(1, found.getAdapter().getCount());
            shadowOf(found).performItemClick(0);
            answerWifi("home-wifi", "secret12");
            // a vendor log-in or a device-list reload restarts discovery during the set-up
            assertTrue(waitFor(() -> dogs.setupLines().contains("AT+WSSSID=home-wifi")));
            discovery.startCommand(0, 2);

            // the module takes the router's name and key (with its security) over UDP
            // (the module is told everything once, with pauses of 2 s and 1 s: allow for a busy machine)
            assertTrue(waitFor(() -> Collections.frequency(dogs.setupLines(), "AT+Z") == 1, 20000));
            assertTrue(dogs.setupLines().containsAll(Arrays.asList("AT+WSSSID=home-wifi", "AT+WSKEY=wpa2psk,aes,secret12", "AT+WMODE=STA")));
            // back on the home network, the app waits until its discovery meets the module there
            onNetwork("home-wifi", "00:11:22:33:44:55");
            pause(1500);
            finder.firstInit();
            finder.Tick();
            assertTrue(waitFor(setup::isFinishing));
            assertEquals(text(R.string.dog_config_sucess), ShadowToast.getTextOfLatestToast());
            assertTrue(ThirdPartDeviceManager.getInstance().isConnectDev("ACCF23A10001"));
        } finally {
            discovery.destroy();
            finder.stop();
            dogs.stop();
        }
    }

    @Test
    public void revogiStripJoinsTheNetworkPickedFromTheOnesItSees() throws Exception {
        StandinRevogi strips = StandinRevogi.start(0, 0);
        try {
            MyApplication.mBaseContext.setPrefString("PKEY_REVOGI_AP_HOST", strips.apHost());
            Activity setup = openSetup();
            inRange("home-wifi", "00:11:22:33:44:55");
            tapFlow(setup, 4);
            assertEquals(text(R.string.can_not_find_revogi_ap), ShadowToast.getTextOfLatestToast());

            inRange("Revogi-Strip_0A1B", "c8:ee:a6:00:00:01", "home-wifi", "00:11:22:33:44:55");
            onNetwork("Revogi-Strip_0A1B", "c8:ee:a6:00:00:01");
            tapFlow(setup, 4);
            assertTrue(waitFor(() -> shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getView() != null
                    && ((ViewGroup) shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getView()).getChildAt(0) instanceof android.widget.Spinner));
            answerWifi("office", "secret12");
            assertTrue(waitFor(() -> text(R.string.revogi_config_done).equals(ShadowToast.getTextOfLatestToast())));
            assertEquals("office", strips.joinedSsid());
        } finally {
            strips.stop();
        }
    }

    /** The code the QR scanner reads comes back to the set-up screen as its result. */
    private static void scanned(Activity setup, int requestCode, String code) {
        ShadowActivity.IntentForResult scan = shadowOf(setup).getNextStartedActivityForResult();
        assertEquals(ZBarScanActivity.class.getName(), scan.intent.getComponent().getClassName());
        shadowOf(setup).receiveResult(scan.intent, requestCode, new Intent().putExtra("result", code));
        AppHarness.idle(300);
    }

    @Test
    public void huanTengAndEzvizDevicesJoinTheAccountByTheirScannedCodes() throws Exception {
        StandinHuanteng cloud = StandinHuanteng.start(0, 0);
        try {
            MyApplication.mBaseContext.setPrefString("PKEY_HUANTENG_SERVER", cloud.httpUrl());
            MyApplication.mBaseContext.setPrefString("PKEY_HUANTENG_WEBSOCKET", cloud.wsUrl());
            MyApplication.mBaseContext.setPrefBoolean("PKEY_HUANTENG_IS_LOGIN", false);
            Activity setup = openSetup();
            // HuanTeng: log in first, then scan the device's code
            tapFlow(setup, 8);
            answerWifi("huanteng", "123456");
            assertTrue(waitFor(() -> MyApplication.mBaseContext.getPrefBoolean("PKEY_HUANTENG_IS_LOGIN", false)));
            tapFlow(setup, 8); // a first scan is cancelled
            shadowOf(setup).receiveResult(shadowOf(setup).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
            tapFlow(setup, 8);
            scanned(setup, 123, "http://huantengsmart.com/qr/HTB9");
            assertTrue(waitFor(() -> "添加成功".equals(ShadowToast.getTextOfLatestToast())));
            tapFlow(setup, 8);
            scanned(setup, 123, "http://huantengsmart.com/qr/HTB9"); // bound already
            assertTrue(waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("添加失败")));

            // Ezviz: logged in, "bind a device to the account", scan the label on the camera
            YingShiFounder.init();
            MyApplication.mBaseContext.setPrefBoolean("PKEY_YINGSHI_IS_LOGIN", true);
            EzvizAPI.getInstance().setAccessToken("ezviz-token");
            tapFlow(setup, 6); // a first scan is cancelled
            shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(0);
            shadowOf(setup).receiveResult(shadowOf(setup).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
            tapFlow(setup, 6);
            shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(0);
            scanned(setup, 456, "www.ys7.com\rC10000001\rABCDEF\rC6C");
            assertTrue(waitFor(() -> "成功添加萤石设备C10000001".equals(ShadowToast.getTextOfLatestToast())));
        } finally {
            cloud.stop();
        }
    }

    @Test
    public void otherFlowsNoWifiHaierGatewayXiaoKAndTheTrialAccount() throws Exception {
        onNetwork(null, null);
        Activity setup = openSetup();
        for (int row : new int[]{1, 2, 3, 5}) { // Oribo, BroadLink 1 and 2, Haier
            ShadowToast.reset();
            tapFlow(setup, row);
            assertEquals(text(R.string.connect_wifi), ShadowToast.getTextOfLatestToast());
        }
        // Haier: the uSDK (started by the app's discovery) smart-configs the appliance waiting to join
        MyApplication.mBaseContext.setPrefBoolean("PKEY_HAIER_IS_LOGIN", false);
        new UplusFinder(app);
        pause(1000); // its start runs on a thread of its own
        onNetwork("home-wifi", "00:11:22:33:44:55");
        tapFlow(setup, 5);
        answerWifi("home-wifi", "secret12");
        assertTrue(waitFor(() -> uSDKErrorConst.RET_USDK_OK.getValue().equals(ShadowToast.getTextOfLatestToast())));

        // the gateway's devices come with the gateway: the flow is its log-in
        MyApplication.mBaseContext.setPrefBoolean("PKEY_TALLETRO_IS_LOGIN", false);
        tapFlow(setup, 7);
        assertTrue(ShadowAlertDialog.getLatestDialog().findViewById(R.id.account) != null);

        // XiaoK devices are set up in XiaoK's own app
        MyApplication.mBaseContext.setPrefBoolean("PKEY_XIAOK_IS_LOGIN", true);
        tapFlow(setup, 9);
        assertEquals("暂不支持添加小K的设备，请使用xiaoK官方APP配置设备", ShadowToast.getTextOfLatestToast());

        // the trial account must be left first (leaving it clears the user's data, job 3): no flow starts
        MyApplication.mBaseContext.setPrefBoolean("PKEY_BOOLEAN_TEST_ACCOUNT", true);
        ShadowToast.reset();
        tapFlow(setup, 9);
        AlertDialog leave = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("需要退出试用帐号", shadowOf(leave).getTitle().toString());
        assertEquals(0, ShadowToast.shownToastCount());
        leave.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppHarness.idle(300);
        assertFalse(setup.isFinishing());
        assertTrue(MyApplication.mBaseContext.getPrefBoolean("PKEY_BOOLEAN_TEST_ACCOUNT", false));
    }
}
