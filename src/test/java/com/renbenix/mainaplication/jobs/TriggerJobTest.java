/*
 * Logs into HuanTeng through the app's own dialog, adopts the discovered sensor "D4" into the
 * devices database with a room, then forces a second discovery so the manager holds a new copy of
 * it. On the Devices page it attaches "door opened → plug open" as the sensor's trigger and checks
 * that exactly one TriggerMode is stored. Opening the door on the HuanTeng server must then switch
 * the Reco plug on. setUp points the app's prefs at both servers. tearDown destroys every screen
 * and service recorded by screen() and rediscover() before unplugging and stopping the server.
 */
package com.renbenix.mainaplication.jobs;

import static com.renbenix.mainaplication.jobs.SceneJobTest.dialog;
import static com.renbenix.mainaplication.jobs.SceneJobTest.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renbenix.mainaplication.AppHarness;
import com.renbenix.mainaplication.DevicesActivity;
import com.renbenix.mainaplication.MyApplication;
import com.renbenix.mainaplication.db.DevicesDB;
import com.renbenix.mainaplication.db.TriggerEventDB;
import com.renbenix.mainaplication.db.models.DeviceObjs;
import com.renbenix.mainaplication.db.models.TriggerMode;
import com.renbenix.mainaplication.thirdpart.ThirdPartDeviceManager;
import com.renbenix.mainaplication.thirdpart.huanteng.HuantengUtils;
import com.renbenix.mainapp.hong.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import standin.huanteng.StandinHuanteng;
import standin.reco.StandinReco;

/** Job 21: a door sensor's "opened" event runs the task set for it on the sensor's page. */
@RunWith(RobolectricTestRunner.class)
public class TriggerJobTest {
    private StandinReco reco;
    private StandinHuanteng huanteng;

    @Before
    public void setUp() throws Exception {
        AppHarness.backend();
        reco = StandinReco.start(0);
        huanteng = StandinHuanteng.start(0, 0);
        // Set before the log-in below, so the HuanTeng calls go to this test's server.
        MyApplication.mBaseContext.setPrefString("PKEY_HUANTENG_SERVER", huanteng.httpUrl());
        MyApplication.mBaseContext.setPrefString("PKEY_HUANTENG_WEBSOCKET", huanteng.wsUrl());
        SceneJobTest.plug(reco);
        MyApplication.mBaseContext.setPrefString("PKEY_RECO_UDP_HOST", "127.0.0.1");
        // Cleared so that the later size check counts only the trigger this test creates.
        TriggerEventDB.getInstance().deleteByMac("D4");
    }

    @After
    public void tearDown() {
        // the trigger card's list leaves the shared card bus with its screen
        for (ActivityController<?> screen : screens)
            screen.pause().stop().destroy();
        for (ServiceController<?> service : services)
            service.destroy();
        SceneJobTest.unplug(reco);
        // Drops D4 from the configured devices, so a following test starts without it.
        ThirdPartDeviceManager.getInstance().removeConfigedDevice("D4");
        huanteng.stop();
    }

    /**
     * JUnit makes a new instance for each test, so both lists start empty every time.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();
    private final List<ServiceController<?>> services = new ArrayList<>();

    /**
     * Records the controller so that tearDown can run it through pause, stop and destroy; returns
     * its activity.
     */
    private Activity screen(ActivityController<? extends Activity> controller) {
        screens.add(controller);
        return controller.get();
    }

    @Test
    public void theDoorOpeningSwitchesOnThePlugSetForIt() throws Exception {
        // the HuanTeng account is linked: log-in dialog
        Activity any = screen(Robolectric.buildActivity(DevicesActivity.class).setup());
        HuantengUtils.doLogin(any);
        AppHarness.idle(100);
        // The first EditText's parent is taken as the form, with the account expected at child 0
        // and the password at child 1.
        LinearLayout form = (LinearLayout) find(dialog().getWindow().getDecorView(), EditText.class).getParent();
        ((EditText) form.getChildAt(0)).setText("huanteng");
        ((EditText) form.getChildAt(1)).setText("123456");
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Polls up to 50 × 100 ms for the websocket token to be stored. On timeout the loop simply
        // ends and the test continues.
        for (int i = 0; i < 50 && MyApplication.mBaseContext.getPrefString("PKEY_HUANTENG_WEBSOCKET_TOKEN", "").isEmpty(); i++)
            AppHarness.idle(100);
        // the log-in restarts discovery; the found sensor is adopted
        rediscover(null);
        // This returns null if rediscover ran out of time, and the next line would then throw.
        DeviceObjs adopted = ThirdPartDeviceManager.getInstance().getConnectDevice("D4");
        adopted.setRoom("客厅");
        new DevicesDB(any).addDevice(adopted);
        // a Refresh tap restarts discovery again: the sensor is found anew, as a new copy
        ThirdPartDeviceManager.getInstance().updateDevices();
        // Waits until the D4 entry is no longer the same object as adopted. assertNotSame then
        // proves the manager replaced it.
        rediscover(adopted);
        assertNotSame(adopted, ThirdPartDeviceManager.getInstance().getConnectDevice("D4"));

        // Devices -> the door sensor: its trigger card, "door opened" -> appliance -> plug -> open
        Activity page = screen(Robolectric.buildActivity(DevicesActivity.class).setup());
        ListView devices = (ListView) ((ViewGroup) page.findViewById(R.id.fragment_container)).getChildAt(0);
        // EXACTLY specs give the list a fixed 1080×4000 box so that its row views are created.
        devices.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        devices.layout(0, 0, 1080, 4000);
        // Rows are matched by their subtitle "D4", so the click does not depend on the row order.
        for (int i = 0; i < devices.getChildCount(); i++)
            if (((TextView) devices.getChildAt(i).findViewById(R.id.list_item_sub_tv)).getText().toString().equals("D4"))
                devices.performItemClick(devices.getChildAt(i), i, i);
        AppHarness.idle(300);
        // the copy found anew shows the room the sensor was adopted in
        assertTrue(DevicesJobTest.texts(page.getWindow().getDecorView()).contains("客厅"));
        TextView setAction = page.getWindow().getDecorView().findViewById(R.id.set_actions);
        setAction.performClick();
        AppHarness.idle(100);
        // Picks item 0 of the action-kind dialog.
        shadowOf(dialog()).clickOnItem(0);
        AppHarness.idle(100);
        // Picks position 0 of the appliance list, so this expects the plug added in setUp to be
        // first.
        shadowOf(find(dialog().getWindow().getDecorView(), ListView.class)).performItemClick(0);
        AppHarness.idle(300);
        page.getWindow().getDecorView().findViewWithTag("SWITCH_OPEN").performClick();
        AppHarness.idle(300);
        // The trigger is saved as soon as the open action is tapped, with no separate save step.
        List<TriggerMode> set = TriggerEventDB.getInstance().selectByMac("D4");
        assertEquals(1, set.size());
        assertEquals("HUANTENG_DOORSENSORS_TRUE", set.get(0).getTriggerEventID());

        // the door opens on the HuanTeng side: the push reaches the sensor, the plug switches on
        assertFalse(reco.isOn(SceneJobTest.PLUG));
        huanteng.setDoorOpen(4, true);
        // Polls up to 50 × 100 ms for the push to reach the app and the plug to switch. The assert
        // after it decides the result.
        for (int i = 0; i < 50 && !reco.isOn(SceneJobTest.PLUG); i++)
            AppHarness.idle(100);
        assertTrue(reco.isOn(SceneJobTest.PLUG));
    }

    /**
     * Delivers the discovery restart that the app asked for (a log-in, a Refresh), and waits for the
     * plug and for the sensor, found anew (not the copy found before).
     */
    private void rediscover(DeviceObjs before) throws Exception {
        // Controllers are kept so that tearDown destroys these services.
        services.addAll(AppHarness.startServices());
        // Waits up to 100 × 100 ms while D4 is missing, is still the object passed in, or the plug
        // is missing. With before == null, the middle check adds nothing beyond the first one. A
        // timeout ends silently.
        for (int i = 0; i < 100 && (ThirdPartDeviceManager.getInstance().getConnectDevice("D4") == null
                || ThirdPartDeviceManager.getInstance().getConnectDevice("D4") == before
                || ThirdPartDeviceManager.getInstance().getConnectDevice(SceneJobTest.PLUG) == null); i++)
            AppHarness.idle(100);
    }
}
