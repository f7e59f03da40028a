package com.zalralor.constants;

/**
 * What the media streamer tells its observers (see mediaplayer.IMediaPlayerObserver).
 */
public enum MediaPlayerStates {
    IDLE, LOADING, PLAYING, PAUSED, COMPLETED, DESTROYED, REFRESH_TITLE, SHOW_NEXT, HIDE_NEXT
}
