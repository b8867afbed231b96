package com.dalvolor.android.dap.ui.dialogs;

import android.graphics.Typeface;

/**
 * This receives OK results from TextInputDialog, not dismissals: the entered text plus the chosen
 * typeface.
 */
public interface DialogDismissListener {
	/**
	 * Interface callback. when the user clicks ok.
	 *
	 * @param input the string the user entered
	 * @param typeface the font that the user selected
     */
	void onTextInput(String input,Typeface typeface);
}
