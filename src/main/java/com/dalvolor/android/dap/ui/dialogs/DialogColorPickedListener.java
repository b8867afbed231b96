package com.dalvolor.android.dap.ui.dialogs;

import com.dalvolor.android.dap.colorpicker.ColorPickerListener;

/**
 * Reports a wheel pick to the host only when isAdded() is true; dismiss() runs either way.
 */
final class DialogColorPickedListener implements ColorPickerListener {

    final ColorPickerDialog dialog;

    DialogColorPickedListener(ColorPickerDialog colorPickerDialog){
        dialog = colorPickerDialog;
    }

    @Override
    public final void onColorPicked(int color) {
        if (dialog.isAdded()){
            ((ColorPickerListener)dialog.getActivity()).onColorPicked(color);
        }
        dialog.dismiss();
    }
}
