/*
 * Builds a dialog in which the user types text and picks a font from a spinner. The spinner's
 * listener writes the chosen Typeface into this fragment's typeface field. The OK listener later
 * reads that field together with the EditText's content and hands both to the host through
 * DialogDismissListener. Cancel only dismisses.
 */
package com.dalvolor.android.dap.ui.dialogs;

import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.dalvolor.android.dap.FontFaceAdapter;
import com.dalvolor.android.dap.R;

public final class TextInputDialog extends DialogFragment {

    /**
     * Written by FontFaceSelectedListener and read by TextInputOkListener. Both hold this same
     * fragment, so this field is the only link between the font choice and the result. It stays
     * null until a selection is made.
     */
    Typeface typeface;//field

    public static TextInputDialog newInstance(){
        TextInputDialog textInputDialog;
        Bundle args;

        // The bundle stays empty; onCreateDialog() reads nothing from it.
        args = new Bundle();
        textInputDialog = new TextInputDialog();

        textInputDialog.setArguments(args);
        return textInputDialog;
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        /*  ...initialize and set stuff... */
        View rootView;
        EditText textInput;
        Spinner spinner;
        FontFaceAdapter adapter;

        // Inflated with a null parent because the AlertDialog receives the view through setView()
        // below.
        rootView = getActivity().getLayoutInflater().inflate(R.layout.fragment_text_input,null);
        textInput = rootView.findViewById(R.id.textInputTxt);
        spinner = rootView.findViewById(R.id.fontSelectSpinner);
        adapter = new FontFaceAdapter(getContext());
        // The order of these 14 entries must match cases 0 to 13 in FontFaceSelectedListener,
        // because the index of an entry is the position the listener switches on.
        adapter.add(getContext().getString(R.string.custom_type_face_square));
        adapter.add(getContext().getString(R.string.custom_type_face_gothic));
        adapter.add(getContext().getString(R.string.custom_type_face_chalk));
        adapter.add(getContext().getString(R.string.custom_type_face_light));
        adapter.add(getContext().getString(R.string.custom_type_face_brush));
        adapter.add(getContext().getString(R.string.custom_type_face_comic));
        adapter.add(getContext().getString(R.string.custom_type_face_typewriter));
        adapter.add(getContext().getString(R.string.custom_type_face_strip));
        adapter.add(getContext().getString(R.string.custom_type_face_sans_serif));
        adapter.add(getContext().getString(R.string.custom_type_face_sans_serif_bold));
        adapter.add(getContext().getString(R.string.custom_type_face_serif));
        adapter.add(getContext().getString(R.string.custom_type_face_serif_italic));
        adapter.add(getContext().getString(R.string.custom_type_face_serif_bold));
        adapter.add(getContext().getString(R.string.custom_type_face_serif_bold_italic));
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        // The listener receives this fragment rather than a copy, so its writes to typeface are
        // what TextInputOkListener sees.
        spinner.setOnItemSelectedListener(
                new FontFaceSelectedListener(this)
        );

        /* ..build it and return it... */
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(rootView);
        builder.setTitle(getString(R.string.text_input_dialog_title));
        builder.setIcon(R.drawable.ic_text_24dp);
        // The EditText itself is handed over, so its text is read when OK is clicked, not when the
        // dialog is built.
        builder.setPositiveButton(R.string.ok_button_label, new TextInputOkListener(this,textInput));
        builder.setNegativeButton(R.string.cancel_button_label, new TextInputCancelListener(this));

        return builder.create();
    }
}
