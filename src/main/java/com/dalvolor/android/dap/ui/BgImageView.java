/*
 * Sizes itself to the drawing canvas once it is given that size, so the background and the drawing
 * share pixel coordinates.
 */
package com.dalvolor.android.dap.ui;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.dalvolor.android.dap.util.Position;

/**
 * The background image under the drawing view. Once setCanvasSize is called it measures to the
 * drawing canvas and stretches the bitmap over it, so the drawing lines up with the image.
 */
public class BgImageView extends AppCompatImageView {
    private Position canvasSize;

    public BgImageView(Context context) {
        super(context);
    }

    public BgImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * size is the drawing canvas, offsetX wide and offsetY high, as DrawingView.getSize returns it.
     */
    public void setCanvasSize(Position size) {
        canvasSize = size;
        // FIT_XY scales width and height separately, so the image's aspect ratio is not kept.
        setScaleType(ScaleType.FIT_XY);
        // requestLayout makes onMeasure run again with the new size.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Until setCanvasSize is called the view measures as a plain ImageView.
        if (canvasSize != null) {
            // The float sizes are truncated, 1079.6 becoming 1079, and the parent's specs are
            // ignored.
            setMeasuredDimension((int) canvasSize.offsetX, (int) canvasSize.offsetY);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
