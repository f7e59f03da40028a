/*
 * Stands in for Google Maps' com.google.android.gms.maps.model.LatLngBounds (play-services-maps).
 */
package com.google.android.gms.maps.model;

public final class LatLngBounds {
    public final LatLng southwest;
    public final LatLng northeast;

    /**
     * Unlike Google Maps, which throws when the northeast latitude is below the southwest one,
     * this stub accepts any corners.
     */
    public LatLngBounds(LatLng southwest, LatLng northeast) {
        this.southwest = southwest;
        this.northeast = northeast;
    }
}
