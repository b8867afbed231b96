// Stand-in for Google Analytics' tracker, written from the app's calls: hits are logged, not sent.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

/**
 * a(hit) sends a hit built by {@link c}; b() marks the screen as resumed.
 */
public final class Tracker {
    private final String trackingId;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void a(Map<String, String> hit) {
        Log.d("Analytics", trackingId + " hit " + hit);
    }

    public void b() {
        Log.d("Analytics", trackingId + " resumed");
    }
}
