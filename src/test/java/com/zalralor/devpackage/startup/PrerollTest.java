/*
 * Checks the preroll path: when the raw preroll resource has content, HomeActivityTask must start
 * VideoViewActivity on that resource's URI and finish the screen. When the video completes, the
 * player must start HomeActivity. Screen gives the task a non-empty preroll without a real video
 * file.
 */
package com.zalralor.devpackage.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.widget.VideoView;

import com.zalralor.devpackage.R;
import com.zalralor.devpackage.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class PrerollTest {

    /** A screen whose raw preroll holds a video. */
    public static class Screen extends FragmentActivity {
        private Resources withPreroll;

        @Override
        public Resources getResources() {
            // Built once and cached, so every caller gets the same overriding Resources.
            if (withPreroll == null) {
                Resources r = super.getResources();
                withPreroll = new Resources(r.getAssets(), r.getDisplayMetrics(), r.getConfiguration()) {
                    @Override
                    public InputStream openRawResource(int id) {
                        return new ByteArrayInputStream(new byte[]{1, 2, 3});
                    }
                };
            }
            return withPreroll;
        }
    }

    @Test
    public void aNonEmptyPrerollPlaysBeforeHome() {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        // The task runs against the test screen, whose resources report a preroll.
        new HomeActivityTask(screen, new Handler()).execute();
        Intent video = shadowOf(screen).getNextStartedActivity();
        assertEquals(VideoViewActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("android.resource://com.zalralor.app_54023/" + R.raw.preroll, video.getDataString());
        assertTrue(screen.isFinishing());

        VideoViewActivity player = Robolectric.buildActivity(VideoViewActivity.class, video).setup().get();
        VideoView view = (VideoView) player.findViewById(R.id.video_view);
        // Calls the completion listener the player set on its VideoView directly, with null as the
        // player, in place of real playback.
        shadowOf(view).getOnCompletionListener().onCompletion(null);
        assertEquals(HomeActivity.class.getName(),
                shadowOf(player).getNextStartedActivity().getComponent().getClassName());
    }
}
