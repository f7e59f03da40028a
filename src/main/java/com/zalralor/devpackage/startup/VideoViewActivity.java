/*
 * Started through launch with the video's Uri as intent data. Plays that video in the layout's
 * VideoView and sends both the completion callback and the error callback to openHome.
 */
package com.zalralor.devpackage.startup;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.VideoView;

import com.zalralor.devpackage.R;
import com.zalralor.devpackage.home.HomeActivity;

/**
 * Plays a video once (the preroll), then opens the home screen; a video that fails to play does
 * the same.
 */
public class VideoViewActivity extends AppCompatActivity {

    public static void launch(Activity activity, Uri uri) {
        activity.startActivity(new Intent(activity, VideoViewActivity.class).setData(uri));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        VideoView video = (VideoView) findViewById(R.id.video_view);
        video.setOnCompletionListener(mp -> openHome());
        video.setOnErrorListener((mp, what, extra) -> {
            openHome();
            // Returning true marks the error as handled, so VideoView does not also call the
            // completion listener and openHome runs once.
            return true;
        });
        video.setVideoURI(getIntent().getData());
        video.start();
    }

    private void openHome() {
        startActivity(new Intent(this, HomeActivity.class));
        // Finishing removes the video screen, so going back from home does not replay it.
        finish();
    }
}
