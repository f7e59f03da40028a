package com.zalralor.mediaplayer;

import com.zalralor.constants.MediaPlayerStates;

/**
 * An IMediaPlayerObserver that ignores everything; subclasses override what they need.
 */
public class MediaPlayerObserverAdapter implements IMediaPlayerObserver {

	@Override
	public void handleStateChanged(MediaPlayerStates newState) {
	}

	@Override
	public void handleNetworkStateChanged(boolean connected) {
	}
}
