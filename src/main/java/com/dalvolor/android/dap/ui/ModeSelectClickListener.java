/*
 * Handles the brush menu's entries. Index 0 opens the colour picker, 1 opens the brush size
 * dialog, and 2 to 6 set the brush style with the same number. For the style entries, the blue
 * highlight moves to the clicked entry: the previous brushIcon is reset to white, and the drawable
 * of the layout's first child becomes the new tinted brushIcon. Every click also resets the
 * drawing view's effect state and switches it back to its last mode before the switch runs.
 */
package com.dalvolor.android.dap.ui;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dalvolor.android.dap.R;

final class ModeSelectClickListener implements View.OnClickListener {
    final MarkingActivity activity;
    final int index;
    final FrameLayout layout;

    ModeSelectClickListener(MarkingActivity activity, int index, FrameLayout frameLayout) {
        this.activity = activity;
        this.index = index;
        this.layout = frameLayout;
    }

    @Override
    public final void onClick(View view) {
        MarkingActivity.hideAllMenus(this.activity);
        // Colour and size open dialogs, so for them the currently highlighted style keeps its
        // highlight.
        if (!(this.index == 0 || this.index == 1)) {
            if (this.activity.brushIcon != null) {
                this.activity.brushIcon.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
            }
            // The layout's first child must be an ImageView, or the cast fails.
            this.activity.brushIcon = ((ImageView) this.layout.getChildAt(0)).getDrawable();
            this.activity.brushIcon.setColorFilter(this.activity.getResources().getColor(R.color.materialBlue), PorterDuff.Mode.MULTIPLY);
        }
        // These two calls run for every index, dialogs included, and always before the chosen
        // action.
        this.activity.drawingView.resetEffectState();
        this.activity.drawingView.switchToLastMode();
        switch (this.index) {
            case 0:
                this.activity.drawingView.showColorPicker();
                return;
            case 1:
                this.activity.drawingView.showBrushSizeDialog();
                return;
            case 2:
                this.activity.drawingView.setBrushStyle(2);
                return;
            case 3:
                this.activity.drawingView.setBrushStyle(3);
                return;
            case 4:
                this.activity.drawingView.setBrushStyle(4);
                return;
            case 5:
                this.activity.drawingView.setBrushStyle(5);
                return;
            case 6:
                this.activity.drawingView.setBrushStyle(6);
                return;
            // Any other index still hides menus, moves the highlight and resets the view, but
            // calls nothing further.
            default:
                return;
        }
    }
}
