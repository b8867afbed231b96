/*
 * Robolectric tests that open the drawing screen's dialogs through their menu buttons, set the
 * dialog controls, confirm with OK and then check the next stroke's pixels or the dialog's fields.
 * Native graphics mode makes drawing produce real pixels. Each test begins in start with a fresh
 * MarkingActivity on a white canvas. open clicks a child of a menu holder and finds the dialog
 * fragment by its tag, and ok presses the positive button. Both then idle the main looper so that
 * the click's posted work has finished before the next step.
 */
package com.dalvolor.android.dap.ui.dialogs;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;

import com.dalvolor.android.dap.R;
import com.dalvolor.android.dap.colorpicker.ColorPicker;
import com.dalvolor.android.dap.ui.Screens;
import com.dalvolor.android.dap.ui.MarkingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DialogsTest {
    private MarkingActivity a;
    private View d;

    @Before
    public void start() {
        a = Screens.start(Screens.intent(Color.WHITE));
        d = a.findViewById(R.id.drawView);
    }

    /**
     * This runs only tasks that are already due, unlike Screens.start, which also advances the
     * clock.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private DialogFragment open(int holder, int child, String tag) {
        ((ViewGroup) a.findViewById(holder)).getChildAt(child).performClick();
        idle();
        // If no fragment has this tag the result is null, and the test fails at the first use of
        // it.
        return (DialogFragment) a.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private static void ok(DialogFragment f) {
        ((AlertDialog) f.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private Bitmap drag(float y) {
        // Draws a horizontal stroke from x 40 to x 240 at height y and returns a screenshot of the
        // canvas taken after it.
        Screens.drag(d, 40, y, 240, y);
        return Screens.shot(d);
    }

    private static void slide(View bar, float to) {
        // Half the bar's height is used as the inset at each end, so a fraction from 0 to 1 maps
        // to x between halo and width minus halo. For example, a bar 300 wide and 40 high gives
        // halo 20, and 0.25 maps to 20 + 0.25 × 260 = 85. Only a down event is sent.
        float halo = bar.getHeight() / 2f;
        Screens.touch(bar, MotionEvent.ACTION_DOWN, halo + to * (bar.getWidth() - 2 * halo), halo);
    }

    /** Text dialog: the typed text lands at the next touch, drawn in the font picked in the spinner. */
    @Test
    public void textDialogPlacesTextInChosenFont() {
        // Two bands of 320 × 80 pixels, one for each round.
        int[][] band = new int[2][320 * 80];
        for (int k = 0; k < 2; k++) {
            DialogFragment f = open(R.id.drawing_menu_holder, 1, "TextInputDialog");
            ((EditText) f.getDialog().findViewById(R.id.textInputTxt)).setText("Paint");
            ((Spinner) f.getDialog().findViewById(R.id.fontSelectSpinner)).setSelection(4 + 4 * k);
            idle();
            ok(f);
            // Round k touches at y = 100 + 200k and copies rows 40 + 200k to 119 + 200k. The view
            // must be at least 320 pixels wide, or getPixels throws.
            drag(100 + 200 * k).getPixels(band[k], 0, 320, 0, 40 + 200 * k, 320, 80);
        }
        int ink = 0;
        for (int p : band[0]) if (p != Color.WHITE) ink++;
        // More than 300 non-white pixels in the first band counts as text drawn. The second check
        // requires fonts 4 and 8 to give different pixels.
        assertTrue(ink > 300);
        assertFalse(Arrays.equals(band[0], band[1]));
    }

    /** FontFaceSelectedListener: each of the 14 positions sets a typeface; 0-7 are asset fonts unlike position 8's. */
    @Test
    public void fontPositionsGiveTheirTypefaces() {
        TextInputDialog f = (TextInputDialog) open(R.id.drawing_menu_holder, 1, "TextInputDialog");
        Spinner spinner = f.getDialog().findViewById(R.id.fontSelectSpinner);
        Paint p = new Paint();
        p.setTextSize(40);
        float[] width = new float[14];
        // Counting down changes the position on every call, which matters because setSelection on
        // the current position does not fire the listener.
        for (int i = 13; i >= 0; i--) {
            // Clearing the field first means the assertion proves that this selection set the
            // typeface.
            f.typeface = null;
            spinner.setSelection(i);
            idle();
            assertNotNull(f.typeface);
            p.setTypeface(f.typeface);
            width[i] = p.measureText("Draw and Paint");
        }
        // Within 0.5 pixels, each of positions 0 to 7 must measure the sample text differently
        // from position 8.
        for (int i = 0; i < 8; i++) assertNotEquals(width[8], width[i], 0.5f);
    }

    /** Brush size dialog: the seek bar sets the size (0 counts as 1) and OK makes the next stroke that wide. */
    @Test
    public void brushSizeDialogSetsNextStrokeWidth() {
        BrushSizeDialog f = (BrushSizeDialog) open(R.id.brush_menu_holder, 1, "BrushSizeDialog");
        SeekBar bar = f.getDialog().findViewById(R.id.sizeSeekBar);
        bar.setProgress(0);
        // The size is read from the field before OK, and progress 0 must give a size of 1, not 0.
        assertEquals(1f, f.brushSize, 0f);
        bar.setProgress(30);
        ok(f);
        Bitmap b = drag(200);
        int across = 0;
        // Counts the non-white pixels in column 120 across the stroke at y 200. The range of 30 to
        // 32 allows for anti-aliased edges around a size of 30.
        for (int y = 150; y < 250; y++) if (b.getPixel(120, y) != Color.WHITE) across++;
        assertTrue(across >= 30 && across <= 32);
    }

    /** Colour picker: the saturation, lightness and opacity bars set the colour OK returns; hideOpacity hides the opacity bar; with no initial colour it starts opaque. */
    @Test
    public void colourPickerBarsSetPickedColour() {
        DialogFragment f = open(R.id.brush_menu_holder, 0, "ColorPicker");
        // Saturation 0 gives a grey. The value and opacity bars are then set to a quarter and to
        // half.
        slide(f.getDialog().findViewById(R.id.saturationbar), 0f);
        slide(f.getDialog().findViewById(R.id.valuebar), 0.25f);
        slide(f.getDialog().findViewById(R.id.opacitybar), 0.5f);
        ok(f);
        int p = drag(200).getPixel(120, 200);
        // All three channels within 6 of 159 means the stroke is grey and carries the lightness
        // and opacity that were set.
        for (int c : new int[]{Color.red(p), Color.green(p), Color.blue(p)}) assertEquals(159, c, 6);
        // With hideOpacity true, the opacity bar's holder must be GONE.
        ColorPickerDialog.newInstance(true, Color.RED, "").show(a.getSupportFragmentManager(), "Hidden");
        idle();
        DialogFragment hidden = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("Hidden");
        assertEquals(View.GONE, hidden.getDialog().findViewById(R.id.opacitybar_holder).getVisibility());
        // Integer.MAX_VALUE is passed here as the no-initial-colour value, and the picker must
        // then start fully opaque.
        ColorPickerDialog.newInstance(false, Integer.MAX_VALUE, "").show(a.getSupportFragmentManager(), "NoColor");
        idle();
        DialogFragment none = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("NoColor");
        assertEquals(255, Color.alpha(((ColorPicker) none.getDialog().findViewById(R.id.picker)).getColor()));
    }
}
