/*
 * Exercises the appliance screens end to end. Most tests start the Standin server they need, point
 * the app's preferences at it and let the app's own finder put the device into
 * ThirdPartDeviceManager. adopt then turns the device into a saved appliance through the room
 * dialog, and the test drives the grid, control or info screen, checking the server's state or the
 * texts shown. The helpers at the bottom all advance time through AppHarness.idle in bounded
 * loops: waitUntil for up to 5 s, nextStarted for up to 5 s, haier for up to 100 finder ticks.
 * haierFinder is the only state shared between calls, and setUp resets it before each test.
 */
package com.renbenix.mainaplication.jobs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.renbenix.mainaplication.AppHarness;
import com.renbenix.mainaplication.ApliaceContentActivity;
import com.renbenix.mainaplication.FragmentActivity;
import com.renbenix.mainaplication.MyApplication;
import com.renbenix.mainaplication.NewApliaceContentActivity;
import com.renbenix.mainaplication.UmengActivity;
import com.renbenix.mainaplication.db.ElericApliaceDB;
import com.renbenix.mainaplication.db.models.DeviceObjs;
import com.renbenix.mainaplication.db.models.ElericApliace;
import com.renbenix.mainaplication.db.models.MulitySwitchItemApliace;
import com.renbenix.mainaplication.db.models.Task;
import com.renbenix.mainaplication.fragment.CameraFragment;
import com.renbenix.mainaplication.fragment.AllDevicesFragment;
import com.renbenix.mainaplication.fragment.HFControlModelFragment;
import com.renbenix.mainaplication.db.DeviceCommandsDB;
import com.renbenix.mainaplication.db.models.IRElericApliace;
import com.renbenix.mainaplication.db.models.IndutionApliace;
import com.renbenix.mainaplication.thirdpart.Dog;
import com.renbenix.mainaplication.thirdpart.finder.DogFinder;
import standin.dog.StandinDog;
import com.videogo.openapi.EzvizAPI;
import com.renbenix.mainaplication.thirdpart.finder.YingShiFounder;
import com.renbenix.mainaplication.thirdpart.yingshi.YingShiCamera;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import standin.huanteng.StandinHuanteng;
import com.renbenix.mainaplication.thirdpart.huanteng.HuantengUtils;
import com.renbenix.mainaplication.thirdpart.finder.HuanTengFounder;
import com.renbenix.mainaplication.fragment.CurtainControllerFragment;
import com.renbenix.mainaplication.util.IOnRequsetDone;
import standin.revogi.StandinRevogi;
import com.renbenix.mainaplication.thirdpart.Revogi;
import com.renbenix.mainaplication.thirdpart.finder.RevogiFinder;
import standin.reco.StandinReco;
import standin.gateway.StandinGateway;
import cc.talletro.ihome.wan.util.ConstUtil;
import com.renbenix.mainaplication.thirdpart.finder.Wulianfinder;
import com.renbenix.mainaplication.thirdpart.Reco;
import com.renbenix.mainaplication.thirdpart.finder.RECOFinder;
import com.renbenix.mainaplication.util.ElericApliasType;
import com.renbenix.mainaplication.fragment.ApliaceInfoFragment;
import com.renbenix.mainaplication.SetTaskActivity;
import com.renbenix.mainaplication.fragment.HongSettingPage;
import com.renbenix.mainaplication.fragment.WaterHeaterFragment;
import com.renbenix.mainaplication.thirdpart.ThirdPartDeviceManager;
import com.renbenix.mainaplication.thirdpart.talletro.TalletroAirSensor;
import com.renbenix.mainaplication.notify.CustomBusProvider;
import com.renbenix.mainaplication.thirdpart.finder.UplusFinder;
import com.renbenix.mainaplication.thirdpart.haier.HaierAC;
import com.renbenix.mainaplication.fragment.AboutAirFragment;
import com.renbenix.mainaplication.db.models.AirSensorApliace;
import com.renbenix.mainaplication.util.ValueBean;
import com.renbenix.mainaplication.thirdpart.haier.HaierKQHZ;
import com.renbenix.mainaplication.thirdpart.haier.HaierOven;
import com.renbenix.mainaplication.thirdpart.config.HaierSetup;
import com.renbenix.mainaplication.inf.IOven;
import com.renbenix.mainaplication.thirdpart.haier.HaierRSQ;
import com.renbenix.mainaplication.thirdpart.haier.HaierFrige;
import com.renbenix.mainaplication.thirdpart.haier.HaierDevice;
import com.haier.uhome.usdk.api.uSDKManager;
import com.renbenix.mainaplication.thirdpart.haier.HaierWashMachine;
import com.renbenix.mainaplication.thirdpart.haier.HaierNetUtil;
import standin.haier.StandinHaierCloud;
import com.renbenix.mainaplication.inf.ISwitchDevice;
import com.renbenix.mainaplication.inf.IWaterHeater;
import com.renbenix.mainaplication.inf.IAirConditionDevice2;
import android.support.v7.widget.RecyclerView;
import com.renbenix.mainapp.hong.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/** Jobs 15-17: the appliance grid by room, each kind's control screen, the appliance's info page. */
@RunWith(RobolectricTestRunner.class)
public class AppliancesJobTest {
    /**
     * Created lazily by haier() and reused for the rest of one test.
     */
    private static UplusFinder haierFinder;

    @Before
    public void setUp() throws Exception {
        AppHarness.backend();
        haierFinder = null; // a finder's handler serves the main looper of the test that made it
    }

    /** Job 15: settings -> appliances shows the grid under room headers; a tap opens the controls. */
    @Test
    public void settingsLeadToTheGridByRoomAndATapOpensTheControls() {
        // FragmentActivity hosts the fragment named by the className extra; here that is the
        // settings page every test starts from.
        Activity settings = Robolectric.buildActivity(FragmentActivity.class,
                new Intent().putExtra("className", HongSettingPage.class.getName())).setup().get();
        // The two appliances go into different rooms, so the grid must show two room headers.
        ElericApliace ac = adopt(settings, haier(HaierAC.class), "Kitchen");
        ElericApliace heater = adopt(settings, haier(HaierRSQ.class), "Bathroom");
        ListView links = (ListView) current(settings).getView();
        // Picks the settings row whose texts contain the appliances title.
        clickRow(links, settings.getString(R.string.eleric_apliace));
        AppCompatActivity home = (AppCompatActivity) AppHarness.next();
        AppHarness.idle(500);
        // The grid fragment sits in the home screen's sub_fragment_container, not in
        // fragment_container, so current() cannot be used here.
        AllDevicesFragment grid = (AllDevicesFragment) home.getSupportFragmentManager().findFragmentById(R.id.sub_fragment_container);
        ViewGroup cells = (ViewGroup) grid.getView().findViewById(R.id.girdview);
        assertEquals(View.VISIBLE, cells.getVisibility());
        // The grid only binds its cells once measured and laid out.
        laidOut(cells);
        List<String> shown = texts(cells);
        // The room header must come before the appliance's name in depth-first text order. A
        // missing name gives indexOf -1, which no room index can be below, so that case fails too.
        assertTrue(shown.toString(), shown.indexOf(ac.getRoom()) >= 0 && shown.indexOf(ac.getRoom()) < shown.indexOf(ac.getName()));
        assertTrue(shown.toString(), shown.indexOf(heater.getRoom()) >= 0 && shown.indexOf(heater.getRoom()) < shown.indexOf(heater.getName()));
        View tile = cellWith(cells, heater.getName());
        ((android.widget.AdapterView<?>) cells).performItemClick(tile, ((android.widget.AdapterView<?>) cells).getPositionForView(tile), 0);
        Activity controls = nextStarted();
        assertTrue(controls instanceof NewApliaceContentActivity);
        // The water heater's controls open in NewApliaceContentActivity with WaterHeaterFragment
        // as the current fragment.
        assertTrue(current((AppCompatActivity) controls) instanceof WaterHeaterFragment);
    }

    /**
     * Job 16, Haier appliances (AC, washing machine, fridge, water heater, oven): the control screen asks to
     * switch the appliance on, then a value picked from a control row is sent and shows as its status; the oven runs.
     */
    @Test
    public void haierAppliancesSwitchOnAndTakeAPickedValue() {
        Activity devices = Robolectric.buildActivity(FragmentActivity.class,
                new Intent().putExtra("className", HongSettingPage.class.getName())).setup().get();
        // The call's result is discarded; it only makes sure the Haier finder and its SDK are
        // running before HaierSetup uses them.
        haier(HaierAC.class); // the app's discovery has started the SDK
        new HaierSetup(devices).config(); // the oven waits for Wi-Fi details (job 12's Haier flow)
        AlertDialog wifi = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((android.widget.EditText) ((ViewGroup) shadowOf(wifi).getView()).getChildAt(0)).setText("home-wifi");
        wifi.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Each kind is adopted into Home and opened by a click on its appliance. The screen's
        // fragment must be the class the appliance's type names.
        for (Class<?> kind : new Class<?>[]{HaierAC.class, HaierWashMachine.class, HaierFrige.class, HaierRSQ.class, HaierOven.class}) {
            ElericApliace apliace = adopt(devices, haier(kind), "Home");
            apliace.onClick(devices);
            Activity controls = nextStarted();
            Fragment screen = current(controls);
            assertEquals(kind + "", apliace.getType().getFragmentClass(), screen.getClass());
            AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
            // Only when the latest dialog is showing with a positive button labelled 开启 is it
            // treated as the switch-on prompt. The test then presses it and waits for the device
            // to report on, and the following 1 s idle lets the switch-on's own status report land
            // before a baseline is read.
            if (ask != null && ask.isShowing() && "开启".contentEquals(ask.getButton(DialogInterface.BUTTON_POSITIVE).getText())) {
                ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                final DeviceObjs d = haier(kind);
                waitUntil(() -> isOn(d));
                assertTrue(kind + " on", isOn(d));
                AppHarness.idle(1000); // the switch-on's own status report comes in first
            }
            RecyclerView rows = (RecyclerView) screen.getView().findViewById(R.id.gridView);
            String before = firstRowStatus(rows);
            // Waits up to 100 x 100 ms = 10 s for the first row to show any status at all, so the
            // baseline is a real reading rather than empty text.
            for (int i = 0; i < 100 && before.isEmpty(); i++) { // until the device's first report shows
                AppHarness.idle(100);
                before = firstRowStatus(rows);
            }
            // Tapping the first control row either opens a choice list or acts at once; both cases
            // are handled below.
            rows.getChildAt(0).performClick();
            AlertDialog choices = ShadowAlertDialog.getLatestAlertDialog();
            String picked = null;
            if (choices != null && choices.isShowing() && choices.getListView() != null) {
                // Picks the second item when the first equals the current status, otherwise the
                // first, so the sent value always differs from before. For example, with the
                // status Cool and items Cool and Heat, index 1 (Heat) is sent.
                int pick = before.equals(choices.getListView().getAdapter().getItem(0).toString()) ? 1 : 0;
                picked = choices.getListView().getAdapter().getItem(pick).toString();
                shadowOf(choices).clickOnItem(pick);
            }
            String after = before;
            // Waits up to 200 x 100 ms = 20 s for the status to change. Without a list (picked
            // null) any change passes; with one, the new status must equal the picked text.
            for (int i = 0; i < 200 && after.equals(before); i++) {
                AppHarness.idle(100);
                after = firstRowStatus(rows);
            }
            assertNotEquals(kind + " " + picked, before, after);
            if (picked != null)
                assertEquals(kind + "", picked, after);
            if (kind == HaierOven.class) { // the floating button runs it
                final IOven oven = (IOven) haier(kind);
                ((UmengActivity) controls).getFab().performClick();
                waitUntil(oven::isRunning);
                assertTrue(oven.isRunning());
            }
            // The controls are finished before the next kind, so nextStarted picks up that kind's
            // screen rather than an old one.
            controls.finish();
        }
    }

    /** Job 16, two Haier ACs (one on the LAN, one of the Haier account): switching one and its mode on leaves the other off. */
    @Test
    public void twoHaierACsKeepTheirOwnPowerAndModes() throws Exception {
        // Cloud server on a free port for the Haier account; it is stopped in finally even if a
        // step fails.
        StandinHaierCloud cloud = StandinHaierCloud.start(0);
        try {
            MyApplication.mBaseContext.setPrefString("PKEY_HAIER_SERVER", cloud.url());
            Activity start = Robolectric.buildActivity(Activity.class).setup().get();
            // Logs in to the Haier account through the app's log-in dialog, filled by
            // DiscoveryJobTest.dialogLogIn, which also names the preference flag the log-in sets.
            DiscoveryJobTest.dialogLogIn(() -> new HaierNetUtil().login(start), "haier", "123456", "PKEY_HAIER_IS_LOGIN");
            haier(HaierAC.class); // the finder also fetches the account's devices
            DeviceObjs found = null;
            // Polls up to 100 times, idling 100 ms and ticking the finder, until the account's AC
            // appears under its id.
            for (int i = 0; i < 100 && (found = ThirdPartDeviceManager.getInstance().getConnectDevice("C8934600AC01")) == null; i++) {
                AppHarness.idle(100);
                haierFinder.Tick();
            }
            IAirConditionDevice2 remote = (IAirConditionDevice2) found, lan = null;
            // The LAN AC is whichever HaierAC in the manager is not the account's one; with
            // several, the last one listed is used.
            for (DeviceObjs d : ThirdPartDeviceManager.getInstance().getConnectDevices())
                if (d instanceof HaierAC && d != found)
                    lan = (IAirConditionDevice2) d;
            final IAirConditionDevice2 other = lan;
            // Switching the LAN AC off first makes the final check mean something: it must still
            // be off after the other AC is switched on and its mode changed.
            other.open(false);
            waitUntil(() -> !other.isOpen());
            remote.open(true);
            remote.setAttr("新风系统", "开启");
            // Waits until the account AC reports both power on and the 新风系统 attribute at 开启, then
            // checks that the LAN AC still reads 关闭 for the same attribute.
            waitUntil(() -> remote.isOpen() && "开启".equals(modeStatus(remote, "新风系统")));
            assertTrue(remote.isOpen());
            assertEquals("开启", modeStatus(remote, "新风系统"));
            assertFalse(other.isOpen());
            assertEquals("关闭", modeStatus(other, "新风系统"));
        } finally {
            cloud.stop();
        }
    }

    /**
     * Linear search of the AC's attributes by name; returns null when no attribute has that name.
     */
    static String modeStatus(IAirConditionDevice2 ac, String name) {
        for (ValueBean b : ac.getAttrs())
            if (name.equals(b.getName()))
                return b.getCurrentStatus();
        return null;
    }

    /** Measures and lays the view out on a 600 x 4000 screen, so that its lists bind their rows. */
    static void laidOut(View v) {
        v.measure(MeasureSpec.makeMeasureSpec(600, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(4000, MeasureSpec.EXACTLY));
        v.layout(0, 0, 600, 4000);
    }

    /**
     * Lays the list out again on every call, so the row shows the latest bound status, then reads
     * the sub-text of the first child.
     */
    static String firstRowStatus(RecyclerView rows) {
        laidOut(rows);
        return ((TextView) rows.getChildAt(0).findViewById(R.id.list_item_sub_tv)).getText().toString();
    }

    /** Job 16, switch/socket (a stand-in RECO plug, the gateway's socket): a tap on the appliance switches it over and back. */
    @Test
    public void switchApplianceTogglesThePlug() throws Exception {
        // RECO plug server on a free UDP port, plus a gateway that is started only later in the
        // test; finally stops both and clears the port property.
        StandinReco standin = StandinReco.start(0);
        StandinGateway gateway = new StandinGateway("50294D201234", "201234");
        try {
            MyApplication.mBaseContext.setPrefString("PKEY_RECO_UDP_HOST", "127.0.0.1");
            MyApplication.mBaseContext.setPrefInteger("PKEY_RECO_UDP_PORT", standin.udpPort());
            Activity start = Robolectric.buildActivity(FragmentActivity.class,
                    new Intent().putExtra("className", HongSettingPage.class.getName())).setup().get();
            // firstInit sets the finder up; each Tick then searches once, and after a 100 ms idle
            // the manager is scanned for a Reco. With several plugs the last one listed is used;
            // up to 50 rounds.
            RECOFinder finder = new RECOFinder(MyApplication.context);
            finder.firstInit();
            DeviceObjs plug = null;
            for (int i = 0; i < 50 && plug == null; i++) {
                finder.Tick();
                AppHarness.idle(100);
                for (DeviceObjs d : ThirdPartDeviceManager.getInstance().getConnectDevices())
                    if (d instanceof Reco)
                        plug = d;
            }
            ElericApliace socket = adopt(start, plug, "Hall");
            // A RECO plug's default appliance must have the SWITCH type, which is what makes a
            // click toggle it.
            assertEquals(ElericApliasType.SWITCH, socket.getType());
            final DeviceObjs plug0 = plug;
            // The starting state is read from the server. The first click must flip it and the
            // second must flip it back; the appliance's own status must follow the first flip.
            final boolean was = standin.isOn(plug.getMac());
            socket.onClick(start);
            waitUntil(() -> standin.isOn(plug0.getMac()) != was);
            assertEquals(!was, standin.isOn(plug.getMac()));
            assertEquals(!was, socket.getStatus());
            socket.onClick(start);
            waitUntil(() -> standin.isOn(plug0.getMac()) == was);
            assertEquals(was, standin.isOn(plug.getMac()));

            gateway.start(0, 0); // logged in on the accounts screen (job 6); the service's gateway finder
            ConstUtil.SVR_HOST_ARR = new String[]{"127.0.0.1"};
            System.setProperty("talletro.port", "" + gateway.getTcpPort());
            MyApplication.mBaseContext.setPrefString("PKEY_TALLETRO_GATEWAY_ID", "50294D201234");
            MyApplication.mBaseContext.setPrefString("PKEY_TALLETRO_PASSWORD", "201234");
            new Wulianfinder(MyApplication.context);
            // Waits up to 200 x 100 ms = 20 s for the gateway's socket with id D0001 to appear,
            // which leaves room for the 3 s host-name wait.
            for (int i = 0; i < 200 && ThirdPartDeviceManager.getInstance().getConnectDevice("D0001") == null; i++)
                AppHarness.idle(100); // the SDK first waits 3 s on the host name
            ElericApliace gatewaySocket = adopt(start, ThirdPartDeviceManager.getInstance().getConnectDevice("D0001"), "Hall");
            gatewaySocket.onClick(start); // it reports off at first
            // The socket starts off, so a single click must turn its reported status on.
            waitUntil(gatewaySocket::getStatus);
            assertTrue(gatewaySocket.getStatus());
        } finally {
            standin.stop();
            gateway.stop();
            System.clearProperty("talletro.port");
        }
    }

    /** Jobs 16-17, multi-switch (a stand-in Revogi strip): a tap on an outlet cell switches that outlet; an added port is a port item. */
    @Test
    public void multiSwitchCellSwitchesItsOutletAndAnAddedPortIsAPortItem() throws Exception {
        // Revogi strip server with its UDP and HTTP ports on free ports; the finder then finds the
        // strip the same way the RECO test does.
        StandinRevogi standin = StandinRevogi.start(0, 0);
        try {
            MyApplication.mBaseContext.setPrefString("PKEY_REVOGI_UDP_HOST", "127.0.0.1");
            MyApplication.mBaseContext.setPrefInteger("PKEY_REVOGI_UDP_PORT", standin.udpPort());
            MyApplication.mBaseContext.setPrefInteger("PKEY_REVOGI_HTTP_PORT", standin.httpPort());
            Activity start = Robolectric.buildActivity(FragmentActivity.class,
                    new Intent().putExtra("className", HongSettingPage.class.getName())).setup().get();
            RevogiFinder finder = new RevogiFinder(MyApplication.context);
            finder.firstInit();
            DeviceObjs strip = null;
            for (int i = 0; i < 50 && strip == null; i++) {
                finder.Tick();
                AppHarness.idle(100);
                for (DeviceObjs d : ThirdPartDeviceManager.getInstance().getConnectDevices())
                    if (d instanceof Revogi)
                        strip = d;
            }
            ElericApliace outlets = adopt(start, strip, "Office");
            outlets.onClick(start);
            // Clicking the strip's appliance opens a screen whose grid holds one cell per outlet.
            Activity controls = nextStarted();
            RecyclerView cells = (RecyclerView) current(controls).getView().findViewById(R.id.gridView);
            laidOut(cells);
            final String sn = strip.getMac();
            final boolean was = standin.isPortOn(sn, 2);
            // Cells count from 0 and the server's ports from 1, so cell index 1 is port 2. The
            // test waits until port 2 differs from its starting state.
            cells.getChildAt(1).performClick();
            waitUntil(() -> standin.isPortOn(sn, 2) != was);
            assertEquals(!was, standin.isPortOn(strip.getMac(), 2));

            // the strip's info page adds an item for port 3: it is stored, and reloads, as a port item
            controls.finish();
            // A long click opens the strip's info page; its add menu shows the room and name
            // dialog, where the room field takes the port number 3 and the name field takes Lamp.
            outlets.onLongClick(start);
            shadowOf(nextStarted()).clickMenuItem(R.id.menu_add);
            AlertDialog add = ShadowAlertDialog.getLatestAlertDialog();
            ((AutoCompleteTextView) add.findViewById(R.id.et_rooms)).setText("3");
            ((AutoCompleteTextView) add.findViewById(R.id.et_devices)).setText("Lamp");
            add.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            AppHarness.idle(200);
            ElericApliace lamp = null;
            // Searches the strip's stored appliances for the one named Lamp; it must come back as
            // a port item, not as a plain appliance.
            for (ElericApliace a : ElericApliaceDB.getInstance().selectByDevice(sn))
                if ("Lamp".equals(a.getName()))
                    lamp = a;
            assertTrue(lamp + "", lamp instanceof MulitySwitchItemApliace);
        } finally {
            standin.stop();
        }
    }

    /** Job 17, one outlet of a multi-switch (a stand-in Revogi strip): its info page shows that outlet's power. */
    @Test
    public void multiSwitchOutletInfoShowsItsOwnPower() throws Exception {
        StandinRevogi standin = StandinRevogi.start(0, 0);
        try {
            // Only the HTTP port is needed: the strip is registered directly below instead of
            // being found over UDP.
            MyApplication.mBaseContext.setPrefInteger("PKEY_REVOGI_HTTP_PORT", standin.httpPort());
            Activity start = Robolectric.buildActivity(FragmentActivity.class,
                    new Intent().putExtra("className", HongSettingPage.class.getName())).setup().get();
            // the strip as discovery finds it at its address
            final Revogi outlets = new Revogi("SWW6010000000001", "127.0.0.111");
            ThirdPartDeviceManager.getInstance().addFoundedLocalDevice(outlets);
            // the first two outlets are on, each drawing its own power (40 W, 41 W)
            outlets.open(0);
            // Outlet indexes count from 0 and the server's ports from 1, so open(0) and open(1)
            // switch ports 1 and 2, which the wait below checks.
            outlets.open(1);
            waitUntil(() -> standin.isPortOn(outlets.getMac(), 1) && standin.isPortOn(outlets.getMac(), 2));
            outlets.checkStatus();
            // The strip's total of 81 is 40 + 41, the two outlets' own powers added up.
            waitUntil(() -> outlets.getEnergy() == 81);
            ElericApliace second = new MulitySwitchItemApliace(outlets);
            second.setName("Lamp");
            // Tag 1 names the second outlet by index, so its info page must show 41, not the total
            // of 81.
            second.setTag("1");
            second.save();
            second.onLongClick(start);
            View root = current(nextStarted()).getView();
            laidOut(root);
            // The power line is the current_power string with its # replaced by the outlet's
            // value.
            String power = start.getString(R.string.current_power).replace("#", "41");
            assertTrue(texts(root).toString(), texts(root).contains(power));
        } finally {
            standin.stop();
        }
    }

    /**
     * Job 16, HuanTeng light and curtain (stand-in cloud): a tap switches the bulb, a toggle task
     * switches it back, the info page's brightness bar dims it; the curtain screen's open button
     * opens the curtain.
     */
    @Test
    public void lightSwitchesAndDimsAndCurtainOpens() throws Exception {
        StandinHuanteng cloud = StandinHuanteng.start(0, 0);
        try {
            // Both the HTTP and the WebSocket URL of the cloud server are set before logging in.
            MyApplication.mBaseContext.setPrefString("PKEY_HUANTENG_SERVER", cloud.httpUrl());
            MyApplication.mBaseContext.setPrefString("PKEY_HUANTENG_WEBSOCKET", cloud.wsUrl());
            Activity start = Robolectric.buildActivity(FragmentActivity.class,
                    new Intent().putExtra("className", HongSettingPage.class.getName())).setup().get();
            HuantengUtils.doLogin(start);
            // The log-in dialog's first two fields take the user name and password in that order.
            AlertDialog login = ShadowAlertDialog.getLatestAlertDialog();
            List<android.widget.EditText> fields = new ArrayList<>();
            collect(login.getWindow().getDecorView(), fields);
            fields.get(0).setText("huanteng");
            fields.get(1).setText("123456");
            login.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            DeviceObjs bulb = null, curtain = null;
            // Up to 50 rounds of a 200 ms idle and a status refresh, until both the bulb B1 and
            // the curtain G5 are in the manager.
            for (int i = 0; i < 50 && (bulb == null || curtain == null); i++) {
                AppHarness.idle(200);
                HuanTengFounder.rfreshStatus();
                bulb = ThirdPartDeviceManager.getInstance().getConnectDevice("B1");
                curtain = ThirdPartDeviceManager.getInstance().getConnectDevice("G5");
            }
            ElericApliace light = adopt(start, bulb, "Living");
            // Bulb 1 on the server is the one behind B1; its starting state is read first so the
            // click's flip can be checked.
            final boolean was = cloud.isBulbOn(1);
            light.onClick(start);
            waitUntil(() -> cloud.isBulbOn(1) != was);
            assertEquals(!was, cloud.isBulbOn(1));

            // a timed task or scene item that toggles the light switches it back with one request
            List<String> switched = java.util.Collections.synchronizedList(new ArrayList<>());
            // Counts finished requests whose URL contains /turn_o, a substring of both /turn_on
            // and /turn_off, so either direction counts as a switch.
            com.android.volley.RequestQueue.RequestFinishedListener<Object> sent = r -> {
                if (r.getUrl().contains("/turn_o"))
                    switched.add(r.getUrl());
            };
            // The listener is added only once the app's own status shows the flip, so the click's
            // request is not counted and the task toggles from the new state.
            waitUntil(() -> light.getStatus() != was);
            MyApplication.mQueue.addRequestFinishedListener(sent);
            Task toggle = new Task();
            toggle.setApliaceID(light.getId());
            toggle.setTaskInfo("FKEY_SWITCH_CHANGE");
            toggle.excute();
            // Ends early once a second switch request appears, otherwise after 5 s. The pass case
            // is therefore the full wait, with exactly one request and the bulb back at its
            // starting state.
            waitUntil(() -> switched.size() > 1); // time for a second request, sent once the first is answered
            MyApplication.mQueue.removeRequestFinishedListener(sent);
            assertEquals(was, cloud.isBulbOn(1));
            assertEquals(switched.toString(), 1, switched.size());

            light.onLongClick(start);
            Activity info = nextStarted();
            View root = current(info).getView();
            laidOut(root);
            android.widget.SeekBar dim = (android.widget.SeekBar) root.findViewById(R.id.seekBarLight);
            dim.setProgress(30);
            // setProgress does not call onStopTrackingTouch, so the test calls it directly.
            // Progress 30 must end as brightness 0.3 on the server, read back through
            // brightness(1).
            shadowOf(dim).getOnSeekBarChangeListener().onStopTrackingTouch(dim);
            waitUntil(() -> Math.abs(brightness(1) - 0.3) < 0.01);
            assertEquals(0.3, brightness(1), 0.01);
            info.finish();

            ElericApliace drape = adopt(start, curtain, "Living");
            // The curtain's position before the open button; after the tap it must be higher.
            final int closed = cloud.curtainPosition(5);
            drape.onClick(start);
            Activity controls = nextStarted();
            assertTrue(current(controls) instanceof CurtainControllerFragment);
            current(controls).getView().findViewById(R.id.open).performClick();
            waitUntil(() -> cloud.curtainPosition(5) > closed);
            assertTrue(closed + " -> " + cloud.curtainPosition(5), cloud.curtainPosition(5) > closed);

            // a timed task or scene item that sets the curtain to a percentage (here 0)
            final int opened = cloud.curtainPosition(5);
            Task shut = new Task();
            shut.setApliaceID(drape.getId());
            // A task whose info is a percent key with value 0 must move the curtain below the
            // position the open button reached.
            shut.setTaskInfo("{\"key\":\"percent\",\"value\":0}");
            shut.excute();
            waitUntil(() -> cloud.curtainPosition(5) < opened);
            assertTrue(opened + " -> " + cloud.curtainPosition(5), cloud.curtainPosition(5) < opened);
        } finally {
            cloud.stop();
        }
    }

    /** Job 16, HuanTeng curtain: after the open button the app follows the curtain until it stops, and its bar shows it fully open. */
    @Test
    public void curtainBarShowsTheCurtainFullyOpenOnceItStops() throws Exception {
        StandinHuanteng cloud = StandinHuanteng.start(0, 0);
        try {
            MyApplication.mBaseContext.setPrefString("PKEY_HUANTENG_SERVER", cloud.httpUrl());
            MyApplication.mBaseContext.setPrefString("PKEY_HUANTENG_WEBSOCKET", cloud.wsUrl());
            Activity start = Robolectric.buildActivity(FragmentActivity.class,
                    new Intent().putExtra("className", HongSettingPage.class.getName())).setup().get();
            HuantengUtils.doLogin(start);
            List<android.widget.EditText> fields = new ArrayList<>();
            collect(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), fields);
            fields.get(0).setText("huanteng");
            fields.get(1).setText("123456");
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            DeviceObjs curtain = null;
            for (int i = 0; i < 50 && curtain == null; i++) {
                AppHarness.idle(200);
                HuanTengFounder.rfreshStatus();
                curtain = ThirdPartDeviceManager.getInstance().getConnectDevice("G5");
            }
            adopt(start, curtain, "Living").onClick(start);
            Activity controls = nextStarted();
            View screen = current(controls).getView();
            screen.findViewById(R.id.open).performClick();
            final android.widget.SeekBar bar = (android.widget.SeekBar) screen.findViewById(R.id.seekBarOpen);
            // Waits until the server's position for curtain 5 reads 15 and the screen's open bar
            // reads 100, as the app keeps following the curtain until it stops.
            waitUntil(() -> cloud.curtainPosition(5) == 15 && bar.getProgress() == 100);
            assertEquals(15, cloud.curtainPosition(5));
            assertEquals(100, bar.getProgress());
        } finally {
            cloud.stop();
        }
    }

    /** The bulb's brightness as the cloud reports it through the app's own request. */
    static double brightness(int bulb) {
        // The array lets the anonymous callback hand its result back to this method.
        final org.json.JSONObject[] state = new org.json.JSONObject[1];
        HuantengUtils.getBulb("" + bulb, new IOnRequsetDone<org.json.JSONObject>() {
            @Override
            public void OnRequsetDone(boolean ok, org.json.JSONObject result, org.json.JSONObject error) {
                state[0] = result;
            }
        });
        // Waits up to 30 x 100 ms = 3 s for the answer. It returns -1 when no result came,
        // including a failed request with a null result, or when the result has no brightness
        // field.
        for (int i = 0; i < 30 && state[0] == null; i++)
            AppHarness.idle(100);
        return state[0] == null ? -1 : state[0].optDouble("brightness", -1);
    }

    /**
     * Depth-first, parents before children, with no visibility check.
     */
    static void collect(View v, List<android.widget.EditText> out) {
        if (v instanceof android.widget.EditText)
            out.add((android.widget.EditText) v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                collect(((ViewGroup) v).getChildAt(i), out);
    }

    /** The stand-in Ezviz account's camera, as camera discovery finds it. */
    private static DeviceObjs foundCamera() {
        // firstInit runs one search; the last YingShiCamera in the manager is returned, or null
        // when none was found.
        new YingShiFounder(MyApplication.context).firstInit();
        DeviceObjs camera = null;
        for (DeviceObjs d : ThirdPartDeviceManager.getInstance().getConnectDevices())
            if (d instanceof YingShiCamera)
                camera = d;
        return camera;
    }

    /** Job 16, camera (stand-in Ezviz account): its screen starts the live view; a snapshot needs storage. */
    @Test
    public void cameraScreenPlaysAndTakesASnapshot() throws Exception {
        // The account is marked as logged in and given an access token before the screen opens, so
        // the camera screen starts playing without a log-in step.
        MyApplication.mBaseContext.setPrefBoolean("PKEY_YINGSHI_IS_LOGIN", true);
        YingShiFounder.init();
        EzvizAPI.getInstance().setAccessToken("token");
        Activity start = Robolectric.buildActivity(FragmentActivity.class,
                new Intent().putExtra("className", HongSettingPage.class.getName())).setup().get();
        DeviceObjs camera = foundCamera();
        ElericApliace live = adopt(start, camera, "Garden");
        live.onClick(start);
        Activity screen = nextStarted();
        final View view = current(screen).getView();
        // The live view counts as started once its loading overlay is GONE.
        waitUntil(() -> view.findViewById(R.id.realplay_loading_pb_ly).getVisibility() == View.GONE);
        assertEquals(View.GONE, view.findViewById(R.id.realplay_loading_pb_ly).getVisibility());
        // With storage unmounted, the snapshot button must only show the toast saying the SD card
        // is unavailable.
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_UNMOUNTED);
        ((View.OnClickListener) screen).onClick(view.findViewById(R.id.realplay_previously_btn));
        AppHarness.idle(500);
        assertEquals("手机sd卡不可用", ShadowToast.getTextOfLatestToast());
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        // Registers 100000 blocks with 50000 free and 50000 available at the storage directory, so
        // the free-space check finds room for the picture.
        ShadowStatFs.registerStats(android.os.Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
        ((View.OnClickListener) screen).onClick(view.findViewById(R.id.realplay_previously_btn));
        final String saved = screen.getString(R.string.camera_take_picture_sucess);
        waitUntil(() -> saved.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(screen.getString(R.string.camera_take_picture_sucess), ShadowToast.getTextOfLatestToast());
    }

    /** Job 16, camera: back on the camera screen after leaving it (pause, resume), a snapshot is still confirmed. */
    @Test
    public void cameraScreenStillAnswersAfterThePhoneComesBack() throws Exception {
        MyApplication.mBaseContext.setPrefBoolean("PKEY_YINGSHI_IS_LOGIN", true);
        YingShiFounder.init();
        EzvizAPI.getInstance().setAccessToken("token");
        Activity start = Robolectric.buildActivity(FragmentActivity.class,
                new Intent().putExtra("className", HongSettingPage.class.getName())).setup().get();
        DeviceObjs camera = foundCamera();
        adopt(start, camera, "Garden").onClick(start);
        // The started intent is built through an ActivityController instead of nextStarted, so the
        // test can drive pause, resume and recreate on the same screen.
        ActivityController<ApliaceContentActivity> controls = Robolectric.buildActivity(ApliaceContentActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        Activity screen = controls.get();
        final View view = current(screen).getView();
        waitUntil(() -> view.findViewById(R.id.realplay_loading_pb_ly).getVisibility() == View.GONE);
        controls.pause().resume();
        AppHarness.idle(500);
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(android.os.Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
        ((View.OnClickListener) screen).onClick(view.findViewById(R.id.realplay_previously_btn));
        final String saved = screen.getString(R.string.camera_take_picture_sucess);
        waitUntil(() -> saved.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(saved, ShadowToast.getTextOfLatestToast());
        // turning the phone rebuilds the screen
        controls.recreate();
        assertTrue(current(controls.get()) instanceof CameraFragment);
    }

    /**
     * Job 16, IR remotes (TV, set-top box, music box share one path; AC and custom buttons have their
     * own): a button sends the appliance's stored code for it through the infrared hub (a stand-in dog).
     */
    @Test
    public void irRemoteButtonsSendTheirStoredCodeThroughTheHub() throws Exception {
        StandinDog standin = StandinDog.start(0, 0);
        try {
            // Infrared hub server with UDP and TCP on free ports; DogFinder then finds it the same
            // way as the other finders.
            MyApplication.mBaseContext.setPrefString("PKEY_DOG_UDP_HOST", "127.0.0.1");
            MyApplication.mBaseContext.setPrefInteger("PKEY_DOG_UDP_PORT", standin.udpPort());
            MyApplication.mBaseContext.setPrefInteger("PKEY_DOG_TCP_PORT", standin.tcpPort());
            Activity start = Robolectric.buildActivity(FragmentActivity.class,
                    new Intent().putExtra("className", HongSettingPage.class.getName())).setup().get();
            DogFinder finder = new DogFinder(MyApplication.context);
            finder.firstInit();
            DeviceObjs hub = null;
            for (int i = 0; i < 50 && hub == null; i++) {
                finder.Tick();
                AppHarness.idle(100);
                for (DeviceObjs d : ThirdPartDeviceManager.getInstance().getConnectDevices())
                    if (d instanceof Dog)
                        hub = d;
            }
            assertNotNull(hub);
            // The stored code for each kind is this prefix followed by the kind's ordinal and FF.
            // The hub is expected to emit it without its leading 4648; for a kind of ordinal 3 the
            // stored 46480102033FF must come out as 0102033FF.
            String code = "4648010203"; // an "FH" frame
            for (ElericApliasType kind : new ElericApliasType[]{ElericApliasType.TV, ElericApliasType.TOPBOX, ElericApliasType.MUSICBOX}) {
                IRElericApliace remote = new IRElericApliace(hub, kind);
                remote.save();
                remote.onClick(start);
                Activity controls = nextStarted();
                HFControlModelFragment screen = (HFControlModelFragment) current(controls);
                View button = firstTagged(screen.getView());
                // A button's tag holds its command key before the first | or ~; the code is stored
                // under that key.
                String first = button.getTag().toString().split("[|~]")[0];
                // The command is stored after the first open, and the screen is then reopened, so
                // the reopened screen must find it in the database.
                new DeviceCommandsDB(MyApplication.context).addNewCommand(remote.getId(), code + kind.ordinal() + "FF", first, kind.name(), first, 0, remote.getId() + first);
                controls.finish();
                remote.onClick(start);
                controls = nextStarted();
                final String expected = "010203" + kind.ordinal() + "FF";
                firstTagged(current(controls).getView()).performClick();
                waitUntil(() -> expected.equals(lastEmitted(standin)));
                String sent = null;
                // The last string emitted by the last hub, compared in upper case against the
                // expected code.
                for (StandinDog.Dog d : standin.dogs())
                    for (String e : d.emitted())
                        sent = e;
                assertNotNull(kind + "", sent);
                assertEquals(kind + "", "010203" + kind.ordinal() + "FF", sent.toUpperCase());
                controls.finish();
            }
            // the AC remote shows the setpoint its keys start from; "up" sends the next degree's code
            IRElericApliace ac = new IRElericApliace(hub, ElericApliasType.AC);
            ac.save();
            // One stored code for cooling at 25. The AC screen must show 24 as its setpoint, and
            // temp_up must send that code (without its prefix) and show 25.
            new DeviceCommandsDB(MyApplication.context).addNewCommand(ac.getId(), code + "25", "AC_TEMP_COLD_25", "AC", "AC_TEMP_COLD_25", 0, ac.getId() + "25");
            ac.onClick(start);
            View remote = current(nextStarted()).getView();
            TextView degree = remote.findViewById(R.id.textView6);
            assertEquals("24", degree.getText().toString());
            remote.findViewById(R.id.temp_up).performClick();
            waitUntil(() -> "01020325".equals(lastEmitted(standin)));
            assertEquals("01020325", lastEmitted(standin));
            assertEquals("25", degree.getText().toString());
        } finally {
            standin.stop();
        }
    }

    /**
     * Reads power through whichever interface the device has: switch, then water heater, otherwise
     * it casts to the AC interface. Any other device throws ClassCastException.
     */
    static boolean isOn(DeviceObjs d) {
        return d instanceof ISwitchDevice ? ((ISwitchDevice) d).isOpened()
                : d instanceof IWaterHeater ? ((IWaterHeater) d).isOpen() : ((IAirConditionDevice2) d).isOpen();
    }

    /** Runs the main looper until ok holds, at most 5 s. */
    static void waitUntil(java.util.function.BooleanSupplier ok) {
        // Returns without failing when time runs out; callers assert the same condition afterwards
        // to get a clear message.
        for (int i = 0; i < 50 && !ok.getAsBoolean(); i++)
            AppHarness.idle(100);
    }

    /**
     * Walks every hub's emitted list and keeps the last string, upper-cased; null when nothing was
     * emitted.
     */
    static String lastEmitted(StandinDog standin) {
        String sent = null;
        for (StandinDog.Dog d : standin.dogs())
            for (String e : d.emitted())
                sent = e.toUpperCase();
        return sent;
    }

    /**
     * Depth-first with the parent checked before its children: the first clickable view whose tag
     * is a String, or null if there is none.
     */
    static View firstTagged(View v) {
        if (v.getTag() instanceof String && v.isClickable())
            return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View t = firstTagged(((ViewGroup) v).getChildAt(i));
                if (t != null)
                    return t;
            }
        return null;
    }

    /** Job 16, air sensor (Haier air box): its screen lists the sensor's current readings. */
    @Test
    public void airSensorShowsItsReadings() {
        Activity start = Robolectric.buildActivity(FragmentActivity.class,
                new Intent().putExtra("className", HongSettingPage.class.getName())).setup().get();
        adopt(start, haier(HaierKQHZ.class), "Home");
        // Takes the first stored appliance of type AIR_SENSOR, which is the one adopt just saved.
        AirSensorApliace air = (AirSensorApliace) ElericApliaceDB.getInstance().selectByType(ElericApliasType.AIR_SENSOR.name()).get(0);
        air.onClick(start);
        Activity screen = nextStarted();
        assertTrue(screen instanceof NewApliaceContentActivity);
        assertTrue(current(screen) instanceof AboutAirFragment);
        RecyclerView values = (RecyclerView) current(screen).getView().findViewById(R.id.recycler_view);
        laidOut(values);
        List<String> shown = texts(values);
        List<ValueBean> readings = air.buildvalue();
        assertFalse(readings.isEmpty());
        // Every reading's current status must appear somewhere in the joined screen texts; the
        // name itself is not checked.
        for (ValueBean b : readings)
            assertTrue(shown + " " + b.getName(), shown.toString().contains(b.getCurrentStatus()));
    }

    /** Job 16, air sensor (the gateway's, which reports no level): its screen stays up when a status comes in. */
    @Test
    public void airSensorWithoutALevelKeepsItsScreenOnAStatusUpdate() {
        Activity start = Robolectric.buildActivity(FragmentActivity.class,
                new Intent().putExtra("className", HongSettingPage.class.getName())).setup().get();
        // The sensor is registered directly in the manager, and its appliance is saved without
        // going through adopt.
        TalletroAirSensor sensor = new TalletroAirSensor("D0017");
        ThirdPartDeviceManager.getInstance().addFoundedLocalDevice(sensor);
        AirSensorApliace air = new AirSensorApliace(sensor, ElericApliasType.AIR_SENSOR);
        air.save();
        air.onClick(start);
        Activity screen = nextStarted();
        assertTrue(current(screen) instanceof AboutAirFragment);
        // A device status broadcast after the screen is up; the fragment must still be
        // AboutAirFragment half a second later.
        CustomBusProvider.DeviceStatusChanged();
        AppHarness.idle(500);
        assertTrue(current(screen) instanceof AboutAirFragment);
    }

    /** Job 17: the info page renames and moves an appliance, opens its task editor and deletes it (backend too). */
    @Test
    public void infoPageRenamesMovesOpensTasksAndDeletes() throws Exception {
        Activity start = Robolectric.buildActivity(FragmentActivity.class,
                new Intent().putExtra("className", HongSettingPage.class.getName())).setup().get();
        // Logs in so the rename and delete are synced to the backend, which cloud() then reads
        // with the saved token.
        AppHarness.logIn(start);
        final ElericApliace fridge = adopt(start, haier(HaierFrige.class), "Home");
        fridge.onLongClick(start);
        AppCompatActivity info = (AppCompatActivity) nextStarted();
        assertTrue(current(info) instanceof ApliaceInfoFragment);
        assertTrue(texts(current(info).getView()).toString(), texts(current(info).getView()).contains("Home"));

        shadowOf(info).clickMenuItem(R.id.menu_edit);
        AlertDialog edit = ShadowAlertDialog.getLatestAlertDialog();
        ((AutoCompleteTextView) edit.findViewById(R.id.et_rooms)).setText("Study");
        ((AutoCompleteTextView) edit.findViewById(R.id.et_devices)).setText("Cold box");
        edit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits until the backend holds the new name, then checks the same name in the local
        // database, the action bar title and the backend record.
        waitUntil(() -> "Cold box".equals(cloudName(fridge.getId())));
        ElericApliace saved = ElericApliaceDB.getInstance().selectByID(fridge.getId());
        assertEquals("Cold box", saved.getName());
        assertEquals("Study", saved.getRoom());
        assertEquals("Cold box", info.getSupportActionBar().getTitle().toString());
        assertEquals("Cold box", cloud(fridge.getId()).getString("name"));

        shadowOf(info).clickMenuItem(R.id.menu_addtask);
        // The task editor is only started and checked through its intent: SetTaskActivity, with
        // the appliance id under elericAPliceID.
        Intent task = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SetTaskActivity.class.getName(), task.getComponent().getClassName());
        assertEquals(fridge.getId(), task.getStringExtra("elericAPliceID"));

        shadowOf(info).clickMenuItem(R.id.menu_delete);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After the delete is confirmed, the backend must mark the record deleted, the local row
        // must be gone and the info page must be finishing.
        waitUntil(() -> cloudName(fridge.getId()) == null);
        assertNull(ElericApliaceDB.getInstance().selectByID(fridge.getId()));
        assertTrue(info.isFinishing());
        assertTrue(cloud(fridge.getId()).getBoolean("deleted"));
    }

    /** Job 17, a sensor's appliance while the sensor is offline: its info page's switch reads disarmed in the sensor's words. */
    @Test
    public void offlineSensorInfoShowsItsSwitchDisarmed() {
        Activity start = Robolectric.buildActivity(FragmentActivity.class,
                new Intent().putExtra("className", HongSettingPage.class.getName())).setup().get();
        ElericApliace sensor = new IndutionApliace();
        // This mac is not in the device manager, so the sensor counts as offline when its info
        // page opens.
        sensor.setOwerDeviceMac("I-OFFLINE");
        sensor.setName("Hall sensor");
        sensor.save();
        sensor.onLongClick(start);
        View root = current(nextStarted()).getView();
        laidOut(root);
        // The info page must show the unIndution_status text for the sensor's switch.
        assertTrue(texts(root).toString(), texts(root).contains(start.getString(R.string.unIndution_status)));
    }

    /** The name the backend holds for that appliance, null once deleted. */
    static String cloudName(String id) {
        // An id the backend does not hold gives an empty object, so optBoolean is false and
        // optString returns an empty string rather than null; only a deleted record gives null.
        try {
            org.json.JSONObject r = cloud(id);
            return r.optBoolean("deleted") ? null : r.optString("name");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The signed-in user's appliance of that id as the backend holds it (empty if none). */
    static org.json.JSONObject cloud(String id) throws Exception {
        // Sends a GET to the backend's migrate endpoint with the saved user token, reads the whole
        // body with the \A delimiter, and searches the array for the client_id.
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(
                AppHarness.backend().baseUrl() + "api/cloud/elecaplias/migrate").openConnection();
        c.setRequestProperty("Authorization", "Bearer " + MyApplication.mBaseContext.getPrefString("PKEY_SELF_TOKEN"));
        try (java.util.Scanner in = new java.util.Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A")) {
            org.json.JSONArray all = new org.json.JSONArray(in.next());
            for (int i = 0; i < all.length(); i++)
                if (id.equals(all.getJSONObject(i).getString("client_id")))
                    return all.getJSONObject(i);
        }
        return new org.json.JSONObject();
    }

    // ---- helpers

    /** A Haier stand-in appliance, found by the app's own finder. */
    static DeviceObjs haier(Class<?> kind) {
        // Only the first call in a test sets up. It drops Haier devices left by earlier tests,
        // resets the SDK's private started field by reflection so the next start writes its config
        // files again, and then creates the finder.
        if (haierFinder == null) {
            for (DeviceObjs d : ThirdPartDeviceManager.getInstance().getConnectDevices())
                if (d instanceof HaierDevice) // found in an earlier test, through that test's finder
                    ThirdPartDeviceManager.getInstance().removeLocalDevice(d.getMac());
            try { // the SDK stand-in writes its appliances' config files into this test's files dir on start
                java.lang.reflect.Field started = uSDKManager.class.getDeclaredField("started");
                started.setAccessible(true);
                started.setBoolean(uSDKManager.getSingleInstance(), false);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
            haierFinder = new UplusFinder(MyApplication.context);
        }
        // Up to 100 rounds: check the manager for a device of this class, idle 100 ms, tick the
        // finder. That gives about 10 s before the AssertionError.
        for (int i = 0; i < 100; i++) {
            for (DeviceObjs d : ThirdPartDeviceManager.getInstance().getConnectDevices())
                if (kind.isInstance(d))
                    return d;
            AppHarness.idle(100);
            haierFinder.Tick();
        }
        throw new AssertionError("not found: " + kind);
    }

    /** Adopts a found device into a room as the device screens do (room dialog), once. */
    static ElericApliace adopt(Activity activity, DeviceObjs device, String room) {
        // A device that already has an appliance is returned as is, so repeated calls do not open
        // a second room dialog.
        ElericApliace own = ownAppliance(device.getMac());
        if (own != null)
            return own;
        device.addDefaultApliace(activity);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((AutoCompleteTextView) dialog.findViewById(R.id.et_rooms)).setText(room);
        ((AutoCompleteTextView) dialog.findViewById(R.id.et_devices)).setText(activity.getString(R.string.device_socket));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHarness.idle(200);
        // Reads the appliance back from the database, so it is null if the dialog did not save
        // one.
        return ownAppliance(device.getMac());
    }

    static ElericApliace ownAppliance(String mac) {
        // Returns the first stored appliance whose mac matches, or null if there is none.
        for (ElericApliace a : ElericApliaceDB.getInstance().getAll())
            if (mac.equals(a.getMac()))
                return a;
        return null;
    }

    static Fragment current(AppCompatActivity activity) {
        // Appliance screens keep their page in fragment_container; returns null if nothing is
        // there.
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    static Fragment current(Activity activity) {
        // Casts first, so a plain Activity throws ClassCastException rather than returning null.
        return current((AppCompatActivity) activity);
    }

    /** The activity the app started next (also from a background thread), started as Android would. */
    static Activity nextStarted() {
        // Polls for up to 50 x 100 ms, because the intent may be sent from a background thread.
        // Afterwards AppHarness.next starts it, and 300 ms of looper time lets its first screen
        // settle.
        for (int i = 0; i < 50 && shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() == null; i++)
            AppHarness.idle(100);
        Activity a = AppHarness.next();
        AppHarness.idle(300);
        return a;
    }

    static void clickRow(ListView list, String title) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row view is built fresh through getView with no reused view. The click passes a
            // null view and uses the position as the id.
            if (texts(list.getAdapter().getView(i, null, list)).contains(title)) {
                list.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no row " + title);
    }

    static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        // Checks only the TextView's own visibility, not that of its parents, and keeps empty
        // texts as empty entries.
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE)
            out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        return out;
    }

    static View cellWith(ViewGroup cells, String text) {
        // Returns the first direct child whose texts contain the exact string; the AssertionError
        // names the missing text.
        for (int i = 0; i < cells.getChildCount(); i++)
            if (texts(cells.getChildAt(i)).contains(text))
                return cells.getChildAt(i);
        throw new AssertionError("no cell " + text);
    }
}
