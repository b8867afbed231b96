/*
 * Updates only the undo icon's tint from a count fixed at construction. It uses the same rule as
 * the undo half of AccentColorRunnable: white MULTIPLY above 1, the secondary colour otherwise.
 */
package com.dalvolor.android.dap.ui;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;

import com.dalvolor.android.dap.R;

final class AccentFilterRunnable implements Runnable {
    final MarkingActivity activity;
    final int undoCount;

    AccentFilterRunnable(MarkingActivity activity, int undoCount) {
        this.activity = activity;
        this.undoCount = undoCount;
    }

    @Override
    public final void run() {
        // If the activity has not set undoIcon yet, run does nothing, so it can be called before
        // the icons exist.
        if (this.activity.undoIcon != null) {
            if (this.undoCount > 1) {
                this.activity.undoIcon.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                this.activity.undoIcon.setColorFilter(this.activity.getResources().getColor(R.color.secondary, null), PorterDuff.Mode.MULTIPLY);
            } else {
                this.activity.undoIcon.setColorFilter(this.activity.getResources().getColor(R.color.secondary), PorterDuff.Mode.MULTIPLY);
            }
        }
    }
}
