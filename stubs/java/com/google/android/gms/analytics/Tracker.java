// Stand-in for the Google Analytics Tracker: hits are dropped, nothing is kept or sent.
package com.google.android.gms.analytics;

import java.util.Map;

public class Tracker {
    Tracker() {
    }

    public void send(Map<String, String> hit) {
    }
}
