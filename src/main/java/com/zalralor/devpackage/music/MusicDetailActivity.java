/*
 * Shows the song and artist extras at once, then fills the header when the presenter delivers the
 * MUSIC_DETAIL row through showDetail. The toolbar button drives the shared MediaPlayerHelper
 * instance. An observer registered in onCreate and removed in onDestroy redraws the icon whenever
 * the player changes state. A new stream can start only after showDetail has stored the row in
 * track.
 */
package com.zalralor.devpackage.music;

import android.os.Bundle;

import com.zalralor.config.ConfigManager;
import com.zalralor.constants.AppSections;
import com.zalralor.constants.MediaPlayerStates;
import com.zalralor.devpackage.R;
import com.zalralor.framework.BaseDetailMvpActivity;
import com.zalralor.framework.DetailPresenter;
import com.zalralor.framework.DetailView;
import com.zalralor.ga.GATrackingHelper;
import com.zalralor.helpers.UrlUtils;
import com.zalralor.mediaplayer.IMediaPlayerObserver;
import com.zalralor.mediaplayer.MediaPlayerHelper;
import com.zalralor.mediaplayer.MediaPlayerObserverAdapter;
import com.zalralor.models.DataRow;
import com.zalralor.views.FontIcon;


/**
 * One track (extras guid, artist, song; the MUSIC_DETAIL feed): its header, a comments tab when
 * comments are enabled, the action panel and a play / pause control in the toolbar. Play streams
 * the track through MediaPlayerHelper; on the track already playing it only pauses or resumes.
 */
public class MusicDetailActivity extends BaseDetailMvpActivity<DetailView, DetailPresenter>
        implements DetailView {

    private final MediaPlayerHelper player = MediaPlayerHelper.getInstance();
    private FontIcon playButton;
    /**
     * Null until showDetail runs; togglePlay needs it to start a new stream.
     */
    private DataRow track;

    /**
     * Any state change, including one started from another screen, redraws the icon.
     */
    private final IMediaPlayerObserver observer = new MediaPlayerObserverAdapter() {
        @Override
        public void handleStateChanged(MediaPlayerStates newState) {
            showPlayState();
        }
    };

    @Override
    protected DetailPresenter createPresenter() {
        return new DetailPresenter();
    }

    @Override
    public String getController() {
        return "MusicViewController";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title = getIntent().getStringExtra("song");
        setUpDetailScreen(title);
        titleTV.setText(title);
        descriptionTV.setText(getIntent().getStringExtra("artist"));
        playButton = addFontIconToToolBar(R.string.ic_play);
        playButton.setId(R.id.play_button);
        playButton.setOnClickListener(v -> togglePlay());
        // Registering before the first showPlayState means the icon starts correct and then keeps
        // up with the player; onDestroy unregisters it.
        player.registerObserver(observer);
        showPlayState();
        presenter.loadDetail(ConfigManager.get().getMusicDetailUrl(itemId), AppSections.MUSIC_DETAIL);
    }

    @Override
    protected void onDestroy() {
        player.unRegisterObserver(observer);
        super.onDestroy();
    }

    private void togglePlay() {
        // If this item is already the stream, the tap only pauses or resumes it; otherwise a tap
        // made before the detail has loaded does nothing.
        if (player.isStreamAlreadyPlaying(itemId)) {
            player.togglePlay();
        } else if (track != null) {
            GATrackingHelper.trackPlayTrack();
            player.startStreaming(track);
        }
    }

    private void showPlayState() {
        // Pause shows only when this track is the current stream and is playing; if a different
        // track is playing, this screen still shows play.
        playButton.setText(player.isStreamAlreadyPlaying(itemId) && player.isPlaying() ? R.string.ic_pause : R.string.ic_play);
    }

    @Override
    public void showDetail(DataRow track) {
        this.track = track;
        showHeader(track.getValue(R.string.K_TITLE), track.getValue(R.string.K_ARTIST), null,
                UrlUtils.getDetailImageUrl(track), track.getValue(R.string.K_URL));
        // No info page is passed for a track.
        setUpPages(null);
    }
}
