package com.dalvolor.android.dap.ui.dialogs;

import com.dalvolor.android.dap.colorpicker.ColorPickerListener;

/**
 * Reports a wheel pick to the host only when o() is true; c() runs either way.
 */
final class DialogColorPickedListener implements ColorPickerListener {

    final ColorPickerDialog dialog;

    DialogColorPickedListener(ColorPickerDialog colorPickerDialog){
        dialog = colorPickerDialog;
    }

    @Override
    public final void onColorPicked(int color) {
        if (dialog.o()){
            ((ColorPickerListener)dialog.m()).onColorPicked(color);
        }
        dialog.c();
    }
}
