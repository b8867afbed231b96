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
 * A horizontal bar from the base color fully transparent (opacity 0) to fully opaque (255). A
 * change hands the resulting color to the picker's center, the end of the chain.
 */
public class OpacityBar extends View {

    private final float density = getResources().getDisplayMetrics().density;
    private final float barThickness = 6.0F * density;
    private final float pointerRadius = 10.0F * density;
    private final float pointerHaloRadius = 14.0F * density;
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pointerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint haloPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int baseColor = 0xFFFF0000;
    private int opacity = 255;
    private ColorPicker picker;

    public OpacityBar(Context context) {
        this(context, null);
    }

    public OpacityBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Black at alpha 48, as the picker's pointer halo.
        haloPaint.setColor(0x30000000);
    }

    public final void setColorPicker(ColorPicker picker) {
        this.picker = picker;
    }

    /**
     * Takes the red, green and blue of color, keeps the bar's opacity and passes the result on.
     */
    public final void setColor(int color) {
        baseColor = color;
        changed();
    }

    /**
     * Moves the pointer to opacity (0 to 255) and passes the resulting color on.
     */
    public final void setOpacity(int opacity) {
        this.opacity = opacity;
        changed();
    }

    private void changed() {
        int color = ColorUtils.setAlphaComponent(baseColor, opacity);
        pointerPaint.setColor(color);
        // ColorPickerDialog sets the opacity before it attaches the bar to the picker.
        if (picker != null) {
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
                ColorUtils.setAlphaComponent(baseColor, 0),
                ColorUtils.setAlphaComponent(baseColor, 255), Shader.TileMode.CLAMP));
        canvas.drawRect(start, y - barThickness / 2.0F, end, y + barThickness / 2.0F, barPaint);
        float x = start + opacity / 255.0F * (end - start);
        canvas.drawCircle(x, y, pointerHaloRadius, haloPaint);
        canvas.drawCircle(x, y, pointerRadius, pointerPaint);
    }

    /**
     * A press or drag sets the opacity from the touch position, clamped to the bar's ends.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            float length = getWidth() - 2.0F * pointerHaloRadius;
            float x = Math.max(0.0F, Math.min(length, event.getX() - pointerHaloRadius));
            setOpacity(Math.round(x / length * 255.0F));
        }
        return true;
    }
}
