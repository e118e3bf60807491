/*
 * Tests adopting found devices in ConfigDeviceActivity and listing, opening and deleting
 * configured devices in DevicesActivity. setUp starts a StandinReco on a free port and points the
 * app's RECO UDP preferences at it. It then clears the process-wide ThirdPartDeviceManager, runs
 * one RECOFinder tick, and waits until exactly two unconfigured devices are listed. The tests
 * drive the screens through Robolectric: rows lays out a RecyclerView to read its row texts,
 * answer fills and confirms the room-and-name dialog, and texts flattens the text of a view tree.
 * tearDown stops the finder and then the listener.
 */
package com.renbenix.mainaplication.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.renbenix.mainaplication.AppHarness;
import com.renbenix.mainaplication.ConfigDeviceActivity;
import com.renbenix.mainaplication.DevicesActivity;
import com.renbenix.mainaplication.MyApplication;
import com.renbenix.mainaplication.db.DevicesDB;
import com.renbenix.mainaplication.db.ElericApliaceDB;
import com.renbenix.mainaplication.db.models.DeviceObjs;
import com.renbenix.mainaplication.db.models.ElericApliace;
import com.renbenix.mainaplication.thirdpart.yingshi.YingShiCamera;
import com.renbenix.mainaplication.thirdpart.ThirdPartDeviceManager;
import com.renbenix.mainaplication.thirdpart.finder.RECOFinder;
import com.renbenix.mainapp.hong.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.reco.StandinReco;

/** Jobs 13 and 14: found devices listed and adopted (ConfigDeviceActivity); device list, details, delete (DevicesActivity). */
@RunWith(RobolectricTestRunner.class)
public class DevicesJobTest {
    private StandinReco reco;
    /**
     * Kept as a field so tearDown can stop the finder that setUp started.
     */
    private RECOFinder finder;

    /** Two RECO plugs on the LAN, found by the app's own RECOFinder as the discovery service runs it. */
    @Before
    public void setUp() throws Exception {
        AppHarness.backend();
        // Port 0 lets the listener pick a free port, which udpPort() then reports to the
        // preferences below.
        reco = StandinReco.start(0);
        MyApplication.mBaseContext.setPrefString("PKEY_RECO_UDP_HOST", "127.0.0.1");
        MyApplication.mBaseContext.setPrefInteger("PKEY_RECO_UDP_PORT", reco.udpPort());
        // the manager is process-wide: forget what earlier tests left in it
        for (DeviceObjs d : ThirdPartDeviceManager.getInstance().getConfigedDeviceList())
            ThirdPartDeviceManager.getInstance().removeConfigedDevice(d.getMac());
        // Drops devices seen on the LAN by earlier tests, so the size check below counts only this
        // test's two plugs.
        ThirdPartDeviceManager.getInstance().removeAllLocalDevice();
        finder = new RECOFinder(RuntimeEnvironment.getApplication());
        // firstInit runs before Tick, the same order the discovery service uses.
        finder.firstInit();
        finder.Tick();
        // Waits at most 100 × 100 ms = 10 s for both plugs to answer.
        for (int i = 0; i < 100 && ThirdPartDeviceManager.getInstance().getUnConfigedDeviceListSize() < 2; i++)
            AppHarness.idle(100);
        assertEquals(2, ThirdPartDeviceManager.getInstance().getUnConfigedDeviceListSize());
    }

    @After
    public void tearDown() {
        finder.stop();
        reco.stop();
    }

    /** The texts of the rows the list shows, top to bottom. */
    private static List<String> rows(RecyclerView list) {
        // A RecyclerView creates no children until it is measured and laid out. A 4000 px tall
        // frame holds every row used here, so child i matches row i.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
            texts.add(((TextView) list.getChildAt(i).findViewById(R.id.list_item_tv)).getText().toString());
        return texts;
    }

    private static AlertDialog answer(String room, String name) {
        // The dialog opened by the tap before this call is the latest one.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.et_rooms)).setText(room);
        ((TextView) dialog.findViewById(R.id.et_devices)).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the click handler's work and any toast finish before the caller asserts.
        AppHarness.idle(300);
        return dialog;
    }

    @Test
    public void foundPlugsAreListedAsNewAndOneIsAdoptedWithRoomAndNameThenShownOnlineAndOffline() throws Exception {
        Activity activity = Robolectric.buildActivity(ConfigDeviceActivity.class).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.listview);
        List<String> shown = rows(list);
        // Rows start as: the new-device header at 0, the two found plugs at 1 and 2, the online
        // header at 3 and the offline header at 4. Row 1's sub text is the plug's mac.
        assertEquals("新设备", shown.get(0));
        assertEquals("在线设备", shown.get(3));
        assertEquals("离线设备", shown.get(4));
        String mac = ((TextView) list.getChildAt(1).findViewById(R.id.list_item_sub_tv)).getText().toString();

        // a tap on a new device asks for its room and name; an empty room is refused
        list.getChildAt(1).findViewById(R.id.list_item_root).performClick();
        AppHarness.idle(100);
        // An empty room is refused with a toast and the plug stays unconfigured.
        answer("", "台灯");
        assertEquals(activity.getString(R.string.please_choose_roomse_room), ShadowToast.getTextOfLatestToast());
        assertFalse(ThirdPartDeviceManager.getInstance().isDeviceConfiged(mac));

        list.getChildAt(1).findViewById(R.id.list_item_root).performClick();
        AppHarness.idle(100);
        // A valid answer stores the device with its room, adds one appliance named after the
        // entered name, and puts the room first in PKEY_CONFIG_ROOMS, followed by '|'.
        answer("书房", "台灯");
        DeviceObjs stored = new DevicesDB(activity).selectByMac(mac);
        assertEquals("书房", stored.getRoom());
        List<ElericApliace> apliaces = ElericApliaceDB.getInstance().selectByDevice(mac);
        assertEquals(1, apliaces.size());
        assertEquals("台灯", apliaces.get(0).getName());
        assertTrue(MyApplication.mBaseContext.getPrefString("PKEY_CONFIG_ROOMS", "").startsWith("书房|"));
        shown = rows(list);
        // The adopted plug moves below the online header, now at row 2, so the list still has five
        // rows.
        assertEquals("在线设备", shown.get(2));
        assertEquals(5, shown.size());

        // the adopted plug stops answering: it moves to the offline section, marked so
        ThirdPartDeviceManager.getInstance().removeLocalDevice(mac);
        // After the plug is dropped from the local list, the offline header moves up to row 3 and
        // the plug sits at row 4 with a visible offline status.
        AppHarness.idle(300);
        shown = rows(list);
        assertEquals("离线设备", shown.get(3));
        TextView status = (TextView) list.getChildAt(4).findViewById(R.id.status);
        assertEquals(View.VISIBLE, status.getVisibility());
        assertEquals(activity.getString(R.string.offline), status.getText().toString());
    }

    @Test
    public void theDeviceListShowsConfiguredDevicesWhoseDetailsOpenAndDeleteRemovesOne() throws Exception {
        // One found plug is configured straight through DevicesDB, without the adopt dialog, so it
        // is online; the camera added next never answers.
        DeviceObjs found = ThirdPartDeviceManager.getInstance().getUnConfigedDeviceList().get(0);
        found.setRoom("客厅");
        new DevicesDB(RuntimeEnvironment.getApplication()).addDevice(found);
        YingShiCamera gone = new YingShiCamera("AA00000000FF"); // a camera that does not answer
        gone.setRoom("卧室");
        new DevicesDB(RuntimeEnvironment.getApplication()).addDevice(gone);

        Activity activity = Robolectric.buildActivity(DevicesActivity.class).setup().get();
        // The list is read as the first child of the fragment container.
        ListView list = (ListView) ((android.view.ViewGroup) activity.findViewById(R.id.fragment_container)).getChildAt(0);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        int goneRow = -1;
        for (int i = 0; i < list.getChildCount(); i++) {
            String mac = ((TextView) list.getChildAt(i).findViewById(R.id.list_item_sub_tv)).getText().toString();
            boolean offline = list.getChildAt(i).findViewById(R.id.status).getVisibility() == View.VISIBLE;
            // For each row, the status must be visible exactly when the row is the camera's; the
            // mac is the failure message.
            assertEquals(mac, mac.equals("AA00000000FF"), offline);
            if (offline) goneRow = i;
        }
        assertTrue(goneRow >= 0);

        // a tap opens the device's details: name, room, id and status
        list.performItemClick(list.getChildAt(goneRow), goneRow, goneRow);
        AppHarness.idle(300);
        String info = texts(activity.getWindow().getDecorView());
        assertTrue(info, info.contains("AA00000000FF") && info.contains("卧室") && info.contains(activity.getString(R.string.offline)));

        // delete (top right), confirmed: the device leaves the database and the list
        shadowOf(activity).clickMenuItem(R.id.menu_delete);
        AppHarness.idle(100);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHarness.idle(300);
        assertNull(new DevicesDB(activity).selectByMac("AA00000000FF"));
        assertFalse(ThirdPartDeviceManager.getInstance().isDeviceConfiged("AA00000000FF"));
        // Only the deleted device is dropped from the manager, and the title returns to the
        // device-list title.
        assertTrue(ThirdPartDeviceManager.getInstance().isDeviceConfiged(found.getMac()));
        assertEquals(activity.getString(R.string.Slide_Devices), ((DevicesActivity) activity).getSupportActionBar().getTitle().toString());

        // opened with a device's mac (as an appliance's info does), the details show at once
        Activity direct = Robolectric.buildActivity(DevicesActivity.class,
                new Intent().putExtra("mac", found.getMac())).setup().get();
        AppHarness.idle(300);
        String directInfo = texts(direct.getWindow().getDecorView());
        assertTrue(directInfo, directInfo.contains(found.getMac()) && directInfo.contains(direct.getString(R.string.online)));
    }

    /**
     * Walks the tree depth first and appends each TextView's text followed by a newline; EditTexts
     * and Buttons count too, since they are TextViews. Callers only search the result with
     * contains.
     */
    static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        if (v instanceof TextView) sb.append(((TextView) v).getText()).append('\n');
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++)
                sb.append(texts(((android.view.ViewGroup) v).getChildAt(i)));
        return sb.toString();
    }
}
