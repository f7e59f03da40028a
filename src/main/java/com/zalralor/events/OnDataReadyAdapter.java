package com.zalralor.events;

/**
 * An OnDataReadyListener that ignores both replies; subclasses override what they need.
 */
public abstract class OnDataReadyAdapter implements OnDataReadyListener {

    @Override
    public void onDataReady(Object data, String feedType, Object requestId) {
    }

    @Override
    public void onDataError(Exception e, String feedType, Object requestId) {
    }
}
