/*
 * Tints the activity's undo and redo icons to show whether each action is available. An icon gets
 * either a white MULTIPLY filter, which leaves it as drawn, or the secondary colour. Neither icon
 * is checked for null, so both must be set before run is called.
 */
package com.dalvolor.android.dap.ui;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;

import com.dalvolor.android.dap.R;

final class AccentColorRunnable implements Runnable {
    final MarkingActivity activity;
    final int undoCount;
    final int redoCount;

    AccentColorRunnable(MarkingActivity activity, int undoCount, int redoCount) {
        this.activity = activity;
        this.undoCount = undoCount;
        this.redoCount = redoCount;
    }

    @Override
    public final void run() {
        // The thresholds differ: undo turns white only above 1, redo above 0. So an undoCount of 1
        // still gets the secondary tint, while a redoCount of 1 turns the redo icon white.
        if (this.undoCount > 1) {
            this.activity.undoIcon.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            this.activity.undoIcon.setColorFilter(this.activity.getResources().getColor(R.color.secondary, null), PorterDuff.Mode.MULTIPLY);
        } else {
            this.activity.undoIcon.setColorFilter(this.activity.getResources().getColor(R.color.secondary), PorterDuff.Mode.MULTIPLY);
        }
        if (this.redoCount > 0) {
            this.activity.redoIcon.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            this.activity.redoIcon.setColorFilter(this.activity.getResources().getColor(R.color.secondary, null), PorterDuff.Mode.MULTIPLY);
        } else {
            this.activity.redoIcon.setColorFilter(this.activity.getResources().getColor(R.color.secondary), PorterDuff.Mode.MULTIPLY);
        }
    }
}
