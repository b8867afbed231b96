package com.dalvolor.android.dap.ui;

import android.graphics.PorterDuff;
import android.os.Build;

import com.dalvolor.android.dap.R;

/**
 * Tints the undo and redo icons: white when their count is high enough, the secondary colour
 * otherwise.
 */
final class AccentColorRunnable implements Runnable {
    final MarkingActivity activity;
    final int sdkFilterFlag;
    final int visibilityFlag;

    AccentColorRunnable(MarkingActivity activity, int i, int i2) {
        this.activity = activity;
        this.sdkFilterFlag = i;
        this.visibilityFlag = i2;
    }

    @Override
    public final void run() {
        // Undo turns white only above 1, so a value of 1 still shows it in the secondary colour.
        if (this.sdkFilterFlag > 1) {
            this.activity.undoIcon.setColorFilter(-1, PorterDuff.Mode.MULTIPLY);
        } else if (Build.VERSION.SDK_INT >= 23) {
            this.activity.undoIcon.setColorFilter(this.activity.getResources().getColor(R.color.secondary, null), PorterDuff.Mode.MULTIPLY);
        } else {
            this.activity.undoIcon.setColorFilter(this.activity.getResources().getColor(R.color.secondary), PorterDuff.Mode.MULTIPLY);
        }
        // Redo turns white at any value above 0, a lower threshold than undo.
        if (this.visibilityFlag > 0) {
            this.activity.redoIcon.setColorFilter(-1, PorterDuff.Mode.MULTIPLY);
        } else if (Build.VERSION.SDK_INT >= 23) {
            this.activity.redoIcon.setColorFilter(this.activity.getResources().getColor(R.color.secondary, null), PorterDuff.Mode.MULTIPLY);
        } else {
            this.activity.redoIcon.setColorFilter(this.activity.getResources().getColor(R.color.secondary), PorterDuff.Mode.MULTIPLY);
        }
    }
}
