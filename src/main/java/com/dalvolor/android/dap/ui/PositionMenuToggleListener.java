/*
 * Reads positionMenuClosed on the activity to choose a direction. Opening goes entirely through
 * openMenu, while closing calls closePositionMenu and then clearCurrentMenu, in that order.
 */
package com.dalvolor.android.dap.ui;

import android.view.View;

/**
 * Opens or closes the position menu; 2 is its number for openMenu.
 */
final class PositionMenuToggleListener implements View.OnClickListener {
    final MarkingActivity activity;

    PositionMenuToggleListener(MarkingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        if (this.activity.positionMenuClosed) {
            MarkingActivity.openMenu(this.activity, 2);
            return;
        }
        MarkingActivity.closePositionMenu(this.activity);
        MarkingActivity.clearCurrentMenu(this.activity);
    }
}
