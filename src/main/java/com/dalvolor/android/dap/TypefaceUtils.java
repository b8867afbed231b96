/*
 * Applies a font bundled under the assets fonts folder to a TextView, building the asset path from
 * the given file name.
 */
package com.dalvolor.android.dap;

import android.graphics.Typeface;
import android.widget.TextView;

public final class TypefaceUtils {
    /**
     * Sets the view's typeface from the font file of that name in assets/fonts.
     */
    public static void setTypeface(TextView view, String file) {
        view.setTypeface(Typeface.createFromAsset(view.getContext().getAssets(), "fonts/" + file));
    }
}
