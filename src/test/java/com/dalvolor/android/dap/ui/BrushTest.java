/*
 * Exercises the brush menu of a MarkingActivity: child 0 opens the colour picker, and children 2
 * to 6 choose a stroke style. Each test draws a horizontal drag with the Screens helpers and
 * samples pixels from a snapshot of the drawing view. The fields a and brush are set by start and
 * read by the other helpers, so start must run first in every test.
 */
package com.dalvolor.android.dap.ui;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalvolor.android.dap.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BrushTest {
    private MarkingActivity a;
    private ViewGroup brush;

    /**
     * bg is the canvas background colour placed in the launch intent.
     */
    private void start(int bg) {
        a = Screens.start(Screens.intent(bg));
        brush = a.findViewById(R.id.brush_menu_holder);
    }

    /**
     * Draws from x 40 to x 200 at height y and returns a snapshot of the whole view, earlier
     * strokes included; the sample column x 120 lies inside every stroke.
     */
    private Bitmap stroke(float y) {
        Screens.drag(a.drawingView, 40, y, 200, y);
        return Screens.shot(a.drawingView);
    }

    /**
     * Each brush menu child is a ViewGroup whose first child is the ImageView holding the icon.
     */
    private Drawable icon(int i) {
        return ((ImageView) ((ViewGroup) brush.getChildAt(i)).getChildAt(0)).getDrawable();
    }

    /** Brush colour: dragging the wheel to red and OK reaches onColorPicked; the next stroke is red. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void colourDialogOkColoursNextStroke() {
        start(Color.WHITE);
        brush.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment f = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("ColorPicker");
        View picker = f.getDialog().findViewById(R.id.picker);
        // c is half the picker width, so the touch at (2c - 10, c) is 10 px in from the right edge
        // on the centre line, the point this test expects to give pure red.
        float c = picker.getWidth() / 2f;
        // A full down, move and up sequence is sent so the picker sees a complete gesture before
        // OK is pressed.
        Screens.touch(picker, MotionEvent.ACTION_DOWN, 2 * c - 10, c);
        Screens.touch(picker, MotionEvent.ACTION_MOVE, 2 * c - 10, c);
        Screens.touch(picker, MotionEvent.ACTION_UP, 2 * c - 10, c);
        ((AlertDialog) f.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling delivers the OK result to the activity before the next stroke is drawn.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Color.RED, stroke(100).getPixel(120, 100));
    }

    /** Brush styles 2-6: normal is sharp and 12 px wide, blur and glow spread, emboss shades, neon has a white core. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void stylesChangeNextStroke() {
        start(Color.BLACK);
        // The arrays have 7 slots so that index s matches the child index 2 to 6; slots 0 and 1
        // stay unused.
        int[] spread = new int[7], core = new int[7], red = new int[7];
        for (int s = 2; s <= 6; s++) {
            brush.getChildAt(s).performClick();
            // y = 80s - 120 places the strokes at 40, 120, 200, 280 and 360, 80 px apart, so each
            // ±40 scan is centred on its own stroke.
            int y = 80 * s - 120;
            Bitmap b = stroke(y);
            core[s] = b.getPixel(120, y);
            // spread counts the non-black pixels in an 81-pixel column, and red keeps the highest
            // red channel seen in it.
            for (int dy = -40; dy <= 40; dy++) {
                int p = b.getPixel(120, y + dy);
                if (p != Color.BLACK) spread[s]++;
                red[s] = Math.max(red[s], Color.red(p));
            }
        }
        assertEquals(Color.BLUE, core[2]);
        // Style 2 lights 11 to 14 px, which allows for anti-aliased edges around a 12 px width,
        // and has no red.
        assertTrue(spread[2] >= 11 && spread[2] <= 14 && red[2] == 0);
        assertTrue(spread[3] > 20 && Color.blue(core[3]) < 250 && red[3] == 0);
        // Style 4 keeps about the same width but shows some red, which the other spreading styles
        // do not.
        assertTrue(spread[4] >= 11 && spread[4] <= 14 && red[4] > 0);
        assertEquals(Color.WHITE, core[5]);
        // Styles 3 and 6 both spread past 20 px and dim the blue core below 250, while style 5 is
        // instead recognised by a pure white core.
        assertTrue(spread[6] > 20 && Color.blue(core[6]) < 250 && red[6] == 0);
    }

    /** ModeSelectClickListener: colour (0) and size (1) leave the highlight, styles 2-6 take it. */
    @Test
    public void stylesMoveTheHighlight() {
        // a.brushIcon holds the icon that currently carries the highlight.
        start(Color.WHITE);
        PorterDuffColorFilter on = new PorterDuffColorFilter(a.getResources().getColor(R.color.materialBlue), PorterDuff.Mode.MULTIPLY);
        // Colour and size clicks are placed right after a style, so each must leave the previous
        // style's icon highlighted.
        for (int s : new int[]{0, 1, 4, 0, 1, 6, 3}) {
            Drawable old = a.brushIcon;
            brush.getChildAt(s).performClick();
            Drawable now = s < 2 ? old : icon(s);
            assertSame(now, a.brushIcon);
            assertEquals(on, now.getColorFilter());
            // When a style takes the highlight, the old icon returns to a white MULTIPLY filter,
            // which leaves its colours unchanged.
            if (s >= 2) assertEquals(new PorterDuffColorFilter(-1, PorterDuff.Mode.MULTIPLY), old.getColorFilter());
        }
    }
}
