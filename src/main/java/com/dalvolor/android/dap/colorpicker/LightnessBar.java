/*
 * Slider for lightness: it keeps the HSL of the last base colour and its own lightness, and
 * colorAt combines the base hue and saturation with any lightness. Both setColor from upstream and
 * a touch end in changed, which hands the result on.
 */
package com.dalvolor.android.dap.colorpicker;

import android.content.Context;
import android.support.v4.graphics.ColorUtils;
import android.util.AttributeSet;

/**
 * A horizontal bar from black (lightness 0) through the color (0.5) to white (1) at the hue and
 * saturation of the base color. A change hands the resulting color down to the opacity bar, or
 * to the picker's center when there is none.
 */
public class LightnessBar extends ColorBar {

    /** HSL of the base color; index 2 is replaced by the bar's own lightness. */
    private final float[] hsl = new float[]{0.0F, 1.0F, 0.5F};
    private float lightness = 0.5F;

    public LightnessBar(Context context) {
        this(context, null);
    }

    public LightnessBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Takes the hue and saturation of color, keeps the bar's lightness and passes the result on.
     */
    public final void setColor(int color) {
        // colorToHSL overwrites all three entries, but colorAt ignores index 2, so the bar's
        // lightness survives a new base colour.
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

    @Override
    final float getFraction() {
        return lightness;
    }

    @Override
    final void setFraction(float fraction) {
        setLightness(fraction);
    }

    @Override
    final int colorAt(float l) {
        // A new array on each call leaves hsl untouched; fraction 0 is always black and 1 always
        // white, whatever the hue.
        return ColorUtils.HSLToColor(new float[]{hsl[0], hsl[1], l});
    }

    @Override
    final void handOn(int color) {
        // picker is used without a null check, so setColorPicker must come before any change.
        if (picker.hasOpacityBar()) {
            picker.setOpacity(color);
        } else {
            picker.setSelectedColor(color);
        }
    }
}
