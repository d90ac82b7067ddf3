// Stand-in for the Google Maps Marker.
package com.google.android.gms.maps.model;

public class Marker {
    private final LatLng position;

    public Marker(LatLng position) {
        this.position = position;
    }

    public LatLng getPosition() {
        return position;
    }

    // Nothing is drawn, so there is nothing to take off the map.
    public void remove() {
    }
}
