package com.dalvolor.android.dap.ui.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dalvolor.android.dap.R;

/**
 * Lets the user choose a brush size on a 0–100 seek bar with a square preview. OK reports it
 * through DialogResultListener.
 */
public final class BrushSizeDialog extends DialogFragment {

	/**
	 * Holds the working size: the initial value until the seek bar moves, then its progress, with
	 * 0 stored as 1.
	 */
	float brushSize; //field

    /**
     * This method is used to create and initialize instances of the class.
     *
     * @param currentBrushSize The currently selected brush size.
     * @return returns a new Instance of this class.
     */
	public static BrushSizeDialog newInstance(float currentBrushSize){
		Bundle args = new Bundle();
		BrushSizeDialog brushSizeDialog = new BrushSizeDialog();
		args.putFloat("currentBrushSize", currentBrushSize);
		brushSizeDialog.setArguments(args);

		return brushSizeDialog;
	}

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

		/* ...Retrieve the dialog's view and initialize
		views and data... */

        View rootView = getActivity().getLayoutInflater().
                inflate(R.layout.fragment_brush_size,null);
        //Initialize field.
		brushSize = getArguments().getFloat("currentBrushSize");
        //Initialize views
		TextView text = rootView.findViewById(R.id.brushSizeTxtView);
        ImageView img = rootView.findViewById(R.id.brushSizeImg);
		text.setText(String.valueOf(brushSize));
        // The preview is brushSize by brushSize pixels. The cast truncates, so 12.7 gives a 12x12
        // image.
        img.setLayoutParams(
                new LinearLayout.LayoutParams((int)brushSize, (int)brushSize));

		/* ...Initialize the seekbar... */
		SeekBar seekBar = rootView.findViewById(R.id.sizeSeekBar);
		seekBar.setMax(100);
        // Progress is an int, so fractions are dropped. A size above 100 sits at the bar's end
        // while the text keeps the full value.
        seekBar.setProgress((int)brushSize);
        seekBar.setOnSeekBarChangeListener(
                new BrushSizeSeekListener(this, text, img)
        );

		/* ...And build it to return it... */
        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(getActivity());
		builder.setView(rootView);
		builder.setTitle(getString(R.string.brush_size_dialog_title));
		builder.setIcon(R.drawable.ic_brush_size_24dp_accent);
		builder.setPositiveButton(R.string.ok_button_label, new BrushSizeOkListener(this));
		builder.setNegativeButton(R.string.cancel_button_label, new BrushSizeCancelListener(this));

		return builder.create();
    }
}
