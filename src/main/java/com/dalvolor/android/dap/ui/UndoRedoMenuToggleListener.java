package com.dalvolor.android.dap.ui;

import android.view.View;

/**
 * Opens or closes the undo/redo menu; 4 is its number for access$100.
 */
final class UndoRedoMenuToggleListener implements View.OnClickListener {
    final MarkingActivity activity;

    UndoRedoMenuToggleListener(MarkingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        if (this.activity.undoRedoMenuShown) {
            MarkingActivity.access$100(this.activity, 4);
            return;
        }
        MarkingActivity.access$1300(this.activity);
        MarkingActivity.access$600(this.activity);
    }
}
