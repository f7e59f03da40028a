/*
 * Stands in for Google Maps' com.google.android.gms.maps.SupportMapFragment (play-services-maps):
 * a support-library Fragment whose view is an empty frame (no map is drawn) that shows the
 * GoogleMap stand-in's info windows; getMapAsync hands over that one GoogleMap on the main thread.
 */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SupportMapFragment extends Fragment {
    private final GoogleMap map = new GoogleMap();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        map.container = new FrameLayout(inflater.getContext());
        return map.container;
    }

    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(map));
    }
}
