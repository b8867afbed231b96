/*
 * Uses the activity's moreMenuClosed flag to choose. When it is set, openMenu does all the opening
 * work. When it is clear, closeMoreMenu shuts the menu and clearCurrentMenu then resets the
 * activity's current-menu state.
 */
package com.dalvolor.android.dap.ui;

import android.view.View;

/**
 * Opens or closes the more menu; 5 is its number for openMenu.
 */
final class MoreMenuToggleListener implements View.OnClickListener {
    final MarkingActivity activity;

    MoreMenuToggleListener(MarkingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        if (this.activity.moreMenuClosed) {
            MarkingActivity.openMenu(this.activity, 5);
            return;
        }
        MarkingActivity.closeMoreMenu(this.activity);
        MarkingActivity.clearCurrentMenu(this.activity);
    }
}
