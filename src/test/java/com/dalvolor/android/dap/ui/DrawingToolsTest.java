/*
 * Drives the drawing menu of a MarkingActivity: tools are children of drawing_menu_holder, picked
 * by clicking them, and checked by dragging on the DrawingView and sampling snapshots. blue turns
 * chosen pixels into a string of 1s and 0s so one assertion covers several positions, while tint
 * and WHITE build the MULTIPLY filters the activity uses for highlighted and plain icons. Every
 * test runs with native graphics except the highlight test, which switches to LEGACY.
 */
package com.dalvolor.android.dap.ui;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalvolor.android.dap.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static com.dalvolor.android.dap.ui.MarkingMenusTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawingToolsTest {
    /**
     * A white MULTIPLY filter leaves icon colours unchanged and marks an icon as not highlighted.
     */
    private static final PorterDuffColorFilter WHITE = new PorterDuffColorFilter(-1, PorterDuff.Mode.MULTIPLY);

    private static PorterDuffColorFilter tint(MarkingActivity a, int color) {
        return new PorterDuffColorFilter(a.getResources().getColor(color, null), PorterDuff.Mode.MULTIPLY);
    }

    private static View item(MarkingActivity a, int holder, int i) {
        return ((ViewGroup) a.findViewById(holder)).getChildAt(i);
    }

    private static Drawable icon(MarkingActivity a, int i) {
        return ((ImageView) ((ViewGroup) item(a, R.id.drawing_menu_holder, i)).getChildAt(0)).getDrawable();
    }

    private static void tool(MarkingActivity a, int i) {
        item(a, R.id.drawing_menu_holder, i).performClick();
    }

    /**
     * xy is a flat list of x,y pairs; each pair gives 1 only when the pixel is exactly Color.BLUE.
     * For example, "10" from (200,400, 200,390) means the first point is blue and the second is
     * not.
     */
    private static String blue(View v, int... xy) {
        Bitmap b = Screens.shot(v);
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < xy.length; i += 2) {
            s.append(b.getPixel(xy[i], xy[i + 1]) == Color.BLUE ? 1 : 0);
        }
        return s.toString();
    }

    /** Drawing tools 0-11: pen, eraser (picked twice it keeps the brush colour; after a brush menu item it erases back to the image), line (a tap is a dot), text dialog, fill, reset and the six shapes each paint their own pixels; a circle dragged up-left takes the longer axis. */
    @Test
    public void eachDrawingToolDraws() {
        MarkingActivity a = Screens.start(Screens.intent(Color.WHITE));
        DrawingView d = a.drawingView;
        tool(a, 0);
        Screens.drag(d, 50, 300, 150, 300);
        // Tool 0 draws with the default blue brush.
        assertEquals("1", blue(d, 100, 300));
        tool(a, 3);
        Screens.drag(d, 50, 300, 150, 300);
        // Tool 3 over the same path turns the pixel non-blue on the white canvas.
        assertEquals("0", blue(d, 100, 300));
        Bitmap red = Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        Uri uri = Screens.image("red.png", red);
        // A second activity is built over a red image; a stroke, brush item 2 and then the eraser
        // follow in that order.
        MarkingActivity m = Screens.start(Screens.intent(Color.WHITE).putExtra("com.dalvolor.android.qpm.to_be_marked_image_uri", uri));
        Screens.drag(m.drawingView, 50, 100, 150, 100);
        item(m, R.id.brush_menu_holder, 2).performClick();
        tool(m, 3);
        Screens.drag(m.drawingView, 50, 100, 150, 100);
        // The parent snapshot includes the background image, so red at the erased spot means the
        // eraser uncovers the image instead of painting white over it.
        assertEquals(Color.RED, Screens.shot((View) m.drawingView.getParent()).getPixel(100, 100));
        // This is the second eraser pick on a; the line drawn next still comes out blue, which
        // shows the brush colour was kept.
        tool(a, 3);
        tool(a, 2);
        Screens.drag(d, 50, 400, 250, 400);
        // The line tool draws from (50,400) to (250,400): blue on the line, and nothing 10 px
        // above it.
        assertEquals("10", blue(d, 200, 400, 200, 390));
        Screens.touch(d, MotionEvent.ACTION_DOWN, 100, 200);
        Screens.touch(d, MotionEvent.ACTION_UP, 100, 200);
        // A tap with the line tool leaves a dot at the tap point, and (175,300) stays non-blue.
        assertEquals("01", blue(d, 175, 300, 100, 200));
        tool(a, 1);
        // Idling lets the text dialog's fragment commit before the lookup.
        idle();
        assertNotNull(a.getSupportFragmentManager().findFragmentByTag("TextInputDialog"));
        tool(a, 4);
        // The fill tool acts on its own click and turns both a corner and a far point blue.
        assertEquals("11", blue(d, 5, 5, 300, 450));
        tool(a, 11);
        // Tool 11 returns the canvas to white.
        assertEquals(Color.WHITE, Screens.shot(d).getPixel(5, 5));
        assertEquals(Color.WHITE, Screens.shot(d).getPixel(200, 400));
        // Each code lists the expected blue at four points for a drag from (100,100) to (200,150):
        // the centre (150,125), just inside the top-left corner (101,101), (150,198) below the
        // box, and (150,148) just inside its bottom edge; tool 5 expects "0101", for example.
        String[] shapes = {"0101", "0010", "1101", "1011", "0001", "1001"};
        for (int i = 5; i <= 10; i++) {
            tool(a, i);
            Screens.drag(d, 100, 100, 200, 150);
            assertEquals("tool " + i, shapes[i - 5], blue(d, 150, 125, 101, 101, 150, 198, 150, 148));
            // Tool 11 clears the canvas after each shape, so every code is measured on a canvas
            // holding only that shape.
            tool(a, 11);
        }
        tool(a, 6);
        Screens.drag(d, 200, 200, 100, 150);
        // Dragged up-left from (200,200) to (100,150), tool 6 still reaches (150,101), above the
        // dragged span of y 150 to 200, so it sizes itself from the 100 px width instead of the 50
        // px height.
        assertEquals("11", blue(d, 101, 150, 150, 101));
    }

    /** ToolSelectClickListener moves the blue tint to the picked tool; fill (4) and reset (11) keep it; any tool clears the move/rotate tint. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.LEGACY)
    public void toolHighlightFollowsThePick() {
        MarkingActivity a = Screens.start(Screens.intent(Color.WHITE));
        PorterDuffColorFilter blue = tint(a, R.color.materialBlue);
        // Tool 0 holds the highlight when the screen opens.
        assertEquals(blue, icon(a, 0).getColorFilter());
        tool(a, 5);
        assertEquals(WHITE, icon(a, 0).getColorFilter());
        assertEquals(blue, icon(a, 5).getColorFilter());
        tool(a, 4);
        tool(a, 11);
        assertEquals(blue, icon(a, 5).getColorFilter());
        // Fill and reset act at once and never take the filter, so the highlight stays on tool 5.
        assertEquals(null, icon(a, 4).getColorFilter());
        assertEquals(null, icon(a, 11).getColorFilter());
        // Position item 1 takes the highlight away from the tool, and picking tool 1 then takes it
        // back.
        item(a, R.id.position_menu_holder, 1).performClick();
        assertEquals(WHITE, icon(a, 5).getColorFilter());
        assertEquals(blue, a.positionIcon.getColorFilter());
        tool(a, 1);
        assertEquals(blue, icon(a, 1).getColorFilter());
        assertEquals(WHITE, a.positionIcon.getColorFilter());
    }

    /** Move and rotate: the picked-up line shows only at its new place, is committed by the next tool, undo puts it back, redo moves it again; rotate turns the line the undo brought back; no undo while moving; a move keeps an earlier fill. */
    @Test
    public void moveAndRotate() {
        MarkingActivity a = Screens.start(Screens.intent(Color.WHITE));
        DrawingView d = a.drawingView;
        // Undo is child 0 of the undo/redo holder and redo is child 1.
        View undo = item(a, R.id.undoredo_menu_holder, 0);
        tool(a, 2);
        Screens.drag(d, 50, 100, 150, 100);
        item(a, R.id.position_menu_holder, 0).performClick();
        // Position item 0 picks up the last line and greys the undo icon while the line is held.
        assertEquals(tint(a, R.color.secondary), a.undoIcon.getColorFilter());
        undo.performClick();
        // The undo click is ignored while the line is held: y 104 is 4 px below the line at 100,
        // still inside the stroke.
        assertEquals("1", blue(d, 100, 104));
        Screens.drag(d, 100, 100, 100, 200);
        // Dragging by 100 px down shows the line only at its new place.
        assertEquals("01", blue(d, 100, 104, 100, 204));
        // Picking a tool commits the move and turns the undo icon white again; the line stays
        // where it was moved.
        tool(a, 2);
        assertEquals(WHITE, a.undoIcon.getColorFilter());
        assertEquals("01", blue(d, 100, 104, 100, 204));
        undo.performClick();
        // Undo puts the line back at y 100, and redo moves it down to y 200 again.
        assertEquals("10", blue(d, 100, 104, 100, 204));
        item(a, R.id.undoredo_menu_holder, 1).performClick();
        assertEquals("01", blue(d, 100, 104, 100, 204));
        undo.performClick();
        // After an undo, position item 1 rotates the line the undo brought back; neither earlier
        // place stays blue, but (54,150) on the turned line does.
        item(a, R.id.position_menu_holder, 1).performClick();
        Screens.drag(d, 150, 100, 50, 200);
        assertEquals("001", blue(d, 100, 104, 100, 204, 54, 150));
        // Picking a tool commits the rotation without changing the pixels.
        tool(a, 0);
        assertEquals("001", blue(d, 100, 104, 100, 204, 54, 150));
        tool(a, 4);
        tool(a, 2);
        Screens.drag(d, 50, 300, 150, 300);
        item(a, R.id.position_menu_holder, 0).performClick();
        Screens.drag(d, 100, 300, 100, 350);
        // After a fill, a new line and a move, the corner (5,5) must still be blue, so moving does
        // not drop the earlier fill.
        assertEquals("1", blue(d, 5, 5));
    }

    /** Undo removes the last stroke and redo restores it; a new stroke drops the redo; undo is white above one step, redo while there is one to redo. */
    @Test
    public void undoRedoWithIconTints() {
        MarkingActivity a = Screens.start(Screens.intent(Color.WHITE));
        DrawingView d = a.drawingView;
        // The secondary colour marks a disabled undo or redo icon.
        PorterDuffColorFilter grey = tint(a, R.color.secondary);
        View undo = item(a, R.id.undoredo_menu_holder, 0), redo = item(a, R.id.undoredo_menu_holder, 1);
        assertEquals(grey, a.undoIcon.getColorFilter());
        assertEquals(grey, a.redoIcon.getColorFilter());
        Screens.drag(d, 50, 100, 150, 100);
        assertEquals(WHITE, a.undoIcon.getColorFilter());
        assertEquals(grey, a.redoIcon.getColorFilter());
        undo.performClick();
        assertEquals("0", blue(d, 100, 100));
        assertEquals(grey, a.undoIcon.getColorFilter());
        assertEquals(WHITE, a.redoIcon.getColorFilter());
        redo.performClick();
        assertEquals("1", blue(d, 100, 100));
        assertEquals(WHITE, a.undoIcon.getColorFilter());
        assertEquals(grey, a.redoIcon.getColorFilter());
        undo.performClick();
        // A new stroke after an undo drops the redo, so the redo click changes nothing: the first
        // line stays gone and the second remains.
        Screens.drag(d, 50, 300, 150, 300);
        assertEquals(grey, a.redoIcon.getColorFilter());
        redo.performClick();
        assertEquals("01", blue(d, 100, 100, 100, 300));
    }
}
