/*
 * Slider for opacity: it keeps a base colour and an alpha from 0 to 255, and colorAt replaces the
 * base colour's alpha with the one at the given fraction. Changes end in changed, which gives the
 * colour to the picker once one is attached.
 */
package com.dalvolor.android.dap.colorpicker;

import android.content.Context;
import android.support.v4.graphics.ColorUtils;
import android.util.AttributeSet;

/**
 * A horizontal bar from the base color fully transparent (opacity 0) to fully opaque (255). A
 * change hands the resulting color to the picker's center, the end of the chain.
 */
public class OpacityBar extends ColorBar {

    private int baseColor = 0xFFFF0000;
    private int opacity = 255;

    public OpacityBar(Context context) {
        this(context, null);
    }

    public OpacityBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Takes the red, green and blue of color, keeps the bar's opacity and passes the result on.
     */
    public final void setColor(int color) {
        // Stored whole, but colorAt overwrites its alpha, so only red, green and blue count.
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

    @Override
    final float getFraction() {
        // Opacity 128 draws the pointer at 0.502 of the track.
        return opacity / 255.0F;
    }

    @Override
    final void setFraction(float fraction) {
        // Rounding maps 0.5 to 128 and 1 to exactly 255.
        setOpacity(Math.round(fraction * 255.0F));
    }

    @Override
    final int colorAt(float fraction) {
        return ColorUtils.setAlphaComponent(baseColor, Math.round(fraction * 255.0F));
    }

    @Override
    final void handOn(int color) {
        // ColorPickerDialog sets the opacity before it attaches the bar to the picker.
        if (picker != null) {
            picker.setSelectedColor(color);
        }
    }
}
