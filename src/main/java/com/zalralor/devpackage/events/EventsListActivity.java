/*
 * Shows a category's events in a tabbed pager. It requests the event data for categoryId, and when
 * the data arrives the showsReady runnable builds up to three list tabs (upcoming, past, my
 * events) and hides the spinner. Sort choices arrive on the injected event subject and are pushed
 * to each list fragment, with the past tab sorted by date descending. The cached myEvents
 * preference is compared on resume, and a change reloads the last tab once the pager exists. A
 * successful return from cancelling attendance removes that item from the last tab.
 */
package com.zalralor.devpackage.events;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;

import com.zalralor.constants.AppSections;
import com.zalralor.dataaccess.DataAccess;
import com.zalralor.devpackage.R;
import com.zalralor.framework.BaseActivity;
import com.zalralor.framework.DataReadyRunnable;
import com.zalralor.framework.StateCheckRunnable;
import com.zalralor.framework.TabPagerAdapter;
import com.zalralor.ga.GAScreen;
import com.zalralor.ga.GATrackingHelper;
import com.zalralor.helpers.App;
import com.zalralor.helpers.EventResult;
import com.zalralor.helpers.Utils;
import com.zalralor.helpers.ViewBuilder;

import javax.inject.Inject;

import rx.subjects.Subject;
import rx.subscriptions.CompositeSubscription;

public class EventsListActivity extends BaseActivity {

    public static final String TAG = EventsListActivity.class.getName();
    public static final int SORT_TYPE_DATE = 0;
    public static final int SORT_TYPE_AZ = 1;
    public static final int SORT_TYPE_DATE_DESC = 2;
    /**
     * Request code for the screen that cancels attendance; onActivityResult acts only on this code
     * together with RESULT_OK.
     */
    public static final int REQUEST_CODE_CANCEL_GOING = 9876;
    /**
     * Shared result stream injected in onCreate; only results whose code is SORT_TYPE_DATE or
     * SORT_TYPE_AZ are handled here, and both subscriptions are held in mSubs until onDestroy.
     */
    @Inject
    Subject<EventResult, EventResult> mSubject;
    protected ViewPager viewPager;
    protected TabLayout tabLayout;
    protected RelativeLayout progress;
    protected int totalTabCount;
    /**
     * Position of the past tab in the pager, or -1 when there is none, so a date sort then
     * reverses no tab.
     */
    private int mPastTabIndex = -1;
    private EventModel dataModel;
    private CompositeSubscription mSubs = new CompositeSubscription();
    private TabLayout mTabLayout;
    /**
     * The myEvents preference as last seen; onResume compares against it to detect changes made
     * while this screen was not in front.
     */
    private String myEventIds;

    @SuppressWarnings("ConstantConditions")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tablayout);
        GATrackingHelper.trackScreen(GAScreen.EVENT);

        title = Utils.isEmpty(title) ? getString(R.string.events) : title;
        configToolBar(title);
        // The instanceof check also leaves the sort icon out for any subclass of
        // EventsSessionsListActivity.
        if (!(this instanceof EventsSessionsListActivity)) {
            addFontIconToToolBar(R.string.ic_sort).setOnClickListener(v -> SortTypeAlertDialog.newInstance().show(getSupportFragmentManager(), ""));
        }

        this.myEventIds = prefMan.getString("myEvents", "");

        ViewBuilder.windowBackground(findViewById(R.id.window_container));

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        mTabLayout = (TabLayout) findViewById(R.id.tabs);
        progress = (RelativeLayout) findViewById(R.id.progress_component_large);

        ((App) getApplication()).getComponent().inject(this);

        // A date sort orders the past tab descending and every other list tab ascending.
        mSubs.add(mSubject
                .filter(eventResult -> eventResult.getResultCode() == SORT_TYPE_DATE)
                .subscribe(eventResult -> {
                    // The adapter is null until the data has loaded, so a sort chosen before then
                    // changes nothing.
                    for (int i = 0; viewPager.getAdapter() != null && i < viewPager.getAdapter().getCount(); i++) {
                        if (((TabPagerAdapter) viewPager.getAdapter()).getItem(i) instanceof EventsSimpleListFragment) {
                            ((EventsSimpleListFragment) ((TabPagerAdapter) viewPager.getAdapter()).getItem(i))
                                    .sort((i == mPastTabIndex) ? SORT_TYPE_DATE_DESC : SORT_TYPE_DATE);
                        }
                    }
                }));

        // An A-Z sort orders every list tab, including the past tab.
        mSubs.add(mSubject
                .filter(eventResult -> eventResult.getResultCode() == SORT_TYPE_AZ)
                .subscribe(eventResult -> {
                    for (int i = 0; viewPager.getAdapter() != null && i < viewPager.getAdapter().getCount(); i++) {
                        if (((TabPagerAdapter) viewPager.getAdapter()).getItem(i) instanceof EventsSimpleListFragment) {
                            ((EventsSimpleListFragment) ((TabPagerAdapter) viewPager.getAdapter()).getItem(i))
                                    .sort(SORT_TYPE_AZ);
                        }
                    }
                }));

        initAdNetwork();

        // Loading starts last, after the views, injection and subscriptions are in place, because
        // the result callbacks use them.
        getTours();

    }

    /**
     * Shows the spinner and requests the tour list for categoryId with this activity as the
     * callback; onDataReady or onDataError follows.
     */
    protected void getTours() {
        progress.setVisibility(View.VISIBLE);
        serviceUrl = confMan.getToursUrl(categoryId);
        DataAccess.newInstance().getData(serviceUrl, AppSections.TOUR, this);
    }

    protected void refreshMyTours() {
        // Takes the last tab, which setupViewPager fills with the my-events list when social
        // features are on.
        EventsSimpleListFragment f = ((EventsSimpleListFragment) ((TabPagerAdapter) viewPager.getAdapter()).getItem(totalTabCount - 1));
        f.getTours();
    }

    public EventModel getTourDataModel() {
        return this.dataModel;
    }

    /**
     * Runs once the data model is set. A tab is added only if it has content, and the custom tab
     * views below are attached in the same order, so i tracks the adapter position. For example,
     * with future and past shows and social on, upcoming is 0, past is 1 (mPastTabIndex) and my
     * events is 2, giving totalTabCount 3. With only past shows and social off, past is 0 and is
     * shown selected, and the tab strip is hidden.
     */
    private void setupViewPager(ViewPager viewPager) {
        viewPager.removeAllViews();
        // Keeps three neighbouring pages alive, which covers every tab this method can add.
        viewPager.setOffscreenPageLimit(3);
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());


        //Tab titles
        final String upcomingTabCaption = getString(R.string.upcoming_shows).toUpperCase();
        final String pastTabCaption = getString(R.string.past_shows).toUpperCase();
        final String myEventsTabCaption = getString(R.string.my_events).toUpperCase();

        if (dataModel.hasFutureShows()) {
            adapter.addFragment(this.createListFragment(categoryId, 1), upcomingTabCaption);
        }

        if (dataModel.hasPastShows()) {
            adapter.addFragment(createListFragment(categoryId, 0), pastTabCaption);
        }
        if (confMan.isSocialEnabled()) {
            adapter.addFragment(createListFragment(categoryId, 2), myEventsTabCaption);
        }
        viewPager.setAdapter(adapter);

        mTabLayout.setupWithViewPager(viewPager);
        mTabLayout.setSelectedTabIndicatorColor(getResources().getColor(android.R.color.transparent));

        int i = 0;
        if (dataModel.hasFutureShows()) {
            View v = ViewBuilder.setUpTabView(upcomingTabCaption, null, context);
            v.setSelected(true);
            mTabLayout.getTabAt(0).setCustomView(v);
            i++;
        }

        if (dataModel.hasPastShows()) {
            View v = ViewBuilder.setUpTabView(pastTabCaption, null, context);
            if (i == 0) {
                v.setSelected(true);
            }
            mPastTabIndex = i;
            mTabLayout.getTabAt(i).setCustomView(v);
            i++;
        }


        if (confMan.isSocialEnabled()) {
            View v = ViewBuilder.setUpTabView(myEventsTabCaption, null, context);
            mTabLayout.getTabAt(i).setCustomView(v);
            i++;
        }
        totalTabCount = i;
        // With one tab or none there is nothing to switch between, so the tab strip is hidden.
        if (i <= 1) {
            mTabLayout.setVisibility(View.GONE);
        }

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The analytics screen is picked by matching the tab text against the captions,
                // because tab positions shift with which tabs exist.
                String caption = mTabLayout.getTabAt(position).getText().toString();
                if (upcomingTabCaption.equals(caption)) {
                    GATrackingHelper.trackScreen(GAScreen.EVENTS_UPCOMING_TAB);
                } else if (pastTabCaption.equals(caption)) {
                    GATrackingHelper.trackScreen(GAScreen.EVENTS_PAST_TAB);
                } else if (myEventsTabCaption.equals(caption)) {
                    GATrackingHelper.trackScreen(GAScreen.EVENTS_MY_EVENTS_TAB);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mTabLayout.setPadding(0, 0, 0, 0);
        requestAd();
    }

    @SuppressWarnings("WeakerAccess")
    protected Fragment createListFragment(String categoryId, int sortType) {
        return EventsSimpleListFragment.newInstance(categoryId, sortType);
    }

    @Override
    protected void onResume() {
        super.onResume();
        String newEventIds = prefMan.getString("myEvents", "");
        boolean needsRefresh = !newEventIds.equals(this.myEventIds);

        // initialized is set only after the first load, so before then there is no my-events tab
        // to refresh.
        if (initialized && needsRefresh) {
            this.myEventIds = newEventIds;
            refreshMyTours();
        }
    }

    /**
     * Resyncs the cached ids so the next onResume sees no change and skips the reload.
     */
    public void updateEventIds() {
        this.myEventIds = prefMan.getString("myEvents", "");
    }

    @Override
    protected void onDestroy() {
        // Both runnables may still be queued on handler (hideProgress is posted with a delay), so
        // they are disabled before teardown.
        showsReady.setEnabled(false);
        hideProgress.setEnabled(false);
        mSubs.unsubscribe();
        super.onDestroy();
    }

    @Override
    public void onDataError(Exception ex) {
        // On failure no tabs are built; only the spinner is hidden.
        handler.post(hideProgress);
    }

    @Override
    public void onDataReady(Object data) {
        // The result is handed to showsReady and run through handler, and the pager is built
        // there.
        showsReady.setData(data);
        handler.post(showsReady);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_CANCEL_GOING) {
            if (resultCode == RESULT_OK) {
                // The cancelled item is removed from the last tab, which may hold either list
                // fragment type.
                Fragment fragment = ((TabPagerAdapter) viewPager.getAdapter()).getItem(totalTabCount - 1);
                if (fragment instanceof EventsSimpleListFragment) {
                    ((EventsSimpleListFragment) fragment).deleteMyEvent(data.getStringExtra("itemId"));
                } else if (fragment instanceof EventsSessionsListFragment) {
                    ((EventsSessionsListFragment) fragment).deleteMyEvent(data.getStringExtra("itemId"));
                }
            }
        }
    }

    private DataReadyRunnable showsReady = new DataReadyRunnable() {

        @Override
        public void execute() {
            // Stored before setupViewPager, which reads it to choose the tabs.
            dataModel = (EventModel) data;
            setupViewPager(viewPager);
            // The spinner stays up for 1.5 s after the tabs are built.
            handler.postDelayed(hideProgress, 1500);
            // Marks the pager as built; onResume refreshes only after this.
            initialized = true;
        }

    };

    private StateCheckRunnable hideProgress = new StateCheckRunnable() {

        @Override
        public void execute() {
            if (progress != null) {
                progress.setVisibility(View.GONE);
            }
        }
    };
}
