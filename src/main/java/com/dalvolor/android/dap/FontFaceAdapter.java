/*
 * Builds a string adapter that starts with no items, so font names must be added before the
 * spinner lists anything.
 */
package com.dalvolor.android.dap;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * The font names of the text dialog's spinner, each shown as a plain spinner item.
 */
public final class FontFaceAdapter extends ArrayAdapter<String> {
    public FontFaceAdapter(Context context) {
        super(context, android.R.layout.simple_spinner_item);
    }
}
