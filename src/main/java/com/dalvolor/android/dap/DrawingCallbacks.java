/*
 * Lets one host serve several alert dialogs, telling them apart by the id passed to each outcome
 * callback.
 */
package com.dalvolor.android.dap;

/**
 * Host callbacks of AlertDialogFragment: each reports which button closed the dialog, or that it
 * was dismissed, with the dialog's id.
 */
public interface DrawingCallbacks {
    void onDialogPositiveClick(int dialogId);

    void onDialogNegativeClick(int dialogId);

    void onDialogDismissed(int dialogId);
}
