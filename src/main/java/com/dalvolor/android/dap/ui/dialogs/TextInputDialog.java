package com.dalvolor.android.dap.ui.dialogs;

import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.l;
import android.support.v7.app.o;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.dalvolor.android.dap.FontFaceAdapter;
import com.dalvolor.android.dap.R;

/**
 * Text entry with a font chooser. OK hands the text and typeface to a host implementing
 * DialogDismissListener.
 */
public final class TextInputDialog extends l {

    /**
     * Stays null until the spinner reports a selection; OK passes whatever it holds then.
     */
    Typeface typeface;//field

    public static TextInputDialog newInstance(){
        TextInputDialog textInputDialog;
        Bundle args;

        // The bundle stays empty; f() reads nothing from it.
        args = new Bundle();
        textInputDialog = new TextInputDialog();

        textInputDialog.e(args);
        return textInputDialog;
    }

    @Override
    public final Dialog f() {
        /*  ...initialize and set stuff... */
        View rootView;
        EditText textInput;
        Spinner spinner;
        FontFaceAdapter adapter;

        rootView = m().getLayoutInflater().inflate(R.layout.fragment_text_input,null);
        textInput = (EditText)rootView.findViewById(R.id.textInputTxt);
        spinner = (Spinner)rootView.findViewById(R.id.fontSelectSpinner);
        adapter = new FontFaceAdapter(l());
        // The order of these entries fixes the positions FontFaceSelectedListener switches on:
        // square is 0 and serif bold italic is 13. Adding or reordering an entry here needs the
        // same change there.
        adapter.add(l().getString(R.string.custom_type_face_square));
        adapter.add(l().getString(R.string.custom_type_face_gothic));
        adapter.add(l().getString(R.string.custom_type_face_chalk));
        adapter.add(l().getString(R.string.custom_type_face_light));
        adapter.add(l().getString(R.string.custom_type_face_brush));
        adapter.add(l().getString(R.string.custom_type_face_comic));
        adapter.add(l().getString(R.string.custom_type_face_typewriter));
        adapter.add(l().getString(R.string.custom_type_face_strip));
        adapter.add(l().getString(R.string.custom_type_face_sans_serif));
        adapter.add(l().getString(R.string.custom_type_face_sans_serif_bold));
        adapter.add(l().getString(R.string.custom_type_face_serif));
        adapter.add(l().getString(R.string.custom_type_face_serif_italic));
        adapter.add(l().getString(R.string.custom_type_face_serif_bold));
        adapter.add(l().getString(R.string.custom_type_face_serif_bold_italic));
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(
                new FontFaceSelectedListener(this)
        );

        /* ..build it and return it... */
        o builder = new o(m());
        builder.b(rootView);
        builder.a(a(R.string.text_input_dialog_title));
        builder.a(R.drawable.ic_text_24dp);
        builder.a(new TextInputOkListener(this,textInput));
        builder.b(new TextInputCancelListener(this));

        return builder.b();
    }
}
