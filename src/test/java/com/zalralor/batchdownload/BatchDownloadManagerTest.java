/*
 * Tests the batch download run against a local content server and a per-test config. Each test
 * swaps in its own tabs, writes the feeds and images the run should find, and starts the run
 * directly or through HomeActivity. It then polls the main looper until the run's notification
 * reaches the expected text. The tab list is edited in place on the shared ConfigManager, so setUp
 * copies it and restoreTabs puts it back.
 */
package com.zalralor.batchdownload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import com.dd.plist.NSDictionary;
import com.dd.plist.PropertyListParser;
import com.zalralor.app_54023.R;
import com.zalralor.config.ConfigManager;
import com.zalralor.dataaccess.DataAccess;
import com.zalralor.devpackage.events.EventDetailActivity;
import com.zalralor.devpackage.home.HomeActivity;
import com.zalralor.helpers.App;
import com.zalralor.helpers.PreferenceManager;
import com.zalralor.models.DataRow;
import com.zalralor.testutil.ConfigRule;
import com.zalralor.testutil.ContentServerRule;
import com.zalralor.testutil.Idle;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

/** Runs take 3 s per level that has work (the manager polls its levels every 3 s). */
@RunWith(RobolectricTestRunner.class)
public class BatchDownloadManagerTest {
    @Rule
    public ContentServerRule server = new ContentServerRule();
    @Rule
    public ConfigRule config = new ConfigRule();

    private ConfigManager confMan;
    private List<DataRow> bundledTabs;
    private ShadowLooper main;
    private String base;

    @Before
    public void setUp() {
        confMan = ConfigManager.get();
        // A copy is needed, since tabs() clears and refills this very list.
        bundledTabs = new ArrayList<>(confMan.getTabData());
        main = shadowOf(Looper.getMainLooper());
        // The server's base URL, found by cutting a known categories path off a categories URL.
        // The first test prefixes it to data-dir paths to rebuild the URLs the cache is keyed by.
        base = confMan.getCategoriesUrl("x").replace("/categories/x.plist", "");
    }

    @After
    public void restoreTabs() {
        confMan.getTabData().clear();
        confMan.getTabData().addAll(bundledTabs);
    }

    /** The config's tabs, hence its sections, become these controllers. */
    private void tabs(String... controllers) {
        confMan.getTabData().clear();
        for (String c : controllers) {
            DataRow tab = new DataRow();
            tab.setValue("controller", c);
            tab.setValue("title", c);
            confMan.getTabData().add(tab);
        }
    }

    /**
     * Lets each call read as one row of alternating keys and values, for example row("guid", "t1",
     * "imgurl", url).
     */
    private static String[] row(String... keysAndValues) {
        return keysAndValues;
    }

    /** Serves an image at path (without .png) and returns its URL. */
    private String img(String path) throws Exception {
        return server.writeImage(path + ".png");
    }

    private void putKey(String path, String key, String value) throws Exception {
        // Rewrites an already written feed with an extra top-level key beside its row array, such
        // as the news feed's featured_image, and saves it back as an XML plist.
        NSDictionary feed = (NSDictionary) PropertyListParser.parse(new File(server.dataDir, path));
        feed.put(key, value);
        server.write(path, feed.toXMLPropertyList().getBytes(StandardCharsets.UTF_8));
    }

    private void waitFor(BooleanSupplier condition) throws Exception {
        // Real sleeps are needed because the run works on background threads. Each 50 ms round
        // idles the main looper so that what they posted runs, and the test fails after 120 s.
        for (long end = System.currentTimeMillis() + 120000; !condition.getAsBoolean(); Thread.sleep(50)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            main.idle();
        }
        main.idle();
    }

    private Notification notification() {
        NotificationManager nm = (NotificationManager) App.get().getSystemService(Context.NOTIFICATION_SERVICE);
        // Looks the notification up under the hash of the manager's TAG, the id the tests expect
        // the run to post it under.
        return shadowOf(nm).getNotification(BatchDownloadManager.TAG.hashCode());
    }

    private String text() {
        Notification n = notification();
        // Returns null while no notification exists, so the equality checks passed to waitFor stay
        // false instead of throwing.
        return n == null ? null : String.valueOf(shadowOf(n).getContentText());
    }

    private static boolean runnerAlive() {
        // The run's worker is recognised only by a live thread whose name contains "runnerThread".
        return Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getName().contains("runnerThread"));
    }

    /** Starts a run, checks its first notification, and waits for the finished one. */
    private void runToEnd() throws Exception {
        main.idle();
        BatchDownloadManager.get().start(null);
        waitFor(() -> !main.isIdle());
        // Runs just the run's first posted task, so the indeterminate "all content" notification
        // is checked before later updates replace it.
        main.runOneTask();
        assertTrue(shadowOf(notification()).isIndeterminate());
        assertEquals(App.get().getString(R.string.downloading_all_content), text());
        String finished = App.get().getString(R.string.downloading_content_finished);
        waitFor(() -> finished.equals(text()));
        assertFalse(shadowOf(notification()).isOngoing());
    }

    @Test
    public void fetchesEveryFeedThenItsRowsImagesAndDetailsLevelByLevel() throws Exception {
        // Each of the five sections gets an empty categories feed, so only the per-section feeds
        // below add rows.
        tabs("TourBusViewController", "LocationsViewController", "NewsViewController",
                "MusicViewController", "PhotosViewController");
        for (String section : new String[]{"tour", "locations", "news", "music", "photos"}) {
            server.writeFeed("categories/" + section + ".plist", "rows");
        }
        // Two tours: t1's detail holds a flyer image, while t2's detail has no rows and so adds no
        // image.
        server.writeFeed("tour/0.plist", "tours", row("guid", "t1"), row("guid", "t2"));
        server.writeFeed("tour/detail/t1.plist", "rows", row("flyer_image", img("img/flyer")));
        server.writeFeed("tour/detail/t2.plist", "rows");
        // Locations are keyed by "id" and carry their image as "icon_imgurl".
        server.writeFeed("locations/0.plist", "locations", row("id", "l1", "icon_imgurl", img("img/pin")));
        server.writeFeed("locations/detail/l1.plist", "rows", row("imgurl", img("img/place")));
        server.writeFeed("news/1/0.plist", "news", row("guid", "n1", "imgurl", img("img/news")));
        // Images at the top level of a feed, like this one and the music header, must be fetched
        // as well.
        putKey("news/1/0.plist", "featured_image", img("img/featured"));
        server.writeFeed("news/detail/n1.plist", "rows");
        server.writeFeed("music/0.plist", "music", row("guid", "m1"));
        putKey("music/0.plist", "header", img("img/header"));
        server.writeFeed("music/detail/m1.plist", "rows", row("imgurl", img("img/album")));
        server.writeFeed("photos/0.plist", "rows", row("imgurl", img("img/photo")));
        // Every served file must end up cached, so the run has to fetch these two fixed paths even
        // though no feed names them.
        img("application_image/80/80");
        img("backgrounds/home");

        runToEnd();

        Path dir = server.dataDir.toPath();
        // Each regular file under the data dir, turned into its server URL, must be on disk, so
        // nothing written above may be skipped.
        try (Stream<Path> files = Files.walk(dir)) {
            files.filter(Files::isRegularFile).map(p -> base + "/" + dir.relativize(p))
                    .forEach(url -> assertTrue(url, DataAccess.isOnDisk(url)));
        }
        assertTrue(PreferenceManager.get().getBoolean("batchDownloadFinished"));

        // Offline, the event detail shows the tour's flyer from that cache.
        server.stop();
        // With the server stopped, the thumbnail can only load from the cache the run filled.
        View thumbnail = Robolectric.buildActivity(EventDetailActivity.class, new Intent().putExtra("guid", "t1"))
                .setup().get().findViewById(R.id.thumbnail_iv);
        Idle.untilLoaded(thumbnail);
    }

    @Test
    public void aFailingFeedIsRetriedOnceAndAMissingImageFailsAndTheRunFinishesUnmarked() throws Exception {
        // Only the tour section is set up. Its categories row has no image, and tour/0.plist is
        // never written, so fetching that feed fails.
        tabs("TourBusViewController");
        // A category without an image queues a null image URL, which fails without stopping the run.
        server.writeFeed("categories/tour.plist", "rows", row("title", "No image"));
        img("application_image/80/80");
        img("backgrounds/home");

        runToEnd();

        String url = confMan.getToursUrl("0");
        // Exactly one retry and one final failure are logged for the tours feed: a failing request
        // is retried once, then dropped.
        assertEquals(1, ShadowLog.getLogsForTag(BatchDownloadManager.TAG).stream()
                .filter(l -> l.msg.equals("Retrying batch transaction: " + url)).count());
        assertEquals(1, ShadowLog.getLogsForTag(BatchDownloadManager.TAG).stream()
                .filter(l -> l.msg.equals("Batch transaction failed: " + url)).count());
        // A failure leaves the finished flag unset even though the run completes.
        assertFalse(PreferenceManager.get().getBoolean("batchDownloadFinished"));
    }

    @Test
    public void homeStartsTheRunAndStopsItInterruptedWhenFinishedAndWithTheNetworkDownNothingStarts() throws Exception {
        tabs("TourBusViewController");
        // With batch_download on, HomeActivity starts the run itself.
        config.set("batch_download", true);
        server.writeFeed("categories/tour.plist", "rows");
        server.writeFeed("tour/0.plist", "rows");
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        waitFor(() -> DataAccess.isOnDisk(confMan.getCategoriesUrl("tour")));
        home.get().finish();
        // Destroying the home screen stops the run. Once its worker thread is gone, the
        // notification must read as interrupted rather than finished.
        home.pause().stop().destroy();
        waitFor(() -> !runnerAlive());
        String interrupted = App.get().getString(R.string.downloading_content_interrupted);
        assertEquals(interrupted, text());
        assertFalse(PreferenceManager.get().getBoolean("batchDownloadFinished"));

        ConnectivityManager cm = (ConnectivityManager) App.get().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, a new home screen must start no worker, and the notification
        // keeps the earlier interrupted text.
        shadowOf(cm).setActiveNetworkInfo(null);
        Robolectric.buildActivity(HomeActivity.class).setup();
        assertFalse(runnerAlive());
        main.idle();
        assertEquals(interrupted, text());
    }
}
