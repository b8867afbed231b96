// Stand-in for Firebase Analytics, written from the app's calls: the service is not rebuilt
// here, and events are only logged.
package com.google.firebase.analytics;

import android.content.Context;
import android.util.Log;

/**
 * getInstance(Context) and a(event), which logs the event.
 */
public final class FirebaseAnalytics {
    private static FirebaseAnalytics instance;

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void a(String event) {
        Log.d("FirebaseAnalytics", "event " + event);
    }
}
