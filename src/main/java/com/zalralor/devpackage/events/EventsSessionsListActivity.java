package com.zalralor.devpackage.events;

import android.support.v4.app.Fragment;

/**
 * The sessions screen: the events list without the sort button, with session tabs.
 */
public class EventsSessionsListActivity extends EventsListActivity {

    @Override
    protected Fragment createListFragment(String categoryId, int sortType) {
        return EventsSimpleListFragment.withArgs(new EventsSessionsListFragment(), categoryId, sortType);
    }
}
