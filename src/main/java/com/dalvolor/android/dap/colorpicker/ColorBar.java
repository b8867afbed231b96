/*
 * Draws one slider of the picker's chain and turns touches into values. Each subclass supplies its
 * value as a fraction, the colour at any fraction and where the result goes. changed ties these
 * together by recolouring the pointer, handing the colour on and redrawing. A touch is mapped to a
 * fraction of the track between the halo insets, and the subclass's setFraction stores it and
 * calls changed.
 */
package com.dalvolor.android.dap.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * What the picker's bars share: a horizontal gradient for the base color with a round pointer at
 * the bar's value, which a press or drag moves. A change hands the bar's color down the chain.
 */
abstract class ColorBar extends View {

    /**
     * Sizes are given in dp and scaled once at construction; density 2 gives a 12 px bar, a 20 px
     * pointer and a 28 px halo.
     */
    private final float density = getResources().getDisplayMetrics().density;
    private final float barThickness = 6.0F * density;
    private final float pointerRadius = 10.0F * density;
    private final float pointerHaloRadius = 14.0F * density;
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pointerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint haloPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Null until setColorPicker; subclasses that use it without a check need it set before any
     * change.
     */
    ColorPicker picker;

    ColorBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Black at alpha 48, as the picker's pointer halo.
        haloPaint.setColor(0x30000000);
    }

    public final void setColorPicker(ColorPicker picker) {
        this.picker = picker;
    }

    /** The bar's value as a fraction of its length, 0 at the left end. */
    abstract float getFraction();

    /** Sets the bar's value from a fraction of its length, as a touch gives it. */
    abstract void setFraction(float fraction);

    /** The base color with the bar's value at the given fraction. */
    abstract int colorAt(float fraction);

    /** Passes the bar's color on to the next bar or the picker's center. */
    abstract void handOn(int color);

    final void changed() {
        int color = colorAt(getFraction());
        pointerPaint.setColor(color);
        handOn(color);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = resolveSize((int) (240.0F * density), widthMeasureSpec);
        // Asks for exactly the halo's diameter in height so the whole pointer fits; resolveSize
        // still lets an exact spec win.
        setMeasuredDimension(width, resolveSize((int) (2.0F * pointerHaloRadius), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The track is inset by the halo radius at each end so the halo stays inside the view at
        // fraction 0 or 1.
        float start = pointerHaloRadius;
        float end = getWidth() - pointerHaloRadius;
        float y = getHeight() / 2.0F;
        // Each bar is linear in each half, so three evenly spaced stops draw it exactly.
        barPaint.setShader(new LinearGradient(start, 0.0F, end, 0.0F,
                new int[]{colorAt(0.0F), colorAt(0.5F), colorAt(1.0F)}, null,
                Shader.TileMode.CLAMP));
        canvas.drawRect(start, y - barThickness / 2.0F, end, y + barThickness / 2.0F, barPaint);
        // With a width of 300 px and a 28 px halo radius the track runs from 28 to 272, so
        // fraction 0.5 puts the pointer at 150.
        float x = start + getFraction() * (end - start);
        canvas.drawCircle(x, y, pointerHaloRadius, haloPaint);
        canvas.drawCircle(x, y, pointerRadius, pointerPaint);
    }

    /**
     * A press or drag sets the value from the touch position, clamped to the bar's ends.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            float length = getWidth() - 2.0F * pointerHaloRadius;
            // On the same track the length is 244; a touch at x 20 clamps to 0, and a touch at x
            // 150 gives 122 / 244 = 0.5.
            float x = Math.max(0.0F, Math.min(length, event.getX() - pointerHaloRadius));
            setFraction(x / length);
        }
        // Returning true for every action, the down event included, keeps the rest of the gesture
        // coming to this view.
        return true;
    }
}
