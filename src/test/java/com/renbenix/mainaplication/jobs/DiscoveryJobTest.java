/*
 * Runs the app's background discovery against local servers that answer as each vendor's devices
 * and clouds, all on loopback with free ports. setUp writes those addresses into the app's
 * preferences and into the gateway SDK's static host list and port property. Booting then makes
 * BootBroadcastReciver start DeviceFounderService, whose finders fill ThirdPartDeviceManager. The
 * tests wait on the set of class simple names among unconfigured devices rather than on counts.
 * Uncaught exceptions from any thread are collected in crashes for stack-trace checks. tearDown
 * destroys recorded services, closes the servers and resets the gateway SDK's static state.
 */
package com.renbenix.mainaplication.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.callator.sup.common.utl.BaseContext;
import com.renbenix.mainaplication.AppHarness;
import com.renbenix.mainaplication.MyApplication;
import com.renbenix.mainaplication.db.models.DeviceObjs;
import com.renbenix.mainaplication.service.BootBroadcastReciver;
import com.renbenix.mainaplication.service.DeviceFounderService;
import com.renbenix.mainaplication.inf.DeviceKind;
import com.renbenix.mainaplication.thirdpart.Bong;
import com.renbenix.mainaplication.thirdpart.Dog;
import com.renbenix.mainaplication.thirdpart.Revogi;
import com.renbenix.mainaplication.thirdpart.finder.DogFinder;
import com.renbenix.mainaplication.thirdpart.finder.RevogiFinder;
import com.renbenix.mainaplication.thirdpart.ThirdPartDeviceManager;
import com.renbenix.mainaplication.util.BLRequestUtil;
import com.renbenix.mainaplication.thirdpart.haier.HaierNetUtil;
import com.renbenix.mainaplication.thirdpart.huanteng.HuantengUtils;
import com.renbenix.mainaplication.thirdpart.xioak.XiaoKUtils;
import com.videogo.openapi.EzvizAPI;

import cc.talletro.ihome.wan.sdk.BasicNetSDK;
import cc.talletro.ihome.wan.util.ConstUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.ConcurrentModificationException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import standin.broadlink.StandinBroadlinkSdkServer;
import standin.dog.StandinDog;
import standin.gateway.StandinGateway;
import standin.haier.StandinHaierCloud;
import standin.huanteng.StandinHuanteng;
import standin.reco.StandinReco;
import standin.revogi.StandinRevogi;
import standin.wiwo.WiwoDevice;
import standin.xiaok.StandinXiaoK;
import standin.yaokongbao.StandinYaoKongBao;

/** Job 11: background discovery of every vendor's devices and Bong events (DeviceFounderService). */
@RunWith(RobolectricTestRunner.class)
public class DiscoveryJobTest {
    /**
     * Each started server is registered through its stop method, so tearDown closes them all in
     * one loop; the third test closes and clears them early.
     */
    private final List<AutoCloseable> standins = new ArrayList<>();

    /**
     * Filled by bootAndWaitFor and the third test, and emptied by tearDown after the services are
     * destroyed.
     */
    private static final List<ServiceController<?>> services = new ArrayList<>();

    @After
    public void tearDown() throws Exception {
        for (ServiceController<?> c : services) c.destroy();
        services.clear();
        for (AutoCloseable c : standins) c.close();
        // Resets the static SDK state, the host list and the port property that setUp set, so they
        // do not carry over into the next test.
        BasicNetSDK.uninit();
        ConstUtil.SVR_HOST_ARR = new String[0];
        System.clearProperty("talletro.port");
    }

    /** Logs in through a vendor's own log-in dialog, as AccountActivity does. */
    static void dialogLogIn(Runnable show, String account, String password, String loggedInKey) {
        show.run();
        AppHarness.idle(100);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        List<EditText> fields = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), fields);
        fields.get(0).setText(account);
        fields.get(1).setText(password);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        for (int i = 0; i < 50 && !MyApplication.mBaseContext.getPrefBoolean(loggedInKey); i++)
            AppHarness.idle(100);
    }

    private static void collect(View v, List<EditText> out) {
        if (v instanceof EditText) out.add((EditText) v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }

    /** The phone is on the home Wi-Fi. */
    static void onWifi() {
        // Only sets the active network; no broadcast is sent, unlike wifiState.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    private static void wifiState(boolean connected) {
        NetworkInfo info = ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED
                : NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, connected);
        // Receivers of NETWORK_STATE_CHANGED_ACTION read the state from the EXTRA_NETWORK_INFO
        // extra, so connected or disconnected is carried there.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_NETWORK_INFO, info));
        AppHarness.idle(300);
    }

    private Set<String> foundKinds() {
        Set<String> kinds = new HashSet<>();
        // Only unconfigured devices count; a kind that is connected but absent from this list is
        // not seen.
        for (DeviceObjs d : ThirdPartDeviceManager.getInstance().getUnConfigedDeviceList())
            kinds.add(d.getClass().getSimpleName());
        return kinds;
    }

    private final List<Throwable> crashes = new ArrayList<>();

    /** Every vendor's stand-in on loopback, the app's settings pointed at them, the phone on Wi-Fi. */
    @Before
    public void setUp() throws Exception {
        AppHarness.backend();
        onWifi();
        // Replaces the default handler so crashes on finder threads become data for assertions
        // instead of passing unseen.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crashes.add(e));
        // Port 0 for each listener lets it choose free ports, read back below through udpPort,
        // tcpPort, httpPort or url.
        StandinDog dog = StandinDog.start(0, 0);
        standins.add(dog::stop);
        StandinReco reco = StandinReco.start(0);
        standins.add(reco::stop);
        StandinRevogi revogi = StandinRevogi.start(0, 0);
        standins.add(revogi::stop);
        StandinYaoKongBao ykb = StandinYaoKongBao.start(0);
        standins.add(ykb::stop);
        StandinHuanteng ht = StandinHuanteng.start(0, 0);
        standins.add(ht::stop);
        StandinXiaoK xiaok = StandinXiaoK.start(0);
        standins.add(xiaok::stop);
        StandinHaierCloud haier = StandinHaierCloud.start(0);
        standins.add(haier::stop);
        StandinBroadlinkSdkServer bl = StandinBroadlinkSdkServer.start(0);
        standins.add(bl::stop);
        // The gateway's id and password must match the PKEY_TALLETRO_GATEWAY_ID and
        // PKEY_TALLETRO_PASSWORD values written at the end of setUp.
        StandinGateway gateway = new StandinGateway("50294D201234", "201234");
        gateway.start(0, 0);
        standins.add(gateway::stop);
        WiwoDevice wiwo = new WiwoDevice("accf23aabbcc", "313233343536373839306162");
        wiwo.start("127.0.0.2");
        standins.add(wiwo::stop);

        BaseContext p = MyApplication.mBaseContext;
        p.setPrefString("PKEY_DOG_UDP_HOST", "127.0.0.1");
        p.setPrefInteger("PKEY_DOG_UDP_PORT", dog.udpPort());
        p.setPrefInteger("PKEY_DOG_TCP_PORT", dog.tcpPort());
        p.setPrefString("PKEY_RECO_UDP_HOST", "127.0.0.1");
        p.setPrefInteger("PKEY_RECO_UDP_PORT", reco.udpPort());
        p.setPrefString("PKEY_REVOGI_UDP_HOST", "127.0.0.1");
        p.setPrefInteger("PKEY_REVOGI_UDP_PORT", revogi.udpPort());
        p.setPrefInteger("PKEY_REVOGI_HTTP_PORT", revogi.httpPort());
        p.setPrefString("PKEY_YAOKONGBAO_UDP_HOST", "127.0.0.1");
        p.setPrefInteger("PKEY_YAOKONGBAO_UDP_PORT", ykb.udpPort());
        p.setPrefString("PKEY_HUANTENG_SERVER", ht.httpUrl());
        p.setPrefString("PKEY_HUANTENG_WEBSOCKET", ht.wsUrl());
        p.setPrefString("PKEY_XIAOK_SERVER", xiaok.url());
        p.setPrefString("PKEY_HAIER_SERVER", haier.url());
        p.setPrefString("PKEY_BROADLINK_SDK_SERVER", bl.url());
        p.setPrefString("wiwo_device_host", "127.0.0.2");
        BasicNetSDK.uninit(); // a fresh process: the gateway SDK is not yet set up
        // The gateway SDK finds the gateway through this host list and the talletro.port system
        // property, not through preferences.
        ConstUtil.SVR_HOST_ARR = new String[]{"127.0.0.1"};
        System.setProperty("talletro.port", String.valueOf(gateway.getTcpPort()));
        p.setPrefString("PKEY_TALLETRO_GATEWAY_ID", "50294D201234");
        p.setPrefString("PKEY_TALLETRO_PASSWORD", "201234");
    }

    /** The phone boots: BootBroadcastReciver starts DeviceFounderService, which runs every finder. */
    private void bootAndWaitFor(long ms, String... kinds) throws Exception {
        // The receiver is called directly. The services it asks for are then started by
        // AppHarness.startServices, and the first one must be DeviceFounderService.
        new BootBroadcastReciver().onReceive(RuntimeEnvironment.getApplication(), new Intent(Intent.ACTION_BOOT_COMPLETED));
        List<ServiceController<?>> started = AppHarness.startServices();
        services.addAll(started);
        assertTrue(started.get(0).get() instanceof DeviceFounderService);
        waitFor(ms, kinds);
    }

    private void waitFor(long ms, String... kinds) {
        // Polls every 100 ms until the deadline or until every named kind is present; the final
        // assert's message lists the kinds actually found.
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end
                && !foundKinds().containsAll(Arrays.asList(kinds)); )
            AppHarness.idle(100);
        assertTrue(foundKinds().toString(), foundKinds().containsAll(Arrays.asList(kinds)));
    }

    @Test
    public void afterBootTheLanDevicesCameraAndGatewayAreFoundBroadLinkStopsAtItsLicenceAndBongEventsArrive() throws Exception {
        // The camera account's SDK token and log-in preferences are set before boot; the refresh
        // time of Long.MAX_VALUE goes into PKEY_YINGSHI_REFRESH_TIME as it stands.
        EzvizAPI.init(MyApplication.getInstance(), "YOUR_EZVIZ_APP_KEY");
        EzvizAPI.getInstance().setAccessToken("at");
        MyApplication.mBaseContext.setPrefBoolean("PKEY_YINGSHI_IS_LOGIN", true);
        MyApplication.mBaseContext.setPrefLong("PKEY_YINGSHI_REFRESH_TIME", Long.MAX_VALUE);

        // Nine kinds are expected, three of them from the Talletro gateway.
        String[] kinds = {"YingShiCamera", "Dog", "Reco", "Revogi", "YaoKongBao", "OriboISwitch", "TalletroMoveSocket",
                "TalletroPostion1Light", "TalletroMoveMeasureSocket"};
        bootAndWaitFor(20000, kinds);
        // the offline camera is listed as found but not connected
        assertTrue(ThirdPartDeviceManager.getInstance().isUncfgDevContail("C00000003"));
        assertNull(ThirdPartDeviceManager.getInstance().getConnectDevice("C00000003"));
        // BroadLink discovery ends at the SDK's licence check (always refused here), without a crash
        assertNull(BLRequestUtil.getInstanse(RuntimeEnvironment.getApplication()));
        // No collected crash may have BroadLinkFinder in its stack, and no listed device may
        // belong to a broadlink package.
        for (Throwable t : crashes)
            assertTrue(Arrays.toString(t.getStackTrace()), !Arrays.toString(t.getStackTrace()).contains("BroadLinkFinder"));
        for (DeviceObjs d : ThirdPartDeviceManager.getInstance().getUnConfigedDeviceList())
            assertTrue(d.getClass().getName(), !d.getClass().getName().contains(".broadlink."));

        // a Bong band's events arrive as broadcasts; the first shows the band as a found device, later ones reach it
        Intent bong = new Intent("cn.bong.android.action.msg").putExtra("msg_type", "event")
                .putExtra("msg_body", new byte[]{0, 6});
        RuntimeEnvironment.getApplication().sendBroadcast(bong);
        AppHarness.idle(200);
        DeviceObjs band = ThirdPartDeviceManager.getInstance().getConnectDevice("BONG");
        assertTrue(band instanceof Bong);
        RuntimeEnvironment.getApplication().sendBroadcast(bong);
        AppHarness.idle(200);
        assertSame(band, ThirdPartDeviceManager.getInstance().getConnectDevice("BONG"));

        // a log-in's sync asks for two restarts back to back: one runs after the other, and what is found is new again
        ThirdPartDeviceManager.getInstance().updateDevices();
        ThirdPartDeviceManager.getInstance().updateDevices();
        AppHarness.startServices();
        waitFor(20000, kinds);
        for (Throwable t : crashes)
            assertFalse(Arrays.toString(t.getStackTrace()), t instanceof ConcurrentModificationException);

        // the phone leaves the Wi-Fi (once what it finds on joining has answered): discovery stops and nothing found stays listed
        wifiState(true);
        waitFor(20000, kinds);
        wifiState(false);
        assertEquals(0, ThirdPartDeviceManager.getInstance().getUnConfigedDeviceListSize());
        assertTrue(ThirdPartDeviceManager.getInstance().getConnectDevices().isEmpty());
    }

    @Test
    public void withVendorAccountsLoggedInTheirCloudDevicesAreFound() throws Exception {
        // A bare Activity hosts the vendors' log-in dialogs.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        dialogLogIn(() -> HuantengUtils.doLogin(activity, false), "huanteng", "123456", "PKEY_HUANTENG_IS_LOGIN");
        dialogLogIn(() -> XiaoKUtils.doLogin(activity), "xiaok", "123456", "PKEY_XIAOK_IS_LOGIN");
        dialogLogIn(() -> new HaierNetUtil().login(activity), "haier", "123456", "PKEY_HAIER_IS_LOGIN");

        // The three cloud log-ins above must yield ten device kinds within 8 s of boot.
        bootAndWaitFor(8000, "HTBulbs", "HTDoorSensor", "HTCurtain", "HTWallSwitchs", "XiaoK1rd", "XiaoK2rd", "XiaoK3rdPro",
                "HaierAC", "HaierRSQ", "HaierWashMachine");
    }

    private static List<String> lanMacs() {
        List<String> macs = new ArrayList<>();
        for (DeviceObjs d : ThirdPartDeviceManager.getInstance().getConnectDevices())
            if (d instanceof Dog || d instanceof Revogi) macs.add(d.getMac());
        return macs;
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aPlugOrDogThatStopsAnsweringIsNoLongerConnected() throws Exception {
        // The service is only created, not started. Its finder list is read by reflection and cut
        // down to DogFinder and RevogiFinder, and each is given firstInit and one Tick by hand.
        ServiceController<DeviceFounderService> controller = Robolectric.buildService(DeviceFounderService.class).create();
        services.add(controller);
        DeviceFounderService service = controller.get();
        Field f = DeviceFounderService.class.getDeclaredField("mSupportDevices");
        f.setAccessible(true);
        List<DeviceKind> lan = new ArrayList<>();
        for (DeviceKind k : (List<DeviceKind>) f.get(service))
            if (k instanceof DogFinder || k instanceof RevogiFinder) lan.add(k);
        for (DeviceKind k : lan) {
            k.firstInit();
            k.Tick();
        }
        // Waits at most 50 × 100 ms.
        for (int i = 0; i < 50 && lanMacs().size() < 4; i++) // both dogs and both strips
            AppHarness.idle(100);
        List<String> macs = lanMacs();
        assertEquals(macs.toString(), 4, macs.size());

        // Closes every server and empties the list, so tearDown closes nothing twice.
        for (AutoCloseable c : standins) c.close();
        standins.clear();
        // Twelve ticks of each finder are run back to back with no idling; after them, every mac
        // that was connected must be gone from the manager.
        for (int i = 0; i < 12; i++)
            for (DeviceKind k : lan) k.Tick();
        for (String mac : macs)
            assertNull(mac, ThirdPartDeviceManager.getInstance().getConnectDevice(mac));
        // These finders were started by hand rather than through the service, so they are stopped
        // here.
        for (DeviceKind k : lan) k.stop();
    }
}
