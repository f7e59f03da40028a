/*
 * Wraps access to the media player service behind one shared instance. Every call first tries to
 * fetch the service if it is still missing, then does nothing or returns a default (null, 0,
 * false) while none is available. Observers go straight to MediaPlayerService's static registry,
 * so they can be added before any service exists.
 */
package com.zalralor.mediaplayer;

import com.zalralor.app_54023.R;
import com.zalralor.constants.MediaPlayerStates;
import com.zalralor.devpackage.home.MediaPlayerTask;
import com.zalralor.models.DataRow;

import java.util.List;

/**
 * Gets information from the media player service, like the current playing item
 * or the playlist, and keeps the service reference for reuse.
 */
public class MediaPlayerHelper {
	
	public static final String TAG = MediaPlayerHelper.class.getName();
	/**
	 * Created at class load, so the first service lookup happens then; later calls retry while it
	 * is still null.
	 */
	private static MediaPlayerHelper instance = new MediaPlayerHelper();
	
	
	private MediaPlayerService mediaPlayerService;

	
	public static MediaPlayerHelper getInstance() {
		return instance;
	}
	
	
	private MediaPlayerHelper() {
		updateMediaPlayerService();
	}
	
	
	public void registerObserver(IMediaPlayerObserver o){
		MediaPlayerService.registerObserver(o);
	}
	
	
	public void unRegisterObserver(IMediaPlayerObserver o){
		MediaPlayerService.unRegisterObserver(o);
	}
	
	
	/**
	 * Once a service is found it is kept for good; only a null reference triggers another lookup.
	 */
	private boolean updateMediaPlayerService(){		
		if(mediaPlayerService == null){
			mediaPlayerService = MediaPlayerTask.getMediaStreamer();
		}		
		return mediaPlayerService != null;
	}
	
	
	public void startStreaming(DataRow item){
		if(updateMediaPlayerService()){
			mediaPlayerService.startStreaming(item);
		}
	}
	
	
	void pause(){
		if(updateMediaPlayerService()){
			mediaPlayerService.pause();
		}
	}
	
	
	public DataRow getCurrentPlayingItem(){
		if(updateMediaPlayerService()){
			return mediaPlayerService.getCurrentPlayingItem();
		}
		return null;
	}
	
	
	public int getPlaylistCount(){
		if(updateMediaPlayerService()){
			List<DataRow> playlist = mediaPlayerService.getCurrentPlaylist();
			if(playlist != null){
				return playlist.size();
			}
		}
		return 0;
	}
	
	
	public boolean isPlaying() {
		if(updateMediaPlayerService()) {
			return mediaPlayerService.isPlaying();
		}
		return false;
	}
	
	
	public boolean isStreamAlreadyPlaying(String streamGuid) {
		DataRow currentItem = getCurrentPlayingItem();
		// True only when an item is playing, it has a GUID, and that GUID equals streamGuid; a
		// null streamGuid always gives false.
		return (currentItem != null) && (currentItem.getValue(R.string.K_GUID) != null) && currentItem.getValue(R.string.K_GUID).equals(streamGuid);
	}	
	
	
	void playNextItem(){
		if(updateMediaPlayerService()){
			mediaPlayerService.playNextItem();
		}
	}
	
	
	/**
	 * Paused resumes, idle starts streaming, playing pauses; a non-playing service in any other
	 * state is left unchanged.
	 */
	public void togglePlay() {
		if(updateMediaPlayerService()) {
			if(!mediaPlayerService.isPlaying() && mediaPlayerService.getPlayerState() == MediaPlayerStates.PAUSED){
				mediaPlayerService.resume();
			}
			else if(!mediaPlayerService.isPlaying() && mediaPlayerService.getPlayerState() == MediaPlayerStates.IDLE){
				mediaPlayerService.startStreaming();
			}
			else if(mediaPlayerService.isPlaying()){
				mediaPlayerService.pause();
			}
		}
	}

}
