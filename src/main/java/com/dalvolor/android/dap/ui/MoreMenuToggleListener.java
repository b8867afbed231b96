package com.dalvolor.android.dap.ui;

import android.view.View;

/**
 * Opens or closes the more menu; 5 is its number for access$100.
 */
final class MoreMenuToggleListener implements View.OnClickListener {
    final MarkingActivity activity;

    MoreMenuToggleListener(MarkingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        if (this.activity.moreMenuShown) {
            MarkingActivity.access$100(this.activity, 5);
            return;
        }
        MarkingActivity.access$1500(this.activity);
        MarkingActivity.access$600(this.activity);
    }
}
