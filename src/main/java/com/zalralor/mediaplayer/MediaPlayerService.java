package com.zalralor.mediaplayer;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import com.zalralor.app_54023.R;
import com.zalralor.constants.MediaPlayerStates;
import com.zalralor.helpers.App;
import com.zalralor.helpers.L;
import com.zalralor.helpers.Utils;
import com.zalralor.models.DataRow;

import java.util.ArrayList;
import java.util.List;

/**
 * The media streamer (one per app, kept by MediaPlayerTask): plays a track's K_MUSIC_URL from the
 * cache file that DownloadThread fills. Playback starts on DownloadThread's callback, or once the
 * thread is done for a stream shorter than its buffer; when the player reaches the end of the file
 * while the copy still runs, it waits a second and goes on from the same position. The playlist
 * holds every track started, in order. Called and observed on the main thread.
 */
public class MediaPlayerService {

	public static final String TAG = MediaPlayerService.class.getName();
	private static final int WAIT = 1000;
	private static final List<IMediaPlayerObserver> observers = new ArrayList<>();

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<DataRow> playlist = new ArrayList<>();
	private DataRow currentItem;
	private DownloadThread download;
	private MediaPlayer player;
	private int position;
	private MediaPlayerStates state = MediaPlayerStates.IDLE;

	/**
	 * Runs until the download ends, then plays whatever it copied.
	 */
	private final Runnable waitForDownload = new Runnable() {
		@Override
		public void run() {
			if (download.isDone()) {
				play();
			} else if (state == MediaPlayerStates.LOADING) {
				handler.postDelayed(this, WAIT);
			}
		}
	};

	public static void registerObserver(IMediaPlayerObserver o) {
		if (!observers.contains(o)) {
			observers.add(o);
		}
	}

	public static void unRegisterObserver(IMediaPlayerObserver o) {
		observers.remove(o);
	}

	public void startStreaming(DataRow item) {
		if (indexOf(item) < 0) {
			playlist.add(item);
		}
		currentItem = item;
		startStreaming();
	}

	/**
	 * Streams the current track from its start, else the playlist's first.
	 */
	public void startStreaming() {
		if (currentItem == null && playlist.isEmpty()) {
			return;
		}
		if (currentItem == null) {
			currentItem = playlist.get(0);
		}
		handler.removeCallbacksAndMessages(null);
		if (download != null) {
			download.done();
		}
		releasePlayer();
		position = 0;
		setState(MediaPlayerStates.LOADING);
		download = new DownloadThread(App.get(), handler, currentItem, this::play);
		download.start();
		handler.postDelayed(waitForDownload, WAIT);
	}

	public void pause() {
		if (isPlaying()) {
			player.pause();
			setState(MediaPlayerStates.PAUSED);
		}
	}

	public void resume() {
		if (state == MediaPlayerStates.PAUSED && player != null) {
			player.start();
			setState(MediaPlayerStates.PLAYING);
		}
	}

	/**
	 * The playlist's track after the current one, the first after the last.
	 */
	public void playNextItem() {
		if (!playlist.isEmpty()) {
			startStreaming(playlist.get((indexOf(currentItem) + 1) % playlist.size()));
		}
	}

	public DataRow getCurrentPlayingItem() {
		return currentItem;
	}

	public List<DataRow> getCurrentPlaylist() {
		return playlist;
	}

	public boolean isPlaying() {
		return state == MediaPlayerStates.PLAYING;
	}

	public MediaPlayerStates getPlayerState() {
		return state;
	}

	private void play() {
		if (state != MediaPlayerStates.LOADING) {
			return;
		}
		try {
			releasePlayer();
			player = new MediaPlayer();
			player.setDataSource(download.getPath());
			player.setOnCompletionListener(mp -> onCompletion());
			player.prepare();
			player.seekTo(position);
			player.start();
			setState(MediaPlayerStates.PLAYING);
		} catch (Exception e) {
			L.e(TAG, download.getPath(), e);
			releasePlayer();
			setState(MediaPlayerStates.IDLE);
		}
	}

	private void onCompletion() {
		if (download.isDone()) {
			// Then idle, so that play starts the track again.
			setState(MediaPlayerStates.COMPLETED);
			setState(MediaPlayerStates.IDLE);
		} else {
			position = player.getCurrentPosition();
			setState(MediaPlayerStates.LOADING);
			handler.postDelayed(this::play, WAIT);
		}
	}

	private void releasePlayer() {
		if (player != null) {
			player.release();
			player = null;
		}
	}

	private int indexOf(DataRow item) {
		for (int i = 0; item != null && i < playlist.size(); i++) {
			if (Utils.isEqual(playlist.get(i).getValue(R.string.K_GUID), item.getValue(R.string.K_GUID))) {
				return i;
			}
		}
		return -1;
	}

	private void setState(MediaPlayerStates newState) {
		if (state == newState) {
			return;
		}
		state = newState;
		for (IMediaPlayerObserver o : new ArrayList<>(observers)) {
			o.handleStateChanged(newState);
		}
	}
}
