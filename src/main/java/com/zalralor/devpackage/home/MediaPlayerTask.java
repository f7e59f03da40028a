package com.zalralor.devpackage.home;

import android.content.Intent;

import com.zalralor.helpers.App;
import com.zalralor.mediaplayer.MediaPlayerNotificationService;
import com.zalralor.mediaplayer.MediaPlayerService;

/**
 * Makes the app's one media streamer and starts the service that shows its notification.
 * HomeActivity runs it when the config has a music section.
 */
public class MediaPlayerTask {

    private static MediaPlayerService mediaStreamer;

    /** The streamer, or null before the task has run. */
    public static MediaPlayerService getMediaStreamer() {
        return mediaStreamer;
    }

    public void execute() {
        if (mediaStreamer == null) {
            mediaStreamer = new MediaPlayerService();
        }
        App.get().startService(new Intent(App.get(), MediaPlayerNotificationService.class));
    }
}
