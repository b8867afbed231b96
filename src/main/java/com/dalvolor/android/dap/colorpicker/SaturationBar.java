/*
 * Slider for saturation: it keeps the HSL of the last base colour and its own saturation, and
 * colorAt combines the base hue and lightness with any saturation. A change goes on through
 * changed to the first stage the picker has after it.
 */
package com.dalvolor.android.dap.colorpicker;

import android.content.Context;
import android.support.v4.graphics.ColorUtils;
import android.util.AttributeSet;

/**
 * A horizontal bar from grey (saturation 0) to the full color (saturation 1) at the hue and
 * lightness of the base color. A change hands the resulting color down to the lightness bar, the
 * opacity bar or the picker's center, whichever comes first.
 */
public class SaturationBar extends ColorBar {

    /** HSL of the base color; index 1 is replaced by the bar's own saturation. */
    private final float[] hsl = new float[]{0.0F, 1.0F, 0.5F};
    private float saturation = 1.0F;

    public SaturationBar(Context context) {
        this(context, null);
    }

    public SaturationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Takes the hue and lightness of color, keeps the bar's saturation and passes the result on.
     */
    public final void setColor(int color) {
        // All three entries are overwritten, but colorAt ignores index 1, so the bar's saturation
        // survives a new base colour.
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

    @Override
    final float getFraction() {
        return saturation;
    }

    @Override
    final void setFraction(float fraction) {
        setSaturation(fraction);
    }

    @Override
    final int colorAt(float s) {
        // Saturation 0 gives the grey of the base lightness.
        return ColorUtils.HSLToColor(new float[]{hsl[0], s, hsl[2]});
    }

    @Override
    final void handOn(int color) {
        // Checked in chain order, so the colour skips the stages the picker lacks.
        if (picker.hasLightnessBar()) {
            picker.setLightness(color);
        } else if (picker.hasOpacityBar()) {
            picker.setOpacity(color);
        } else {
            picker.setSelectedColor(color);
        }
    }
}
