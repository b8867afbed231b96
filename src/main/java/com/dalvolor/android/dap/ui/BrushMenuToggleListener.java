package com.dalvolor.android.dap.ui;

import android.view.View;

/**
 * Opens or closes the brush menu; 3 is its number for access$100.
 */
final class BrushMenuToggleListener implements View.OnClickListener {
    final MarkingActivity activity;

    BrushMenuToggleListener(MarkingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        if (this.activity.brushMenuShown) {
            MarkingActivity.access$100(this.activity, 3);
            return;
        }
        MarkingActivity.access$1100(this.activity);
        MarkingActivity.access$600(this.activity);
    }
}
