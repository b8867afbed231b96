/*
 * Checks how the MarkingActivity's layout reacts to input: the five top-menu buttons slide their
 * menu cards, the floating fab either toggles all menus or is dragged, and a background image is
 * decoded at reduced size and rotated for the orientation. The tests read the activity's fields
 * such as currentMenu, the per-menu closed flags and menusHidden directly. idle is static and
 * package-visible so other tests in this package reuse it.
 */
package com.dalvolor.android.dap.ui;

import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.CardView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.dalvolor.android.dap.R;
import com.dalvolor.android.dap.util.Counter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MarkingMenusTest {

    /**
     * One second of looper time lets menu slide animations finish.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * The event is created at (histX, histY); when the current point differs, addBatch appends (x,
     * y), so the earlier point becomes the historical sample and (x, y) the current one.
     */
    private static void fab(View fab, int action, float x, float y, float histX, float histY) {
        MotionEvent e = MotionEvent.obtain(0, 0, action, histX, histY, 0);
        if (histX != x || histY != y) {
            // The batch sample uses event time 1, pressure 1, size 1 and meta state 0.
            e.addBatch(1, x, y, 1, 1, 0);
        }
        fab.dispatchTouchEvent(e);
        idle();
    }

    /** Each of the five menu buttons opens its menu below the top menu, a second tap closes it, another button swaps it. */
    @Test
    public void menusOpenAndClose() {
        MarkingActivity a = Screens.start(Screens.intent(Color.WHITE));
        int[] buttons = {R.id.btn_drawing, R.id.btn_position, R.id.btn_brush, R.id.btn_undoredo, R.id.btn_more};
        CardView[] menus = {a.drawingMenu, a.positionMenu, a.brushMenu, a.undoRedoMenu, a.moreMenu};
        for (int i = 0; i < 5; i++) {
            a.findViewById(buttons[i]).performClick();
            idle();
            boolean[] closed = {a.drawingMenuClosed, a.positionMenuClosed, a.brushMenuClosed, a.undoRedoMenuClosed, a.moreMenuClosed};
            // currentMenu is the 1-based index of the open menu, or 0 when none is open.
            assertEquals(i + 1, a.currentMenu);
            assertFalse(closed[i]);
            assertTrue(menus[i].getHeight() > 4);
            // An open menu slides down to a translation equal to its height less 4 px, and closing
            // returns it to 0.
            assertEquals(menus[i].getHeight() - 4, menus[i].getTranslationY(), 0.5f);
            a.findViewById(buttons[i]).performClick();
            idle();
            assertEquals(0, a.currentMenu);
            assertEquals(0, menus[i].getTranslationY(), 0.5f);
        }
        a.findViewById(R.id.btn_drawing).performClick();
        a.findViewById(R.id.btn_brush).performClick();
        idle();
        // Clicking brush while drawing is open swaps the menus directly: drawing closes and brush
        // becomes menu 3.
        assertEquals(3, a.currentMenu);
        assertTrue(a.drawingMenuClosed);
        assertFalse(a.brushMenuClosed);
        assertEquals(0, a.drawingMenu.getTranslationY(), 0.5f);
        assertEquals(a.brushMenu.getHeight() - 4, a.brushMenu.getTranslationY(), 0.5f);
    }

    /** The fab: a tap hides the menus, a second shows them; a move within the slop is still a tap; a drag moves it without toggling. */
    @Test
    public void fabTapsAndDrags() {
        MarkingActivity a = Screens.start(Screens.intent(Color.WHITE));
        View f = a.fab;
        a.findViewById(R.id.btn_drawing).performClick();
        idle();
        fab(f, MotionEvent.ACTION_DOWN, 10, 10, 10, 10);
        fab(f, MotionEvent.ACTION_UP, 10, 10, 10, 10);
        assertTrue(a.menusHidden);
        // A tap with no movement hides the top menu and the open drawing menu by sliding each up
        // by its full height.
        assertEquals(-a.topMenu.getHeight(), a.topMenu.getTranslationY(), 0.5f);
        assertEquals(-a.drawingMenu.getHeight(), a.drawingMenu.getTranslationY(), 0.5f);
        fab(f, MotionEvent.ACTION_DOWN, 10, 10, 10, 10);
        // Moves of 1 px per event stay within the slop, so this gesture still counts as a tap and
        // shows the menus again.
        fab(f, MotionEvent.ACTION_MOVE, 11, 11, 10, 10);
        fab(f, MotionEvent.ACTION_MOVE, 12, 12, 11, 11);
        fab(f, MotionEvent.ACTION_UP, 12, 12, 12, 12);
        assertFalse(a.menusHidden);
        assertEquals(0, a.topMenu.getTranslationY(), 0.5f);
        float x = f.getX(), y = f.getY();
        fab(f, MotionEvent.ACTION_DOWN, 10, 10, 10, 10);
        // The moves step from (10,10) to (20,15) and then to (40,30), deltas of (10,5) and
        // (20,15); the fab must end up 30 px right and 20 px down with the menus unchanged.
        fab(f, MotionEvent.ACTION_MOVE, 20, 15, 10, 10);
        fab(f, MotionEvent.ACTION_MOVE, 40, 30, 20, 15);
        fab(f, MotionEvent.ACTION_UP, 40, 30, 40, 30);
        assertFalse(a.menusHidden);
        assertEquals(x + 30, f.getX(), 0.5f);
        assertEquals(y + 20, f.getY(), 0.5f);
    }

    /** decodeSampledBitmap halves a 400x200 image for a required size of 100, and it is turned upright only in portrait. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void imageIsSampledAndRotatedToOrientation() {
        Uri uri = Screens.image("wide.png", Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888));
        // Counter.screenHeight is static state shared across tests, so it is saved here and
        // restored in finally.
        int saved = Counter.screenHeight;
        Counter.screenHeight = 100;
        try {
            // Each row holds an orientation and the expected width and height: the 400x200 image
            // with a required size of 100 is sampled by 2 to 200x100, and portrait then turns it
            // to 100x200.
            int[][] sizes = {{ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, 100, 200}, {ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, 200, 100}};
            for (int[] s : sizes) {
                MarkingActivity a = Screens.start(Screens.intent(Color.WHITE).putExtra("com.dalvolor.android.qpm.to_be_marked_image_uri", uri)
                        .putExtra("com.dalvolor.android.qpm.screen_orientation", s[0]));
                Bitmap b = ((BitmapDrawable) ((ImageView) a.findViewById(R.id.bgImg)).getDrawable()).getBitmap();
                assertEquals(s[1], b.getWidth());
                assertEquals(s[2], b.getHeight());
            }
        } finally {
            Counter.screenHeight = saved;
        }
    }
}
