package com.dalvolor.android.dap.ui;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dalvolor.android.dap.R;

/**
 * Selects move (12) or rotate (13) from the position menu, highlights its icon and clears the
 * highlight on both tool groups.
 */
final class ToolColorSelectListener implements View.OnClickListener {
    final MarkingActivity activity;
    final FrameLayout layout;
    final int toolId;

    ToolColorSelectListener(MarkingActivity activity, FrameLayout frameLayout, int toolId) {
        this.activity = activity;
        this.layout = frameLayout;
        this.toolId = toolId;
    }

    @Override
    public final void onClick(View view) {
        MarkingActivity.hideAllMenus(this.activity);
        // A white filter with MULTIPLY leaves the icon's colours unchanged, which
        // acts as un-highlighting.
        if (this.activity.positionIcon != null) {
            this.activity.positionIcon.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
        }
        if (this.activity.drawingIcon != null) {
            this.activity.drawingIcon.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
        }
        // Child 0 of the layout has to be an ImageView, or the cast throws.
        this.activity.positionIcon = ((ImageView) this.layout.getChildAt(0)).getDrawable();
        this.activity.positionIcon.setColorFilter(this.activity.getResources().getColor(R.color.materialBlue), PorterDuff.Mode.MULTIPLY);
        // Only toolId 13 selects mode 13; any other id falls back to mode 12.
        switch (this.toolId) {
            case 13:
                this.activity.drawingView.setMode(13);
                return;
            default:
                this.activity.drawingView.setMode(12);
                return;
        }
    }
}
