/*
 * Robolectric tests of HelpActivity's question list and AboutActivity's update check. The help
 * test expands one group of the ExpandableListView and lays it out so that the question and answer
 * rows exist as child views. checkUpdate stores a version string under umeng_online_NEW_VERSION,
 * builds AboutActivity and taps its check button. The download test serves a 40000-byte file from
 * a local JDK HttpServer whose address goes into umeng_online_NEW_APK, then checks that About
 * requests it once and saves all of it.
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
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.renbenix.mainaplication.AboutActivity;
import com.renbenix.mainaplication.HelpActivity;
import com.renbenix.mainaplication.MyApplication;
import com.renbenix.mainaplication.AppHarness;
import com.renbenix.mainapp.hong.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Job 26: the FAQ (drawer -> Help) opens each answer under its question; About (drawer ->
 * Settings -> 关于) shows the version and offers a newer build named by the online parameters.
 */
@RunWith(RobolectricTestRunner.class)
public class HelpAboutJobTest {

    @Test
    public void helpOpensTheAnswerUnderEachQuestion() {
        Activity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        // The list is taken as the first child of fragment_container, not by id.
        ExpandableListView list = (ExpandableListView) ((ViewGroup) help.findViewById(R.id.fragment_container)).getChildAt(0);
        assertEquals(HelpActivity.titles.size(), list.getExpandableListAdapter().getGroupCount());
        // After group 6 is expanded, groups 0 to 6 fill rows 0 to 6 and group 6's answer is row 7,
        // provided the layout below leaves row 0 first on screen.
        list.expandGroup(6);
        // The measure and layout calls make the list create its row views; without them getChildAt
        // would return null.
        list.measure(480, 4000);
        list.layout(0, 0, 480, 4000);
        assertEquals(HelpActivity.titles.get(6), ((TextView) list.getChildAt(6).findViewById(R.id.list_item_tv)).getText());
        assertEquals(HelpActivity.contents.get(6), ((TextView) list.getChildAt(7).findViewById(R.id.list_item_tv)).getText());
    }

    private static Activity checkUpdate(String newVersion) {
        // The parameter is written before About is built and clicked, so the check reads this
        // value.
        MyApplication.mBaseContext.setPrefString("umeng_online_NEW_VERSION", newVersion);
        Activity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        about.findViewById(R.id.check_update).performClick();
        AppHarness.idle(200);
        return about;
    }

    @Test
    public void aboutDownloadsANewerBuildFromTheAddressItIsGiven() throws Exception {
        // Port 0 asks the OS for a free port; the real port is read back below to build the
        // download address.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        final AtomicInteger asked = new AtomicInteger();
        final byte[] body = new byte[40000];
        // Each request is counted and answered with the full 40000-byte body and its exact length.
        server.createContext("/hong-2.apk", exchange -> {
            asked.incrementAndGet();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            MyApplication.mBaseContext.setPrefString("umeng_online_NEW_APK",
                    "http://127.0.0.1:" + server.getAddress().getPort() + "/hong-2.apk");
            Activity about = checkUpdate("2");
            assertEquals("Version 1.0", ((TextView) about.findViewById(R.id.textView4)).getText());
            AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(about.getString(R.string.find_new_version_would_you_want_upgrade), shadowOf(offer).getMessage());
            offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // The file is expected in the activity's external "download" directory under the same
            // name as the served path.
            File apk = new File(about.getExternalFilesDir("download"), "hong-2.apk");
            // Polls for at most 100 idles of 100 until the file reaches 40000 bytes; the extra
            // idle lets any work after the download finish before the checks.
            for (int i = 0; i < 100 && apk.length() < body.length; i++)
                AppHarness.idle(100);
            AppHarness.idle(500);
            // Exactly one request means the download was neither repeated nor skipped.
            assertEquals(1, asked.get());
            assertEquals(body.length, apk.length());
            // not a build signed like this app: no installer is opened
            assertNull(shadowOf(about).getNextStartedActivity());
        } finally {
            // stop(0) closes the server without waiting, and the finally block runs it even when
            // an assertion fails.
            server.stop(0);
        }
    }

    @Test
    public void aboutSaysWhenThereIsNoNewerBuild() {
        checkUpdate("1");   // the installed versionCode
        // The toast is compared with the string resource rather than a literal.
        assertEquals(MyApplication.context.getString(R.string.already_newest_version), ShadowToast.getTextOfLatestToast());
        // Resetting clears the first check's toast, so the null check below refers only to the
        // second check.
        ShadowToast.reset();
        // no NEW_VERSION parameter: the check ends quietly
        checkUpdate("");
        assertNull(ShadowToast.getTextOfLatestToast());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Accepts either no dialog ever shown or one that is no longer showing.
        assertTrue(dialog == null || !dialog.isShowing());
    }
}
