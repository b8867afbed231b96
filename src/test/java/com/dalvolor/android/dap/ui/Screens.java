/*
 * Helpers the screen tests use to launch MarkingActivity under Robolectric, serve it images, send
 * it touches and read back its pixels. intent builds the launch intent with the canvas colour
 * extra. start takes the activity through its setup lifecycle and advances the main looper one
 * second so posted and delayed work has run. touch and drag dispatch synthetic motion events
 * straight to a view, and shot renders that view into a new bitmap. image registers PNG bytes with
 * the shadow content resolver so the code under test can open them from a content URI.
 */
package com.dalvolor.android.dap.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/** What the screen tests share: the drawing screen on a blank canvas, touches and its pixels. */
public final class Screens {

    /** Starts MarkingActivity on an empty canvas of the given colour. */
    public static Intent intent(int bgColor) {
        return new Intent(RuntimeEnvironment.getApplication(), MarkingActivity.class)
                .putExtra("com.dalvolor.android.qpm.canvas_bg_color", bgColor);
    }

    /** Serves the bitmap as a PNG at content://test/NAME, readable as often as it is opened. */
    public static Uri image(String name, Bitmap bitmap) {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument of 100 is ignored and the served bytes decode
        // back to the same pixels.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri uri = Uri.parse("content://test/" + name);
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(png.toByteArray()));
        return uri;
    }

    public static MarkingActivity start(Intent intent) {
        MarkingActivity a = Robolectric.buildActivity(MarkingActivity.class, intent).setup().get();
        // idleFor moves the clock forward, so tasks posted with a delay of up to one second also
        // run, not only tasks that are already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return a;
    }

    public static void touch(View v, int action, float x, float y) {
        // Down time, event time and meta state are all 0, so gestures carry no timing; the events
        // are dispatched and never recycled.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    /** A stroke from (x0, y0) to (x1, y1) through the midpoint. */
    public static void drag(View v, float x0, float y0, float x1, float y1) {
        touch(v, MotionEvent.ACTION_DOWN, x0, y0);
        // For a stroke from x 40 to x 240, this move lands at x 140, giving the view a point
        // between the down and the final move.
        touch(v, MotionEvent.ACTION_MOVE, (x0 + x1) / 2, (y0 + y1) / 2);
        touch(v, MotionEvent.ACTION_MOVE, x1, y1);
        touch(v, MotionEvent.ACTION_UP, x1, y1);
    }

    public static Bitmap shot(View v) {
        // The view must already be laid out, because createBitmap throws when the width or height
        // is 0.
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b;
    }
}
