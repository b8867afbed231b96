package com.dalvolor.android.dap.ui.dialogs;

import android.content.DialogInterface;

import com.dalvolor.android.dap.DrawingCallbacks;

/**
 * Reports every dismissal to the host with the id set in onCreateDialog(). The host must implement
 * DrawingCallbacks.
 */
final class AlertDismissListener implements DialogInterface.OnDismissListener {
    final AlertDialogFragment dialog;

    AlertDismissListener(AlertDialogFragment alertDialogFragment){
        dialog = alertDialogFragment;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        ((DrawingCallbacks)dialog.getActivity()).onDialogDismissed(dialog.dialogId);
    }
}
