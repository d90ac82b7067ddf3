// Stand-in for the Google Places client: there is no Places service here, so initialising keeps
// nothing.
package com.google.android.libraries.places.api;

import android.content.Context;

public class Places {
    public static void initialize(Context context, String apiKey) {
    }
}
