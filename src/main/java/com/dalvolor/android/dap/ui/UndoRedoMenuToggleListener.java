/*
 * Follows the same open-or-close pattern as the other menu toggles, keyed on undoRedoMenuClosed. A
 * closed menu is handed to openMenu, and an open one is shut with closeUndoRedoMenu followed by
 * clearCurrentMenu.
 */
package com.dalvolor.android.dap.ui;

import android.view.View;

/**
 * Opens or closes the undo/redo menu; 4 is its number for openMenu.
 */
final class UndoRedoMenuToggleListener implements View.OnClickListener {
    final MarkingActivity activity;

    UndoRedoMenuToggleListener(MarkingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        if (this.activity.undoRedoMenuClosed) {
            MarkingActivity.openMenu(this.activity, 4);
            return;
        }
        MarkingActivity.closeUndoRedoMenu(this.activity);
        MarkingActivity.clearCurrentMenu(this.activity);
    }
}
