package com.zalralor.devpackage.events;

import android.text.TextUtils;

import com.dd.plist.NSDictionary;
import com.dd.plist.PropertyListParser;
import com.zalralor.devpackage.R;
import com.zalralor.framework.AbstractDataRowModel;
import com.zalralor.helpers.DateUtil;
import com.zalralor.helpers.HttpClient;
import com.zalralor.helpers.PreferenceManager;
import com.zalralor.helpers.Utils;
import com.zalralor.models.DataRow;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The TOUR feed: rows under "tours". A show is past once its end (its start when it has none)
 * has gone by.
 */
public class EventModel extends AbstractDataRowModel {
    private static final long serialVersionUID = 1L;

    public EventModel(String url) throws Exception {
        NSDictionary properties = (NSDictionary) PropertyListParser.parse(HttpClient.get().getBinary(url));
        parseSimpleList(properties, "tours", Collections.<String>emptyList());
    }

    public boolean hasFutureShows() {
        return has(false);
    }

    public boolean hasPastShows() {
        return has(true);
    }

    private boolean has(boolean past) {
        for (DataRow row : dataRows) {
            if (isPast(row) == past) {
                return true;
            }
        }
        return false;
    }

    static boolean isPast(DataRow row) {
        String end = row.getValue(R.string.K_END);
        return DateUtil.toMillis(Utils.isEmpty(end) ? row.getValue(R.string.K_TIMESTAMP) : end) < System.currentTimeMillis();
    }

    /** The guids of the comma-separated "myEvents" preference, the events the user goes to. */
    static List<String> getMyEvents() {
        return new ArrayList<>(Arrays.asList(TextUtils.split(PreferenceManager.get().getString("myEvents", ""), ",")));
    }

    static void setMyEvents(List<String> guids) {
        PreferenceManager.get().setString("myEvents", TextUtils.join(",", guids));
    }

    /** The start's time of day in the show's zone, e.g. "8:00 PM". */
    public static String getShowtime(DataRow row) {
        return DateUtil.format("h:mm a", row.getValue(R.string.K_TIMESTAMP), row.getValue(R.string.K_TIMEZONE));
    }
}
