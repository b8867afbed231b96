/*
 * Click handler for starting from the gallery. It records the choice with Firebase Analytics and
 * the tracker, then calls the activity's static openGallery, with no permission check of its own.
 */
package com.dalvolor.android.dap.ui;

import android.view.View;

import com.dalvolor.android.dap.util.Analytics;

final class GalleryStartListener implements View.OnClickListener {
    final DrawAndPaintActivity activity;

    GalleryStartListener(DrawAndPaintActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.firebaseAnalytics.logEvent("draw_on_gallery", null);
        Analytics.getTracker(activity)
                .a(new com.google.android.gms.analytics.c()
                        .a("App Start Type")
                        .b("Gallery")
                        .a());
        DrawAndPaintActivity.openGallery(activity);
    }
}
