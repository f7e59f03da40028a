package com.zalralor.mediaplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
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

@RunWith(RobolectricTestRunner.class)
public class MediaPlayerNotificationServiceTest {
    @Rule
    public ContentServerRule server = new ContentServerRule();

    private final NotificationManager nm = (NotificationManager) App.get().getSystemService(Context.NOTIFICATION_SERVICE);
    private final int id = MediaPlayerNotificationService.TAG.hashCode();

    private View shown() {
        return nm.getActiveNotifications()[0].getNotification().contentView.apply(App.get(), new FrameLayout(App.get()));
    }

    private void act(MediaPlayerNotificationService service, String action, MediaPlayerStates state) {
        service.onStartCommand(new Intent(service, MediaPlayerNotificationService.class).setAction(action), 0, 1);
        Music.await(state);
    }

    private String opens() {
        Notification n = nm.getActiveNotifications()[0].getNotification();
        Intent i = shadowOf(n.contentIntent).getSavedIntent();
        return i.getComponent().getClassName() + " " + i.getStringExtra("guid");
    }

    @Test
    public void showsThePlayingTrackAndItsActionsDriveThePlayer() throws Exception {
        Robolectric.buildActivity(HomeActivity.class).setup();
        Intent start = shadowOf(App.get()).getNextStartedService();
        ServiceController<MediaPlayerNotificationService> controller =
                Robolectric.buildService(MediaPlayerNotificationService.class, start).create();
        MediaPlayerNotificationService service = controller.get();
        MediaPlayerHelper helper = MediaPlayerHelper.getInstance();
        com.zalralor.devpackage.home.MediaPlayerTask.getMediaStreamer().getCurrentPlaylist().clear();

        helper.startStreaming(Music.track(server, "n1", 3000));
        Music.await(MediaPlayerStates.PLAYING);
        View v = shown();
        assertEquals("Song n1", ((TextView) v.findViewById(R.id.track)).getText().toString());
        assertEquals("Band", ((TextView) v.findViewById(R.id.artist)).getText().toString());
        assertEquals(View.VISIBLE, v.findViewById(R.id.pause_button).getVisibility());
        assertEquals(View.GONE, v.findViewById(R.id.play_button).getVisibility());
        assertEquals(View.GONE, v.findViewById(R.id.next_button).getVisibility());
        assertEquals(MusicDetailActivity.class.getName() + " n1", opens());

        helper.startStreaming(Music.track(server, "n2", 3000));
        Music.await(MediaPlayerStates.PLAYING);
        assertEquals(View.VISIBLE, shown().findViewById(R.id.next_button).getVisibility());

        act(service, MediaPlayerNotificationService.ACTION_PAUSE, MediaPlayerStates.PAUSED);
        assertEquals(View.VISIBLE, shown().findViewById(R.id.play_button).getVisibility());
        act(service, MediaPlayerNotificationService.ACTION_PLAY, MediaPlayerStates.PLAYING);
        act(service, MediaPlayerNotificationService.ACTION_NEXT, MediaPlayerStates.PLAYING);
        assertEquals("Song n1", ((TextView) shown().findViewById(R.id.track)).getText().toString());
        act(service, MediaPlayerNotificationService.ACTION_CANCEL, MediaPlayerStates.PAUSED);
        assertEquals(0, nm.getActiveNotifications().length);

        PreferenceManager.get().setBoolean("has_music_section", false);
        act(service, MediaPlayerNotificationService.ACTION_PLAY, MediaPlayerStates.PLAYING);
        assertEquals(HomeActivity.class.getName() + " n1", opens());
        controller.destroy();
    }
}
