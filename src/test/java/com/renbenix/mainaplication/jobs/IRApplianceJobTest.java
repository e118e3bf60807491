package com.renbenix.mainaplication.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.renbenix.mainaplication.AddButtonActivity;
import com.renbenix.mainaplication.AppHarness;
import com.renbenix.mainaplication.MyApplication;
import com.renbenix.mainaplication.SetButtonActivity;
import com.renbenix.mainaplication.SetIRDataActivity;
import com.renbenix.mainaplication.db.DeviceCommandsDB;
import com.renbenix.mainaplication.db.ElericApliaceDB;
import com.renbenix.mainaplication.db.models.DeviceCommandObj;
import com.renbenix.mainaplication.db.models.DeviceObjs;
import com.renbenix.mainaplication.db.models.ElericApliace;
import com.renbenix.mainaplication.fragment.IRSetBrandFragment;
import com.renbenix.mainaplication.fragment.IRSetModelFragment;
import com.renbenix.mainaplication.fragment.IRTestFragment;
import com.renbenix.mainaplication.thirdpart.ThirdPartDeviceManager;
import com.renbenix.mainaplication.thirdpart.finder.DogFinder;
import com.renbenix.mainaplication.thirdpart.finder.YaokongBaoFinder;
import com.renbenix.mainapp.hong.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standin.dog.StandinDog;
import standin.yaokongbao.StandinYaoKongBao;

/** Job 18: add an IR appliance to a hub, download its codes (brand, model, test), learn one button. */
@RunWith(RobolectricTestRunner.class)
public class IRApplianceJobTest {
    /**
     * The code the test expects to be saved under TV_OK, and sent in lowercase when the TV_OK test
     * key is tapped.
     */
    private static final String OK_CODE = "FFEED17000000000000848494A4B4C4D4E4FA5EFFE";
    /**
     * The code the test expects to be saved under TV_OPEN.
     */
    private static final String POWER_CODE = "FFEED170000000000008404142434445464765EFFE";
    /**
     * Created fresh in each setUp; its udpPort() is written to the prefs the finder reads.
     */
    private StandinYaoKongBao remotes;
    /**
     * Set as a side effect of setUp's wait, and reassigned to the other hub in the test that uses
     * a StandinDog.
     */
    private DeviceObjs hub;

    @Before
    public void setUp() throws Exception {
        AppHarness.backend();
        remotes = StandinYaoKongBao.start(0);
        // Both prefs are written before firstInit, the call that starts the search for hubs, so
        // the finder looks on the local server's port.
        MyApplication.mBaseContext.setPrefString("PKEY_YAOKONGBAO_UDP_HOST", "127.0.0.1");
        MyApplication.mBaseContext.setPrefInteger("PKEY_YAOKONGBAO_UDP_PORT", remotes.udpPort());
        ThirdPartDeviceManager.getInstance(RuntimeEnvironment.getApplication()); // as the app's start does, on the main thread
        new YaokongBaoFinder(RuntimeEnvironment.getApplication()).firstInit();
        // The assignment inside the lambda stores the match, so hub is non-null exactly when the
        // wait succeeds; after 10 s without a match, every test fails here.
        assertTrue("the app finds the remote hub", waitFor(() -> (hub = connected("127.0.0.121")) != null));
    }

    @After
    public void tearDown() {
        // Stops this test's server so the next setUp starts its own.
        remotes.stop();
    }

    /** Runs the main looper until ok holds, for up to 10 s of real time. */
    static boolean waitFor(java.util.function.BooleanSupplier ok) {
        return waitFor(ok, 10000);
    }

    /**
     * The condition is checked before each 100 ms idle, so a condition that already holds returns
     * without idling. The deadline is wall-clock time, so the number of passes depends on how long
     * each idle really takes. The final call re-checks, so a condition that turns true during the
     * last idle still counts.
     */
    static boolean waitFor(java.util.function.BooleanSupplier ok, long ms) {
        for (long end = System.currentTimeMillis() + ms; !ok.getAsBoolean() && System.currentTimeMillis() < end; )
            AppHarness.idle(100);
        return ok.getAsBoolean();
    }

    private static AlertDialog dialog() {
        // Callers rely on the most recent dialog being an AlertDialog; any other dialog type fails
        // the cast.
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    private static void click(View v) {
        v.performClick();
        // The 300 ms idle lets handlers posted by the click run before the caller looks at the
        // result.
        AppHarness.idle(300);
    }

    private static void clickRow(ListView list, int row) {
        // The shadow ListView needs its adapter rows turned into child views before an item click
        // can be performed; row is an adapter position.
        shadowOf(list).populateItems();
        shadowOf(list).performItemClick(row);
        AppHarness.idle(300);
    }

    /**
     * Scans the connected devices by IP and returns the first match, or null so that it can serve
     * as a wait condition.
     */
    private static DeviceObjs connected(String ip) {
        for (DeviceObjs d : ThirdPartDeviceManager.getInstance().getConnectDevices())
            if (ip.equals(d.getIp()))
                return d;
        return null;
    }

    private static ListView waitForRows(Activity a, int rows) {
        // The brand list and the model list share the id listviewf, so the view is looked up again
        // on each pass instead of being held. The list counts as ready once its adapter has at
        // least rows items.
        assertTrue(waitFor(() -> {
            ListView list = a.findViewById(R.id.listviewf);
            return list != null && list.getAdapter() != null && list.getAdapter().getCount() >= rows;
        }));
        return a.findViewById(R.id.listviewf);
    }

    private String sentBy(int remote) {
        // Index remote picks one of the server's remotes. An empty record gives null, which lets
        // the method serve as a wait condition.
        List<String> sent = remotes.remotes().get(remote).sent();
        return sent.isEmpty() ? null : sent.get(sent.size() - 1);
    }

    /** Adds a TV to the hub and goes on to one brand's models of the backend's code library. */
    private Activity addTvAndOpenModels(int row, String brand) {
        Intent add = new Intent(RuntimeEnvironment.getApplication(), AddButtonActivity.class).putExtra("mac", hub.getMac());
        Activity addButton = Robolectric.buildActivity(AddButtonActivity.class, add).setup().get();
        click(addButton.findViewById(R.id.add_tv));
        // The add-TV tap finishes the add screen, and the next screen is then taken from
        // AppHarness.next().
        assertTrue(addButton.isFinishing());

        Activity setIr = AppHarness.next();
        assertTrue(setIr instanceof SetIRDataActivity);
        // The appliance passed in the "apliace" extra is already stored in the DB under the hub's
        // MAC before any code is chosen.
        assertEquals(hub.getMac(), ElericApliaceDB.getByID(setIr.getIntent().getStringExtra("apliace")).getMac());
        // brands of TV codes in the library for this kind of hub
        ListView brands = waitForRows(setIr, 4);
        // The caller's row and brand name must match the backend's brand order, or this fails
        // before the click.
        assertEquals(brand, brands.getAdapter().getItem(row));
        clickRow(brands, row);
        // After the brand click, the same list id holds that brand's models; at least one model
        // row is awaited.
        waitForRows(setIr, 1);
        assertTrue(current(setIr) instanceof IRSetModelFragment);
        return setIr;
    }

    @Test
    public void addTvDownloadTclCodesTestAndSaveThemThenLearnOneButton() throws Exception {
        Activity setIr = addTvAndOpenModels(3, "TCL");
        ElericApliace tv = ElericApliaceDB.getByID(setIr.getIntent().getStringExtra("apliace"));
        // the user knows the model and picks it from the list
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Row 0 is the first model of the brand.
        clickRow((ListView) setIr.findViewById(R.id.listviewf), 0);
        assertTrue(waitFor(() -> current(setIr) instanceof IRTestFragment));

        // testing a button sends the downloaded code through the hub
        click(setIr.getWindow().getDecorView().findViewWithTag("TV_OK"));
        // The result of this wait is not asserted; if it times out, the next line reports the
        // mismatch.
        waitFor(() -> sentBy(0) != null);
        assertEquals(OK_CODE.toLowerCase(), sentBy(0));
        // Skip finishes the screen; the asserts that follow show that the downloaded codes are
        // stored by then.
        click(setIr.findViewById(R.id.skip));
        assertTrue(setIr.isFinishing());
        // Six commands are expected on the TV after the download, compared by count only.
        assertEquals(6, tv.getCommandList().size());
        assertEquals(OK_CODE, tv.getCommandByTableName("TV_OK").getCommanddata());
        // the library's power-on code is kept under the TV's open key
        assertNotNull(tv.getCommandByTableName("TV_OPEN"));
        assertEquals(POWER_CODE, tv.getCommandByTableName("TV_OPEN").getCommanddata());

        // learn one button: TV_SET, a key the library has no code for
        Intent learn = new Intent(RuntimeEnvironment.getApplication(), SetButtonActivity.class)
                .putExtra("mac", hub.getMac()).putExtra("apliceid", tv.getId()).putExtra("tableName", "TV_SET");
        Activity setButton = Robolectric.buildActivity(SetButtonActivity.class, learn).setup().get();
        Button confirm = setButton.findViewById(R.id.bind_dev_confirm);
        // Confirm starts disabled and is enabled only once a code exists for the key.
        assertFalse(confirm.isEnabled());
        shadowOf(dialog()).clickOnItem(0); // infrared
        assertTrue("a learned code enables confirm", waitFor(confirm::isEnabled));
        // The label field is filled from the tableName extra.
        assertEquals("TV_SET", ((EditText) setButton.findViewById(R.id.editText1)).getText().toString());
        click(confirm);
        DeviceCommandObj learned = tv.getCommandByTableName("TV_SET");
        assertNotNull(learned);
        // Only the start of the learned code is checked against the same leading characters that
        // OK_CODE and POWER_CODE have, since the rest comes from the server.
        assertTrue(learned.getCommanddata().toLowerCase().startsWith("ffeed1"));
    }

    /** A long press on a saved custom button opens it again; a new label replaces the old one in place. */
    @Test
    public void aSavedButtonOpenedAgainIsRenamedInPlace() {
        // A nanoTime suffix gives an appliance id unused by earlier tests, so the single command
        // read back comes from this test alone.
        String tv = "TV" + System.nanoTime();
        DeviceCommandsDB commands = new DeviceCommandsDB(RuntimeEnvironment.getApplication());
        commands.addNewCommand(tv, OK_CODE, "开关", "", "", 0, null);
        // The commandid extra opens an existing command for editing instead of naming a key to
        // learn.
        Intent edit = new Intent(RuntimeEnvironment.getApplication(), SetButtonActivity.class).putExtra("mac", hub.getMac())
                .putExtra("apliceid", tv).putExtra("commandid", commands.getCommandsByElericID(tv).get(0).getId());
        Activity setButton = Robolectric.buildActivity(SetButtonActivity.class, edit).setup().get();
        ((EditText) setButton.findViewById(R.id.editText1)).setText("电源");
        Button confirm = setButton.findViewById(R.id.bind_dev_confirm);
        // Here confirm becomes enabled without any learning, because the command opened for
        // editing already carries code data.
        assertTrue(waitFor(confirm::isEnabled));
        click(confirm);
        List<DeviceCommandObj> after = commands.getCommandsByElericID(tv);
        // A count of one shows that the new label replaced the old command instead of adding a
        // second one.
        assertEquals(1, after.size());
        assertEquals("电源", after.get(0).getCommandwenzi());
    }

    @Test
    public void addAcDownloadsItsFanSpeedCodesUnderTheirOwnKeys() throws Exception {
        Intent add = new Intent(RuntimeEnvironment.getApplication(), AddButtonActivity.class).putExtra("mac", hub.getMac());
        click(Robolectric.buildActivity(AddButtonActivity.class, add).setup().get().findViewById(R.id.add_ac));
        Activity setIr = AppHarness.next();
        ElericApliace ac = ElericApliaceDB.getByID(setIr.getIntent().getStringExtra("apliace"));
        ListView brands = waitForRows(setIr, 3);
        // The brand is looked up by name, not by a fixed row, so a change in the backend's brand
        // order does not break this test.
        int gree = 0;
        while (!"Gree".equals(brands.getAdapter().getItem(gree)))
            gree++;
        clickRow(brands, gree);
        waitForRows(setIr, 1);
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        clickRow((ListView) setIr.findViewById(R.id.listviewf), 0);
        assertTrue(waitFor(() -> current(setIr) instanceof IRTestFragment));
        click(setIr.findViewById(R.id.skip));
        // the library's "increase speed" code is the high-wind key's, not the medium one's
        DeviceCommandObj high = ac.getCommandByTableName("AC_HIGH_WIND");
        assertNotNull(high);
        // The code data is passed as the failure message so that a mismatch shows the whole code.
        assertTrue(high.getCommanddata(), high.getCommanddata().contains("26335E000091"));
    }

    @Test
    public void onADogHubTheDownloadedCodesReachTheHubAndALearnRightAfterWorks() throws Exception {
        StandinDog dogs = StandinDog.start(0, 0);
        DogFinder finder = new DogFinder(RuntimeEnvironment.getApplication());
        // The finally block stops the finder and the StandinDog server even when an assert fails.
        try {
            MyApplication.mBaseContext.setPrefString("PKEY_DOG_UDP_HOST", "127.0.0.1");
            MyApplication.mBaseContext.setPrefInteger("PKEY_DOG_UDP_PORT", dogs.udpPort());
            MyApplication.mBaseContext.setPrefInteger("PKEY_DOG_TCP_PORT", dogs.tcpPort());
            finder.firstInit();
            // One Tick after firstInit is called directly here, and the wait below then polls for
            // the device at 127.0.0.101.
            finder.Tick();
            // hub now names the dog device, so addTvAndOpenModels adds the TV to it.
            assertTrue("the app finds the dog", waitFor(() -> (hub = connected("127.0.0.101")) != null));
            // a model the library shares with every hub: its codes come in the dog's frame
            Activity setIr = addTvAndOpenModels(1, "Samsung");
            dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            clickRow((ListView) setIr.findViewById(R.id.listviewf), 0);
            assertTrue(waitFor(() -> current(setIr) instanceof IRTestFragment));
            click(setIr.getWindow().getDecorView().findViewWithTag("TV_OK"));
            // AppliancesJobTest.lastEmitted reads what the dog server last emitted; the expected
            // value differs from the lowercase frame checked on the other hub.
            assertTrue("the dog emits the key's code", waitFor(() -> "17E83DC2".equals(AppliancesJobTest.lastEmitted(dogs))));

            Intent learn = new Intent(RuntimeEnvironment.getApplication(), SetButtonActivity.class).putExtra("mac", hub.getMac())
                    .putExtra("apliceid", setIr.getIntent().getStringExtra("apliace")).putExtra("tableName", "TV_SET");
            // No learn type is picked from a dialog here; the only check is that confirm becomes
            // enabled right after the key was sent.
            Button confirm = Robolectric.buildActivity(SetButtonActivity.class, learn).setup().get().findViewById(R.id.bind_dev_confirm);
            assertTrue("a learn right after the key is answered", waitFor(confirm::isEnabled));
        } finally {
            finder.stop();
            dogs.stop();
        }
    }

    @Test
    public void notKnowingTheModelRunsTheAutoTestThatSendsEachOpenCode() throws Exception {
        // Samsung's models are shared with every hub: their open codes come in this hub's frame
        Activity setIr = addTvAndOpenModels(1, "Samsung");
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // "I don't know"
        AppHarness.idle(100);
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // the notice before the test
        // The long idle gives the auto test time to start and to show its waiting dialog.
        AppHarness.idle(1500);
        AlertDialog waiting = dialog();
        // The waiting dialog's title names the model whose open code is being tried.
        assertEquals("UA-2010", ((android.widget.TextView) waiting.findViewById(R.id.title)).getText().toString());
        assertTrue(waitFor(() -> sentBy(0) != null));
        assertEquals("ffeed17000000000000417e801fe43effe", sentBy(0)); // the model's open code
        // the TV reacted: confirming takes this model's codes on to the test screen
        click(waiting.findViewById(R.id.btn_confirm));
        assertTrue(waitFor(() -> current(setIr) instanceof IRTestFragment));
        // Confirming also closes the waiting dialog.
        assertFalse(waiting.isShowing());
    }

    @Test
    public void rfSwitchIsNamedThenLearnsItsOnCodeFromTheHubAndSendsIt() throws Exception {
        Intent add = new Intent(RuntimeEnvironment.getApplication(), AddButtonActivity.class).putExtra("mac", hub.getMac());
        Activity addButton = Robolectric.buildActivity(AddButtonActivity.class, add).setup().get();
        View addSwitch = addButton.findViewById(R.id.add_switch);
        assertEquals(View.VISIBLE, addSwitch.getVisibility()); // this hub also sends RF
        click(addSwitch);
        // The switch tap opens a dialog that asks for the room and the device name.
        AlertDialog name = dialog();
        ((EditText) name.findViewById(R.id.et_rooms)).setText("客厅");
        ((EditText) name.findViewById(R.id.et_devices)).setText(addButton.getString(R.string.device_socket));
        click(name.getButton(DialogInterface.BUTTON_POSITIVE));
        // The new switch is found by room and name among the hub's appliances; when several match,
        // the last one in the list wins.
        ElericApliace socket = null;
        for (ElericApliace a : ElericApliaceDB.getInstance().selectByDevice(hub.getMac()))
            if ("客厅".equals(a.getRoom()) && a.getName().equals(addButton.getString(R.string.device_socket)))
                socket = a;
        // The named switch is stored before any code is learned.
        assertNotNull("saved before learning", socket);

        click(addButton.getWindow().getDecorView().findViewWithTag("SWITCH_OPEN"));
        shadowOf(dialog()).clickOnItem(0); // 433 MHz
        // The lambda needs an effectively final variable, and socket is assigned inside the loop
        // above.
        ElericApliace learning = socket;
        // The tag on the button is SWITCH_OPEN, but the command is stored under FKEY_SWITCH_OPEN.
        assertTrue(waitFor(() -> learning.getCommandByTableName("FKEY_SWITCH_OPEN") != null));
        String code = socket.getCommandByTableName("FKEY_SWITCH_OPEN").getCommanddata().toLowerCase();
        // The RF code starts differently from the IR codes in this file.
        assertTrue(code.startsWith("ffeed301"));
        // Learning counts as finished once no ProgressDialog is showing.
        assertTrue("learning done", waitFor(() -> ShadowDialog.getShownDialogs().stream()
                .noneMatch(d -> d instanceof ProgressDialog && d.isShowing())));
        // a tap on the switch (as in the grid) sends the code just learned
        ElericApliaceDB.getByID(socket.getId()).onClick(addButton);
        assertTrue(waitFor(() -> code.equals(sentBy(0))));

        // the hub drops off (as discovery drops a silent hub): a learn tap leaves no waiting dialog
        ThirdPartDeviceManager.getInstance().removeLocalDevice(hub.getMac());
        click(addButton.getWindow().getDecorView().findViewWithTag("SWITCH_CLOSE"));
        // With the hub gone, the latest dialog is not showing after the learn tap.
        assertFalse(dialog().isShowing());
    }

    @Test
    public void hubOfflineOrLibraryDownRefusesWithANotice() throws Exception {
        // a hub that is not connected: both screens close with a notice
        Intent add = new Intent(RuntimeEnvironment.getApplication(), AddButtonActivity.class).putExtra("mac", "NOT-THERE");
        Activity addButton = Robolectric.buildActivity(AddButtonActivity.class, add).setup().get();
        // An unknown MAC makes the add screen finish during setup, and a toast gives the
        // not-connected notice.
        assertTrue(addButton.isFinishing());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.device_not_connect_notice), ShadowToast.getTextOfLatestToast());
        Intent learn = new Intent(RuntimeEnvironment.getApplication(), SetButtonActivity.class).putExtra("mac", "NOT-THERE");
        assertTrue(Robolectric.buildActivity(SetButtonActivity.class, learn).setup().get().isFinishing());

        // the code library unreachable: the brand list stays empty and the user is told
        Intent addAc = new Intent(RuntimeEnvironment.getApplication(), AddButtonActivity.class).putExtra("mac", hub.getMac());
        Activity addButton2 = Robolectric.buildActivity(AddButtonActivity.class, addAc).setup().get();
        click(addButton2.findViewById(R.id.add_ac));
        // URL_HEAD is a shared static, so its value is saved here and restored in finally for
        // later tests.
        String head = com.renbenix.mainaplication.util.KeyList.URL_HEAD;
        // It is changed after the add tap but before AppHarness.next() returns the brand screen.
        // It points at loopback port 1 so that the brand request fails.
        com.renbenix.mainaplication.util.KeyList.URL_HEAD = "http://127.0.0.1:1/api/";
        try {
            Activity setIr = AppHarness.next();
            String notice = RuntimeEnvironment.getApplication().getString(R.string.serveriserror);
            waitFor(() -> notice.equals(ShadowToast.getTextOfLatestToast()));
            assertTrue(current(setIr) instanceof IRSetBrandFragment);
            assertEquals(notice, ShadowToast.getTextOfLatestToast());
            // The brand list stays at zero rows after the failed request.
            assertEquals(0, ((ListView) setIr.findViewById(R.id.listviewf)).getAdapter().getCount());
            // a library that does not answer, and the user leaves the brand screen before the request gives up
            ShadowToast.reset();
            // The socket is bound with a backlog but never accepts. Connections queue without a
            // reply, so the request waits until it gives up. The try block closes the socket
            // afterwards.
            try (java.net.ServerSocket silent = new java.net.ServerSocket(0, 50, java.net.InetAddress.getByName("127.0.0.1"))) {
                com.renbenix.mainaplication.util.KeyList.URL_HEAD = "http://127.0.0.1:" + silent.getLocalPort() + "/api/";
                // A second brand screen is built and taken through pause, stop and destroy at
                // once, while its request is still waiting.
                Robolectric.buildActivity(SetIRDataActivity.class, setIr.getIntent()).setup().pause().stop().destroy();
                assertEquals(null, ShadowToast.getTextOfLatestToast());
                // Waits up to 20 s for the abandoned request to give up; its notice still shows
                // after the screen is destroyed.
                waitFor(() -> notice.equals(ShadowToast.getTextOfLatestToast()), 20000);
            }
            assertEquals(notice, ShadowToast.getTextOfLatestToast());
        } finally {
            com.renbenix.mainaplication.util.KeyList.URL_HEAD = head;
        }
    }

    /**
     * Returns whatever fragment sits in fragment_container; the cast assumes the activity is a
     * support FragmentActivity.
     */
    private static Object current(Activity a) {
        return ((android.support.v4.app.FragmentActivity) a).getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }
}
