/*
 * Robolectric tests that send push broadcasts into the app, shaped like those of the camera SDK's
 * push client and of JPush, then check AllRecordDB rows, the notification under id 1004, the alert
 * preference and the started activity. setUp resets the AllRecordDB singleton and
 * NotificationUtil's static instance, so each test gets a store and a NotificationManager bound to
 * its own application. Each broadcast helper idles the main looper for 300 ms so receivers finish
 * before assertions run. records then polls the database for up to two seconds, because the
 * records are written asynchronously.
 */
package com.renbenix.mainaplication.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.callator.sup.common.utl.NotificationUtil;
import com.renbenix.mainaplication.AppHarness;
import com.renbenix.mainaplication.LogInActivity;
import com.renbenix.mainaplication.net.IFTTT;
import com.renbenix.mainaplication.util.IOnRequsetDone;
import com.renbenix.mainaplication.MyApplication;
import com.renbenix.mainaplication.ShopActivity;
import com.renbenix.mainaplication.db.AllRecordDB;
import com.renbenix.mainaplication.db.models.RecordModel;
import com.renbenix.mainaplication.thirdpart.finder.YingShiFounder;
import com.renbenix.mainaplication.util.KeyList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import cn.jpush.android.api.JPushInterface;

/**
 * Job 24: a camera alarm pushed by the camera SDK or by the app's push service becomes one record
 * and one notification; push notices switch the alert flag and open the orders page.
 */
@RunWith(RobolectricTestRunner.class)
public class PushJobTest {
    /**
     * nanoTime modulo 100000000 keeps at most eight digits; it suffixes each serial and alarmId so
     * a test's device key rarely matches rows left by earlier tests in the same process.
     */
    private final String n = Long.toString(System.nanoTime() % 100000000L);
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppHarness.backend();
        AllRecordDB.clearInstance();
        // NotificationUtil keeps the first test application's NotificationManager
        java.lang.reflect.Field util = NotificationUtil.class.getDeclaredField("instance");
        util.setAccessible(true);
        // The field is static, so the receiver argument is null; clearing it makes the next use
        // build a new instance against this test's application.
        util.set(null, null);
        YingShiFounder.init();
    }

    @Test
    public void aCameraAlarmFromTheCameraSdkIsRecordedAndNotifiedOnce() {
        // Alerts are switched on first, so the push produces a record and a notification rather
        // than only a log entry.
        MyApplication.mBaseContext.setPrefBoolean("PKEY_IFTTT_ALERT_WARNING", true);
        String serial = "CAM" + n;
        ezvizPush(serial, "2026-12-17 08:00:00");
        // records returns as soon as one row exists, or after two seconds.
        assertEquals(1, records(serial, 1).size());
        // the same alarm pushed again is not recorded twice
        ezvizPush(serial, "2026-12-17 08:00:00");
        // Asking for at least two rows makes records wait the full two seconds, so a late
        // duplicate row would still be counted.
        List<RecordModel> records = records(serial, 2);
        assertEquals(1, records.size());
        assertEquals("产生人体感应", records.get(0).content);
        assertNotNull(notification());

        // with alerts off the alarm is only logged
        MyApplication.mBaseContext.setPrefBoolean("PKEY_IFTTT_ALERT_WARNING", false);
        ezvizPush(serial, "2026-12-17 09:00:00");
        // Even after two seconds of waiting there is still one row, so the 09:00 alarm added
        // nothing while alerts were off.
        assertEquals(1, records(serial, 2).size());
    }

    @Test
    public void pushMessagesRecordAlarmsSwitchAlertsAndOpenOrders() {
        String serial = "CAM" + n;
        // The serial appears in lower case inside alarmPicUrl's deviceSerialNo parameter, followed
        // by &t=1, yet the record is looked up under the upper-case serial.
        jpush(JPushInterface.ACTION_MESSAGE_RECEIVED, "{notification_data:{condition:'YINGSHI_CAMERA_ALERT',"
                + "alarmStart:'2026-12-17 08:00:00',alarmName:'门口',alarmType:1,"
                + "alarmPicUrl:'http://pic.example/p?deviceSerialNo=" + serial.toLowerCase() + "&t=1'}}");
        List<RecordModel> records = records(serial, 1);
        assertEquals(1, records.size());
        // The record's name is taken from alarmName.
        assertEquals("门口", records.get(0).name);
        assertNotNull(notification());

        // a door sensor the app does not hold is passed over
        jpush(JPushInterface.ACTION_MESSAGE_RECEIVED, "{notification_data:{condition:'HUANTENG_DOORSENSORS_TRUE',device_id:'999'}}");

        jpush(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "{type:'ifttt_enable',enable:true}");
        // The default passed is false, so the assertion holds only if the push actually stored
        // true.
        assertTrue(MyApplication.mBaseContext.getPrefBoolean("PKEY_IFTTT_ALERT_WARNING", false));

        jpush(JPushInterface.ACTION_NOTIFICATION_OPENED, "{type:'shipinfo'}");
        // Robolectric queues started activities rather than launching them, so the intent can be
        // inspected directly.
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(ShopActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(KeyList.URL_ORDERS, opened.getStringExtra("url"));
    }

    /** The camera serial may be the picture address's last parameter, with no '&' after it. */
    @Test
    public void aPushedCameraAlarmWithTheSerialLastInThePictureAddressIsRecorded() {
        String serial = "CAM" + n;
        // Here deviceSerialNo is the last parameter, so the serial must be read up to the end of
        // the address instead of up to the next '&'.
        jpush(JPushInterface.ACTION_MESSAGE_RECEIVED, "{notification_data:{condition:'YINGSHI_CAMERA_ALERT',"
                + "alarmStart:'2026-12-17 08:00:00',alarmName:'门口',alarmType:1,"
                + "alarmPicUrl:'http://pic.example/p?t=1&deviceSerialNo=" + serial.toLowerCase() + "'}}");
        assertEquals(1, records(serial, 1).size());
        assertNotNull(notification());
    }

    /** A trigger-log sync that fails (backend out of reach) leaves the next push's sync free to bring the log in. */
    @Test
    public void aPushAfterAFailedSyncStillBringsTheTriggerLogIn() throws Exception {
        LogInJobTest.standIns();
        AppHarness.logIn(Robolectric.buildActivity(LogInActivity.class).setup().get());
        // The warning status is set on the backend first, with the result ignored; the 500 ms idle
        // lets that request finish.
        IFTTT.setWarningStatus(true, new IOnRequsetDone<org.json.JSONObject>() {
            @Override
            public void OnRequsetDone(boolean ok, org.json.JSONObject result, org.json.JSONObject error) {
            }
        });
        AppHarness.idle(500);
        String head = KeyList.URL_HEAD;
        // The old head is kept, and requests are pointed at loopback port 1, where no backend
        // answers, so the sync started by the next push fails.
        KeyList.URL_HEAD = "http://127.0.0.1:1/";
        jpush(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "{type:'ifttt_enable',enable:true}");
        // The failed sync has to end before the address is restored; the second push only brings
        // the log in if that failure leaves later syncs free to run.
        LogInJobTest.untilSyncEnds();
        // URL_HEAD is static and outlives this test, so it is restored before the next sync, which
        // must reach the backend.
        KeyList.URL_HEAD = head;
        jpush(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "{type:'ifttt_enable',enable:true}");
        // Trigger-log rows are stored under the device key "-1".
        List<RecordModel> log = records("-1", 1);
        assertEquals(1, log.size());
        assertEquals("您已布防", log.get(0).content);
    }

    /** The broadcast the camera SDK's push client sends for an alarm. */
    private void ezvizPush(String serial, String time) {
        Intent intent = new Intent("com.videogo.androidpn.NOTIFICATION_RECEIVED_ACTION");
        intent.putExtra("NOTIFICATION_MESSAGE", serial + " 移动侦测报警");
        // alarmId is the same for every push within one test, so successive calls differ only in
        // serial and time.
        intent.putExtra("NOTIFICATION_EXT", "{\"type\":1,\"serial\":\"" + serial + "\",\"time\":\"" + time + "\",\"alarmId\":\"a" + n + "\"}");
        app.sendBroadcast(intent);
        AppHarness.idle(300);
    }

    /** The broadcast the push client delivers to the app's package. */
    private void jpush(String action, String extra) {
        Intent intent = new Intent(action);
        // The package-name category matches how the push client addresses its broadcasts to this
        // app.
        intent.addCategory(app.getPackageName());
        try {
            // org.json accepts the lenient literals used here (single quotes, unquoted keys);
            // re-serialising them yields strict JSON for the extra.
            intent.putExtra(JPushInterface.EXTRA_EXTRA, new org.json.JSONObject(extra).toString());
        } catch (org.json.JSONException e) {
            // A malformed literal fails the test at once as an unchecked exception.
            throw new IllegalArgumentException(e);
        }
        app.sendBroadcast(intent);
        AppHarness.idle(300);
    }

    private static List<RecordModel> records(String mac, int atLeast) {
        List<RecordModel> list = AllRecordDB.getInstance().selectRecordByDevice(mac);
        // The loop polls every 100 ms until atLeast rows exist or 2000 ms pass; it never fails by
        // itself, so callers assert the count.
        for (long end = System.currentTimeMillis() + 2000; list.size() < atLeast && System.currentTimeMillis() < end; ) {
            AppHarness.idle(100);
            list = AllRecordDB.getInstance().selectRecordByDevice(mac);
        }
        // The extra 300 ms idle and re-query catch rows written just after the threshold was met,
        // such as a duplicate.
        AppHarness.idle(300);
        return AllRecordDB.getInstance().selectRecordByDevice(mac);
    }

    private android.app.Notification notification() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification posted under id 1004 is returned, or null if none was posted, which is
        // what the assertNotNull checks rely on.
        return shadowOf(manager).getNotification(1004);
    }
}
