/*
 * Stands in for Google Maps' com.google.android.gms.maps.model.BitmapDescriptor
 * (play-services-maps): the image of a marker.
 */
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
    final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
