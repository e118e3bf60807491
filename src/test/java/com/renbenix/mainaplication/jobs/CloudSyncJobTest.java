/*
 * Checks that records copy between the backend started by AppHarness.backend() and the phone's
 * local databases, in both directions. The first test posts records straight to the server with
 * call, then builds StartActivity and waits until the pulled rows show up locally. The second test
 * saves scenes through ScenesDB and expects them on the server, except when the account is flagged
 * as a trial. setUp logs in first because call reads the PKEY_SELF_TOKEN preference that the
 * log-in leaves behind. record lists one kind through its migrate endpoint, and waitFor polls a
 * condition while letting the app run.
 */
package com.renbenix.mainaplication.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.renbenix.mainaplication.AppHarness;
import com.renbenix.mainaplication.LogInActivity;
import com.renbenix.mainaplication.MyApplication;
import com.renbenix.mainaplication.StartActivity;
import com.renbenix.mainaplication.db.DeviceCommandsDB;
import com.renbenix.mainaplication.db.DevicesDB;
import com.renbenix.mainaplication.db.ElericApliaceDB;
import com.renbenix.mainaplication.db.ScenesDB;
import com.renbenix.mainaplication.db.TasksDB;
import com.renbenix.mainaplication.db.models.Scenes;
import com.renbenix.mainaplication.util.KeyList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

/** Job 23: the cloud copy of devices, appliances, commands, tasks and scenes, both ways. */
@RunWith(RobolectricTestRunner.class)
public class CloudSyncJobTest {
    /**
     * Nanosecond time modulo 100000000 keeps up to eight digits, so each run's ids and names
     * differ on a backend that keeps older records; for example 1234567890123 becomes 67890123.
     */
    private final String n = Long.toString(System.nanoTime() % 100000000L);
    /**
     * Serves as the device's macadd, as its client_id, and as the owerdevice that links appliance
     * A to it.
     */
    private final String mac = "AA:BB:" + n;

    @Before
    public void setUp() throws Exception {
        AppHarness.backend();
        AppHarness.logIn(Robolectric.buildActivity(LogInActivity.class).setup().get());
        MyApplication.mBaseContext.setPrefInteger(KeyList.PKEY_INTRODUCE_VERSION, 4);
    }

    @Test
    public void theSplashPullsEveryKindThatAnotherPhoneSaved() throws Exception {
        // The records link together: appliance A points at this device through owerdevice, command
        // C points at A through devicemac, and task T points at A through elericid.
        call("cloud/devices/new", "{macadd:'" + mac + "',client_id:'" + mac + "',deviceType:'DOG',roomid:'客厅',"
                + "deviceName:'狗" + n + "',insertTime:1000,tag1:'',tag2:''}");
        call("cloud/elecaplias/new", "{client_id:'A" + n + "',type:'SWITCH',owerdevice:'" + mac + "',room:'客厅',"
                + "name:'台灯',image:'',devicetype:'DOG',tag:''}");
        // Appliance B names a device mac that is never posted, so on the phone it has no known
        // device.
        call("cloud/elecaplias/new", "{client_id:'B" + n + "',type:'SWITCH',owerdevice:'FF:FF:" + n + "',room:'客厅',"
                + "name:'孤儿',image:'',devicetype:'DOG',tag:''}");
        call("cloud/devices_commands/new", "{client_id:'C" + n + "',commandwenzi:'开',devicemac:'A" + n + "',"
                + "commandtype:'1',tablecommandName:'ON',commanddata:'01'}");
        call("cloud/tasks/new", "{client_id:'T" + n + "',elericid:'A" + n + "',taskinfo:'ON',taskname:'开灯',"
                + "taskbegin:'1000',excutetimeinfo:'',sceneid:'',delay:'0'}");
        call("cloud/scenes/new", "{client_id:'S" + n + "',name:'看电影" + n + "',imageid:'TALK'}");
        call("cloud/scenes/new", "{client_id:'D" + n + "',name:'已删" + n + "',imageid:'TALK'}");
        // D is created and then deleted, so the pull sees a record marked deleted rather than no
        // record at all.
        call("cloud/scenes/delete", "{client_id:'D" + n + "'}");

        Robolectric.buildActivity(StartActivity.class).setup();
        ScenesDB scenes = new ScenesDB(RuntimeEnvironment.getApplication());
        // The test waits only for scene S to arrive, then reads the other kinds at once.
        assertTrue(waitFor(() -> scenes.selectScene("S" + n) != null));

        assertEquals("狗" + n, new DevicesDB(RuntimeEnvironment.getApplication()).selectByMac(mac).getName());
        assertEquals("台灯", ElericApliaceDB.getInstance().selectByID("A" + n).getName());
        assertEquals("ON", new DeviceCommandsDB(RuntimeEnvironment.getApplication()).getCommandTypeByID("C" + n).getCommandName());
        assertEquals("开灯", new TasksDB(RuntimeEnvironment.getApplication()).getByID("T" + n).getTaskName());
        assertEquals("看电影" + n, scenes.selectScene("S" + n).getName());
        // a deleted record is not added; an appliance whose device is unknown is deleted on the server
        assertNull(scenes.selectScene("D" + n));
        assertNull(ElericApliaceDB.getInstance().selectByID("B" + n));
        // The phone's rule reaches the server: B is kept there but flagged deleted.
        assertTrue(record("elecaplias", "B" + n).getBoolean("deleted"));
    }

    @Test
    public void localChangesGoUpOnlyForASelfAccountOutsideTheTrial() throws Exception {
        ScenesDB db = new ScenesDB(RuntimeEnvironment.getApplication());
        Scenes scene = new Scenes();
        scene.setName("回家" + n);
        scene.setImageID("TALK");
        db.addScene(scene);
        // addScene alone must upload the scene, since nothing else is called before the server is
        // polled.
        assertTrue(waitFor(() -> record("scenes", scene.getId()) != null));
        db.deleteScene(scene.getId());
        // A deletion is expected to mark the server record deleted, not remove it, so record still
        // finds it.
        assertTrue(waitFor(() -> record("scenes", scene.getId()).optBoolean("deleted")));

        MyApplication.mBaseContext.setPrefBoolean("PKEY_BOOLEAN_TEST_ACCOUNT", true);
        Scenes trial = new Scenes();
        trial.setName("试用" + n);
        trial.setImageID("TALK");
        db.addScene(trial);
        // Absence cannot be polled until it becomes true, so a fixed second of idling is given
        // instead.
        AppHarness.idle(1000);
        assertNull(record("scenes", trial.getId()));
        assertNotNull(db.selectScene(trial.getId()));
    }

    /** The server's copy of one record, or null. */
    private JSONObject record(String kind, String id) {
        try {
            // The datetime is the epoch URL-encoded, so the migrate endpoint returns every record
            // of the kind; a non-200 answer surfaces as an AssertionError from call, which the
            // catch below does not wrap.
            JSONArray all = new JSONArray(call("cloud/" + kind + "/migrate?datetime=1970-01-01T00%3A00%3A00.000%2B0000", null));
            for (int i = 0; i < all.length(); i++)
                if (id.equals(all.getJSONObject(i).getString("client_id")))
                    return all.getJSONObject(i);
            return null;
        } catch (Exception e) {
            // Checked exceptions are rethrown unchecked so record can be used inside the
            // BooleanSupplier lambdas given to waitFor.
            throw new IllegalStateException(e);
        }
    }

    /** A request to the backend with the signed-in user's token (body null: GET). */
    private static String call(String path, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(KeyList.URL_HEAD + path).openConnection();
        c.setRequestProperty("Authorization", "Bearer " + MyApplication.mBaseContext.getPrefString("PKEY_SELF_TOKEN"));
        if (body != null) {
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = c.getOutputStream()) {
                // The body is parsed and re-serialised with org.json, which accepts the
                // single-quoted, unquoted-key literals the tests write and sends strict JSON.
                out.write(new JSONObject(body).toString().getBytes(StandardCharsets.UTF_8));
            }
        }
        // Any status other than 200 fails the test here, before the body is read.
        assertEquals(200, c.getResponseCode());
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            in.transferTo(buf);
            return buf.toString(StandardCharsets.UTF_8);
        }
    }

    private static boolean waitFor(BooleanSupplier condition) {
        // Polls every 100 ms for at most 15 seconds. The condition is evaluated once more after
        // the loop, so a change during the last idle still counts, and false is returned on
        // timeout for the caller's assertTrue to report.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end)
            AppHarness.idle(100);
        return condition.getAsBoolean();
    }
}
