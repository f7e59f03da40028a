/*
 * Stands in for Google Maps' com.google.android.gms.maps.UiSettings (play-services-maps): keeps
 * the compass setting; draws nothing.
 */
package com.google.android.gms.maps;

public class UiSettings {
    private boolean compassEnabled = true;

    public void setCompassEnabled(boolean enabled) {
        compassEnabled = enabled;
    }
}
