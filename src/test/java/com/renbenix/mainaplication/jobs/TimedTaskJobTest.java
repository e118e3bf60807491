package com.renbenix.mainaplication.jobs;

import static com.renbenix.mainaplication.jobs.SceneJobTest.dialog;
import static com.renbenix.mainaplication.jobs.SceneJobTest.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;

import com.callator.sup.common.utl.TimerTicker;
import com.renbenix.mainaplication.AppHarness;
import com.renbenix.mainaplication.MyApplication;
import com.renbenix.mainaplication.SetTaskActivity;
import com.renbenix.mainaplication.SettingsActivity;
import com.renbenix.mainaplication.UmengActivity;
import com.renbenix.mainaplication.db.TasksDB;
import com.renbenix.mainaplication.db.models.SwitchElericApliace;
import com.renbenix.mainaplication.db.models.Task;
import com.renbenix.mainaplication.fragment.SetTaskFragment;
import com.renbenix.mainaplication.service.MyTasksService;
import com.renbenix.mainaplication.thirdpart.ThirdPartDeviceManager;
import com.renbenix.mainapp.hong.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;
import java.util.List;

import standin.reco.StandinReco;

/** Job 20: a timed task is made on its screen, the service alarms it, it fires and reschedules. */
@RunWith(RobolectricTestRunner.class)
public class TimedTaskJobTest {
    private StandinReco reco;
    private SwitchElericApliace apliace;

    @Before
    public void setUp() throws Exception {
        AppHarness.backend();
        reco = StandinReco.start(0);
        apliace = SceneJobTest.plug(reco);
        // the database lives on across tests in this JVM: start with no tasks
        TasksDB tasks = new TasksDB(RuntimeEnvironment.getApplication());
        for (Task t : tasks.getAll())
            tasks.deleteByID(t.getId());
        tasksServiceStarted();
    }

    @After
    public void tearDown() {
        SceneJobTest.unplug(reco);
    }

    private static ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
    }

    /** Whether the app asked for MyTasksService since the last look. */
    private static boolean tasksServiceStarted() {
        boolean found = false;
        Intent started;
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null)
            found |= MyTasksService.class.getName().equals(started.getComponent().getClassName());
        return found;
    }

    /** Runs MyTasksService as Android would on the app's startService, and waits for its alarm. */
    private static ShadowAlarmManager.ScheduledAlarm runService() {
        ShadowAlarmManager.ScheduledAlarm before = alarms().peekNextScheduledAlarm();
        Robolectric.buildService(MyTasksService.class).create().startCommand(0, 1);
        for (int i = 0; i < 100 && alarms().peekNextScheduledAlarm() == before; i++)
            AppHarness.idle(100);
        assertEquals(1, alarms().getScheduledAlarms().size());
        return alarms().peekNextScheduledAlarm();
    }

    /** Appliance info -> menu "add task": SetTaskActivity for this appliance, its action the switch panel's "open". */
    private Activity taskScreenSwitchingItOn() {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), SetTaskActivity.class)
                .putExtra("elericAPliceID", apliace.getId());
        Activity screen = Robolectric.buildActivity(SetTaskActivity.class, open).setup().get();
        AppHarness.idle(200);
        screen.findViewById(R.id.add_action_content).performClick();
        AppHarness.idle(300);
        screen.getWindow().getDecorView().findViewWithTag("SWITCH_OPEN").performClick();
        AppHarness.idle(300);
        return screen;
    }

    @Test
    public void aOneShotTaskMadeOnItsScreenFiresAtItsTimeAndTheNextIsScheduled() throws Exception {
        Activity screen = taskScreenSwitchingItOn();
        // once, tomorrow at 07:30: what the date and time pickers hand back on OK
        Calendar when = Calendar.getInstance();
        when.add(Calendar.DAY_OF_MONTH, 1);
        screen.findViewById(R.id.radioButton2).performClick();
        SetTaskFragment form = (SetTaskFragment) ((UmengActivity) screen).getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container);
        form.onDateSet(null, when.get(Calendar.YEAR), when.get(Calendar.MONTH), when.get(Calendar.DAY_OF_MONTH));
        form.onTimeSet(null, 7, 30);
        screen.findViewById(R.id.save).performClick();
        AppHarness.idle(200);

        List<Task> tasks = new TasksDB(screen).getByEleric(apliace.getId());
        assertEquals(1, tasks.size());
        Task task = tasks.get(0);
        assertEquals("FKEY_SWITCH_OPEN", task.getTaskInfo());
        assertFalse(task.getExcuter().repeatFlag);
        Calendar run = Calendar.getInstance();
        run.setTimeInMillis(task.getExcuter().getRunTime());
        assertEquals(when.get(Calendar.DAY_OF_YEAR), run.get(Calendar.DAY_OF_YEAR));
        assertEquals(7, run.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, run.get(Calendar.MINUTE));

        // the service sets a wake-up alarm at that time, aimed at this app's receiver
        assertTrue(tasksServiceStarted());
        ShadowAlarmManager.ScheduledAlarm alarm = runService();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        assertEquals(task.getExcuter().getRunTime(), alarm.triggerAtTime);
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals("com.renbenix.taskaction", fired.getAction());
        assertEquals(screen.getPackageName(), fired.getPackage());
        assertTrue(alarm.operation.isImmutable());

        // the alarm goes off: the receiver runs the task and starts the service again
        alarm.operation.send();
        for (int i = 0; i < 40 && !reco.isOn(SceneJobTest.PLUG); i++)
            AppHarness.idle(100);
        assertTrue(reco.isOn(SceneJobTest.PLUG));
        assertTrue(tasksServiceStarted());
    }

    @Test
    public void theNameTypedOnTheTaskScreenIsTheSavedTasksName() throws Exception {
        Activity screen = taskScreenSwitchingItOn();
        // the user names the task after picking its action
        ((android.widget.EditText) screen.findViewById(R.id.name)).setText("Porch light");
        screen.findViewById(R.id.save).performClick();
        AppHarness.idle(200);

        List<Task> tasks = new TasksDB(screen).getByEleric(apliace.getId());
        assertEquals(1, tasks.size());
        assertEquals("Porch light", tasks.get(0).getTaskName());
    }

    /** A task stored as the app stores a new one, a user's moment apart from the last (its id is made of the time). */
    private Task task(boolean repeat, long at) throws InterruptedException {
        Thread.sleep(2);
        Task t = new Task();
        t.setTaskName("开");
        t.setTaskInfo("FKEY_SWITCH_OPEN");
        t.setApliaceID(apliace.getId());
        TimerTicker ticker = new TimerTicker();
        ticker.repeatFlag = repeat;
        ticker.mBaseTime = at;
        t.setExcuter(ticker);
        new TasksDB(RuntimeEnvironment.getApplication()).insert(t);
        return t;
    }

    @Test
    public void theServiceAlarmsTheNearestComingTaskAndAnEditADeleteOrABootReschedules() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // nothing to come: it looks again in a minute
        long now = System.currentTimeMillis();
        ShadowAlarmManager.ScheduledAlarm alarm = runService();
        assertEquals(AlarmManager.RTC, alarm.type);
        assertTrue(Math.abs(alarm.triggerAtTime - (now + 60000)) < 5000);
        assertNull(shadowOf(alarm.operation).getSavedIntent().getStringExtra("id"));

        // a past one-shot, a daily one in two hours and a one-shot in one hour: the last is next
        task(false, now - 60000);
        Task daily = task(true, now + 2 * 3600000L);
        Task soon = task(false, now + 3600000L);
        alarm = runService();
        assertEquals(soon.getExcuter().getRunTime(), alarm.triggerAtTime);
        assertEquals(soon.getId(), shadowOf(alarm.operation).getSavedIntent().getStringExtra("id"));

        // the soon one, tapped in the list of tasks (settings -> Tasks), is moved to three hours on its screen: the daily one is next
        Calendar later = Calendar.getInstance();
        later.setTimeInMillis(now + 3 * 3600000L);
        Activity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        AppliancesJobTest.clickRow((ListView) AppliancesJobTest.current(settings).getView(), app.getString(R.string.tasks));
        ViewGroup cards = (ViewGroup) ((ViewGroup) AppHarness.next().findViewById(R.id.material_listview)).getChildAt(0);
        for (int i = 0; i < cards.getChildCount(); i++)
            if (soon.getId().equals(((Task) cards.getChildAt(i).findViewById(R.id.clickare).getTag()).getId()))
                cards.getChildAt(i).findViewById(R.id.clickare).performClick();
        Activity screen = AppHarness.next();
        SetTaskFragment form = (SetTaskFragment) ((UmengActivity) screen).getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container);
        form.onDateSet(null, later.get(Calendar.YEAR), later.get(Calendar.MONTH), later.get(Calendar.DAY_OF_MONTH));
        form.onTimeSet(null, later.get(Calendar.HOUR_OF_DAY), later.get(Calendar.MINUTE));
        screen.findViewById(R.id.save).performClick();
        AppHarness.idle(100);
        assertTrue(tasksServiceStarted());
        alarm = runService();
        assertEquals(daily.getExcuter().getRunTime(), alarm.triggerAtTime);

        // the daily one is deleted before its alarm: the alarm runs nothing and looks again
        new TasksDB(app).deleteByID(daily.getId());
        assertTrue(tasksServiceStarted());
        alarm.operation.send();
        AppHarness.idle(500);
        assertFalse(reco.isOn(SceneJobTest.PLUG));
        assertTrue(tasksServiceStarted());

        // after a reboot the service is started again to set the lost alarm
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        AppHarness.idle(100);
        assertTrue(tasksServiceStarted());
    }
}
