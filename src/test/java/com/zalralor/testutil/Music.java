package com.zalralor.testutil;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zalralor.constants.MediaPlayerStates;
import com.zalralor.devpackage.home.MediaPlayerTask;
import com.zalralor.helpers.App;
import com.zalralor.helpers.Utils;
import com.zalralor.models.DataRow;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.time.Duration;

/** Music tracks on the content server stand-in, and waiting for the app's one streamer. */
public class Music {

    /**
     * Serves size bytes at tracks/&lt;guid&gt;.mp3, lets Robolectric's MediaPlayer play its cache
     * file (10 minutes long) and returns the track's row (guid, title "Song &lt;guid&gt;", artist).
     */
    public static DataRow track(ContentServerRule server, String guid, int size) throws IOException {
        server.write("tracks/" + guid + ".mp3", new byte[size]);
        DataRow row = new DataRow();
        row.setValue("guid", guid);
        row.setValue("title", "Song " + guid);
        row.setValue("artist", "Band");
        row.setValue("music_url", server.url("tracks/" + guid + ".mp3"));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file(guid).getAbsolutePath()),
                new ShadowMediaPlayer.MediaInfo(600000, 0));
        return row;
    }

    public static File file(String guid) {
        return new File(App.get().getCacheDir(), "livestream/" + guid + ".mp3");
    }

    /** Runs the main looper (its clock 100 ms a step) until the streamer is in state. */
    public static void await(MediaPlayerStates state) {
        for (int i = 0; i < 100 && MediaPlayerTask.getMediaStreamer().getPlayerState() != state; i++) {
            Utils.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals(state, MediaPlayerTask.getMediaStreamer().getPlayerState());
    }
}
