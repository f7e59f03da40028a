/*
 * Parses a link, looks up its authority as a controller name in SCREENS, and starts that activity
 * with each query parameter copied as a string extra plus any caller extras; a missing or
 * unmatched authority logs a warning and shows a toast instead. Construct it, then call run().
 */
package com.zalralor.helpers;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.zalralor.app_54023.R;
import com.zalralor.devpackage.locations.LocationsMapActivity;
import com.zalralor.devpackage.events.EventsListActivity;
import com.zalralor.devpackage.events.EventsSessionsListActivity;
import com.zalralor.devpackage.music.MusicListActivity;
import com.zalralor.devpackage.photos.PhotocardsActivity;

import java.util.Map;
import java.util.TreeMap;

/**
 * Opens the screen that a moro://&lt;controller&gt;?key=value&amp;... link names, with the query
 * parameters as string extras (title, categoryId, ...). An unknown controller shows link_dead.
 */
public class LaunchActionHelper {

    /** Controller name (any case) to the screen that shows it. */
    static final Map<String, Class<? extends Activity>> SCREENS = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

    static {
        SCREENS.put("LocationsViewController", LocationsMapActivity.class);
        SCREENS.put("TourBusViewController", EventsListActivity.class);
        SCREENS.put("SessionsViewController", EventsSessionsListActivity.class);
        SCREENS.put("PhotosViewController", PhotocardsActivity.class);
        SCREENS.put("MusicViewController", MusicListActivity.class);
    }

    private final Activity activity;
    private final String url;
    private final Bundle extras;

    /**
     * @param extras more extras for the opened screen, or null
     */
    public LaunchActionHelper(Activity activity, String url, Bundle extras) {
        this.activity = activity;
        this.url = url;
        this.extras = extras;
    }

    public void run() {
        Uri uri = Uri.parse(url);
        // A link without an authority skips the lookup, since the case-insensitive comparator
        // would throw on a null key.
        Class<? extends Activity> screen = uri.getAuthority() == null ? null : SCREENS.get(uri.getAuthority());
        if (screen == null) {
            L.w("LaunchActionHelper", Strings.build("No screen for ", url));
            MoroToast.makeText(R.string.link_dead, Toast.LENGTH_SHORT);
            return;
        }
        Intent intent = new Intent(activity, screen);
        // Each query parameter becomes a string extra; for a repeated key getQueryParameter gives
        // the first value, so ?title=A&title=B yields title A.
        for (String key : uri.getQueryParameterNames()) {
            intent.putExtra(key, uri.getQueryParameter(key));
        }
        // Applied after the query extras, so a caller's key overrides a query parameter of the
        // same name.
        if (extras != null) {
            intent.putExtras(extras);
        }
        activity.startActivity(intent);
    }
}
