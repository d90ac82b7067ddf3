// Stand-in for Google Play services' LocationSettingsResponse: settings satisfied.
package com.google.android.gms.location;

public class LocationSettingsResponse {
    LocationSettingsResponse() {
    }
}
