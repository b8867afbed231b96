package com.dalvolor.android.dap.colorpicker;

/**
 * The type of ColorPicker's color-changed listener field. Nothing registers or calls one.
 */
public interface OnColorChangedListener {
}
