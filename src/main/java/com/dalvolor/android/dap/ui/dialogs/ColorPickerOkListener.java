/*
 * On OK, reads the picker's color at click time and hands it to the host, which must implement
 * ColorPickerListener. Whatever the wheel and its bars show when OK is pressed is what the host
 * receives.
 */
package com.dalvolor.android.dap.ui.dialogs;

import android.content.DialogInterface;

import com.dalvolor.android.dap.colorpicker.ColorPicker;
import com.dalvolor.android.dap.colorpicker.ColorPickerListener;

final class ColorPickerOkListener implements DialogInterface.OnClickListener {
    final ColorPickerDialog dialog;
    final ColorPicker picker;

    ColorPickerOkListener(ColorPickerDialog colorPickerDialog, ColorPicker colorPicker){
        dialog = colorPickerDialog;
        picker = colorPicker;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        ((ColorPickerListener)dialog.getActivity()).onColorPicked(picker.getColor());
    }
}
