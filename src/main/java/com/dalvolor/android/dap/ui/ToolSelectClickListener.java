/*
 * Handles the drawing menu's entries after hiding all menus. It updates the blue highlight on
 * drawingIcon and always clears the positionIcon highlight. It then maps the index to a
 * DrawingView call: 1 opens the text dialog, 4 clears the drawing, 11 resets the canvas, and the
 * other indexes up to 10 call setMode with the same number. An index outside 0 to 11 falls back to
 * mode 0.
 */
package com.dalvolor.android.dap.ui;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dalvolor.android.dap.R;

final class ToolSelectClickListener implements View.OnClickListener {
    final MarkingActivity activity;
    final int index;
    final FrameLayout layout;

    ToolSelectClickListener(MarkingActivity activity, int index, FrameLayout frameLayout) {
        this.activity = activity;
        this.index = index;
        this.layout = frameLayout;
    }

    @Override
    public final void onClick(View view) {
        MarkingActivity.hideAllMenus(this.activity);
        // Indexes 4 and 11 are one-shot actions, so the current tool's icon stays highlighted and
        // is re-tinted blue instead of being replaced.
        if (this.index == 4 || this.index == 11) {
            if (this.activity.drawingIcon != null) {
                this.activity.drawingIcon.setColorFilter(this.activity.getResources().getColor(R.color.materialBlue), PorterDuff.Mode.MULTIPLY);
            }
        } else {
            if (this.activity.drawingIcon != null) {
                this.activity.drawingIcon.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
            }
            // The layout's first child must be an ImageView; its drawable becomes the icon that
            // later clicks reset to white.
            this.activity.drawingIcon = ((ImageView) this.layout.getChildAt(0)).getDrawable();
            this.activity.drawingIcon.setColorFilter(this.activity.getResources().getColor(R.color.materialBlue), PorterDuff.Mode.MULTIPLY);
        }
        // Choosing a drawing tool always drops the move/rotate highlight.
        if (this.activity.positionIcon != null) {
            this.activity.positionIcon.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
        }
        switch (this.index) {
            case 0:
                this.activity.drawingView.setMode(0);
                break;
            case 1:
                // The text entry moves the highlight to itself but does not call setMode here;
                // only the dialog is opened.
                this.activity.drawingView.showTextDialog();
                return;
            case 2:
                this.activity.drawingView.setMode(2);
                return;
            case 3:
                this.activity.drawingView.setMode(3);
                return;
            case 4:
                // Clearing and resetting leave the drawing view's mode as it was.
                this.activity.drawingView.clearDrawing();
                return;
            case 5:
                this.activity.drawingView.setMode(5);
                return;
            case 6:
                this.activity.drawingView.setMode(6);
                return;
            case 7:
                this.activity.drawingView.setMode(7);
                return;
            case 8:
                this.activity.drawingView.setMode(8);
                return;
            case 9:
                this.activity.drawingView.setMode(9);
                return;
            case 10:
                this.activity.drawingView.setMode(10);
                return;
            case 11:
                this.activity.drawingView.resetCanvas();
                return;
            // An index outside 0 to 11 still moves the highlight, then falls back to mode 0.
            default:
                this.activity.drawingView.setMode(0);
                return;
        }
    }
}
