/*
 * Toggles the brush menu based on the activity's brushMenuClosed flag. Closing takes two steps,
 * closeBrushMenu and then clearCurrentMenu, while opening is left wholly to openMenu.
 */
package com.dalvolor.android.dap.ui;

import android.view.View;

/**
 * Opens or closes the brush menu; 3 is its number for openMenu.
 */
final class BrushMenuToggleListener implements View.OnClickListener {
    final MarkingActivity activity;

    BrushMenuToggleListener(MarkingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        if (this.activity.brushMenuClosed) {
            MarkingActivity.openMenu(this.activity, 3);
            return;
        }
        MarkingActivity.closeBrushMenu(this.activity);
        MarkingActivity.clearCurrentMenu(this.activity);
    }
}
