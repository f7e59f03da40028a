/*
 * Caches the passive provider's last known location in a static field, leaving it unchanged when
 * fine-location permission is not granted or the lookup throws.
 */
package com.zalralor.helpers;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.content.ContextCompat;

/**
 * Keeps the device's last known location, fetched once at startup when the app may read it.
 */
public class LocationHelper {

    static Location lastLocation;

    public static void init() {
        Context context = App.get();
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            L.i("LocationHelper", "No location permission");
            return;
        }
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            // The passive provider only reports fixes already obtained by others; it can return
            // null, which then replaces any earlier value.
            lastLocation = lm.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
        } catch (Exception e) {
            L.w("LocationHelper", e.getMessage());
        }
    }
}
