/*
 * Runs the app's first two screens under Robolectric. The startup screen must start HomeActivity
 * and finish. The home screen's tab list must show one title per row of ConfigManager's tab data,
 * in order. An extra tab whose controller has no screen, when tapped, must only toast link_dead.
 */
package com.zalralor.devpackage.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.zalralor.config.ConfigManager;
import com.zalralor.devpackage.R;
import com.zalralor.devpackage.startup.StartupActivity;
import com.zalralor.models.DataRow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startupOpensHomeWhenThePrerollIsEmpty() {
        StartupActivity startup = Robolectric.buildActivity(StartupActivity.class).setup().get();
        // Draining the main looper runs the work startup posted, so the HomeActivity start is
        // recorded before getNextStartedActivity reads it.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(HomeActivity.class.getName(),
                shadowOf(startup).getNextStartedActivity().getComponent().getClassName());
        assertTrue(startup.isFinishing());
    }

    @Test
    public void homeListsTheTabsAndATabWithoutItsScreenShowsLinkDead() {
        List<DataRow> tabs = ConfigManager.get().getTabData();
        // The row names a controller and title but nothing else; the try/finally removes it from
        // the tab list whether or not the assertions pass.
        DataRow unbuilt = new DataRow();
        unbuilt.setValue("controller", "NewsViewController");
        unbuilt.setValue("title", "News");
        tabs.add(unbuilt);
        try {
            HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
            ListView list = (ListView) home.findViewById(R.id.tabs_list);
            ListAdapter adapter = list.getAdapter();
            // One adapter item per tab row, and item i must equal row i's title string, so order
            // as well as count is checked.
            assertEquals(tabs.size(), adapter.getCount());
            for (int i = 0; i < tabs.size(); i++) {
                assertEquals(tabs.get(i).getValue(R.string.K_TITLE), adapter.getItem(i));
            }
            // Position size minus one is the row appended above, because it went on the end of the
            // list.
            shadowOf(list).performItemClick(tabs.size() - 1);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(home.getString(R.string.link_dead), ShadowToast.getTextOfLatestToast());
            // Null here means the tap started no activity; the toast is its only effect.
            assertNull(shadowOf(home).getNextStartedActivity());
        } finally {
            tabs.remove(unbuilt);
        }
    }
}
