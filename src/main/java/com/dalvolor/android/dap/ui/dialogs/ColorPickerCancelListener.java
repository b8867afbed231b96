package com.dalvolor.android.dap.ui.dialogs;

import android.content.DialogInterface;

/**
 * Only calls dismiss() on the dialog; no color is reported to the host.
 */
final class ColorPickerCancelListener implements DialogInterface.OnClickListener {
    final ColorPickerDialog dialog;

    ColorPickerCancelListener(ColorPickerDialog colorPickerDialog){
        dialog = colorPickerDialog;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialog.dismiss();
    }
}
