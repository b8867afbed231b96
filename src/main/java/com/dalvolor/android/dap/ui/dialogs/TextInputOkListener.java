/*
 * On OK, sends the EditText's current text and the dialog's current typeface to the host, which
 * must implement DialogDismissListener. The typeface is whatever FontFaceSelectedListener last
 * set, or null if nothing was selected.
 */
package com.dalvolor.android.dap.ui.dialogs;

import android.content.DialogInterface;
import android.widget.EditText;

final class TextInputOkListener implements DialogInterface.OnClickListener {
    final TextInputDialog dialog;
    final EditText text;

    TextInputOkListener(TextInputDialog textInputDialog, EditText editText){
        dialog = textInputDialog;
        text = editText;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        ((DialogDismissListener) dialog.getActivity()).onTextInput(text.getText().toString(),
                dialog.typeface
        );
    }
}
