// Stand-in for the Google Maps UiSettings (no controls are drawn).
package com.google.android.gms.maps;

public class UiSettings {
    UiSettings() {
    }

    public void setZoomControlsEnabled(boolean enabled) {
    }
}
