/*
 * Drives register, log-in, log-out, password reset and password change through LogInActivity,
 * UserCenterActivity and the home fragment against a BackendServer, taking SMS codes from
 * backend.smsCode. Login state is judged from app prefs such as PKEY_BOOLEAN_SELF_LOGIN and
 * PKEY_SELF_TOKEN. The helpers poll the main looper. signedIn waits for the login pref, then for
 * the global "syncing" flag to rise and fall, so one test's sign-in chain does not spill into the
 * next. setUp clears that flag and makes a new request queue before getting the backend, and
 * tearDown clears the flag again.
 */
package com.renbenix.mainaplication.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.renbenix.mainaplication.AppHarness;
import com.renbenix.mainaplication.FragmentActivity;
import com.renbenix.mainaplication.LogInActivity;
import com.renbenix.mainaplication.MainActivity;
import com.renbenix.mainaplication.MyApplication;
import com.renbenix.mainaplication.UserCenterActivity;
import com.renbenix.mainaplication.db.ElericApliaceDB;
import com.renbenix.mainaplication.db.models.ElericApliace;
import com.renbenix.mainaplication.fragment.AllDevicesFragment;
import com.renbenix.mainaplication.fragment.RegisterFragment;
import com.renbenix.mainaplication.thirdpart.finder.YingShiFounder;
import com.renbenix.mainapp.hong.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.function.BooleanSupplier;

import standin.backend.BackendServer;

/** Jobs 2-4: register with an SMS code, log in and out (also the trial account), reset or change the password. */
@RunWith(RobolectricTestRunner.class)
public class LogInJobTest {

    /**
     * Set in each setUp; its addUser and smsCode calls seed accounts and supply the codes the
     * forms need.
     */
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = standIns();
    }

    /** This test's login chain, cut off as it ends, would leave the trigger sync flag set for the next. */
    @After
    public void tearDown() {
        MyApplication.mBaseContext.setGlobalBoolean("syncing", false);
    }

    /**
     * The backend, with a new request queue. An earlier test's trigger sync, cut off when it
     * ended, leaves the process-wide "syncing" flag set.
     */
    static BackendServer standIns() throws Exception {
        MyApplication.mBaseContext.setGlobalBoolean("syncing", false);
        AppHarness.newQueue();
        return AppHarness.backend();
    }

    static String newPhone() {
        // nextInt gives 0 to 99999999, zero-padded to eight digits, so the result always has
        // eleven digits; for example, 42 gives 13900000042.
        return "139" + String.format("%08d", new Random().nextInt(100000000));
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // The 200 ms idle lets the click's posted work run before the test goes on.
        AppHarness.idle(200);
    }

    static Fragment shown(AppCompatActivity a) {
        return a.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    static boolean loggedIn() {
        // A missing pref counts as logged out.
        return MyApplication.mBaseContext.getPrefBoolean("PKEY_BOOLEAN_SELF_LOGIN", false);
    }

    static void waitFor(BooleanSupplier done) {
        // Gives up after 100 rounds of 100 ms without failing; unlike the helper in
        // IRApplianceJobTest it returns nothing, so callers assert afterwards.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++)
            AppHarness.idle(100);
    }

    /** Waits for the log-in and for its sign-in chain, which ends with the trigger sync, so that it does not run on into the next test. */
    static void signedIn() {
        waitFor(LogInJobTest::loggedIn);
        // The sync may not have started when the login flag flips, so this waits up to 60 × 50 ms
        // for it to start. If it never does, untilSyncEnds finds the flag clear and returns at
        // once.
        for (int i = 0; i < 60 && !MyApplication.mBaseContext.getGlobalBoolean("syncing"); i++)
            AppHarness.idle(50);
        untilSyncEnds();
    }

    /** Runs the looper while a trigger sync is under way. */
    static void untilSyncEnds() {
        // Waits up to 100 × 50 ms for the flag to clear, without failing.
        for (int i = 0; i < 100 && MyApplication.mBaseContext.getGlobalBoolean("syncing"); i++)
            AppHarness.idle(50);
    }

    /** The log-in screen goes on to home, as after its own log-in. */
    static void opensHome(Activity a) {
        // The next started activity is read only after the screen finishes, when its intent has
        // been issued.
        waitFor(a::isFinishing);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    /** Waits for a toast (a reply from the stand-in) and returns its text. */
    static String toast() {
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        String text = ShadowToast.getTextOfLatestToast();
        // Clearing the toast keeps the next toast() call from returning this same text.
        ShadowToast.reset();
        return text;
    }

    private static String s(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /**
     * Depth-first search in child order that returns the first Button whose text equals text, or
     * null.
     */
    private static Button button(View v, String text) {
        if (v instanceof Button && text.contentEquals(((Button) v).getText()))
            return (Button) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                Button b = button(((ViewGroup) v).getChildAt(i), text);
                if (b != null)
                    return b;
            }
        return null;
    }

    /** Asks for the SMS code on the register/reset form and fills it in with the new password. */
    private void fillForm(Activity a, String phone, String password) {
        // The phone must be typed before the code is requested, since the backend keys the code by
        // phone.
        type(a, R.id.et_phone, phone);
        click(a, R.id.bt_get_captcha);
        // The backend's code is awaited before it is typed into the form.
        waitFor(() -> backend.smsCode(phone) != null);
        assertNotNull(backend.smsCode(phone));
        type(a, R.id.et_vertificationcode, backend.smsCode(phone));
        type(a, R.id.et_password, password);
        type(a, R.id.et_passwordagain, password);
    }

    @Test
    public void registerWithTheSmsCodeLogsTheNewAccountIn() {
        String phone = newPhone();
        LogInActivity a = Robolectric.buildActivity(LogInActivity.class).setup().get();
        click(a, R.id.btn_register);
        // The register button swaps RegisterFragment into the fragment container.
        assertTrue(shown(a) instanceof RegisterFragment);
        fillForm(a, phone, "secret1");
        click(a, R.id.btn_sign_up);
        signedIn();
        assertTrue(loggedIn());
        assertEquals(phone, MyApplication.mBaseContext.getPrefString("PKEY_SELF_ACCOUNT"));
        opensHome(a);
    }

    @Test
    public void turningThePhoneOnTheRegisterFormKeepsTheAppRunning() {
        ActivityController<LogInActivity> c = Robolectric.buildActivity(LogInActivity.class).setup();
        click(c.get(), R.id.btn_register);
        // Recreating the activity simulates turning the phone; the check is that a fragment is
        // still shown afterwards.
        c.recreate();
        AppHarness.idle(200);
        assertNotNull(shown(c.get()));
    }

    @Test
    public void leavingTheRegisterFormBeforeItsRepliesKeepsTheAppRunning() {
        String phone = newPhone();
        LogInActivity a = Robolectric.buildActivity(LogInActivity.class).setup().get();
        click(a, R.id.btn_register);
        type(a, R.id.et_phone, phone);
        // No idle follows the click, so the code request is still pending when back is pressed.
        a.findViewById(R.id.bt_get_captcha).performClick();
        a.onBackPressed();
        waitFor(() -> backend.smsCode(phone) != null);
        AppHarness.idle(500);
        assertNotNull(backend.smsCode(phone));
        // Back has removed the register form before the reply arrived.
        assertFalse(shown(a) instanceof RegisterFragment);

        // and before the new account is signed in
        YingShiFounder.init(); // as the app's start does: the sign-in ends with the camera account's log-in
        List<Throwable> crashes = new ArrayList<>();
        Thread.UncaughtExceptionHandler handler = Thread.currentThread().getUncaughtExceptionHandler();
        // Uncaught exceptions on this thread are collected instead of ending the test, and the old
        // handler is restored in finally.
        Thread.currentThread().setUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            click(a, R.id.btn_register);
            fillForm(a, phone, "secret1");
            // Sign-up is clicked and back is pressed without an idle between them, so the sign-in
            // runs after the form has gone.
            a.findViewById(R.id.btn_sign_up).performClick();
            a.onBackPressed();
            signedIn();
            // The long idle gives late callbacks of the sign-in chain time to run and possibly
            // crash.
            AppHarness.idle(5000);
        } finally {
            Thread.currentThread().setUncaughtExceptionHandler(handler);
        }
        assertTrue(loggedIn());
        // Comparing with an empty list makes a failure print every collected exception.
        assertEquals(new ArrayList<Throwable>(), crashes);
    }

    @Test
    public void registerRefusesAWrongCodeATakenPhoneAndBadFields() {
        String phone = newPhone();
        LogInActivity a = Robolectric.buildActivity(LogInActivity.class).setup().get();
        click(a, R.id.btn_register);
        // DEMO_PHONE is already registered, so the code request is refused with the backend's
        // message.
        type(a, R.id.et_phone, AppHarness.DEMO_PHONE);
        click(a, R.id.bt_get_captcha);
        assertEquals("该手机号已注册", toast());
        fillForm(a, phone, "secret1");
        type(a, R.id.et_vertificationcode, "12345");
        click(a, R.id.btn_sign_up);
        assertEquals(s(R.string.CHAPTCHAerror), toast());
        // Picks a six-digit code that is sure to differ from the real one.
        type(a, R.id.et_vertificationcode, backend.smsCode(phone).equals("000000") ? "111111" : "000000");
        // Mismatched passwords are refused with passworderroinput before the code is checked.
        type(a, R.id.et_passwordagain, "secret2");
        click(a, R.id.btn_sign_up);
        assertEquals(s(R.string.passworderroinput), toast());
        type(a, R.id.et_passwordagain, "secret1");
        click(a, R.id.btn_sign_up);
        assertEquals("验证码错误", toast());
        assertFalse(loggedIn());
    }

    @Test
    public void logInFromTheLoginScreenOpensHomeAndLogOutFromTheUserCentre() {
        LogInActivity a = Robolectric.buildActivity(LogInActivity.class).setup().get();
        type(a, R.id.et_phone, AppHarness.DEMO_PHONE);
        type(a, R.id.et_password, AppHarness.DEMO_PASSWORD);
        click(a, R.id.btn_login);
        opensHome(a);
        assertTrue(loggedIn());
        assertNotNull(MyApplication.mBaseContext.getPrefString("PKEY_SELF_TOKEN"));

        UserCenterActivity center = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
        click(center, R.id.exitlogin);
        assertFalse(loggedIn());
        // Log-out clears the stored token as well as the login flag.
        assertNull(MyApplication.mBaseContext.getPrefString("PKEY_SELF_TOKEN"));
        assertTrue(center.isFinishing());
    }

    @Test
    public void logInRefusesBadInputAndAWrongPassword() {
        LogInActivity a = Robolectric.buildActivity(LogInActivity.class).setup().get();
        // A phone that is too short gets mobileerror; the two-character password that follows gets
        // passworderroinput.
        type(a, R.id.et_phone, "1380000");
        click(a, R.id.btn_login);
        assertEquals(s(R.string.mobileerror), toast());
        type(a, R.id.et_phone, AppHarness.DEMO_PHONE);
        type(a, R.id.et_password, "12");
        click(a, R.id.btn_login);
        assertEquals(s(R.string.passworderroinput), toast());
        type(a, R.id.et_password, "wrongpass");
        click(a, R.id.btn_login);
        assertEquals("账号或密码错误", toast());
        assertFalse(loggedIn());
        assertFalse(a.isFinishing());
    }

    @Test
    public void trialCardLogsTheDemoAccountInAndLogOutEndsTheTrial() {
        // the card shows in an empty home; appliances of other tests live on in the DB singleton
        for (ElericApliace e : new ArrayList<>(ElericApliaceDB.getInstance().getAll()))
            ElericApliaceDB.getInstance().deleteByID(e.getId());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FragmentActivity.class)
                .putExtra("className", AllDevicesFragment.class.getName());
        Activity home = Robolectric.buildActivity(FragmentActivity.class, intent).setup().get();
        AppHarness.idle(300);
        // The empty home shows the list that holds the trial card.
        assertEquals(View.VISIBLE, home.findViewById(R.id.material_listview).getVisibility());
        // The trial button has no id used here and is found by its text.
        button(home.getWindow().getDecorView(), "开始试用").performClick();
        signedIn();
        assertEquals(AppHarness.DEMO_PHONE, MyApplication.mBaseContext.getPrefString("PKEY_SELF_ACCOUNT"));
        assertTrue(MyApplication.mBaseContext.getPrefBoolean("PKEY_BOOLEAN_TEST_ACCOUNT", false));
        // Once the demo account is in, the card list is hidden.
        assertEquals(View.GONE, home.findViewById(R.id.material_listview).getVisibility());

        YingShiFounder.init(); // as the discovery service does at start
        UserCenterActivity center = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
        click(center, R.id.exitlogin);
        assertFalse(loggedIn());
        assertFalse(MyApplication.mBaseContext.getPrefBoolean("PKEY_BOOLEAN_TEST_ACCOUNT", false));
        // Ending the trial also clears the PKEY_YINGSHI_IS_LOGIN flag.
        assertFalse(MyApplication.mBaseContext.getPrefBoolean("PKEY_YINGSHI_IS_LOGIN", false));
    }

    @Test
    public void forgottenPasswordIsResetWithTheSmsCode() {
        String phone = newPhone();
        backend.addUser(phone, "oldpass1");
        LogInActivity a = Robolectric.buildActivity(LogInActivity.class).setup().get();
        click(a, R.id.btn_forgot);
        assertTrue(shown(a) instanceof RegisterFragment);
        // The reset form hides the frindphone field that the register form shows.
        assertEquals(View.GONE, a.findViewById(R.id.frindphone).getVisibility());
        fillForm(a, phone, "newpass1");
        click(a, R.id.btn_sign_up);
        signedIn();
        assertEquals("newpass1", MyApplication.mBaseContext.getPrefString("PKEY_SELF_PASSWORD"));
        assertTrue(loggedIn());
        opensHome(a);
    }

    @Test
    public void resetRefusesAnUnknownPhoneAndAWrongCode() {
        String phone = newPhone();
        backend.addUser(phone, "oldpass1");
        LogInActivity a = Robolectric.buildActivity(LogInActivity.class).setup().get();
        click(a, R.id.btn_forgot);
        // A freshly generated phone that was never added to the backend is refused.
        type(a, R.id.et_phone, newPhone());
        click(a, R.id.bt_get_captcha);
        assertEquals("该手机号未注册", toast());
        fillForm(a, phone, "newpass1");
        String code = backend.smsCode(phone);
        // Same swap as in the register test: any six-digit code other than the real one.
        type(a, R.id.et_vertificationcode, code.equals("000000") ? "111111" : "000000");
        click(a, R.id.btn_sign_up);
        assertEquals("验证码错误", toast());
        assertFalse(loggedIn());
    }

    @Test
    public void changePasswordFromTheUserCentre() throws Exception {
        String phone = newPhone();
        backend.addUser(phone, "oldpass1");
        LogInActivity login = Robolectric.buildActivity(LogInActivity.class).setup().get();
        type(login, R.id.et_phone, phone);
        type(login, R.id.et_password, "oldpass1");
        click(login, R.id.btn_login);
        signedIn();

        UserCenterActivity a = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
        // Waits until the user centre shows its integral value, so its data has loaded before the
        // next click.
        waitFor(() -> a.findViewById(R.id.integralValue).getVisibility() == View.VISIBLE);
        click(a, R.id.changpasswd);
        assertTrue(shown(a) instanceof RegisterFragment);
        assertEquals(s(R.string.change_password), a.getSupportActionBar().getTitle());
        // Clearing the flag makes signedIn wait for the change flow's own log-in, instead of
        // passing on the earlier one.
        MyApplication.mBaseContext.setPrefBoolean("PKEY_BOOLEAN_SELF_LOGIN", false);
        fillForm(a, phone, "newpass2");
        click(a, R.id.btn_sign_up);
        signedIn();
        // The new password is stored in prefs after the change logs in again.
        assertEquals("newpass2", MyApplication.mBaseContext.getPrefString("PKEY_SELF_PASSWORD"));
    }
}
