/*
 * Robolectric tests of the home page (MainActivity with HongMainPageFragment), its settings screen
 * (a FragmentActivity) and the camera screen in DevicesActivity. setUp rebuilds the state the
 * first run leaves: backend and phone storage, the app log-in with its camera-cloud toast, a
 * StandinHuanteng server whose URLs go into preferences, the HuanTeng dialog log-in, three flags
 * forced true, and a fresh discovery run that must find bulb B1 before MainActivity is built. The
 * waits reuse FirstRunBindingJobTest's until, dialog, click and pref. findOf, findList and
 * alarmList search view trees depth-first, and playFirstAlarm lays a page out until its alarm list
 * appears.
 */
package com.renbenix.mainaplication.jobs;

import static com.renbenix.mainaplication.jobs.FirstRunBindingJobTest.click;
import static com.renbenix.mainaplication.jobs.FirstRunBindingJobTest.dialog;
import static com.renbenix.mainaplication.jobs.FirstRunBindingJobTest.pref;
import static com.renbenix.mainaplication.jobs.FirstRunBindingJobTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.renbenix.mainaplication.AppHarness;
import com.renbenix.mainaplication.DevicesActivity;
import com.renbenix.mainaplication.FragmentActivity;
import com.renbenix.mainaplication.LogInActivity;
import com.renbenix.mainaplication.MainActivity;
import com.renbenix.mainaplication.MyApplication;
import com.renbenix.mainaplication.UmengActivity;
import com.renbenix.mainaplication.fragment.HongMainPageFragment;
import com.renbenix.mainaplication.fragment.YingshiRecordFragment;
import com.renbenix.mainaplication.thirdpart.ThirdPartDeviceManager;
import com.renbenix.mainaplication.thirdpart.finder.HuanTengFounder;
import com.renbenix.mainaplication.thirdpart.finder.YingShiFounder;
import com.renbenix.mainaplication.thirdpart.huanteng.HuantengUtils;
import com.renbenix.mainaplication.thirdpart.yingshi.YingShiCamera;
import com.renbenix.mainaplication.util.KeyList;
import com.renbenix.mainapp.hong.R;
import com.videogo.openapi.EzvizAPI;
import com.videogo.openapi.bean.resp.AlarmInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import standin.huanteng.StandinHuanteng;

/**
 * Job 8: the home page (live view, talk, snapshot, record, all bulbs, recordings, arming);
 * job 9: its settings page; job 25: a camera alarm's recording played on its own screen.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeJobTest {
    private StandinHuanteng huanteng;
    /**
     * Kept so the timeline test can pause and resume the same home activity.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    /** The app as the first run leaves it: both clouds linked, devices found, home page shown. */
    @Before
    public void setUp() throws Exception {
        AppHarness.backend();
        AppHarness.phoneStorage();
        new YingShiFounder(MyApplication.context); // the discovery service's, made at start
        Activity logIn = Robolectric.buildActivity(LogInActivity.class).setup().get();
        AppHarness.logIn(logIn);
        until(() -> "成功登录萤石帐号".equals(ShadowToast.getTextOfLatestToast()), 8000); // the sign-in's camera log-in
        huanteng = StandinHuanteng.start(0, 0);
        MyApplication.mBaseContext.setPrefString("PKEY_HUANTENG_SERVER", huanteng.httpUrl());
        MyApplication.mBaseContext.setPrefString("PKEY_HUANTENG_WEBSOCKET", huanteng.wsUrl());
        // The HuanTeng log-in goes through a dialog opened from the log-in activity, with the
        // account, the password and the flag that marks success.
        DiscoveryJobTest.dialogLogIn(() -> HuantengUtils.doLogin(logIn), "huanteng", "123456", "PKEY_HUANTENG_IS_LOGIN");
        // With the HuanTeng log-in, the binding and the device configuration all marked done, home
        // is built in the post-first-run state in which FirstRunBindingJobTest finds
        // HongMainPageFragment.
        for (String flag : new String[]{"PKEY_HUANTENG_IS_LOGIN", "PKEY_IS_HUANTENG_BINDED", "PKEY_BOOLEAN_CONNFIGED_DEVICE"})
            MyApplication.mBaseContext.setPrefBoolean(flag, true);
        // Local devices are cleared and both finders rerun, so the device list comes from this
        // test's servers; waiting for B1 makes sure discovery finished before home is built.
        ThirdPartDeviceManager.getInstance().removeAllLocalDevice();
        new YingShiFounder(MyApplication.context).firstInit();
        HuanTengFounder.rfreshStatus();
        until(() -> ThirdPartDeviceManager.getInstance().isConnectDev("B1"), 5000);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        AppHarness.idle(500);
    }

    @After
    public void tearDown() {
        huanteng.stop();
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    private static int icon(View image) {
        // Returns the resource id the ImageView's drawable was created from, so icons can be
        // compared with R.drawable ids; a view that is not an ImageView throws ClassCastException.
        return shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
    }

    /** Waits until the page's player has loaded (the last progress step shown, loading hidden). */
    private void untilPlaying() {
        // Both conditions sit in one wait, so the loading layout is not read as hidden before the
        // progress text reaches its last step.
        until(() -> "80%".equals(((TextView) view(R.id.realplay_loading_tv)).getText().toString())
                && view(R.id.realplay_loading_pb_ly).getVisibility() == View.GONE, 8000);
        assertEquals(View.GONE, view(R.id.realplay_loading_pb_ly).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.vide_control).getVisibility());
    }

    @Test
    public void homeShowsTheCameraTalksSnapsRecordsSwitchesTheBulbsAndArms() {
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof HongMainPageFragment);
        view(R.id.video_play).performClick();
        untilPlaying();
        view(R.id.video_screenshot).performClick();
        until(() -> ShadowToast.showedToast(activity.getString(R.string.camera_take_picture_sucess)), 5000);
        assertTrue(ShadowToast.showedToast(activity.getString(R.string.camera_take_picture_sucess)));
        view(R.id.video_talk).performClick();
        until(() -> icon(view(R.id.video_talk)) == R.drawable.new_mainpage_video_record_choosed_icon, 5000);
        assertEquals(R.drawable.new_mainpage_video_record_choosed_icon, icon(view(R.id.video_talk)));
        view(R.id.video_movie_cut).performClick();
        until(() -> view(R.id.RecordTv).getVisibility() == View.VISIBLE, 5000);
        assertEquals(View.VISIBLE, view(R.id.RecordTv).getVisibility());
        view(R.id.video_movie_cut).performClick();
        assertEquals(View.GONE, view(R.id.RecordTv).getVisibility());
        AppHarness.idle(100); // the page takes one click per frame
        view(R.id.video_stop).performClick();
        assertEquals(View.VISIBLE, view(R.id.video_play).getVisibility());

        // For example, bulb 1 on and bulb 2 off gives on = false, so the button is expected to
        // turn both off; with both off, on = true.
        boolean on = !(huanteng.isBulbOn(1) || huanteng.isBulbOn(2)); // all off, or all on if any was
        AppHarness.idle(100);
        view(R.id.fabBtn).performClick();
        until(() -> huanteng.isBulbOn(1) == on && huanteng.isBulbOn(2) == on, 5000);
        assertEquals(on, huanteng.isBulbOn(1));
        assertEquals(on, huanteng.isBulbOn(2));

        // Cancel clears the arming flag and shows notice2; arming sets it again and swaps notice2
        // for notice.
        view(R.id.cancel_action).performClick();
        until(() -> !pref("PKEY_IFTTT_ALERT_WARNING"), 5000);
        assertEquals(View.VISIBLE, view(R.id.notice2).getVisibility());
        view(R.id.setaction).performClick();
        until(() -> pref("PKEY_IFTTT_ALERT_WARNING"), 5000);
        assertEquals(View.VISIBLE, view(R.id.notice).getVisibility());
        assertEquals(View.GONE, view(R.id.notice2).getVisibility());
    }

    /** Job 8: arming leaves the bulb button as the bulbs are, so with the bulbs off a tap switches them on. */
    @Test
    public void afterArmingTheBulbButtonSwitchesTheBulbsOn() {
        // The test relies on the bulbs starting off on the HuanTeng server and asserts this first.
        assertFalse(huanteng.isBulbOn(1) || huanteng.isBulbOn(2));
        // Starting disarmed means the setaction click has a visible effect to wait for.
        MyApplication.mBaseContext.setPrefBoolean("PKEY_IFTTT_ALERT_WARNING", false);
        view(R.id.setaction).performClick();
        until(() -> pref("PKEY_IFTTT_ALERT_WARNING"), 5000);
        AppHarness.idle(100);
        view(R.id.fabBtn).performClick();
        until(() -> huanteng.isBulbOn(1) && huanteng.isBulbOn(2), 5000);
        assertTrue(huanteng.isBulbOn(1));
        assertTrue(huanteng.isBulbOn(2));
    }

    @Test
    public void anAlarmOnTheTimelinePlaysItsRecordingAndAnHourWithoutOneSaysSo() throws Exception {
        // Arming is on before motion is reported; the activity is then paused and resumed so its
        // resume work runs after the alarm exists.
        MyApplication.mBaseContext.setPrefBoolean("PKEY_IFTTT_ALERT_WARNING", true);
        EzvizAPI.getInstance().detectMotion(MyApplication.context, "C00000001");
        AppHarness.idle(1500);
        controller.pause().resume();
        AppHarness.idle(500);
        RecyclerView timeline = (RecyclerView) view(R.id.recycler_view);
        // measure(0, 0) passes unspecified specs; the layout gives the RecyclerView a size so that
        // it creates its rows and row 0 can be read.
        timeline.measure(0, 0);
        timeline.layout(0, 0, 1080, 2000);
        View row = timeline.getChildAt(0);
        assertTrue(((TextView) row.findViewById(R.id.content)).getText().toString().contains("客厅摄像头"));
        row.findViewById(R.id.content).performClick();
        untilPlaying();
        view(R.id.video_stop).performClick();

        // by date and time: a camera that recorded nothing then
        view(R.id.fabBtn2).performClick();
        AlertDialog cameras = dialog();
        int index = -1;
        // When several items contain the serial, the last one wins; index stays -1 when none does.
        for (int i = 0; i < cameras.getListView().getCount(); i++)
            if (cameras.getListView().getItemAtPosition(i).toString().contains("C00000002"))
                index = i;
        shadowOf(cameras).clickOnItem(index);
        // Both pickers are accepted with their defaults: today's date, then the current hour and
        // minute.
        click(dialog(), DialogInterface.BUTTON_POSITIVE); // today
        click(dialog(), DialogInterface.BUTTON_POSITIVE); // this hour and minute
        until(() -> ShadowToast.showedToast("没有找到云端文件"), 8000);
        assertTrue(ShadowToast.showedToast("没有找到云端文件"));
        assertEquals(View.VISIBLE, view(R.id.video_play).getVisibility());
    }

    @Test
    public void settingsChooseTheCameraAndTheArmingTimesAndLinkOn() {
        view(R.id.settingbtn).performClick();
        Activity settings = AppHarness.next();
        assertTrue(settings instanceof FragmentActivity);
        // The first ListView inside the settings fragment container, found depth-first.
        ListView list = findList((ViewGroup) settings.findViewById(R.id.fragment_container));
        list.performItemClick(null, 0, 0);
        AlertDialog cameras = dialog();
        // Picks the last camera in the chooser; the stored default camera mac is then expected to
        // start with "C".
        shadowOf(cameras).clickOnItem(cameras.getListView().getCount() - 1);
        String mac = MyApplication.mBaseContext.getPrefString(KeyList.PKEY_DEFAULT_CAMERA_MAC);
        assertTrue(mac.startsWith("C"));

        // Row 1 sets the arming start time: only the minute changes to 30, so the picker's 08:00
        // becomes 08:30; row 2 then stores the unchanged 08:00 as the close time.
        list.performItemClick(null, 1, 1);
        AlertDialog time = dialog();
        TimePicker picker = (TimePicker) findOf(time.getWindow().getDecorView(), TimePicker.class);
        picker.setCurrentMinute(30);
        click(time, DialogInterface.BUTTON_POSITIVE);
        until(() -> "08:30".equals(MyApplication.mBaseContext.getPrefString(KeyList.PKEY_PROCTECT_START_TIME)), 5000);
        list.performItemClick(null, 2, 2);
        click(dialog(), DialogInterface.BUTTON_POSITIVE); // the picker's 08:00
        until(() -> "08:00".equals(MyApplication.mBaseContext.getPrefString(KeyList.PKEY_PROCTECT_CLOSE_TIME)), 5000);
        assertEquals("08:30", MyApplication.mBaseContext.getPrefString(KeyList.PKEY_PROCTECT_START_TIME));
        assertEquals("08:00", MyApplication.mBaseContext.getPrefString(KeyList.PKEY_PROCTECT_CLOSE_TIME));
        // settings left before the server has taken a new arming time: the time is still kept
        ActivityController<FragmentActivity> left = Robolectric.buildActivity(FragmentActivity.class, settings.getIntent()).setup();
        findList((ViewGroup) left.get().findViewById(R.id.fragment_container)).performItemClick(null, 1, 1);
        click(dialog(), DialogInterface.BUTTON_POSITIVE); // the picker's 08:00
        left.pause().stop().destroy();
        until(() -> "08:00".equals(MyApplication.mBaseContext.getPrefString(KeyList.PKEY_PROCTECT_START_TIME)), 5000);
        assertEquals("08:00", MyApplication.mBaseContext.getPrefString(KeyList.PKEY_PROCTECT_START_TIME));

        // Position 5 (three rows after the two time rows) with id 5 opens the device list.
        list.performItemClick(null, 3 + 2, 5); // devices
        assertEquals(DevicesActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

        // With every local device removed, the camera row has nothing to offer and shows a toast
        // instead of the chooser.
        ThirdPartDeviceManager.getInstance().removeAllLocalDevice();
        list.performItemClick(null, 0, 0);
        assertTrue(ShadowToast.showedToast("没有可用摄像头"));
    }

    private static ListView alarmList(View v) {
        // A ListView matches only if it has at least one child and its item 0 is an AlarmInfo;
        // otherwise children are searched depth-first until one matches, and null means none did.
        if (v instanceof ListView && ((ListView) v).getChildCount() > 0 && ((ListView) v).getItemAtPosition(0) instanceof AlarmInfo)
            return (ListView) v;
        ListView found = null;
        for (int i = 0; found == null && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
            found = alarmList(((ViewGroup) v).getChildAt(i));
        return found;
    }

    private static ListView findList(ViewGroup group) {
        return (ListView) findOf(group, ListView.class);
    }

    /**
     * Pre-order search: the view itself is tested before its children, and the first match is
     * returned, or null.
     */
    private static View findOf(View v, Class<?> type) {
        if (type.isInstance(v))
            return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findOf(((ViewGroup) v).getChildAt(i), type);
                if (found != null)
                    return found;
            }
        return null;
    }

    /** The camera's page lists its alarms once the camera answers: a tap plays the first alarm's recording. */
    private static void playFirstAlarm(Activity devices) {
        // The camera page is searched from the decor view; each poll lays it out again through
        // AppliancesJobTest.laidOut so the alarm list gains rows once the camera answers.
        View page = devices.getWindow().getDecorView();
        until(() -> {
            AppliancesJobTest.laidOut(page);
            return alarmList(page) != null;
        }, 8000);
        // The first row of the alarm list is clicked, which opens that alarm's recording.
        alarmList(page).getChildAt(0).performClick();
        AppHarness.idle(300);
    }

    @Test
    public void turningThePhoneWhileARecordingPlaysKeepsTheCamerasPage() throws Exception {
        EzvizAPI.getInstance().detectMotion(MyApplication.context, "C00000001");
        // The "mac" extra selects the camera the screen opens, here the one that just reported
        // motion.
        ActivityController<DevicesActivity> c = Robolectric.buildActivity(DevicesActivity.class,
                new Intent().putExtra("mac", "C00000001")).setup();
        playFirstAlarm(c.get());
        // recreate() destroys and rebuilds the activity as a configuration change does; a fragment
        // must still fill the container afterwards.
        c.recreate();
        assertNotNull(c.get().getSupportFragmentManager().findFragmentById(R.id.fragment_container));
    }

    @Test
    public void aCameraAlarmsRecordingPlaysPausesAndRecordsOnItsOwnScreen() throws Exception {
        EzvizAPI.getInstance().detectMotion(MyApplication.context, "C00000001");
        // The connected device is cast to YingShiCamera so that it can be handed to the
        // YingshiRecordFragment built below.
        YingShiCamera camera = (YingShiCamera) ThirdPartDeviceManager.getInstance().getConnectDevice("C00000001");
        UmengActivity devices = Robolectric.buildActivity(DevicesActivity.class,
                new Intent().putExtra("mac", "C00000001")).setup().get();
        playFirstAlarm(devices);
        View play = devices.findViewById(R.id.realplay_play_btn);
        // The pause icon on the play button shows that the recording is playing.
        until(() -> icon(play) == R.drawable.camera_button_paly_pause, 8000);
        assertEquals(R.drawable.camera_button_paly_pause, icon(play));

        devices.findViewById(R.id.realplay_record_btn).performClick();
        until(() -> devices.findViewById(R.id.realplay_record_ly).getVisibility() == View.VISIBLE, 5000);
        // A second tap on the record button stops recording: the save toast appears and the record
        // layout hides.
        devices.findViewById(R.id.realplay_record_btn).performClick();
        assertTrue(ShadowToast.showedToast(devices.getString(R.string.record_video_save_sucess)));
        assertEquals(View.GONE, devices.findViewById(R.id.realplay_record_ly).getVisibility());
        // Tapping play while playing pauses the recording, which turns the button back to the
        // start icon.
        play.performClick();
        AppHarness.idle(1200);
        assertEquals(R.drawable.camera_button_play_start, icon(play));

        // a time the camera recorded nothing at: the screen says so and closes
        YingshiRecordFragment none = new YingshiRecordFragment(camera, "2020-01-01 10:00:00");
        devices.changeFragmentBack(none);
        until(() -> ShadowToast.showedToast("没有找到云端文件"), 8000);
        AppHarness.idle(300);
        // The fragment with no recording must have left the container.
        assertNotSame(none, devices.getSupportFragmentManager().findFragmentById(R.id.fragment_container));
    }
}
