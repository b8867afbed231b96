/*
 * On OK, hands the host the brush size stored in BrushSizeDialog. That is the value
 * BrushSizeSeekListener last wrote, or the starting size if the bar was never moved. The host must
 * implement DialogResultListener.
 */
package com.dalvolor.android.dap.ui.dialogs;

import android.content.DialogInterface;

final class BrushSizeOkListener implements DialogInterface.OnClickListener {
    final BrushSizeDialog dialog;

    BrushSizeOkListener(BrushSizeDialog brushSizeDialog){
        dialog = brushSizeDialog;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        ((DialogResultListener)dialog.getActivity()).onBrushSizeSet(dialog.brushSize);
    }
}
