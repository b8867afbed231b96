/*
 * Forwards a negative-button click to the host activity with the dialog id that
 * AlertDialogFragment read from its arguments in onCreateDialog(). The host must implement
 * DrawingCallbacks.
 */
package com.dalvolor.android.dap.ui.dialogs;

import android.content.DialogInterface;

import com.dalvolor.android.dap.DrawingCallbacks;

final class AlertNegativeClickListener implements DialogInterface.OnClickListener {
    final AlertDialogFragment dialog;

    AlertNegativeClickListener(AlertDialogFragment alertDialogFragment){
        dialog = alertDialogFragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        ((DrawingCallbacks) dialog.getActivity()).onDialogNegativeClick(dialog.dialogId);
    }
}
