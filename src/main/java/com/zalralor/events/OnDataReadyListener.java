package com.zalralor.events;

/**
 * Replies of DataAccess, called on its background thread.
 */
public interface OnDataReadyListener {

    void onDataReady(Object data, String feedType, Object requestId);

    void onDataError(Exception e, String feedType, Object requestId);
}
