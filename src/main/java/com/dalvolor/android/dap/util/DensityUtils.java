/*
 * Converts a 14 dp text size to pixels by scaling with densityDpi / 160; for example, 480 dpi
 * gives 14 × 3 = 42 pixels.
 */
package com.dalvolor.android.dap.util;

import android.content.Context;
import android.util.DisplayMetrics;

public final class DensityUtils {
    public static float getTextSize(Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        return 14 * (displayMetrics.densityDpi / 160f); // 14 is base dp size
    }
}
