package com.dalvolor.android.dap.ui;

import android.view.View;

/**
 * Opens or closes the drawing menu from its button.
 */
final class DrawingMenuToggleListener implements View.OnClickListener {
    final MarkingActivity activity;

    DrawingMenuToggleListener(MarkingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Each menu toggle passes its own number to openMenu: 1 here, 2 position, 3 brush, 4
        // undo/redo, 5 more.
        if (this.activity.drawingMenuClosed) {
            MarkingActivity.openMenu(this.activity, 1);
        } else {
            MarkingActivity.closeDrawingMenu(this.activity);
            MarkingActivity.clearCurrentMenu(this.activity);
        }
    }
}
