/*
 * Stands in for Google Maps' com.google.android.gms.maps.GoogleMap (play-services-maps): draws no
 * map; keeps its markers, last camera update, info window adapter and listeners. A marker's
 * showInfoWindow asks the adapter for the window view and shows it in the map fragment's view;
 * a click on that view reaches the OnInfoWindowClickListener.
 */
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    private final List<Marker> markers = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private CameraUpdate camera;
    private InfoWindowAdapter adapter;
    private OnInfoWindowClickListener infoWindowClickListener;
    private boolean myLocationEnabled;
    private Marker shownMarker;
    private View shownWindow;
    ViewGroup container;

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        markers.add(marker);
        return marker;
    }

    public void clear() {
        markers.clear();
        hideInfoWindow();
    }

    public void animateCamera(CameraUpdate update) {
        camera = update;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        this.adapter = adapter;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    /** Stand-in only: the markers on the map, in the order they were added. */
    public List<Marker> getMarkers() {
        return markers;
    }

    /** Stand-in only: the last camera update, or null. */
    public CameraUpdate getCamera() {
        return camera;
    }

    /**
     * Stand-in only (Marker#showInfoWindow): shows the adapter's window for marker on the main
     * thread's next turn, as a map renders it (an adapter may ask for a new rendering meanwhile).
     */
    public void showInfoWindow(final Marker marker) {
        new Handler(Looper.getMainLooper()).post(() -> renderInfoWindow(marker));
    }

    private void renderInfoWindow(final Marker marker) {
        View window = adapter == null ? null : adapter.getInfoWindow(marker);
        if (window == null && adapter != null) {
            window = adapter.getInfoContents(marker);
        }
        hideInfoWindow();
        if (window == null || container == null) {
            return;
        }
        if (window.getParent() != null) {
            ((ViewGroup) window.getParent()).removeView(window);
        }
        window.setOnClickListener(v -> {
            if (infoWindowClickListener != null) {
                infoWindowClickListener.onInfoWindowClick(marker);
            }
        });
        container.addView(window);
        shownMarker = marker;
        shownWindow = window;
    }

    /** Stand-in only (Marker#isInfoWindowShown). */
    public boolean isInfoWindowShown(Marker marker) {
        return shownMarker == marker;
    }

    private void hideInfoWindow() {
        if (shownWindow != null && container != null) {
            container.removeView(shownWindow);
        }
        shownMarker = null;
        shownWindow = null;
    }
}
