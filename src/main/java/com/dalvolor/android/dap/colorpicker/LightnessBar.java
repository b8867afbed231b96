package com.dalvolor.android.dap.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.support.v4.graphics.ColorUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A horizontal bar from black (lightness 0) through the color (0.5) to white (1) at the hue and
 * saturation of the base color. A change hands the resulting color down to the opacity bar, or
 * to the picker's center when there is none.
 */
public class LightnessBar extends View {

    private final float density = getResources().getDisplayMetrics().density;
    private final float barThickness = 6.0F * density;
    private final float pointerRadius = 10.0F * density;
    private final float pointerHaloRadius = 14.0F * density;
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pointerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint haloPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** HSL of the base color; index 2 is replaced by the bar's own lightness. */
    private final float[] hsl = new float[]{0.0F, 1.0F, 0.5F};
    private float lightness = 0.5F;
    private ColorPicker picker;

    public LightnessBar(Context context) {
        this(context, null);
    }

    public LightnessBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Black at alpha 48, as the picker's pointer halo.
        haloPaint.setColor(0x30000000);
    }

    public final void setColorPicker(ColorPicker picker) {
        this.picker = picker;
    }

    /**
     * Takes the hue and saturation of color, keeps the bar's lightness and passes the result on.
     */
    public final void setColor(int color) {
        ColorUtils.colorToHSL(color, hsl);
        changed();
    }

    /**
     * Moves the pointer to lightness (0 to 1) and passes the resulting color on.
     */
    public final void setLightness(float lightness) {
        this.lightness = lightness;
        changed();
    }

    /** The base color's hue and saturation at the given lightness. */
    private int colorAt(float l) {
        return ColorUtils.HSLToColor(new float[]{hsl[0], hsl[1], l});
    }

    private void changed() {
        int color = colorAt(lightness);
        pointerPaint.setColor(color);
        if (picker.hasOpacityBar()) {
            picker.setOpacity(color);
        } else {
            picker.setSelectedColor(color);
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = resolveSize((int) (240.0F * density), widthMeasureSpec);
        setMeasuredDimension(width, (int) (2.0F * pointerHaloRadius));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float start = pointerHaloRadius;
        float end = getWidth() - pointerHaloRadius;
        float y = getHeight() / 2.0F;
        // Lightness is linear in each half, so three evenly spaced stops draw it exactly.
        barPaint.setShader(new LinearGradient(start, 0.0F, end, 0.0F,
                new int[]{colorAt(0.0F), colorAt(0.5F), colorAt(1.0F)}, null,
                Shader.TileMode.CLAMP));
        canvas.drawRect(start, y - barThickness / 2.0F, end, y + barThickness / 2.0F, barPaint);
        float x = start + lightness * (end - start);
        canvas.drawCircle(x, y, pointerHaloRadius, haloPaint);
        canvas.drawCircle(x, y, pointerRadius, pointerPaint);
    }

    /**
     * A press or drag sets the lightness from the touch position, clamped to the bar's ends.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            float length = getWidth() - 2.0F * pointerHaloRadius;
            float x = Math.max(0.0F, Math.min(length, event.getX() - pointerHaloRadius));
            setLightness(x / length);
        }
        return true;
    }
}
