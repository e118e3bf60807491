/*
 * Robolectric tests of scenes on a Reco plug driven through a StandinReco UDP server. setUp points
 * PKEY_RECO_UDP_PORT at the server, registers the plug as found and saves a switch appliance for
 * it. tearDown stops the server and disconnects the app's UdpClient on KeyList.RECO_UDP_PORT. The
 * tests work through SceneActivity and SetSceneActivity menus and dialogs, or call Scenes
 * directly. They then read items and timers back from the Scenes rows and poll the server for up
 * to 4 s (40 × 100 ms) until the plug reports on. The helpers are static and hold no state of
 * their own.
 */
package com.renbenix.mainaplication.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.callator.sup.common.utl.net.UdpClient;
import com.renbenix.mainaplication.AppHarness;
import com.renbenix.mainaplication.MyApplication;
import com.renbenix.mainaplication.SceneActivity;
import com.renbenix.mainaplication.SetSceneActivity;
import com.renbenix.mainaplication.UmengActivity;
import com.renbenix.mainaplication.db.ScenesDB;
import com.renbenix.mainaplication.db.models.DeviceObjs;
import com.renbenix.mainaplication.db.models.ElericApliace;
import com.renbenix.mainaplication.db.models.Scenes;
import com.renbenix.mainaplication.db.models.SwitchElericApliace;
import com.renbenix.mainaplication.db.models.Task;
import com.renbenix.mainaplication.fragment.SetTaskFragment;
import com.renbenix.mainaplication.inf.IWashMachine;
import com.renbenix.mainaplication.inf.onInfoBack;
import com.renbenix.mainaplication.thirdpart.Reco;
import com.renbenix.mainaplication.thirdpart.ThirdPartDeviceManager;
import com.renbenix.mainaplication.thirdpart.haier.HaierWashMachine;
import com.renbenix.mainaplication.util.KeyList;
import com.renbenix.mainapp.hong.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.reco.StandinReco;

/** Job 19: scenes are listed, created, given items and delays, and run on the devices. */
@RunWith(RobolectricTestRunner.class)
public class SceneJobTest {
    /**
     * The plug's serial is the key used both for the app's device manager and for the server's
     * isOn.
     */
    static final String PLUG = "ACCF23B20001";
    private StandinReco reco;
    private SwitchElericApliace apliace;

    @Before
    public void setUp() throws Exception {
        AppHarness.backend();
        reco = StandinReco.start(0);
        apliace = plug(reco);
    }

    @After
    public void tearDown() {
        unplug(reco);
    }

    /** The RECO plug stand-in's first plug, found on the LAN, with its switch appliance. */
    static SwitchElericApliace plug(StandinReco reco) {
        // The app's RECO traffic goes to whichever port the server bound.
        MyApplication.mBaseContext.setPrefInteger("PKEY_RECO_UDP_PORT", reco.udpPort());
        Reco plug = new Reco(PLUG, "127.0.0.103");
        plug.setName("plug1");
        ThirdPartDeviceManager.getInstance().addFoundedLocalDevice(plug);
        SwitchElericApliace apliace = new SwitchElericApliace(plug);
        // Saving gives the appliance an id, which scene items reference through setApliaceID.
        apliace.save();
        return apliace;
    }

    /** Stops the stand-in and frees the app's RECO port for the other tests in this JVM. */
    static void unplug(StandinReco reco) {
        reco.stop();
        UdpClient.getInstance(KeyList.RECO_UDP_PORT, MyApplication.mBaseContext).disConnect();
    }

    static AlertDialog dialog() {
        // The most recently shown dialog is returned; callers cast to AlertDialog to reach its
        // buttons.
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    /**
     * Depth-first, pre-order search: root itself wins if it matches, then children in index order;
     * null means no view of that type exists below root.
     */
    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root))
            return type.cast(root);
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T v = find(((ViewGroup) root).getChildAt(i), type);
                if (v != null)
                    return v;
            }
        return null;
    }

    @Test
    public void aSceneIsCreatedGivenAnItemAndADelayAndRunSwitchesThePlug() throws Exception {
        // Drawer -> Scenes: the grid of the seeded scenes
        Activity list = Robolectric.buildActivity(SceneActivity.class).setup().get();
        AppHarness.idle(300);
        GridView grid = list.findViewById(R.id.gridView1);
        int seeded = grid.getAdapter().getCount();
        // Scenes come seeded, so the count is kept to prove exactly one is added later.
        assertTrue(seeded >= 4);

        // add: the name dialog makes the scene and opens its editor
        shadowOf(list).clickMenuItem(R.id.menu_add);
        AppHarness.idle(100);
        find(dialog().getWindow().getDecorView(), EditText.class).setText("回家");
        // The name goes into the dialog's first EditText, and the positive button creates the
        // scene.
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHarness.idle(300);
        Activity edit = AppHarness.next();
        // Confirming the name must have started the scene editor.
        assertTrue(edit instanceof SetSceneActivity);
        // A lookup by name shows the scene row was written before the editor opened.
        Scenes scene = new ScenesDB(edit).selectByName("回家");
        assertNotNull(scene);

        // add an item: pick the plug's appliance, then its "open" action
        shadowOf(edit).clickMenuItem(R.id.menu_add);
        AppHarness.idle(100);
        ListView apliaces = find(dialog().getWindow().getDecorView(), ListView.class);
        // Position 0 is taken to be the plug's appliance saved in setUp.
        shadowOf(apliaces).performItemClick(0);
        AppHarness.idle(300);
        // The action button is found by its tag rather than by id.
        edit.getWindow().getDecorView().findViewWithTag("SWITCH_OPEN").performClick();
        AppHarness.idle(300);
        // getItemss reads the stored items, so this checks what was persisted, not just what the
        // editor shows.
        List<Task> items = scene.getItemss();
        assertEquals(1, items.size());
        assertEquals("FKEY_SWITCH_OPEN", items.get(0).getTaskInfo());

        // the item's delay: typed values are clamped to 0..180, the confirmed one is stored
        View delay = edit.getWindow().getDecorView().findViewById(R.id.delay_layout);
        delay.performClick();
        AppHarness.idle(100);
        EditText seconds = find(dialog().getWindow().getDecorView(), EditText.class);
        seconds.setText("250");
        // The clamp acts while typing: 250 is above 180 and is replaced by 180 at once.
        assertEquals("180", seconds.getText().toString());
        // 0 is the lower bound and stays as typed; it is the value then confirmed.
        seconds.setText("0");
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHarness.idle(300);
        assertEquals("0", scene.getItemss().get(0).getDelay());

        // run it from the grid: the plug switches on
        list = Robolectric.buildActivity(SceneActivity.class).setup().get();
        AppHarness.idle(300);
        grid = list.findViewById(R.id.gridView1);
        assertEquals(seeded + 1, grid.getAdapter().getCount());
        int pos = 0;
        while (!((Scenes) grid.getAdapter().getItem(pos)).getName().equals("回家"))
            pos++;
        // populateItems makes Robolectric create the grid's child views, so getChildAt(pos) is
        // non-null for the click.
        shadowOf(grid).populateItems();
        grid.performItemClick(grid.getChildAt(pos), pos, pos);
        for (int i = 0; i < 40 && !reco.isOn(PLUG); i++)
            AppHarness.idle(100);
        assertTrue(reco.isOn(PLUG));
        AppHarness.idle(300);
        // After the run, the status text names the scene.
        assertTrue(((TextView) list.findViewById(R.id.textview)).getText().toString().contains("回家"));
    }

    @Test
    public void aRunningWashingMachinePickedForASceneQueuesPauseThenRunFromTheFloatingButton() throws Exception {
        // The first seeded scene receives the new items.
        Scenes scene = new ScenesDB(MyApplication.context).selectAll().get(0);
        UmengActivity edit = Robolectric.buildActivity(SetSceneActivity.class,
                new Intent(MyApplication.context, SetSceneActivity.class).putExtra("id", scene.getId())).setup().get();
        DeviceObjs device = AppliancesJobTest.haier(HaierWashMachine.class);
        // The washing machine becomes an appliance in room "Home", so it appears in the editor's
        // picker.
        ElericApliace washer = AppliancesJobTest.adopt(edit, device, "Home");
        IWashMachine machine = (IWashMachine) device;
        machine.open();
        AppliancesJobTest.waitUntil(machine::isOpened);
        // The machine is opened and then resumed, with a wait after each step, so it is running
        // when it is picked.
        machine.Resume();
        AppliancesJobTest.waitUntil(machine::isRunning);

        // add an item: pick the washing machine, tap the floating button twice, then done
        shadowOf(edit).clickMenuItem(R.id.menu_add);
        AppHarness.idle(100);
        ListView apliaces = find(dialog().getWindow().getDecorView(), ListView.class);
        // had records the item count before picking, so only the items this pick appends are
        // compared.
        int had = scene.getItemss().size(), pos = 0;
        // The picker is searched by appliance id, because the washer's position in the list is not
        // fixed.
        while (!((ElericApliace) apliaces.getAdapter().getItem(pos)).getId().equals(washer.getId()))
            pos++;
        shadowOf(apliaces).performItemClick(pos);
        AppHarness.idle(300);
        edit.getFab().performClick();
        // With the machine running, the first tap queues a pause and the second a run; nothing is
        // stored until done is tapped.
        edit.getFab().performClick();
        shadowOf(edit).clickMenuItem(R.id.menu_done);
        AppHarness.idle(300);
        List<String> queued = new ArrayList<>();
        // subList(had, size) covers only the items appended by this pick.
        for (Task t : scene.getItemss().subList(had, scene.getItemss().size()))
            queued.add(t.getTaskName());
        assertEquals(Arrays.asList("暂停", "启动"), queued);
    }

    @Test
    public void aSceneTimerIsListedOnItsSceneAndRunsTheSceneWhenItFires() throws Exception {
        Scenes scene = new ScenesDB(MyApplication.context).selectAll().get(0);
        Task item = new Task();
        item.setTaskName("开");
        item.setTaskInfo("FKEY_SWITCH_OPEN");
        item.setApliaceID(apliace.getId());
        // Giving the scene an item on the plug lets the timer's run be observed on the server.
        scene.addTask(item);

        // the scene's page -> menu "add timer": the form comes filled with the scene
        Intent open = new Intent(MyApplication.context, SetSceneActivity.class).putExtra("id", scene.getId());
        UmengActivity edit = Robolectric.buildActivity(SetSceneActivity.class, open).setup().get();
        // The add-timer menu item places a SetTaskFragment in fragment_container.
        shadowOf(edit).clickMenuItem(R.id.menu_addtask);
        AppHarness.idle(200);
        ((SetTaskFragment) edit.getSupportFragmentManager().findFragmentById(R.id.fragment_container))
                .onTimeSet(null, 7, 30);
        // Saving stores the 7:30 timer for this scene.
        edit.findViewById(R.id.save).performClick();
        AppHarness.idle(300);

        // back on the scene's page it is listed beside the item
        List<Task> timers = scene.getTasks();
        // The timer is stored among the scene's tasks, not among its items.
        assertEquals(1, timers.size());
        // A timer points at its scene through an appliance id of "sss" followed by the scene id.
        assertEquals("sss" + scene.getId(), timers.get(0).getApliaceID());
        ArrayList<View> titles = new ArrayList<>();
        edit.getWindow().getDecorView().findViewsWithText(titles, scene.getName(), View.FIND_VIEWS_WITH_TEXT);
        // Only views with id textViewTitle are counted; other views showing the scene's name are
        // ignored, and exactly one such title must appear.
        int shown = 0;
        for (View v : titles)
            shown += v.getId() == R.id.textViewTitle ? 1 : 0;
        assertEquals(1, shown);

        // its alarm goes off: the scene runs its item on the plug
        edit.sendBroadcast(new Intent("com.renbenix.taskaction").setPackage(edit.getPackageName())
                .putExtra("id", timers.get(0).getId()));
        // The broadcast carries the timer's id; the loop polls until the plug reports on or 4 s
        // pass.
        for (int i = 0; i < 40 && !reco.isOn(PLUG); i++)
            AppHarness.idle(100);
        assertTrue(reco.isOn(PLUG));
    }

    @Test
    public void aSceneWhosePlugIsOffTheNetworkReportsTheFailedItemAndStillEnds() throws Exception {
        // The second seeded scene is used, and its item has zero delay so it runs at once.
        Scenes scene = new ScenesDB(MyApplication.context).selectAll().get(1);
        Task item = new Task();
        item.setTaskName("开");
        item.setTaskInfo("FKEY_SWITCH_OPEN");
        item.setApliaceID(apliace.getId());
        item.setDelay("0");
        scene.addTask(item);
        // The appliance now points at a plug the device manager no longer holds, so its command
        // cannot be sent.
        ThirdPartDeviceManager.getInstance().removeLocalDevice(PLUG);

        // Callbacks may arrive on another thread while the test reads the list, so a copy-on-write
        // list is used.
        final List<String> told = new java.util.concurrent.CopyOnWriteArrayList<>();
        scene.excute(new onInfoBack() {
            @Override
            public void onInfoBacked(String infocontent, int infotype) {
                // Each entry is the infotype number followed by the text, for example "0Running:
                // 开" for type 0.
                told.add(infotype + infocontent);
            }
        });
        // The loop waits up to 4 s until both the Done entry and a toast have appeared.
        for (int i = 0; i < 40 && (!told.contains("1Done: " + scene.getName()) || ShadowToast.getTextOfLatestToast() == null); i++)
            AppHarness.idle(100);
        assertTrue(told.contains("0Running: 开"));
        assertTrue(told.contains("1Done: " + scene.getName()));
        assertEquals("The task could not run", ShadowToast.getTextOfLatestToast());
        // The server never saw the plug switched on, even though the scene reported that it
        // finished.
        assertFalse(reco.isOn(PLUG));
    }
}
