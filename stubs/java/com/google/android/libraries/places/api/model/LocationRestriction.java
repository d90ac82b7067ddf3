// Stand-in for the Google Places LocationRestriction.
package com.google.android.libraries.places.api.model;

public interface LocationRestriction {
}
