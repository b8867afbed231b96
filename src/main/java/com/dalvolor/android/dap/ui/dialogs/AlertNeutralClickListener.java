/*
 * Handles the neutral button of AlertDialogFragment without calling the host. Because AlertDialog
 * closes itself after a button click, the host learns of it only through AlertDismissListener's
 * onDialogDismissed.
 */
package com.dalvolor.android.dap.ui.dialogs;

import android.content.DialogInterface;

final class AlertNeutralClickListener implements DialogInterface.OnClickListener {
    final AlertDialogFragment dialog;

    AlertNeutralClickListener(AlertDialogFragment alertDialogFragment){
        dialog = alertDialogFragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // The neutral button triggers no callback.
        int dialogId = dialog.dialogId;
    }
}
