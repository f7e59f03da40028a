package com.zalralor.ga;

import com.zalralor.helpers.L;

/**
 * Analytics hits. No analytics service is part of this build: each hit is logged.
 */
public class GATrackingHelper {

    private static final String TAG = "GATrackingHelper";

    public static void trackScreen(GAScreen screen) {
        L.d(TAG, "screen " + screen);
    }

    public static void trackShare(GAScreen screen) {
        L.d(TAG, "share " + screen);
    }

    public static void trackComment(GAScreen screen) {
        L.d(TAG, "comment " + screen);
    }

    public static void trackPlayTrack() {
        L.d(TAG, "play track");
    }

    /** The detail screen of a controller, or null for a controller without one. */
    public static GAScreen getDetailScreenByController(String controller) {
        for (GAScreen screen : GAScreen.values()) {
            if (screen.controller != null && screen.controller.equalsIgnoreCase(controller)) {
                return screen;
            }
        }
        return null;
    }
}
