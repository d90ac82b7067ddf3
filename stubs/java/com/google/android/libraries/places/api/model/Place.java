// Stand-in for the Google Places Place.
package com.google.android.libraries.places.api.model;

import com.google.android.gms.maps.model.LatLng;

public abstract class Place {
    public abstract LatLng getLatLng();

    public enum Field {
        ID, NAME, ADDRESS, LAT_LNG
    }
}
