package com.zalralor.dataaccess;

import android.widget.Toast;

import com.zalralor.app_54023.R;
import com.zalralor.constants.AppSections;
import com.zalralor.devpackage.events.EventModel;
import com.zalralor.devpackage.locations.LocationsModel;
import com.zalralor.devpackage.music.MusicModel;
import com.zalralor.devpackage.news.NewsModel;
import com.zalralor.events.OnDataReadyListener;
import com.zalralor.helpers.HttpClient;
import com.zalralor.helpers.L;
import com.zalralor.helpers.MoroToast;
import com.zalralor.helpers.Strings;
import com.zalralor.helpers.ThreadFactory;
import com.zalralor.models.RowModel;

import java.net.SocketTimeoutException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads feeds: builds the model of a feed type on one shared background thread, so replies
 * arrive one at a time, and calls the listener back on that thread.
 */
public class DataAccess {
    public static final String TAG = DataAccess.class.getName();

    private static final ExecutorService WORKER =
            Executors.newSingleThreadExecutor(r -> ThreadFactory.newThread(r, TAG));

    private int timeout = HttpClient.TIMEOUT;
    private boolean suspendTimeoutNotifications;

    public static DataAccess newInstance() {
        return new DataAccess();
    }

    /** Whether the disk cache holds url (see HttpClient). */
    public static boolean isOnDisk(String url) {
        return HttpClient.get().isCached(url);
    }

    /** When set, a request that times out tells only its listener, not the user. */
    public void setSuspendTimeoutNotifications(boolean suspend) {
        suspendTimeoutNotifications = suspend;
    }

    /** Connect and read timeout (ms) of this instance's requests. */
    public void extendTimeout(int ms) {
        timeout = ms;
    }

    public void getData(String url, String feedType, OnDataReadyListener listener) {
        getFreshData(url, feedType, listener, null);
    }

    /**
     * Like getData, with a requestId handed back in the reply. Every request fetches the feed
     * again; the disk cache answers only when the fetch fails (see HttpClient).
     */
    public void getFreshData(final String url, final String feedType, final OnDataReadyListener listener,
            final Object requestId) {
        WORKER.execute(() -> {
            Object model;
            try {
                HttpClient.setTimeout(timeout);
                model = newModel(url, feedType);
            } catch (Exception e) {
                L.e(TAG, Strings.build("Feed failed: ", feedType, " ", url), e);
                if (e instanceof SocketTimeoutException && !suspendTimeoutNotifications) {
                    MoroToast.makeText(R.string.error_timeout, Toast.LENGTH_SHORT);
                }
                listener.onDataError(e, feedType, requestId);
                return;
            }
            listener.onDataReady(model, feedType, requestId);
        });
    }

    private static Object newModel(String url, String feedType) throws Exception {
        switch (feedType) {
            case AppSections.LOCATIONS:
                return new LocationsModel(url);
            case AppSections.TOUR:
                return new EventModel(url);
            case AppSections.NEWS:
                return new NewsModel(url);
            case AppSections.MUSIC:
                return new MusicModel(url);
            default:
                return new RowModel(url);
        }
    }
}
