/*
 * Checks that DataAccess.getData turns a served locations feed into a LocationsModel, reports a
 * missing feed through onDataError, and answers an already fetched URL from disk once the server
 * is stopped and the network is gone. Each test writes feed files through the ContentServerRule,
 * builds the URL with ConfigManager.getLocationsUrl, and reads the single callback through fetch.
 */
package com.zalralor.dataaccess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.zalralor.app_54023.R;
import com.zalralor.config.ConfigManager;
import com.zalralor.constants.AppSections;
import com.zalralor.devpackage.locations.LocationsModel;
import com.zalralor.events.OnDataReadyAdapter;
import com.zalralor.helpers.App;
import com.zalralor.models.DataRow;
import com.zalralor.testutil.ContentServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class DataAccessTest {
    @Rule
    public ContentServerRule server = new ContentServerRule();

    /** Waits for the one reply to a getData call: the model, or the error. */
    private Object fetch(String url) throws Exception {
        // A one-element array lets the anonymous listener hand its reply back, since a captured
        // local must be effectively final; it holds either the data or the Exception.
        final Object[] reply = new Object[1];
        final CountDownLatch done = new CountDownLatch(1);
        DataAccess.newInstance().getData(url, AppSections.LOCATIONS, new OnDataReadyAdapter() {
            @Override public void onDataReady(Object data, String feedType, Object requestId) {
                reply[0] = data;
                done.countDown();
            }

            @Override public void onDataError(Exception e, String feedType, Object requestId) {
                reply[0] = e;
                done.countDown();
            }
        });
        // await returns false if no callback comes within 10 seconds, so a silent getData fails
        // the test instead of hanging it.
        assertTrue(done.await(10, TimeUnit.SECONDS));
        return reply[0];
    }

    /**
     * Writes two rows to feed "0", the first with an extra entity_id key, and returns the URL for
     * that same feed name.
     */
    private String writeLocations() throws Exception {
        server.writeFeed("locations/0.plist", "locations",
                new String[]{"id", "7", "name", "Harbour", "entity_id", "x"},
                new String[]{"id", "8", "name", "Old Town"});
        return ConfigManager.get().getLocationsUrl(null, null, "0");
    }

    @Test
    public void locationsFeedGivesLocationsModelRows() throws Exception {
        List<DataRow> rows = ((LocationsModel) fetch(writeLocations())).getData();
        assertEquals("8", rows.get(1).getValue(R.string.K_ID));
        assertEquals("Old Town", rows.get(1).getValue(R.string.K_NAME));
        // The feed sets entity_id to "x" on the first row, yet the parsed row is expected to have
        // no value under that key.
        assertNull(rows.get(0).getValue("entity_id"));
    }

    @Test
    public void missingUrlReachesOnDataError() throws Exception {
        // Nothing was written for feed "9", so fetch must return the Exception from onDataError.
        assertTrue(fetch(ConfigManager.get().getLocationsUrl(null, null, "9")) instanceof Exception);
    }

    @Test
    public void fetchedUrlIsAnsweredFromDiskCacheOffline() throws Exception {
        String url = writeLocations();
        // This first fetch goes to the server; the later fetches of the same URL must be answered
        // without it.
        fetch(url);
        server.stop();
        assertEquals(2, ((LocationsModel) fetch(url)).getData().size());
        ConnectivityManager cm = (ConnectivityManager) App.get().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals("Harbour", ((LocationsModel) fetch(url)).getData().get(0).getValue(R.string.K_NAME));
        // Feed "1" was never fetched, so with no server and no network there is nothing to answer
        // it and it must fail.
        assertTrue(fetch(ConfigManager.get().getLocationsUrl(null, null, "1")) instanceof Exception);
    }
}
