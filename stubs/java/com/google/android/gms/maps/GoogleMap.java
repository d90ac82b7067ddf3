// Stand-in for the Google Maps GoogleMap: draws nothing; it keeps the camera position and tells
// the camera idle listener when a camera move ends.
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public class GoogleMap {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), 0);
    private OnCameraIdleListener cameraIdleListener;
    private final Runnable cameraIdle = () -> {
        if (cameraIdleListener != null)
            cameraIdleListener.onCameraIdle();
    };

    GoogleMap() {
    }

    public void setBuildingsEnabled(boolean enabled) {
    }

    public void setIndoorEnabled(boolean enabled) {
    }

    public void setMyLocationEnabled(boolean enabled) {
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    // A new move replaces one still under way, so the idle listener hears only the last.
    public void animateCamera(CameraUpdate update) {
        cameraPosition = update.position;
        handler.removeCallbacks(cameraIdle);
        handler.post(cameraIdle);
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        cameraIdleListener = listener;
    }

    // The marker is not drawn, so it is never dragged.
    public Marker addMarker(MarkerOptions options) {
        return new Marker(options.getPosition());
    }

    public void setOnMarkerDragListener(OnMarkerDragListener listener) {
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface OnMarkerDragListener {
        void onMarkerDragStart(Marker marker);

        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);
    }
}
