/*
 * Handles one menu entry's click by hiding menus through the activity first, then letting option
 * pick the DrawingView call.
 */
package com.dalvolor.android.dap.ui;

import android.view.View;

/**
 * Runs undo (0) or redo (1); other options only call hideAllMenus.
 */
final class ActionClickListener implements View.OnClickListener {
    final MarkingActivity activity;
    /**
     * Set once in the constructor, so entries that need different actions need separate listener
     * instances.
     */
    final int option;

    ActionClickListener(MarkingActivity activity, int option) {
        this.activity = activity;
        this.option = option;
    }

    @Override
    public final void onClick(View view) {
        MarkingActivity.hideAllMenus(this.activity);
        switch (this.option) {
            case 0:
                this.activity.drawingView.undo();
                return;
            case 1:
                this.activity.drawingView.redo();
                return;
            default:
                return;
        }
    }
}
