package com.dalvolor.android.dap.ui.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.text.Html;

import com.dalvolor.android.dap.DrawingCallbacks;

/**
 * Generic message dialog. Positive, negative, dismiss and cancel events reach the host through
 * DrawingCallbacks, tagged with the caller's dialogId.
 */
public final class AlertDialogFragment extends DialogFragment {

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

		// These keys must match the ones read back in onCreateDialog(). A mismatched key reads as null for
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
		alertDialogFragment.setArguments(args);

		return alertDialogFragment;
	}

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        String positiveBtnTitle = getArguments().getString("positiveBtnTitle");
        String negativeBtnTitle = getArguments().getString("negativeBtnTitle");
        String neutralBtnTitle = getArguments().getString("neutralBtnTitle");
        String message = getArguments().getString("message");
        String dialogTitle = getArguments().getString("dialogTitle");
        int iconResourceId =  getArguments().getInt("iconResourceId");

        // The listeners read this field when clicked, so it must be set here before any button can
        // fire.
        dialogId = getArguments().getInt("dialogId");//field

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setPositiveButton(positiveBtnTitle, new AlertPositiveClickListener(this));
        builder.setNegativeButton(negativeBtnTitle, new AlertNegativeClickListener(this));
        builder.setNeutralButton(neutralBtnTitle, new AlertNeutralClickListener(this));
        builder.setOnDismissListener(
                new AlertDismissListener(this)
        );
        // The message is parsed as HTML, so tags in it are rendered, not shown literally.
        builder.setMessage(Html.fromHtml(message));

        builder.setTitle(dialogTitle);
        builder.setIcon(iconResourceId);
		return builder.create();
    }

	@Override
	public final void onCancel (DialogInterface dialogInterface) {
		// After the base handling, the host is told. Whatever getActivity() returns must implement
		// DrawingCallbacks, or the cast throws ClassCastException.
		super.onCancel(dialogInterface);
		((DrawingCallbacks)getActivity()).onDialogDismissed(dialogId);
	}

}
