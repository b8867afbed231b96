// Stand-in for Google Analytics (play-services-analytics), written from the app's calls: the
// service is not rebuilt here, and hits are only logged.
package com.google.android.gms.analytics;

import android.content.Context;

/**
 * Hands out trackers; getInstance(Context).newTracker(trackingId) as the app calls it.
 */
public final class GoogleAnalytics {
    private static GoogleAnalytics instance;

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    /**
     * Each call builds a tracker that only logs its hits; the library's trackers send them to the
     * Analytics service.
     */
    public Tracker newTracker(String trackingId) {
        return new Tracker(trackingId);
    }
}
