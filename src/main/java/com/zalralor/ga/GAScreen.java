package com.zalralor.ga;

/**
 * The screens that analytics name. A detail screen carries the controller it shows.
 */
public enum GAScreen {
    EVENT, EVENTS_UPCOMING_TAB, EVENTS_PAST_TAB, EVENTS_MY_EVENTS_TAB,
    PHOTOCARDS, PHOTOCARDS_CAMERA_TAB, PHOTOCARDS_GALLERY_TAB,
    EVENT_DETAIL("TourBusViewController"),
    LOCATIONS_DETAIL("LocationsViewController"),
    MUSIC_DETAIL("MusicViewController");

    final String controller;

    GAScreen() {
        this(null);
    }

    GAScreen(String controller) {
        this.controller = controller;
    }
}
