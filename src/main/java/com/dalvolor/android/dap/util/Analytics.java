/*
 * Lazily creates one Google Analytics Tracker on the first getTracker call and returns that same
 * tracker afterwards; the context is used only for that first creation.
 */
package com.dalvolor.android.dap.util;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

public final class Analytics {

    private static Tracker tracker;

    public static Tracker getTracker(Context context) {
        if (tracker == null) {
            tracker = GoogleAnalytics.getInstance(context).newTracker("UA-00000000-0");
        }
        return tracker;
    }
}
