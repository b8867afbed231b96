package com.dalvolor.android.dap.ui;

import android.view.View;

/**
 * Opens or closes the position menu; 2 is its number for access$100.
 */
final class PositionMenuToggleListener implements View.OnClickListener {
    final MarkingActivity activity;

    PositionMenuToggleListener(MarkingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        if (this.activity.positionMenuShown) {
            MarkingActivity.access$100(this.activity, 2);
            return;
        }
        MarkingActivity.access$900(this.activity);
        MarkingActivity.access$600(this.activity);
    }
}
