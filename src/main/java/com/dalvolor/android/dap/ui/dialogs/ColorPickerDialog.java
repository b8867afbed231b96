package com.dalvolor.android.dap.ui.dialogs;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.LinearLayout;

import com.dalvolor.android.dap.R;
import com.dalvolor.android.dap.colorpicker.ColorPicker;
import com.dalvolor.android.dap.colorpicker.LightnessBar;
import com.dalvolor.android.dap.colorpicker.OpacityBar;
import com.dalvolor.android.dap.colorpicker.SaturationBar;

/**
 * Color picker with saturation, lightness and optional opacity bars. The picked color goes to the
 * host as a ColorPickerListener.
 */
public final class ColorPickerDialog extends DialogFragment {

    /**
     * Creates a new instance of this dialog.
     * @param hideOpacity true if needed to hide the opacity bar else false.
     * @param color The initial color.
     * @param title The dialog title.
     * @return A new instance of this class.
     */
	public static ColorPickerDialog newInstance(boolean hideOpacity, int color, String title){
		// Keys must match those read in onCreateDialog(). Pass Integer.MAX_VALUE as color to keep the picker's
		// own starting color.
		Bundle args = new Bundle();
		args.putBoolean("hideOpacity", hideOpacity);
		args.putInt("initialColor", color);
		args.putString("title", title);

        ColorPickerDialog dialog = new ColorPickerDialog();
        dialog.setArguments(args);

		return dialog;
	}

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View rootView = getActivity().getLayoutInflater().inflate(R.layout.fragment_color_picker,null);
        ColorPicker picker;
        SaturationBar saturationBar;
        LightnessBar lightnessBar; //value bar
        OpacityBar opacityBar;
        LinearLayout opacityHolder;
        int color;

        picker = rootView.findViewById(R.id.picker);
        saturationBar = rootView.findViewById(R.id.saturationbar);
        lightnessBar = rootView.findViewById(R.id.valuebar);
        opacityBar = rootView.findViewById(R.id.opacitybar);
        opacityHolder = rootView.findViewById(R.id.opacitybar_holder);

        picker.setSaturationBar(saturationBar);
        picker.setLightnessBar(lightnessBar);
        color = getArguments().getInt("initialColor");
        // Integer.MAX_VALUE is the "no initial color" marker, so that one color value can never be
        // preset.
        if (color != Integer.MAX_VALUE){
            picker.setColor(color);
        }

        if (getArguments().getBoolean("hideOpacity")){
            //Hide the holder if present, else the bar itself.
            if (opacityHolder != null) opacityHolder.setVisibility(View.GONE);
                else opacityBar.setVisibility(View.GONE);
        } else {
            // The marker is no color, so the opacity bar then starts fully opaque.
            opacityBar.setOpacity(color == Integer.MAX_VALUE ? 255 : Color.alpha(color));
            picker.setOpacityBar(opacityBar);
        }

        // A pick on the wheel itself reports and closes the dialog, separately from the OK button.
        picker.setOnColorPickedListener(new DialogColorPickedListener(this));

        String title = getArguments().getString("title");
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(rootView);
        builder.setTitle(title);
        builder.setIcon(R.drawable.ic_color_lens_24dp);

        builder.setPositiveButton(R.string.ok_button_label, new ColorPickerOkListener(this,picker));
        builder.setNegativeButton(R.string.cancel_button_label, new ColorPickerCancelListener(this));

        return builder.create();
    }
}
