/*
 * Keeps an ongoing media-control notification in step with the shared MediaPlayerHelper and turns
 * taps on its buttons back into player calls. onCreate registers an observer on the helper. The
 * first PLAYING state builds the notification, moves the service to the foreground and takes a
 * Wi-Fi lock; later state changes edit the RemoteViews and repost it. Button taps come back to
 * onStartCommand as intents carrying the ACTION_* strings, and the helper's resulting state
 * changes loop back through the observer. A null notification field marks that nothing is shown,
 * and most observer paths do nothing until createNotification has run.
 */
package com.zalralor.mediaplayer;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.widget.RemoteViews;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.zalralor.app_54023.R;
import com.zalralor.constants.MediaPlayerStates;
import com.zalralor.devpackage.home.HomeActivity;
import com.zalralor.devpackage.music.MusicDetailActivity;
import com.zalralor.framework.AbstractService;
import com.zalralor.ga.GATrackingHelper;
import com.zalralor.helpers.App;
import com.zalralor.helpers.L;
import com.zalralor.helpers.Strings;
import com.zalralor.helpers.UrlUtils;
import com.zalralor.helpers.Utils;
import com.zalralor.models.DataRow;

/**
 * Background service that will stay active even when we leave the app/MusicActivity
 * so that the music will keep playing via the MediaPlayerHelper
 */
public class MediaPlayerNotificationService extends AbstractService {
	/**
	 * The hashCode of TAG is also the notification id passed to startForeground, notify and
	 * cancel, so all three address the same notification.
	 */
	public static final String TAG = MediaPlayerNotificationService.class.getName();

	/**
	 * onStartCommand matches incoming intents against these action strings, which the notification
	 * buttons send back to this service.
	 */
	public static final String ACTION_NEXT = "com.zalralor.devpackage.ACTION_NEXT";
	public static final String ACTION_PAUSE = "com.zalralor.devpackage.ACTION_PAUSE";
	public static final String ACTION_PLAY = "com.zalralor.devpackage.ACTION_PLAY";
	public static final String ACTION_CANCEL = "com.zalralor.devpackage.ACTION_CANCEL";

	private NotificationManager notificationMan;
	/**
	 * Last built notification. It is null while nothing is posted, and updateNotification and the
	 * observer check it before reposting.
	 */
	private Notification notification;
	/**
	 * Replaced on every buildNotificationPlayer call, so showPlay, showPause and the next-button
	 * toggles always edit the newest layout.
	 */
	private RemoteViews notificationPlayer;
	/**
	 * Created in createNotification and reused by later rebuilds. It is null before the first
	 * PLAYING state.
	 */
	private NotificationCompat.Builder mBuilder;

	private MediaPlayerHelper mediaPlayerHelper;
	private MediaPlayerObserverImpl observer = new MediaPlayerObserverImpl();

	/**
	 * The same id names the channel created in onCreate and is set on the builder on Android O and
	 * later, so the two must match.
	 */
	private static final String CHANNEL_ID = "channel_audio";
	/**
	 * Acquired when the notification is first shown so streaming keeps Wi-Fi awake, and released
	 * in removeNotification.
	 */
	private WifiManager.WifiLock wifiLock;

	@Override
	public void onCreate() {
		super.onCreate();

		mediaPlayerHelper = MediaPlayerHelper.getInstance();
		// Paired with unRegisterObserver in onDestroy so the singleton helper stops calling back
		// into a destroyed service.
		mediaPlayerHelper.registerObserver(observer);
		notificationMan = (NotificationManager)App.get().getSystemService(NOTIFICATION_SERVICE);
		// On Android O and later a notification posted to CHANNEL_ID needs this channel to exist
		// first.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// Create the NotificationChannel
			CharSequence name = getResources().getString(R.string.app_name);
			int importance = NotificationManager.IMPORTANCE_DEFAULT;
			NotificationChannel channel = new NotificationChannel(CHANNEL_ID, name, importance);
			notificationMan.createNotificationChannel(channel);
		}
		L.d(TAG, "onCreate()");
	}

	@Override
	public void onDestroy() {
		removeNotification();
		mediaPlayerHelper.unRegisterObserver(observer);
		stopSelf();//terminate the service
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);
		// The system passes a null intent when it recreates a sticky service, so only real button
		// taps reach the action checks.
		if (intent!=null) {
			String action = intent.getAction();
			if (ACTION_PLAY.equals(action)) {
				// togglePlay flips the state, so PLAY acts only when not playing and PAUSE only
				// when playing; a repeated tap does not undo itself.
				if (!mediaPlayerHelper.isPlaying()) {
					mediaPlayerHelper.togglePlay();
					GATrackingHelper.trackPlayTrack();
				}
			} else if (ACTION_PAUSE.equals(action)) {
				if (mediaPlayerHelper.isPlaying()) {
					mediaPlayerHelper.togglePlay();
				}
			} else if (ACTION_NEXT.equals(action)) {
				mediaPlayerHelper.playNextItem();
			} else if (ACTION_CANCEL.equals(action)) {
				// Pauses and removes the notification but leaves the service running.
				mediaPlayerHelper.pause();
				removeNotification();
			}
		}
		// Asks the system to recreate the service after it is killed, which is why the intent can
		// be null above.
		return Service.START_STICKY;
	}

	/**
	 * These visibility changes reach the screen only after updateNotification reposts the
	 * notification.
	 */
	private void showPlay() {
		if (notificationPlayer != null) {
			notificationPlayer.setViewVisibility(R.id.pause_button, View.GONE);
			notificationPlayer.setViewVisibility(R.id.play_button, View.VISIBLE);
		}
	}

	private void showPause() {
		if (notificationPlayer != null) {
			notificationPlayer.setViewVisibility(R.id.play_button, View.GONE);
			notificationPlayer.setViewVisibility(R.id.pause_button, View.VISIBLE);
		}
	}

	private void buildNotification() {
		// The current item is used without a null check, so this must run only while the helper
		// has a current item.
		DataRow nowPlaying = mediaPlayerHelper.getCurrentPlayingItem();
		String id = nowPlaying.getValue(R.string.K_GUID);
		String title = nowPlaying.getValue(R.string.K_TITLE);
		String artist = nowPlaying.getValue(R.string.K_ARTIST);
		String iconUrl = UrlUtils.getListImageUrl(nowPlaying);
		String message = buildTickerText(artist, title);
		mBuilder.setTicker(message);
		mBuilder.setContent(buildNotificationPlayer(artist, title, iconUrl));
		// The tap opens the music detail screen when the preference is set, or the home screen
		// otherwise, passing the track's guid, artist and title.
		Class activityClass = prefMan.getBoolean("has_music_section") ? MusicDetailActivity.class : HomeActivity.class ;
		Intent resultIntent = new Intent(this, activityClass);
		resultIntent.putExtra("guid", id);
		resultIntent.putExtra("artist", artist);
		resultIntent.putExtra("song", title);
		resultIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// Request code 0 with FLAG_UPDATE_CURRENT lets every rebuild replace the extras of the
		// same PendingIntent, so it always carries the current track.
		PendingIntent resultPendingIntent = PendingIntent.getActivity(
				this,
				0,
				resultIntent,
				PendingIntent.FLAG_UPDATE_CURRENT
		);
		mBuilder.setContentIntent(resultPendingIntent);
		notification = mBuilder.build();
	}

	private void clearNotification() {
		// Empty artist, a loading title and a null URL skip the Glide load and show only the
		// default icon.
		mBuilder.setContent(buildNotificationPlayer("", getString(R.string.loading), null));
		notification = mBuilder.build();
		updateNotification();
	}

	private String buildTickerText(String artist, String title) {
		// For example, title "Song" and artist "Band" give the now-playing text, then " Song -
		// Band".
		return Strings.build(getResources().getString(R.string.now_playing), " ", title, " ", "-", " ", artist);
	}

	/**
	 * Each call starts a new RemoteViews, since a reused one keeps every action set on it and
	 * grows with each track until the notification can no longer be posted.
	 */
	private RemoteViews buildNotificationPlayer(String artist, String title, String iconUrl){
		notificationPlayer = new RemoteViews(getApplicationContext().getPackageName(), R.layout.notification_player);

		notificationPlayer.setTextViewText(R.id.track, title);
		notificationPlayer.setTextViewText(R.id.artist, artist);
		notificationPlayer.setImageViewResource(R.id.thumbnail, R.drawable.notification_icon);
		//the thumbnail is loaded asynchronously with Glide

		if (!Utils.isEmpty(iconUrl)){
			// The callback writes into whatever notificationPlayer holds when loading ends, then
			// reposts the notification.
			Glide.with(getApplicationContext())
					.load(iconUrl)
					.asBitmap()
					.centerCrop()
					.skipMemoryCache(true)
					.error(Utils.getPlaceholderId())
					.diskCacheStrategy(DiskCacheStrategy.ALL)
					.into(new SimpleTarget<Bitmap>(){
						@Override
						public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
							notificationPlayer.setImageViewBitmap(R.id.thumbnail, resource);
							updateNotification();
						}
					});
		}

		// Picks the play or pause button from the live player state, because a rebuild starts from
		// a fresh layout.
		if (mediaPlayerHelper.isPlaying()){
			showPause();
		} else {
			showPlay();
		}
		// Next is shown only for more than one playlist item; a count of 1 hides it.
		if (mediaPlayerHelper.getPlaylistCount() >1){
			notificationPlayer.setViewVisibility(R.id.next_button, View.VISIBLE);
		} else {
			notificationPlayer.setViewVisibility(R.id.next_button, View.GONE);
		}

		// All four intents use request code 0 but differ by action, so each button gets its own
		// PendingIntent.
		Intent playIntent = new Intent(this, MediaPlayerNotificationService.class);
		playIntent.setAction(ACTION_PLAY);
		PendingIntent pendingIntentPlay = PendingIntent.getService(this, 0, playIntent, 0);
		notificationPlayer.setOnClickPendingIntent(R.id.play_button, pendingIntentPlay);

		Intent pauseIntent = new Intent(this, MediaPlayerNotificationService.class);
		pauseIntent.setAction(ACTION_PAUSE);
		PendingIntent pendingIntentPause = PendingIntent.getService(this, 0, pauseIntent, 0);
		notificationPlayer.setOnClickPendingIntent(R.id.pause_button, pendingIntentPause);

		Intent nextIntent = new Intent(this, MediaPlayerNotificationService.class);
		nextIntent.setAction(ACTION_NEXT);
		PendingIntent pendingIntentNext = PendingIntent.getService(this, 0, nextIntent, 0);
		notificationPlayer.setOnClickPendingIntent(R.id.next_button, pendingIntentNext);

		Intent cancelIntent = new Intent(this, MediaPlayerNotificationService.class);
		cancelIntent.setAction(ACTION_CANCEL);
		PendingIntent pendingIntentCancel = PendingIntent.getService(this, 0, cancelIntent, 0);
		notificationPlayer.setOnClickPendingIntent(R.id.cancel_button, pendingIntentCancel);

		return notificationPlayer;
	}

	private void createNotification() {
		try{
			mBuilder = new NotificationCompat.Builder(this);
			mBuilder.setSmallIcon(R.drawable.notification_icon);
			mBuilder.setWhen(System.currentTimeMillis());
			mBuilder.setOngoing(true);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				mBuilder.setChannelId(CHANNEL_ID);
			}

			// Needs mBuilder configured first, since buildNotification sets content and the
			// content intent on it.
			buildNotification();

			// Sets an ID for the notification
			int notificationId = TAG.hashCode();
			//use the notification to start the service in foreground mode
			startForeground(notificationId, notification);
			//start up wifi lock
			WifiManager wm = (WifiManager) getSystemService(WIFI_SERVICE);
			// A new lock is created on each call, and the isHeld check avoids acquiring it twice.
			wifiLock = wm.createWifiLock(WifiManager.WIFI_MODE_FULL, "mediaPlayerServiceLock");
			if(!wifiLock.isHeld()) {
				wifiLock.acquire();
			}
		} catch (Exception e){
			// The failure is only logged, so notification can stay null and the next PLAYING state
			// retries creation.
			L.e(TAG, "Error in createNotification", e);
		}
	}

	private void removeNotification() {
		// Clears the foreground notification and cancels the same id. Nulling the notification
		// stops observer updates until PLAYING builds a new one.
		stopForeground(true);
		notificationMan.cancel(TAG.hashCode());
		notification = null;
		if (wifiLock!=null&&wifiLock.isHeld()) {
			wifiLock.release();
		}
	}

	private void updateNotification() {
		// Skips reposting once the notification is removed, so a late Glide callback does not
		// bring it back.
		if (notification!=null)
			notificationMan.notify(TAG.hashCode(), notification);
	}

	private class MediaPlayerObserverImpl extends MediaPlayerObserverAdapter {
		@Override
		public void handleStateChanged(MediaPlayerStates newState) {
			L.d(TAG, "********* New Play State " + newState.toString());
			// IDLE, COMPLETED and PAUSED show the play button. LOADING, DESTROYED and any unlisted
			// state show the loading placeholder. REFRESH_TITLE rebuilds from the current item.
			switch (newState) {
				case IDLE:
				case COMPLETED:
				case PAUSED:
					makeControlsForPausedState();
					break;
				case LOADING:
					makeControlsForLoadingState();
					break;
				case PLAYING:
					makeControlsForPlayingState();
					break;
				case DESTROYED:
					updatePlayerContent(true);
					break;
				case REFRESH_TITLE:
					updatePlayerContent(false);
					break;
				case SHOW_NEXT:
					showNextControls();
					break;
				case HIDE_NEXT:
					hideNextControls();
					break;
				default:
					makeControlsForLoadingState();
					break;
			}
		}

		private void hideNextControls() {
			if (notificationPlayer != null) {
				notificationPlayer.setViewVisibility(R.id.next_button, View.GONE);
				updateNotification();
			}
		}

		private void showNextControls() {
			if (notificationPlayer != null) {
				notificationPlayer.setViewVisibility(R.id.next_button, View.VISIBLE);
				updateNotification();
			}
		}

		/**
		 * True swaps in the loading placeholder, false rebuilds from the current item. Both do
		 * nothing while no notification is shown.
		 */
		private void updatePlayerContent(boolean showLoading) {
			if (notification!=null){
				if (showLoading){
					clearNotification();
				} else {
					buildNotification();
					updateNotification();
				}
			}
		}

		private void makeControlsForLoadingState() {
			updatePlayerContent(true);
		}

		private void makeControlsForPausedState() {
			if(notification!=null){
				showPlay();
				updateNotification();
			}
		}

		private void makeControlsForPlayingState() {
			// The first PLAYING state creates the notification and enters the foreground; later
			// ones rebuild the content for the current track.
			if (notification==null){
				createNotification();
			} else {
				showPause();
				updatePlayerContent(false);
			}
		}

		@Override
		public void handleNetworkStateChanged(boolean connected) {
			// Runs whether connected is true or false. It switches to the play button, then
			// removes the notification and releases the Wi-Fi lock.
			makeControlsForPausedState();
			removeNotification();
		}
	}

}
