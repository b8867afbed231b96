package com.dalvolor.android.dap.ui.dialogs;

import android.content.DialogInterface;

/**
 * Only calls dismiss() on the dialog; the host receives no size.
 */
final class BrushSizeCancelListener implements DialogInterface.OnClickListener {
    final BrushSizeDialog dialog;

    BrushSizeCancelListener(BrushSizeDialog brushSizeDialog){
        dialog = brushSizeDialog;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialog.dismiss();
    }
}
