/*
 * Keeps BrushSizeDialog's brushSize field, its size label and its preview image in step with the
 * seek bar. Each progress change writes the new size into the dialog itself, so
 * BrushSizeOkListener can report it later.
 */
package com.dalvolor.android.dap.ui.dialogs;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

final class BrushSizeSeekListener implements SeekBar.OnSeekBarChangeListener {
    final BrushSizeDialog dialog;
    final TextView text;
    final ImageView image;

    BrushSizeSeekListener(BrushSizeDialog brushSizeDialog, TextView textView, ImageView imageView){
        dialog = brushSizeDialog;
        text = textView;
        image = imageView;
    }

    @Override
    public final void onProgressChanged(SeekBar seek, int progress, boolean fromUser) {
        //A progress of 0 is stored as the minimum size of 1
        if (progress == 0){
            dialog.brushSize = 1;
        } else {
            dialog.brushSize = progress;
        }
        //Initialize and set the text box
        text.setText(String.valueOf(dialog.brushSize));
        // The preview becomes a square of brushSize by brushSize pixels. For progress 40, the
        // label shows 40.0 and the image is 40 by 40.
        image.setLayoutParams(
                new LinearLayout.LayoutParams((int)dialog.brushSize,
                        (int)dialog.brushSize
                )
        );
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seek) {}

    @Override
    public final void onStopTrackingTouch(SeekBar seek) {}
}
