/*
 * Click handler for starting on an empty canvas. It records the choice with Firebase Analytics and
 * hands the tracker an "App Start Type" value of "Empty Canvas". It then opens the color picker
 * dialog with the background color title, unless the activity is finishing.
 */
package com.dalvolor.android.dap.ui;

import android.support.v4.app.FragmentManager;
import android.view.View;

import com.dalvolor.android.dap.R;
import com.dalvolor.android.dap.ui.dialogs.ColorPickerDialog;
import com.dalvolor.android.dap.util.Analytics;

final class EmptyCanvasListener implements View.OnClickListener {
    final DrawAndPaintActivity activity;


    EmptyCanvasListener(DrawAndPaintActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.firebaseAnalytics.logEvent("draw_on_empty_canvas", null);
        Analytics.getTracker(activity)
                .a(new com.google.android.gms.analytics.c()
                        .a("App Start Type")
                        .b("Empty Canvas")
                        .a());
        // A click on a finishing activity shows no dialog, so it does nothing beyond the logging.
        if (!activity.isFinishing()) {
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            ColorPickerDialog.newInstance(true, Integer.MAX_VALUE, activity.getString(R.string
                    .bg_color_dialog_title)).show(fragmentManager, "ColorPicker");
        }
    }
}
