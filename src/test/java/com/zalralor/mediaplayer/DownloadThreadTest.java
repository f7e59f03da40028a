/*
 * Drives DownloadThread and the player against a local content server. Two downloads run
 * synchronously on the test thread, with callbacks counted per track. A 200000-byte track must be
 * cached whole and call back exactly once. A 159999-byte track must not call back. A short
 * 5000-byte stream must still reach PLAYING and be cached in full.
 */
package com.zalralor.mediaplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import com.zalralor.constants.MediaPlayerStates;
import com.zalralor.devpackage.home.MediaPlayerTask;
import com.zalralor.helpers.App;
import com.zalralor.testutil.ContentServerRule;
import com.zalralor.testutil.Music;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class DownloadThreadTest {
    @Rule
    public ContentServerRule server = new ContentServerRule();

    @Test
    public void copiesToTheCacheAndCallsBackOnceAfterTheBufferAndAShortStreamPlaysWhenDone() throws Exception {
        Handler main = new Handler(Looper.getMainLooper());
        // calls[0] counts the 200000-byte track's callbacks and calls[1] the 159999-byte one's; n
        // is a per-iteration copy the lambda can capture.
        int[] calls = new int[2];
        for (int i = 0; i < 2; i++) {
            int n = i;
            new DownloadThread(App.get(), main, Music.track(server, "d" + i, i == 0 ? 200000 : 159999), () -> calls[n]++).run();
        }
        // Callbacks posted to the main handler run only when the looper is idled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(200000, Music.file("d0").length());
        assertEquals(1, calls[0]);
        assertEquals(0, calls[1]);
        // A thread whose callback is null still opens a valid file descriptor.
        assertTrue(new DownloadThread(App.get(), main, Music.track(server, "d1", 1), null).getFd().valid());

        // Starting MediaPlayerTask first sets up the player that MediaPlayerHelper streams
        // through.
        new MediaPlayerTask().execute();
        MediaPlayerHelper.getInstance().startStreaming(Music.track(server, "d2", 5000));
        Music.await(MediaPlayerStates.PLAYING);
        assertEquals(5000, Music.file("d2").length());
    }
}
