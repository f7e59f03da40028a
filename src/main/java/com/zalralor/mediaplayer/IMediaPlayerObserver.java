package com.zalralor.mediaplayer;

import com.zalralor.constants.MediaPlayerStates;

/**
 * Told by MediaPlayerService of each player state change, on the main thread.
 */
public interface IMediaPlayerObserver {

	void handleStateChanged(MediaPlayerStates newState);

	void handleNetworkStateChanged(boolean connected);
}
