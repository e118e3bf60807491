/*
 * Opens SettingsActivity against the harness backend and checks that the action-bar title is the
 * settings string and is actually laid out with a nonzero width. It then lays out the fragment's
 * ListView by hand so that its row views exist. The first three rows are value rows, each with the
 * unset subtitle. Every row after them is a link: each one is clicked in turn and compared with
 * the activity class that the harness reports as started next.
 */
package com.renbenix.mainaplication.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.renbenix.mainaplication.AboutActivity;
import com.renbenix.mainaplication.AccountActivity;
import com.renbenix.mainaplication.AppHarness;
import com.renbenix.mainaplication.DevicesActivity;
import com.renbenix.mainaplication.FragmentActivity;
import com.renbenix.mainaplication.HelpActivity;
import com.renbenix.mainaplication.LogInActivity;
import com.renbenix.mainaplication.RecordActivity;
import com.renbenix.mainaplication.SettingsActivity;
import com.renbenix.mainaplication.ShopActivity;
import com.renbenix.mainapp.hong.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** Job 27: the app's settings screen (drawer -> Settings) shows its values and leads to each screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobTest {

    @Test
    public void settingsShowTheirValuesAndLeadToEveryScreen() throws Exception {
        AppHarness.backend();
        AppCompatActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        AppHarness.idle(500);
        assertEquals(settings.getString(R.string.Slide_Setting), settings.getSupportActionBar().getTitle().toString());
        // the bar shows that title itself
        ArrayList<View> shown = new ArrayList<>();
        // findViewsWithText collects the views under the toolbar that show the title. If no such
        // view exists, get(0) below throws, so the test also fails when the title is not drawn in
        // the bar.
        settings.findViewById(R.id.toolbar).findViewsWithText(shown, settings.getString(R.string.Slide_Setting), View.FIND_VIEWS_WITH_TEXT);
        assertTrue(shown.get(0).getWidth() > 0);
        ListView list = (ListView) ((ViewGroup) settings.findViewById(R.id.fragment_container)).getChildAt(0);
        // A ListView only creates its row views during layout. Without this measure and layout,
        // getChildAt would return null. All rows must fit in the 4000 px height to be reachable.
        list.measure(480, 4000);
        list.layout(0, 0, 480, 4000);
        String[] titles = {"首页摄像头", "自动布防时间", "自动撤防时间"};
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], ((TextView) list.getChildAt(i).findViewById(R.id.list_item_tv)).getText().toString());
            assertEquals("未设置", ((TextView) list.getChildAt(i).findViewById(R.id.list_item_sub_tv)).getText().toString());
        }
        // not logged in, the first link is the log-in screen
        Class<?>[] links = {LogInActivity.class, AccountActivity.class, DevicesActivity.class, FragmentActivity.class,
                FragmentActivity.class, RecordActivity.class, ShopActivity.class, HelpActivity.class, AboutActivity.class};
        // Ties both arrays to the adapter: 3 value rows plus 9 links gives 12 rows.
        assertEquals(titles.length + links.length, list.getAdapter().getCount());
        for (int i = 0; i < links.length; i++) {
            // Link i sits at position 3 + i. For example, i = 0 clicks position 3, which must
            // start LogInActivity.
            list.performItemClick(null, titles.length + i, 0);
            Activity started = AppHarness.next();
            AppHarness.idle(200);
            // FragmentActivity is expected at both positions 7 and 8, so only the class is
            // compared, not what it shows.
            assertEquals(links[i], started.getClass());
        }
    }
}
