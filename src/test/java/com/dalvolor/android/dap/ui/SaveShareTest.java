/*
 * Covers saving, sharing and leaving through the More menu and the back key. Before each test,
 * storage is reported mounted, a MarkingActivity is built, and MediaStore image "1" is wired to
 * the in-memory jpeg stream, so whatever the activity writes to that Uri can be decoded and
 * checked. deny simulates the user refusing the write permission, with or without rationale,
 * pausing and resuming the activity around the result as a system permission dialog would.
 * Permission request codes and dialog fragment tags are checked as the activity's observable
 * contract.
 */
package com.dalvolor.android.dap.ui;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvolor.android.dap.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayOutputStream;

import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SaveShareTest {
    private static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    /**
     * The Uri the tests expect for the first saved image; later saves in one test are wired to ids
     * 2 and 3.
     */
    private static final Uri SAVED = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1");
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<MarkingActivity> ctl;
    private MarkingActivity a;
    /**
     * One stream receives every registered Uri, so tests reset it whenever only a later save
     * should be decoded.
     */
    private final ByteArrayOutputStream jpeg = new ByteArrayOutputStream();

    /**
     * Also called directly by backAsksToSaveBeforeLeaving to get a second, fresh activity.
     */
    @Before
    public void start() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ctl = Robolectric.buildActivity(MarkingActivity.class, Screens.intent(Color.WHITE)).setup();
        a = ctl.get();
        resolver().registerOutputStream(SAVED, jpeg);
    }

    private ShadowContentResolver resolver() {
        return shadowOf(a.getContentResolver());
    }

    /**
     * More menu child 0 saves and child 1 shares.
     */
    private void more(int child) {
        ((ViewGroup) a.findViewById(R.id.more_menu_holder)).getChildAt(child).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private DialogFragment dialog(String tag) {
        shadowOf(Looper.getMainLooper()).idle();
        return (DialogFragment) a.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private void click(String tag, int button) {
        ((AlertDialog) dialog(tag).getDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ShadowActivity.PermissionsRequest request() {
        return shadowOf(a).getLastRequestedPermission();
    }

    private void deny(int code, boolean rationale) {
        // The rationale flag is set before the result so the activity's rationale check sees the
        // value for this denial.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE, rationale);
        // The activity is paused before the result and resumed after it, as a system permission
        // dialog would leave it.
        ctl.pause();
        a.onRequestPermissionsResult(code, new String[]{WRITE}, new int[]{PERMISSION_DENIED});
        ctl.resume().postResume();
    }

    /** Save with permission writes the drawing as a JPEG through the ContentResolver and shows the snackbar; over an image, a stroke erased after a save is gone from the next save. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void saveWritesJpegAndShowsSnackbar() {
        shadowOf(app).grantPermissions(WRITE);
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            // action == 0 is ACTION_DOWN, sent at x 40; the move and up events are at x 260, all
            // at y 200, giving one horizontal stroke.
            a.drawingView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, action == 0 ? 40 : 260, 200, 0));
        }
        more(0);
        BitmapFactory.Options o = new BitmapFactory.Options();
        Bitmap saved = BitmapFactory.decodeByteArray(jpeg.toByteArray(), 0, jpeg.size(), o);
        assertEquals("image/jpeg", o.outMimeType);
        int p = saved.getPixel(100, 200);
        // JPEG is lossy, so channel thresholds are used instead of exact colour equality at
        // (100,200) on the stroke.
        assertTrue(Color.blue(p) > 230 && Color.red(p) < 30 && Color.green(p) < 30);
        // ORing 0x0F0F0F sets the low four bits of each channel, so any channel from 0xF0 to 0xFF
        // reads as white at (150,260), 60 px below the stroke.
        assertEquals(Color.WHITE, saved.getPixel(150, 260) | 0x0F0F0F);
        TextView bar = a.findViewById(R.id.snackbar_text);
        assertEquals(a.getString(R.string.drawing_view_save_toast_msg), bar.getText().toString());
        Bitmap red = Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        a = Screens.start(Screens.intent(Color.WHITE).putExtra("com.dalvolor.android.qpm.to_be_marked_image_uri", Screens.image("red.png", red)));
        for (String id : new String[]{"2", "3"}) {
            resolver().registerOutputStream(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id), jpeg);
        }
        Screens.drag(a.drawingView, 50, 100, 150, 100);
        more(0);
        ((ViewGroup) a.findViewById(R.id.drawing_menu_holder)).getChildAt(3).performClick();
        Screens.drag(a.drawingView, 50, 100, 150, 100);
        // The stream is reset so only the second save is decoded.
        jpeg.reset();
        more(0);
        // Both sides are masked with 0x0F0F0F, so small JPEG errors still compare equal to red.
        assertEquals(Color.RED | 0x0F0F0F, BitmapFactory.decodeByteArray(jpeg.toByteArray(), 0, jpeg.size()).getPixel(64, 64) | 0x0F0F0F);
    }

    /** Save: unmounted storage alerts (113); no permission requests 211; denials retry (114) only with rationale; a grant saves and finishes. */
    @Test
    public void savePermissionBranchesAndStorageAlert() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        more(0);
        // Removed storage shows StorageAlert and requests no permission.
        assertNotNull(dialog("StorageAlert"));
        assertNull(request());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        more(0);
        // The first request is kept so the retry can be shown to be a new request.
        ShadowActivity.PermissionsRequest first = request();
        assertEquals(211, first.requestCode);
        deny(211, false);
        // A denial without rationale shows no PermissionDialog, while the next denial with
        // rationale does, and its positive button asks again with code 211.
        assertNull(dialog("PermissionDialog"));
        deny(211, true);
        click("PermissionDialog", DialogInterface.BUTTON_POSITIVE);
        assertNotSame(first, request());
        assertEquals(211, request().requestCode);
        // Nothing is written until the permission is granted.
        assertEquals(0, jpeg.size());
        a.onRequestPermissionsResult(211, new String[]{WRITE}, new int[]{PERMISSION_GRANTED});
        // The grant result alone saves and finishes the activity.
        assertTrue(jpeg.size() > 0 && a.isFinishing());
    }

    /** Share: without permission requests 212, and Retry after a denial asks 212 again; with it saves and starts a chooser for ACTION_SEND image/jpeg. */
    @Test
    public void shareRequestsPermissionThenSendsSavedImage() {
        more(1);
        assertEquals(212, request().requestCode);
        deny(212, true);
        click("PermissionDialog", DialogInterface.BUTTON_POSITIVE);
        // Retry after a share denial asks again with code 212, not the save code.
        assertEquals(212, request().requestCode);
        shadowOf(app).grantPermissions(WRITE);
        // With the permission already granted, a second share click saves to SAVED and wraps
        // ACTION_SEND in a chooser.
        more(1);
        Intent chooser = shadowOf(a).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        assertEquals(SAVED, send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(jpeg.size() > 0);
    }

    /** Back opens the exit dialog 112: Yes saves and finishes, No finishes without saving. */
    @Test
    public void backAsksToSaveBeforeLeaving() {
        shadowOf(app).grantPermissions(WRITE);
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        click("ExitAlert", DialogInterface.BUTTON_NEGATIVE);
        assertTrue(a.isFinishing());
        assertEquals(0, jpeg.size());
        // No finishes the activity without inserting into MediaStore or writing any bytes.
        assertTrue(resolver().getInsertStatements().isEmpty());
        // start() replaces the finishing activity with a fresh one and wires the same stream
        // again.
        start();
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        click("ExitAlert", DialogInterface.BUTTON_POSITIVE);
        // Yes writes the drawing before finishing.
        assertTrue(a.isFinishing() && jpeg.size() > 0);
    }
}
