// Stand-in for Firebase Analytics, written from the app's calls under the library's own names
// (getInstance, logEvent): the service is not rebuilt here, and events are only logged.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

/**
 * getInstance(Context) and logEvent(name, params), which logs the event.
 */
public final class FirebaseAnalytics {
    private static FirebaseAnalytics instance;

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    /**
     * This stub ignores params and logs only the name; the library records the event with its
     * parameters for upload.
     */
    public void logEvent(String name, Bundle params) {
        Log.d("FirebaseAnalytics", "event " + name);
    }
}
