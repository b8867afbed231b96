package com.dalvolor.android.dap.colorpicker;

/**
 * Receives the color the user picked, from the picker's center or the dialog's OK button.
 */
public interface ColorPickerListener {

    /**
     * Called with the picked color, alpha included.
     */
    void onColorPicked(int color);
}
