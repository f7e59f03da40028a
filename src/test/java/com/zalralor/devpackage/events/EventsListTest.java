/*
 * Checks the events list screens built from tour feeds: their tabs, row text in the default and
 * calendar cell styles, the sort dialog, the reuse of one row holder, and the round trip through
 * EventDetailActivity that adds or removes an event from "myEvents". Static helpers build feed
 * rows, open a screen and wait until it has a tour data model, lay out a tab's RecyclerView so its
 * rows exist, and read the text of those rows. ConfigRule changes config keys for one test only.
 */
package com.zalralor.devpackage.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalralor.devpackage.R;
import com.zalralor.devpackage.home.HomeActivity;
import com.zalralor.framework.TabPagerAdapter;
import com.zalralor.helpers.App;
import com.zalralor.helpers.PreferenceManager;
import com.zalralor.models.DataRow;
import com.zalralor.testutil.ConfigRule;
import com.zalralor.testutil.ContentServerRule;
import com.zalralor.testutil.Idle;
import com.zalralor.views.FontIcon;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EventsListTest {
    @Rule
    public ContentServerRule server = new ContentServerRule();
    @Rule
    public ConfigRule config = new ConfigRule();

    /** 2100-01-01 12:00 UTC and 2000-01-01 12:00 UTC; a day. */
    static final long FUTURE = 4102488000L, PAST = 946728000L, DAY = 86400;

    /**
     * Every row shares city "Oslo", state "NO" and venue "Spektrum"; the end is start plus DAY,
     * and times are shown in the America/Los_Angeles zone.
     */
    static String[] tour(String guid, String title, long start) {
        return new String[]{"guid", guid, "title", title, "city", "Oslo", "state", "NO", "venue", "Spektrum",
                "timestamp", "" + start, "end", "" + (start + DAY), "timezone", "America/Los_Angeles", "when", "jan 1"};
    }

    static <T extends EventsListActivity> ActivityController<T> open(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        // The tour data arrives after setup returns, so callers get the controller only once
        // getTourDataModel is non-null.
        Idle.until(() -> controller.get().getTourDataModel() != null);
        return controller;
    }

    static <T extends EventsListActivity> T open(Class<T> screen, String categoryId) {
        return open(screen, new Intent(App.get(), screen).putExtra("categoryId", categoryId)).get();
    }

    /** Taps the tab's first row and opens the event detail it asks for. */
    static EventDetailActivity detail(EventsListActivity activity, int tab) {
        list(activity, tab).getChildAt(0).performClick();
        // The row must start EventDetailActivity for result with REQUEST_CODE_CANCEL_GOING and
        // guid "a"; the detail is built from that very intent so its result can be fed back.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(EventsListActivity.REQUEST_CODE_CANCEL_GOING, request.requestCode);
        assertEquals("a", request.intent.getStringExtra("guid"));
        return Robolectric.buildActivity(EventDetailActivity.class, request.intent).setup().get();
    }

    static RecyclerView list(EventsListActivity activity, int tab) {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager);
        RecyclerView list = (RecyclerView) ((TabPagerAdapter) pager.getAdapter()).getItem(tab).getView();
        // A RecyclerView has no child rows until it is measured and laid out; a 1000 by 4000 pixel
        // layout gives room for the few rows these tests use.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        return list;
    }

    static String text(RecyclerView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    /**
     * Reads the location text of each laid-out row, which holds the title, or city and state when
     * the title is empty.
     */
    static List<String> headings(EventsListActivity activity, int tab) {
        RecyclerView list = list(activity, tab);
        List<String> headings = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            headings.add(text(list, i, R.id.location));
        }
        return headings;
    }

    /**
     * The sort button is taken to be the first FontIcon in toolbar_view; null means the screen has
     * none.
     */
    static View sortButton(EventsListActivity activity) {
        ViewGroup toolbar = (ViewGroup) activity.findViewById(R.id.toolbar_view);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof FontIcon) {
                return toolbar.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void homeOpensEventsWithTheirTabsAndRowsInTheCellStyle() throws Exception {
        // Row "p" has an empty title, which moves city and state into the heading and leaves the
        // venue alone on the next line.
        server.writeFeed("tour/0.plist", "tours", tour("f", "Gala", FUTURE), tour("p", "", PAST));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf((ListView) home.findViewById(R.id.tabs_list)).performItemClick(0);
        EventsListActivity events = open(EventsListActivity.class, shadowOf(home).getNextStartedActivity()).get();
        TabLayout tabs = (TabLayout) events.findViewById(R.id.tabs);
        assertEquals(View.VISIBLE, tabs.getVisibility());
        // With the default config there are three visible tabs, the third captioned "MY EVENTS".
        assertEquals(3, tabs.getTabCount());
        assertEquals("MY EVENTS", tabs.getTabAt(2).getText().toString());
        RecyclerView upcoming = list(events, 0);
        assertEquals("Gala", text(upcoming, 0, R.id.location));
        assertEquals("Oslo, NO, Spektrum", text(upcoming, 0, R.id.venue));
        // FUTURE is noon UTC on 1 January 2100, 4:00 AM in Los Angeles, and the end is one DAY
        // later, so the range reads Jan 1 to Jan 2, 2100 PST.
        assertEquals("Jan 1, 2100 - Jan 2, 2100 PST", text(upcoming, 0, R.id.long_date));
        RecyclerView past = list(events, 1);
        assertEquals("Oslo, NO", text(past, 0, R.id.location));
        assertEquals("Spektrum", text(past, 0, R.id.venue));

        // With social off there is a single tab, and its strip is hidden; the calendar style
        // splits the date into "JAN" and "1" and shows only the start time.
        config.set("social", false);
        config.set("shows_cell_style", "calendar");
        server.writeFeed("tour/1.plist", "tours", tour("f", "Gala", FUTURE));
        events = open(EventsListActivity.class, "1");
        tabs = (TabLayout) events.findViewById(R.id.tabs);
        assertEquals(1, tabs.getTabCount());
        assertEquals(View.GONE, tabs.getVisibility());
        upcoming = list(events, 0);
        assertEquals("JAN", text(upcoming, 0, R.id.event_month));
        assertEquals("1", text(upcoming, 0, R.id.event_day));
        assertEquals("4:00 AM PST", text(upcoming, 0, R.id.long_date));
    }

    @Test
    public void sortOrdersEveryTabAndSessionsHaveNoSortButton() throws Exception {
        // By time Bass (FUTURE) comes before Alto (FUTURE + DAY) and Cello (PAST) before Drum
        // (PAST + DAY), so date and name orders differ in both tabs.
        server.writeFeed("tour/2.plist", "tours", tour("a", "Alto", FUTURE + DAY), tour("b", "Bass", FUTURE),
                tour("c", "Cello", PAST), tour("d", "Drum", PAST + DAY));
        PreferenceManager.get().setString("myEvents", "a,b");
        EventsListActivity events = open(EventsListActivity.class, "2");
        // A screen whose tour data has not come (none is served for it) takes a choice, and the later ones.
        sortButton(Robolectric.buildActivity(EventsListActivity.class).setup().get()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // Choice 1 orders each tab by name; choice 0 puts Bass before Alto and Drum before Cello.
        // The third tab, whose guids "a,b" are both upcoming, must follow the first tab each time.
        for (int choice = 1; choice >= 0; choice--) {
            sortButton(events).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(choice);
            shadowOf(Looper.getMainLooper()).idle();
            boolean az = choice == 1;
            assertEquals(az ? Arrays.asList("Alto", "Bass") : Arrays.asList("Bass", "Alto"), headings(events, 0));
            assertEquals(az ? Arrays.asList("Cello", "Drum") : Arrays.asList("Drum", "Cello"), headings(events, 1));
            assertEquals(headings(events, 0), headings(events, 2));
        }
        EventsSessionsListActivity sessions = open(EventsSessionsListActivity.class, "2");
        assertNull(sortButton(sessions));
        // The sessions screen has no sort button, yet its past tab lists Drum before Cello, as
        // under choice 0.
        assertEquals(Arrays.asList("Drum", "Cello"), headings(sessions, 1));
    }

    @Test
    public void aRowReusedForATitledEventShowsItsVenueLineAgain() {
        // The activity is built but not set up; it only serves as the Context for inflating the
        // row.
        EventsListActivity events = Robolectric.buildActivity(EventsListActivity.class).get();
        DataRow bare = new DataRow(), titled = new DataRow();
        for (DataRow row : new DataRow[]{bare, titled}) {
            row.setValue("timestamp", "0");
            row.setValue("timezone", "GMT");
        }
        titled.setValue("title", "Gala");
        EventsSimpleListAdapter adapter = new EventsSimpleListAdapter(index -> { });
        adapter.setItems(Arrays.asList(bare, titled));
        RecyclerView.ViewHolder row = adapter.createViewHolder(new FrameLayout(events), 0);
        // One holder is bound first to the untitled row and then to the titled one, so the venue
        // line must be visible again whatever the first bind did to it.
        adapter.bindViewHolder(row, 0);
        adapter.bindViewHolder(row, 1);
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.venue).getVisibility());
    }

    @Test
    public void aRowOpensTheDetailWhereGoingOrCancellingReachesMyEvents() throws Exception {
        server.writeFeed("tour/3.plist", "tours", tour("a", "Alto", FUTURE));
        // "a" is in myEvents from the start, so it is listed in tab 1, which detail opens.
        PreferenceManager.get().setString("myEvents", "a");
        ActivityController<EventsListActivity> controller = open(EventsListActivity.class,
                new Intent(App.get(), EventsListActivity.class).putExtra("categoryId", "3"));
        EventsListActivity events = controller.get();
        EventDetailActivity detail = detail(events, 1);
        // The tap cancels going; feeding the detail's result back to the list must empty tab 1
        // without a reload.
        detail.findViewById(R.id.going_button).performClick();
        shadowOf(events).receiveResult(detail.getIntent(), shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        assertEquals(0, list(events, 1).getChildCount());

        // Here going is chosen again from tab 0 and no result is fed back, so only the pause and
        // resume can bring Alto back into tab 1.
        detail(events, 0).findViewById(R.id.going_button).performClick();
        controller.pause().resume();
        assertEquals(Arrays.asList("Alto"), headings(events, 1));
    }
}
