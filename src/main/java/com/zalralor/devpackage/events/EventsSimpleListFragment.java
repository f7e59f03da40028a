/*
 * A tab does no fetching of its own. It filters the host EventsListActivity's model by its tab
 * type and by the myEvents preference, sorts the result and hands it to the adapter. The tab type
 * is the int that withArgs stores under "type". A row click opens EventDetailActivity through the
 * host activity.
 */
package com.zalralor.devpackage.events;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalralor.devpackage.R;
import com.zalralor.helpers.DateUtil;
import com.zalralor.helpers.Strings;
import com.zalralor.models.DataRow;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * One list tab of EventsListActivity: its upcoming (type 1), past (0) or my events (2) rows of the
 * activity's model; my events are the rows whose guid the comma-separated "myEvents" preference
 * holds.
 */
public class EventsSimpleListFragment extends Fragment implements EventsSimpleListAdapter.ItemClickListener {

    /**
     * type is 0 for past, 1 for upcoming and 2 for my events; sortType holds the order last
     * applied.
     */
    private int type, sortType;
    private List<DataRow> items = new ArrayList<>();
    private final EventsSimpleListAdapter adapter = new EventsSimpleListAdapter(this);

    public static EventsSimpleListFragment newInstance(String categoryId, int sortType) {
        return withArgs(new EventsSimpleListFragment(), categoryId, sortType);
    }

    /**
     * Generic, so EventsSessionsListActivity can wrap a subclass and get it back with its own
     * type.
     */
    static <T extends Fragment> T withArgs(T fragment, String categoryId, int type) {
        Bundle args = new Bundle();
        args.putString("categoryId", categoryId);
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView list = (RecyclerView) inflater.inflate(R.layout.fragment_events_list, container, false);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(adapter);
        type = getArguments().getInt("type");
        // The past tab lists the newest first; the other tabs list by ascending date.
        sortType = type == 0 ? EventsListActivity.SORT_TYPE_DATE_DESC : EventsListActivity.SORT_TYPE_DATE;
        getTours();
        return list;
    }

    /** Lists this tab's rows of the activity's model again, in the current order. */
    public void getTours() {
        // The preference is read on every rebuild, so changes made by deleteMyEvent or the detail
        // screen show on the next call.
        List<String> myEvents = EventModel.getMyEvents();
        items = new ArrayList<>();
        for (DataRow row : ((EventsListActivity) getActivity()).getTourDataModel().getData()) {
            boolean mine = myEvents.contains(row.getValue(R.string.K_GUID));
            // Tab 2 keeps the user's events whatever their date. Tabs 0 and 1 split on isPast: a
            // past row on tab 1 gives (false)==true, which is false, so the row is dropped.
            if (type == 2 ? mine : (type == 0) == EventModel.isPast(row)) {
                items.add(row);
            }
        }
        sort(sortType);
    }

    public void sort(int sortType) {
        this.sortType = sortType;
        // SORT_TYPE_AZ compares titles ignoring case; every other type compares start timestamps
        // in milliseconds.
        Comparator<DataRow> order = sortType == EventsListActivity.SORT_TYPE_AZ
                ? (a, b) -> Strings.build(a.getValue(R.string.K_TITLE)).compareToIgnoreCase(Strings.build(b.getValue(R.string.K_TITLE)))
                : (a, b) -> Long.compare(DateUtil.toMillis(a.getValue(R.string.K_TIMESTAMP)), DateUtil.toMillis(b.getValue(R.string.K_TIMESTAMP)));
        // DATE_DESC reverses the date comparator, so with t1 < t2 the row at t2 comes first. The
        // sort is done in place on items, and the adapter receives that same list.
        Collections.sort(items, sortType == EventsListActivity.SORT_TYPE_DATE_DESC ? Collections.reverseOrder(order) : order);
        adapter.setItems(items);
    }

    /** Takes the event out of "myEvents" and lists the rows again. */
    public void deleteMyEvent(String id) {
        List<String> ids = EventModel.getMyEvents();
        ids.remove(id);
        EventModel.setMyEvents(ids);
        ((EventsListActivity) getActivity()).updateEventIds();
        getTours();
    }

    @Override
    public void showTourDetail(int index) {
        Intent intent = new Intent(getActivity(), EventDetailActivity.class);
        // index is the row's position in items as last sorted, which is the list the adapter
        // shows.
        intent.putExtra("guid", items.get(index).getValue(R.string.K_GUID));
        // Started by the activity, whose onActivityResult takes REQUEST_CODE_CANCEL_GOING.
        getActivity().startActivityForResult(intent, EventsListActivity.REQUEST_CODE_CANCEL_GOING);
    }
}
