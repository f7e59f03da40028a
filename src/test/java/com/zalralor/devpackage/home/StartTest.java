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
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(HomeActivity.class.getName(),
                shadowOf(startup).getNextStartedActivity().getComponent().getClassName());
        assertTrue(startup.isFinishing());
    }

    @Test
    public void homeListsTheTabsAndATabWithoutItsScreenShowsLinkDead() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ListView list = (ListView) home.findViewById(R.id.tabs_list);
        ListAdapter adapter = list.getAdapter();
        List<DataRow> tabs = ConfigManager.get().getTabData();
        int unbuilt = -1;
        assertEquals(tabs.size(), adapter.getCount());
        for (int i = 0; i < tabs.size(); i++) {
            assertEquals(tabs.get(i).getValue(R.string.K_TITLE), adapter.getItem(i));
            if ("MusicViewController".equals(tabs.get(i).getValue(R.string.K_TAB_CONTROLLER))) {
                unbuilt = i;
            }
        }
        shadowOf(list).performItemClick(unbuilt);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(home.getString(R.string.link_dead), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());
    }
}
