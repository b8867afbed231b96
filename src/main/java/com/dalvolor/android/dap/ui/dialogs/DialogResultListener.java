/*
 * Host-side callback through which BrushSizeOkListener delivers the chosen brush size.
 */
package com.dalvolor.android.dap.ui.dialogs;

public interface DialogResultListener {
	void onBrushSizeSet(float size);
}
