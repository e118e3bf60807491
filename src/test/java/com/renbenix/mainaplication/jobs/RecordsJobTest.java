/*
 * Robolectric tests in which a Revogi strip is registered as a LAN device served by a
 * StandinRevogi HTTP server. setUp points PKEY_REVOGI_HTTP_PORT at that server, and tearDown stops
 * it. Taps on appliances switch the strip's ports, and each test then checks the server's port
 * state, the AllRecordDB rows and RecordActivity's list. Lists are measured and laid out at fixed
 * sizes by hand, so their rows exist as child views before they are read.
 */
package com.renbenix.mainaplication.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renbenix.mainaplication.ApliaceContentActivity;
import com.renbenix.mainaplication.AppHarness;
import com.renbenix.mainaplication.MyApplication;
import com.renbenix.mainaplication.RecordActivity;
import com.renbenix.mainaplication.db.AllRecordDB;
import com.renbenix.mainaplication.db.ElericApliaceDB;
import com.renbenix.mainaplication.db.models.MulitySwitchApliace;
import com.renbenix.mainaplication.db.models.RecordModel;
import com.renbenix.mainaplication.db.models.SwitchElericApliace;
import com.renbenix.mainaplication.thirdpart.Revogi;
import com.renbenix.mainaplication.thirdpart.ThirdPartDeviceManager;
import com.renbenix.mainapp.hong.R;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import standin.revogi.StandinRevogi;

/**
 * Job 22: what the user does to a device is written by TraceAspect (through the woven call sites)
 * and listed by RecordActivity, newest first, under a header per day.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordsJobTest {
    /**
     * Each test uses its own serial, so the records and port state of one test never mix with the
     * other's.
     */
    private static final String STRIP1 = "SWW6010000000001";
    private static final String STRIP2 = "SWW6010000000002";
    private StandinRevogi strips;

    @Before
    public void setUp() throws Exception {
        AllRecordDB.clearInstance();   // the store of this test's app, not of an earlier one
        strips = StandinRevogi.start(0, 0);
        // Requests for the strip go to whichever port the server actually bound.
        MyApplication.mBaseContext.setPrefInteger("PKEY_REVOGI_HTTP_PORT", strips.httpPort());
    }

    @After
    public void tearDown() {
        strips.stop();
    }

    /** A strip found on the LAN, as RevogiFinder hands it on. */
    private static Revogi found(String sn, String ip, String room) {
        Revogi strip = new Revogi(sn, ip);
        strip.setRoom(room);
        ThirdPartDeviceManager.getInstance().addFoundedLocalDevice(strip);
        // The 500 ms idle lets the main looper run any work the registration posted before the
        // strip is used.
        AppHarness.idle(500);
        return strip;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void switchingADeviceIsListedUnderToday() throws Exception {
        Revogi strip = found(STRIP1, "127.0.0.111", "客厅");
        // 24 * 3600 * 1000 = 86,400,000 ms, so the seeded warning falls on the previous day and
        // gives the list a second day section.
        long yesterday = System.currentTimeMillis() - 24 * 3600 * 1000L;
        AllRecordDB.getInstance().insertRecord("AA", "门磁", "卧室", "打开", AllRecordDB.RECORD_TYPE_WARNING, "", "", yesterday);
        // This activity only serves as the Context the tap receives.
        Activity home = Robolectric.buildActivity(RecordActivity.class).setup().get();
        new SwitchElericApliace(strip).onClick(home);   // a tap on the appliance
        AppHarness.idle(1000);
        // The server confirms that port 1 of the strip was switched on.
        assertTrue(strips.isPortOn(STRIP1, 1));

        // A fresh RecordActivity loads its list only after the new record exists.
        Activity records = Robolectric.buildActivity(RecordActivity.class).setup().get();
        AppHarness.idle(300);
        RecyclerView list = (RecyclerView) ((ViewGroup) records.findViewById(R.id.fragment_container)).getChildAt(0);
        // Raw sizes passed as measure specs carry the UNSPECIFIED mode with these sizes; 2000 px
        // is tall enough for both rows and their headers.
        list.measure(480, 2000);
        list.layout(0, 0, 480, 2000);
        // Newest first: child 0 is the switch record just written, and child 1 is yesterday's
        // warning.
        assertEquals("客厅 " + strip.getName() + "改变状态", text(list.getChildAt(0), R.id.content));
        assertEquals("卧室 门磁打开", text(list.getChildAt(1), R.id.content));
        StickyRecyclerHeadersDecoration days = (StickyRecyclerHeadersDecoration) list.getItemDecorationAt(0);
        // Positions 0 and 1 fall on different days, so each gets its own header.
        assertEquals("今天", text(days.getHeaderView(list, 0), R.id.notice));
        assertEquals("昨天", text(days.getHeaderView(list, 1), R.id.notice));
    }

    @Test
    public void anOutletTapRecordsItsCommandWithTheArgumentButNotTheStatusQuery() throws Exception {
        Revogi strip = found(STRIP2, "127.0.0.112", "书房");
        // The id returned by the database is what ApliaceContentActivity expects as elericID.
        String id = ElericApliaceDB.getInstance().addElericAplice(new MulitySwitchApliace(strip));
        Activity control = Robolectric.buildActivity(ApliaceContentActivity.class, new Intent().putExtra("elericID", id)).setup().get();
        AppHarness.idle(500);
        RecyclerView grid = (RecyclerView) control.findViewById(R.id.gridView);
        grid.measure(480, 800);
        grid.layout(0, 0, 480, 800);
        // Counting beforehand isolates the rows added by this single tap.
        int before = AllRecordDB.getInstance().selectRecordByDevice(STRIP2).size();
        grid.getChildAt(2).performClick();   // "3号端口": reads its status (level 0), then opens it
        AppHarness.idle(1000);
        assertTrue(strips.isPortOn(STRIP2, 3));
        List<RecordModel> written = AllRecordDB.getInstance().selectRecordByDevice(STRIP2);
        // The tap made two requests, a status read and an open, yet only one row was added, so the
        // status query is not recorded.
        assertEquals(before + 1, written.size());
        // The newest row is first; grid child 2 opens port 3 on the server, but the recorded
        // command carries the argument 2.
        assertEquals("打开2端口", written.get(0).content);
    }
}
