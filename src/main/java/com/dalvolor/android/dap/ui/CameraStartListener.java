/*
 * Click handler for the camera start option. It records the choice with Firebase Analytics and
 * passes the tracker from Analytics.getTracker a value built from "App Start Type" and "Camera".
 * It then starts the camera only if WRITE_EXTERNAL_STORAGE is already granted, and otherwise only
 * asks for that permission.
 */
package com.dalvolor.android.dap.ui;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.dalvolor.android.dap.util.Analytics;

final class CameraStartListener implements View.OnClickListener {
    final DrawAndPaintActivity activity;

    CameraStartListener(DrawAndPaintActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.firebaseAnalytics.logEvent("draw_on_cam", null);
        Analytics.getTracker(activity)
                .a(new com.google.android.gms.analytics.c()
                        .a("App Start Type")
                        .b("Camera")
                        .a());
        int permissionCheck = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            // Request code 211 lets the activity's onRequestPermissionsResult tell this request
            // apart. startCamera is not called on this path.
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission
                    .WRITE_EXTERNAL_STORAGE}, 211);
        } else {
            activity.startCamera();
        }
    }
}
