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
 * A horizontal bar from grey (saturation 0) to the full color (saturation 1) at the hue and
 * lightness of the base color. A change hands the resulting color down to the lightness bar, the
 * opacity bar or the picker's center, whichever comes first.
 */
public class SaturationBar extends View {

    private final float density = getResources().getDisplayMetrics().density;
    private final float barThickness = 6.0F * density;
    private final float pointerRadius = 10.0F * density;
    private final float pointerHaloRadius = 14.0F * density;
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pointerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint haloPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** HSL of the base color; index 1 is replaced by the bar's own saturation. */
    private final float[] hsl = new float[]{0.0F, 1.0F, 0.5F};
    private float saturation = 1.0F;
    private ColorPicker picker;

    public SaturationBar(Context context) {
        this(context, null);
    }

    public SaturationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Black at alpha 48, as the picker's pointer halo.
        haloPaint.setColor(0x30000000);
    }

    public final void setColorPicker(ColorPicker picker) {
        this.picker = picker;
    }

    /**
     * Takes the hue and lightness of color, keeps the bar's saturation and passes the result on.
     */
    public final void setColor(int color) {
        ColorUtils.colorToHSL(color, hsl);
        changed();
    }

    /**
     * Moves the pointer to saturation (0 to 1) and passes the resulting color on.
     */
    public final void setSaturation(float saturation) {
        this.saturation = saturation;
        changed();
    }

    /** The base color's hue and lightness at the given saturation. */
    private int colorAt(float s) {
        return ColorUtils.HSLToColor(new float[]{hsl[0], s, hsl[2]});
    }

    private void changed() {
        int color = colorAt(saturation);
        pointerPaint.setColor(color);
        if (picker.hasLightnessBar()) {
            picker.setLightness(color);
        } else if (picker.hasOpacityBar()) {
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
        barPaint.setShader(new LinearGradient(start, 0.0F, end, 0.0F,
                colorAt(0.0F), colorAt(1.0F), Shader.TileMode.CLAMP));
        canvas.drawRect(start, y - barThickness / 2.0F, end, y + barThickness / 2.0F, barPaint);
        float x = start + saturation * (end - start);
        canvas.drawCircle(x, y, pointerHaloRadius, haloPaint);
        canvas.drawCircle(x, y, pointerRadius, pointerPaint);
    }

    /**
     * A press or drag sets the saturation from the touch position, clamped to the bar's ends.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            float length = getWidth() - 2.0F * pointerHaloRadius;
            float x = Math.max(0.0F, Math.min(length, event.getX() - pointerHaloRadius));
            setSaturation(x / length);
        }
        return true;
    }
}
