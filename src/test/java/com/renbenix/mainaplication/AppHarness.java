package com.renbenix.mainaplication;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.renbenix.mainaplication.net.User;
import com.renbenix.mainaplication.thirdpart.finder.YingShiFounder;
import com.renbenix.mainaplication.util.KeyList;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.backend.BackendServer;

/**
 * Runs the app here: starts the stand-ins it talks to on loopback, points its settings at them and
 * follows the screens it starts. Shared by the tests and by the start command (StartApp).
 */
public final class AppHarness {
    public static final String DEMO_PHONE = "13800000000";
    public static final String DEMO_PASSWORD = "PASSWORD_PLACEHOLDER";
    private static BackendServer backend;

    private AppHarness() {
    }

    /** The backend stand-in (one per test JVM), with the app's settings pointing at it. */
    public static synchronized BackendServer backend() throws IOException {
        if (backend == null) {
            backend = BackendServer.start(0);
            backend.addUser(DEMO_PHONE, DEMO_PASSWORD);
        }
        MyApplication.mBaseContext.setPrefString("PKEY_SERVER_HOST", backend.baseUrl());
        // the camera SDK package and the weather are asked of loopback, never of an outside host
        MyApplication.mBaseContext.setPrefString("PKEY_YINGSHI_SO_URL", backend.baseUrl() + "sdk.zip");
        MyApplication.mBaseContext.setPrefString("PKEY_WEATHER_URL", backend.baseUrl() + "weather/");
        KeyList.URL_HEAD = backend.baseUrl() + "api/";
        KeyList.URL_PRODUCT = backend.baseUrl() + "mobile/#";
        KeyList.URL_ORDERS = KeyList.URL_PRODUCT + "/orders";
        KeyList.URL_CART = KeyList.URL_PRODUCT + "/cart";
        return backend;
    }

    /** Logs the demo user in through the app's own User.doLogin, as the log-in screen does. */
    public static void logIn(Activity activity) throws IOException {
        backend();
        YingShiFounder.init(); // as the app's start does (discovery service): the camera log-in needs it
        final boolean[] done = {false}; // the sign-in chain has ended: it does not run on into the next test
        User.doLogin(activity, DEMO_PHONE, DEMO_PASSWORD, status -> done[0] = true);
        for (int i = 0; i < 100 && !done[0]; i++)
            idle(100);
    }

    /** Runs the main looper for ms, letting posted work and Volley replies through. */
    public static void idle(long ms) {
        for (long t = 0; t < ms; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** Starts the activity that the app asked for last, as Android would. */
    public static Activity next() {
        Intent intent = shadowOf(RuntimeEnvironmentHolder.app()).getNextStartedActivity();
        if (intent == null)
            return null;
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static final Map<String, ServiceController<?>> running = new HashMap<>();
    private static Object runningIn;
    private static int startId;

    /**
     * Delivers every service start that the app asked for, as Android would: the first start of a
     * class creates the service, each later one reaches that same service. Returns those created now.
     */
    public static List<ServiceController<?>> startServices() throws ClassNotFoundException {
        if (runningIn != RuntimeEnvironmentHolder.app()) { // a new test's application has no services yet
            running.clear();
            runningIn = RuntimeEnvironmentHolder.app();
        }
        List<ServiceController<?>> started = new ArrayList<>();
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironmentHolder.app()).getNextStartedService()) != null) {
            ServiceController<?> service = running.get(intent.getComponent().getClassName());
            if (service == null) {
                @SuppressWarnings("unchecked")
                Class<? extends Service> cls = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
                service = Robolectric.buildService(cls, intent).create();
                running.put(intent.getComponent().getClassName(), service);
                started.add(service);
            }
            service.withIntent(intent).startCommand(0, ++startId);
        }
        return started;
    }

    /** The phone's memory card, mounted and with room, as a phone has it: where snapshots and recordings go. */
    public static void phoneStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
    }

    private static final class RuntimeEnvironmentHolder {
        static android.app.Application app() {
            return org.robolectric.RuntimeEnvironment.getApplication();
        }
    }

    /**
     * A new Volley queue for this test. The queue outlives each test's application, but the
     * replies it had posted to the main looper are dropped when a test ends, and Volley holds back
     * a GET while the same GET is still unanswered: without this, a later test's repeat of an
     * earlier test's GET never goes out.
     */
    public static void newQueue() {
        if (MyApplication.mQueue != null)
            MyApplication.mQueue.stop();
        MyApplication.mQueue = com.android.volley.toolbox.Volley.newRequestQueue(MyApplication.context);
    }
}
