package com.dalvolor.android.dap.ui.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.l;
import android.support.v7.app.o;
import android.text.Html;

import com.dalvolor.android.dap.DrawingCallbacks;

/**
 * Generic message dialog. Positive, negative, dismiss and cancel events reach the host through
 * DrawingCallbacks, tagged with the caller's dialogId.
 */
public final class AlertDialogFragment extends l {

	//background fields
	int dialogId;

	/**
	 * This method is used to create and initialize instances of this class.
	 *
	 * @param positiveBtnTitle The positive button title as string
	 * @param negativeBtnTitle The negative button title as string
	 * @param neutralBtnTitle The neutral button title as string
	 * @param message The dialog message
	 * @param dialogTitle The dialog title
	 * @param iconResourceId The dialog icon
	 * @param dialogId The dialog id that the caller activity has passed and
	 *        will be passed back when the dialog is dismissed or cancelled,
	 *        or the positive or negative button is clicked.
	 * @return AlertDialogFragment
	 */
	public static AlertDialogFragment 
		newInstance(String positiveBtnTitle, String negativeBtnTitle,
					String neutralBtnTitle, String message,
					String dialogTitle,int iconResourceId, int dialogId){

		// These keys must match the ones read back in f(). A mismatched key reads as null for
		// strings and 0 for ints.
		Bundle args = new Bundle();
		args.putString("positiveBtnTitle", positiveBtnTitle);
		args.putString("negativeBtnTitle", negativeBtnTitle);
		args.putString("neutralBtnTitle", neutralBtnTitle);
		args.putString("message", message);
		args.putString("dialogTitle", dialogTitle);
		args.putInt("iconResourceId", iconResourceId);
		args.putInt("dialogId", dialogId);

		AlertDialogFragment alertDialogFragment = new AlertDialogFragment();
		alertDialogFragment.e(args);

		return alertDialogFragment;
	}

    @Override
    public final Dialog f() {
        String positiveBtnTitle = k().getString("positiveBtnTitle");
        String negativeBtnTitle = k().getString("negativeBtnTitle");
        String neutralBtnTitle = k().getString("neutralBtnTitle");
        String message = k().getString("message");
        String dialogTitle = k().getString("dialogTitle");
        int iconResourceId =  k().getInt("iconResourceId");

        // The listeners read this field when clicked, so it must be set here before any button can
        // fire.
        dialogId = k().getInt("dialogId");//field

        o builder = new o(m());

        builder.a(positiveBtnTitle, new AlertPositiveClickListener(this));
        builder.b(negativeBtnTitle, new AlertNegativeClickListener(this));
        builder.c(neutralBtnTitle, new AlertNeutralClickListener(this));
        builder.a(
                new AlertDismissListener(this)
        );
        // The message is parsed as HTML, so tags in it are rendered, not shown literally.
        builder.b(Html.fromHtml(message));

        builder.a(dialogTitle);
        builder.a(iconResourceId);
		return builder.b();
    }

	@Override
	public final void onCancel (DialogInterface dialogInterface) {
		// After the base handling, the host is told. Whatever m() returns must implement
		// DrawingCallbacks, or the cast throws ClassCastException.
		super.onCancel(dialogInterface);
		((DrawingCallbacks)m()).onDialogDismissed(dialogId);
	}

}
