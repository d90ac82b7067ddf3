// Stand-in for Google Play services' LocationResult: the fixes of one delivery.
package com.google.android.gms.location;

import android.location.Location;

import java.util.Arrays;
import java.util.List;

public class LocationResult {
    private final List<Location> locations;

    private LocationResult(List<Location> locations) {
        this.locations = locations;
    }

    public static LocationResult create(Location... locations) {
        return new LocationResult(Arrays.asList(locations));
    }

    public Location getLastLocation() {
        return locations.isEmpty() ? null : locations.get(locations.size() - 1);
    }
}
