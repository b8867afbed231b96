package com.dalvolor.android.dap.ui.dialogs;

import android.content.DialogInterface;

/**
 * Only calls dismiss() on the dialog; the host receives no text.
 */
final class TextInputCancelListener implements DialogInterface.OnClickListener {
    final TextInputDialog dialog;

    TextInputCancelListener(TextInputDialog textInputDialog){
        dialog = textInputDialog;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialog.dismiss();
    }
}
