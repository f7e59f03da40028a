/*
 * Stands in for Google Maps' com.google.android.gms.maps.CameraUpdate (play-services-maps): the
 * bounds and padding the camera is asked to show.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {
    public final LatLngBounds bounds;
    public final int padding;

    CameraUpdate(LatLngBounds bounds, int padding) {
        this.bounds = bounds;
        this.padding = padding;
    }
}
