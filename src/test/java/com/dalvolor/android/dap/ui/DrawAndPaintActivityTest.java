/*
 * Covers the start screen's three ways into drawing: a gallery image, a camera photo and an empty
 * canvas. Each path ends at the OrientationDialog, whose answer starts a MarkingActivity. The
 * answer helper clicks a button and returns that intent, which the tests inspect for extras
 * prefixed by EXTRA or replay into a real MarkingActivity. Dialogs are looked up by fragment tag
 * only after idling, because fragment commits and animations run on the main looper.
 */
package com.dalvolor.android.dap.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;

import com.dalvolor.android.dap.R;
import com.dalvolor.android.dap.colorpicker.ColorPicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class DrawAndPaintActivityTest {
    /**
     * Shared prefix of the extra keys; the tests append names such as "screen_orientation" or
     * "canvas_bg_color".
     */
    private static final String EXTRA = "com.dalvolor.android.qpm.";
    /**
     * The only permission the camera path requests.
     */
    private static final String[] PERM = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Two seconds of simulated looper time lets posted work and the card animations finish.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /**
     * Returns null when no fragment with that tag is attached, which the tests use to assert that
     * a dialog did not open.
     */
    private static DialogFragment dialog(Activity a, String tag) {
        idle();
        return (DialogFragment) ((DrawAndPaintActivity) a).getSupportFragmentManager().findFragmentByTag(tag);
    }

    /**
     * In these tests the positive button leads to portrait and the negative button to landscape,
     * and either answer must start MarkingActivity.
     */
    private static Intent answer(Activity a, int button) {
        ((AlertDialog) dialog(a, "OrientationDialog").getDialog()).getButton(button).performClick();
        idle();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(MarkingActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Start screen: three cards with their buttons, animated in from below to full opacity. */
    @Test
    public void startScreenCardsAnimateIn() {
        // With frame callbacks paused the cards cannot advance, so the first checks see their
        // start state: transparent and more than 100 px below their resting place.
        ShadowChoreographer.setPaused(true);
        Activity a = Robolectric.buildActivity(DrawAndPaintActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        int[] cards = {R.id.galleryCard, R.id.cameraCard, R.id.canvasCard};
        for (int id : cards) {
            assertEquals(0f, a.findViewById(id).getAlpha(), 0f);
            assertTrue(a.findViewById(id).getTranslationY() > 100);
        }
        // Resuming frames and idling two seconds lets every card reach alpha 1 and zero
        // translation.
        ShadowChoreographer.setPaused(false);
        idle();
        for (int id : cards) {
            View card = a.findViewById(id);
            assertTrue(card.isShown());
            assertEquals(1f, card.getAlpha(), 0f);
            assertEquals(0f, card.getTranslationY(), 0f);
        }
        for (int id : new int[]{R.id.galleryBtn, R.id.cameraBtn, R.id.emptyCanvasBtn}) {
            assertTrue(a.findViewById(id).isShown());
        }
    }

    /** Gallery image -> orientation (kept across a rotation) -> drawing screen on the image; a cancelled pick starts nothing. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void galleryImageOpensDrawingScreen() {
        // A 40x20 bitmap is stored and its Uri returned; its 2:1 ratio is checked later against
        // the drawing view.
        Uri uri = Screens.image("image.png", Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888));
        ActivityController<DrawAndPaintActivity> c = Robolectric.buildActivity(DrawAndPaintActivity.class).setup();
        DrawAndPaintActivity a = c.get();
        // Cancel runs first, then OK, on the same activity: a cancelled pick must open no dialog,
        // and OK must open OrientationDialog but still start nothing until it is answered.
        for (int result : new int[]{Activity.RESULT_CANCELED, Activity.RESULT_OK}) {
            a.findViewById(R.id.galleryBtn).performClick();
            Intent pick = shadowOf(a).getNextStartedActivity();
            assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
            assertEquals("image/*", pick.getType());
            // The result data carries the Uri in both passes, so only the result code decides the
            // outcome.
            shadowOf(a).receiveResult(pick, result, new Intent().setData(uri));
            assertEquals(result == Activity.RESULT_OK, dialog(a, "OrientationDialog") != null);
            assertNull(shadowOf(a).getNextStartedActivity());
        }
        // Recreating the activity stands for a rotation; the open dialog and the picked Uri must
        // survive it for answer to find the dialog and pass the Uri on.
        a = c.recreate().get();
        Intent marking = answer(a, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(uri, marking.getParcelableExtra(EXTRA + "to_be_marked_image_uri"));
        // The gallery path sends -1, which is white as an ARGB int; the default 0 makes a missing
        // extra fail.
        assertEquals(-1, marking.getIntExtra(EXTRA + "canvas_bg_color", 0));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, marking.getIntExtra(EXTRA + "screen_orientation", -9));
        MarkingActivity m = Robolectric.buildActivity(MarkingActivity.class, marking).setup().get();
        assertTrue(m.findViewById(R.id.bgImg).isShown());
        assertNotNull(((ImageView) m.findViewById(R.id.bgImg)).getDrawable());
        // A width-to-height ratio of 2 ± 0.02 shows that the drawing view is sized to the 40x20
        // image.
        assertEquals(2f, (float) m.drawingView.getWidth() / m.drawingView.getHeight(), 0.02f);
    }

    /** Camera: permission 211 first; denied starts no camera; granted opens the camera; its photo -> orientation -> drawing screen. */
    @Test
    public void cameraPhotoOpensDrawingScreen() {
        DrawAndPaintActivity a = Robolectric.buildActivity(DrawAndPaintActivity.class).setup().get();
        a.findViewById(R.id.cameraBtn).performClick();
        // The first click does not open the camera; it requests the write permission with code
        // 211.
        assertEquals(211, shadowOf(a).getLastRequestedPermission().requestCode);
        assertArrayEquals(PERM, shadowOf(a).getLastRequestedPermission().requestedPermissions);
        // Clearing the queue ensures the next check sees only what the denial starts.
        shadowOf(a).clearNextStartedActivities();
        a.onRequestPermissionsResult(211, PERM, new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(a).getNextStartedActivity());
        // The permission is granted in the shadow application before the grant is reported, so any
        // later permission check by the activity also passes.
        shadowOf(a.getApplication()).grantPermissions(PERM);
        a.onRequestPermissionsResult(211, PERM, new int[]{PackageManager.PERMISSION_GRANTED});
        // The grant itself starts the camera, so the cancel pass reads that intent without a
        // click, and the OK pass clicks again to get a fresh one.
        for (int result : new int[]{Activity.RESULT_CANCELED, Activity.RESULT_OK}) {
            if (result == Activity.RESULT_OK) {
                a.findViewById(R.id.cameraBtn).performClick();
            }
            Intent camera = shadowOf(a).getNextStartedActivity();
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
            // The capture intent must carry an output Uri; the OK result comes back with null
            // data, so the marking intent's Uri can only come from this one.
            Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            assertNotNull(photo);
            shadowOf(a).receiveResult(camera, result, null);
            if (result == Activity.RESULT_CANCELED) {
                assertNull(dialog(a, "OrientationDialog"));
                assertNull(shadowOf(a).getNextStartedActivity());
            } else {
                Intent marking = answer(a, DialogInterface.BUTTON_POSITIVE);
                assertEquals(photo, marking.getParcelableExtra(EXTRA + "to_be_marked_image_uri"));
                assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, marking.getIntExtra(EXTRA + "screen_orientation", -9));
            }
        }
    }

    /** Empty canvas: background colour picker -> orientation -> drawing screen filled with that colour, no image. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void emptyCanvasOpensDrawingScreenOnPickedColour() {
        DrawAndPaintActivity a = Robolectric.buildActivity(DrawAndPaintActivity.class).setup().get();
        a.findViewById(R.id.emptyCanvasBtn).performClick();
        AlertDialog picker = (AlertDialog) dialog(a, "ColorPicker").getDialog();
        ((ColorPicker) picker.findViewById(R.id.picker)).setColor(0xFF3366CC);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent marking = answer(a, DialogInterface.BUTTON_POSITIVE);
        assertNull(marking.getParcelableExtra(EXTRA + "to_be_marked_image_uri"));
        int colour = 0xFF3366CC;
        assertEquals(colour, marking.getIntExtra(EXTRA + "canvas_bg_color", -1));
        MarkingActivity m = Robolectric.buildActivity(MarkingActivity.class, marking).setup().get();
        // With no image Uri the background image view is GONE, and the centre pixel of the drawn
        // view must equal the picked colour.
        assertEquals(View.GONE, m.findViewById(R.id.bgImg).getVisibility());
        Bitmap drawn = Bitmap.createBitmap(m.drawingView.getWidth(), m.drawingView.getHeight(), Bitmap.Config.ARGB_8888);
        m.drawingView.draw(new Canvas(drawn));
        assertEquals(colour, drawn.getPixel(drawn.getWidth() / 2, drawn.getHeight() / 2));
    }
}
