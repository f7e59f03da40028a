/*
 * Checks music playback and the music tab against a local content server. The detail test
 * registers an observer with MediaPlayerService that records each player state. It then taps the
 * play control through play, pause and resume on one screen and again on a second screen for the
 * same track. Idling the looper for eleven minutes lets the 200000-byte track finish. The final
 * state list proves the second screen resumed instead of restarting and replayed only after
 * completion. The list test opens the tab first without and then with its feed.
 */
package com.zalralor.devpackage.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zalralor.constants.MediaPlayerStates;
import com.zalralor.devpackage.R;
import com.zalralor.devpackage.home.HomeActivity;
import com.zalralor.mediaplayer.MediaPlayerObserverAdapter;
import com.zalralor.mediaplayer.MediaPlayerService;
import com.zalralor.testutil.ContentServerRule;
import com.zalralor.testutil.Idle;
import com.zalralor.testutil.Music;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.zalralor.constants.MediaPlayerStates.*;

@RunWith(RobolectricTestRunner.class)
public class MusicDetailTest {
    @Rule
    public ContentServerRule server = new ContentServerRule();

    /** The screen for track m1 once its feed is shown, and its play control. */
    private TextView open() {
        MusicDetailActivity a = Robolectric.buildActivity(MusicDetailActivity.class,
                new Intent().putExtra("guid", "m1")).setup().get();
        Idle.until(() -> "Song m1".equals(((TextView) a.findViewById(R.id.news_title)).getText().toString()));
        return (TextView) a.findViewById(R.id.play_button);
    }

    /**
     * Clicks, blocks until the player reports the given state, then checks the control now shows
     * that glyph.
     */
    private void tap(TextView play, MediaPlayerStates state, int glyph) {
        play.performClick();
        Music.await(state);
        assertEquals(play.getContext().getString(glyph), play.getText().toString());
    }

    @Test
    public void playStreamsTheTrackThenPausesAndResumesNeverRestartsItAndPlaysItAgainWhenFinished() throws Exception {
        // Music.track creates a track of this many bytes on the server and returns a row whose
        // music_url the detail feed reuses.
        String url = Music.track(server, "m1", 200000).getValue("music_url");
        server.writeFeed("music/detail/m1.plist", "rows",
                new String[]{"guid", "m1", "title", "Song m1", "artist", "Band", "music_url", url});
        // Home is built first; the player and observer registration are used only after this
        // setup.
        Robolectric.buildActivity(HomeActivity.class).setup();
        List<MediaPlayerStates> seen = new ArrayList<>();
        MediaPlayerService.registerObserver(new MediaPlayerObserverAdapter() {
            @Override
            public void handleStateChanged(MediaPlayerStates s) {
                seen.add(s);
            }
        });

        TextView play = open();
        assertEquals(play.getContext().getString(R.string.ic_play), play.getText().toString());
        tap(play, PLAYING, R.string.ic_pause);
        // The first play must leave a cached file for m1.
        assertTrue(Music.file("m1").exists());
        tap(play, PAUSED, R.string.ic_play);
        tap(play, PLAYING, R.string.ic_pause);

        TextView again = open();
        // A fresh screen for a track that is already playing shows the pause glyph instead of
        // starting over.
        assertEquals(play.getContext().getString(R.string.ic_pause), again.getText().toString());
        tap(again, PAUSED, R.string.ic_play);
        tap(again, PLAYING, R.string.ic_pause);
        // After eleven simulated minutes the track has completed, so the next tap starts it again
        // and reports PLAYING once more.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(11));
        tap(again, PLAYING, R.string.ic_pause);
        // Only one LOADING before the completion shows that pause and resume never reload; the
        // COMPLETED, IDLE, LOADING, PLAYING tail is the replay.
        assertEquals(Arrays.asList(LOADING, PLAYING, PAUSED, PLAYING, PAUSED, PLAYING, COMPLETED, IDLE, LOADING, PLAYING), seen);
    }

    @Test
    public void theMusicTabListsTheFeedsTracksAndARowOpensItsScreen() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Tab position 3 of Home opens the music list.
        shadowOf((ListView) home.findViewById(R.id.tabs_list)).performItemClick(3);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(MusicListActivity.class.getName(), intent.getComponent().getClassName());
        // Without its feed the list stays empty.
        ListView empty = (ListView) Robolectric.buildActivity(MusicListActivity.class, intent).setup().get()
                .findViewById(R.id.music_list);
        // With no feed the screen logs under its class name; the test waits for that entry before
        // checking the list is still empty.
        Idle.until(() -> !ShadowLog.getLogsForTag(MusicListActivity.class.getName()).isEmpty());
        assertEquals(0, empty.getCount());

        server.writeFeed("music/0.plist", "music", new String[]{"guid", "m1", "title", "Song m1", "artist", "Band"},
                new String[]{"guid", "m2", "title", "Song m2", "artist", "Choir"});
        MusicListActivity screen = Robolectric.buildActivity(MusicListActivity.class, intent).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.music_list);
        Idle.until(() -> list.getCount() == 2);
        // getView with a null convertView inflates a new row for position 1 so its two text lines
        // can be read.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Song m2", ((TextView) row.findViewById(android.R.id.text1)).getText().toString());
        assertEquals("Choir", ((TextView) row.findViewById(android.R.id.text2)).getText().toString());
        shadowOf(list).performItemClick(1);
        Intent track = shadowOf(screen).getNextStartedActivity();
        assertEquals(MusicDetailActivity.class.getName(), track.getComponent().getClassName());
        assertEquals("m2", track.getStringExtra("guid"));
        // The row's title and artist travel as song and artist extras alongside its guid.
        assertEquals("Song m2", track.getStringExtra("song"));
        assertEquals("Choir", track.getStringExtra("artist"));
    }
}
