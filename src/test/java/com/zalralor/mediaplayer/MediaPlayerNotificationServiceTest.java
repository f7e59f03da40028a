/*
 * Checks the media notification. Building Home starts MediaPlayerNotificationService, which the
 * test creates and then drives by calling onStartCommand directly with each action. The helpers
 * read the first active notification, inflate its content RemoteViews and report text or
 * visibility. They also count the RemoteViews actions by reflection, so updates must not pile up
 * actions. Last, with the music section turned off, the content intent must open Home instead of
 * the track's detail screen.
 */
package com.zalralor.mediaplayer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zalralor.app_54023.R;
import com.zalralor.constants.MediaPlayerStates;
import com.zalralor.devpackage.home.HomeActivity;
import com.zalralor.devpackage.home.MediaPlayerTask;
import com.zalralor.devpackage.music.MusicDetailActivity;
import com.zalralor.helpers.App;
import com.zalralor.helpers.PreferenceManager;
import com.zalralor.testutil.ContentServerRule;
import com.zalralor.testutil.Music;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MediaPlayerNotificationServiceTest {
    @Rule
    public ContentServerRule server = new ContentServerRule();

    private final NotificationManager nm = (NotificationManager) App.get().getSystemService(Context.NOTIFICATION_SERVICE);
    private MediaPlayerNotificationService service;

    private Notification shown() {
        // Throws if no notification is active, so it is only called while one is shown.
        return nm.getActiveNotifications()[0].getNotification();
    }

    private String view(int id) {
        View v = shown().contentView.apply(App.get(), new FrameLayout(App.get())).findViewById(id);
        // TextViews report their text. Other views report shown when VISIBLE, and gone for both
        // GONE and INVISIBLE.
        return v instanceof TextView ? ((TextView) v).getText().toString() : v.getVisibility() == View.VISIBLE ? "shown" : "gone";
    }

    private int actions() {
        // Counts the pending actions in the content RemoteViews; a constant count means each
        // update rebuilds the views instead of appending.
        return ReflectionHelpers.<java.util.List<?>>getField(shown().contentView, "mActions").size();
    }

    private String opens() {
        Intent i = shadowOf(shown().contentIntent).getSavedIntent();
        return i.getComponent().getClassName() + " " + i.getStringExtra("guid");
    }

    private void act(String action, MediaPlayerStates state) {
        // Calls onStartCommand directly with start id 1 and waits for the player to report the
        // given state.
        service.onStartCommand(new Intent(service, MediaPlayerNotificationService.class).setAction(action), 0, 1);
        Music.await(state);
    }

    @Test
    public void showsThePlayingTrackAndItsActionsDriveThePlayer() throws Exception {
        Robolectric.buildActivity(HomeActivity.class).setup();
        ServiceController<MediaPlayerNotificationService> controller = Robolectric.buildService(
                MediaPlayerNotificationService.class, shadowOf(App.get()).getNextStartedService()).create();
        service = controller.get();
        // The playlist is cleared so only the two tracks streamed below are in it.
        MediaPlayerTask.getMediaStreamer().getCurrentPlaylist().clear();

        MediaPlayerHelper.getInstance().startStreaming(Music.track(server, "n1", 3000));
        Music.await(MediaPlayerStates.PLAYING);
        // With one track, pause shows while play and next are hidden.
        assertEquals("Song n1 Band shown gone gone", view(R.id.track) + " " + view(R.id.artist) + " "
                + view(R.id.pause_button) + " " + view(R.id.play_button) + " " + view(R.id.next_button));
        assertEquals(MusicDetailActivity.class.getName() + " n1", opens());
        int actions = actions();

        MediaPlayerHelper.getInstance().startStreaming(Music.track(server, "n2", 3000));
        Music.await(MediaPlayerStates.PLAYING);
        // A second track in the playlist makes next visible.
        assertEquals("shown", view(R.id.next_button));
        act(MediaPlayerNotificationService.ACTION_PAUSE, MediaPlayerStates.PAUSED);
        assertEquals("shown", view(R.id.play_button));
        act(MediaPlayerNotificationService.ACTION_PLAY, MediaPlayerStates.PLAYING);
        act(MediaPlayerNotificationService.ACTION_NEXT, MediaPlayerStates.PLAYING);
        // Next from the second track goes back to n1.
        assertEquals("Song n1", view(R.id.track));
        // Each track's views hold only its own actions.
        assertEquals(actions, actions());
        // Cancel pauses the player and removes the notification.
        act(MediaPlayerNotificationService.ACTION_CANCEL, MediaPlayerStates.PAUSED);
        assertEquals(0, nm.getActiveNotifications().length);

        // With has_music_section false, the notification opens HomeActivity, still with the
        // track's guid.
        PreferenceManager.get().setBoolean("has_music_section", false);
        act(MediaPlayerNotificationService.ACTION_PLAY, MediaPlayerStates.PLAYING);
        assertEquals(HomeActivity.class.getName() + " n1", opens());
        controller.destroy();
    }
}
