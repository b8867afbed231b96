/*
 * Drives the About flow across two activities: a MarkingActivity started with a landscape
 * orientation extra, a click on the third item of its More menu, and then the captured intent
 * replayed into a real AboutActivity. It checks that the orientation extra is forwarded unchanged,
 * that AboutActivity requests it, and that the version label is filled in.
 */
package com.dalvolor.android.dap.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvolor.android.dap.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {
    /**
     * Extra key read by both activities; the test sets it on the marking intent and expects the
     * same value on the about intent.
     */
    private static final String ORIENTATION = "com.dalvolor.android.qpm.screen_orientation";

    /** About: the More menu's third item opens AboutActivity in the drawing screen's orientation, showing the manifest's version name. */
    @Test
    public void moreMenuAboutShowsVersionInDrawingOrientation() {
        Intent marking = new Intent().putExtra(ORIENTATION, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        MarkingActivity m = Robolectric.buildActivity(MarkingActivity.class, marking).setup().get();
        ((ViewGroup) m.findViewById(R.id.more_menu_holder)).getChildAt(2).performClick();
        // Idling the main looper runs any work the click posted before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent about = shadowOf(m).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());
        // The default of -9 is not landscape, so a missing extra fails the check instead of
        // matching by accident.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, about.getIntExtra(ORIENTATION, -9));
        AboutActivity a = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());
        assertEquals("1.0", ((TextView) a.findViewById(R.id.version_name)).getText().toString());
    }
}
