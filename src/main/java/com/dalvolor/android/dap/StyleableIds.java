/*
 * Exposes the generated ColorPicker attribute index array through a public constant that code in
 * other packages can read.
 */
package com.dalvolor.android.dap;

public final class StyleableIds {
    /**
     * The ColorPicker styleable of res/values/attrs.xml: indices 0 to 5 are the centre halo radius,
     * centre radius, pointer halo radius, pointer radius, wheel radius and wheel thickness.
     */
    public static final int[] colorPicker = R.styleable.ColorPicker;
}
