/*
 * Collects how a drawing starts and hands it to MarkingActivity. A gallery pick or camera photo
 * comes back through onActivityResult, and an empty canvas comes back through onColorPicked. Every
 * path stores its start in pending and then asks the orientation question. The dialog's positive
 * or negative button launches the drawing screen with pending's Uri and colour and the chosen
 * orientation. pending survives recreation through the saved state, which matters while the camera
 * or a dialog is open.
 */
package com.dalvolor.android.dap.ui;

import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.dalvolor.android.dap.DrawingCallbacks;
import com.dalvolor.android.dap.R;
import com.dalvolor.android.dap.colorpicker.ColorPickerListener;
import com.dalvolor.android.dap.databinding.MainBindingOne;
import com.dalvolor.android.dap.ui.dialogs.AlertDialogFragment;
import com.dalvolor.android.dap.util.Analytics;
import com.dalvolor.android.dap.util.Counter;

/**
 * Start screen. A drawing starts from a gallery image, a camera photo or an empty canvas; after
 * the orientation question (dialog 111) MarkingActivity opens. Request codes: 211 camera storage
 * permission, 301 gallery pick, 302 camera photo.
 */
public class DrawAndPaintActivity extends AppCompatActivity implements ColorPickerListener,
        DrawingCallbacks {
    private static final int REQUEST_GALLERY = 301;
    private static final int REQUEST_CAMERA = 302;
    /**
     * Package-private, so code in this package can log further events through it.
     */
    FirebaseAnalytics firebaseAnalytics;
    /**
     * The chosen start waiting for the orientation answer. For the camera it is set before the
     * camera opens, so it also holds the photo's Uri. Kept in the saved instance state.
     */
    private OrientationDialogParams pending;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View root = getLayoutInflater().inflate(R.layout.activity_main, null);
        setContentView(root);
        MainBindingOne binding = new MainBindingOne(null, root);

        // Logs the screen opening to both analytics services on every creation, including
        // recreation after rotation.
        Analytics.getTracker(this)
                .a(new com.google.android.gms.analytics.c()
                        .a("open_activity")
                        .b("activity_open_main")
                        .a());
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        firebaseAnalytics.logEvent("activity_open_main", null);

        if (savedInstanceState != null) {
            // Restored so that an answer to the orientation question after recreation still finds
            // the start it belongs to.
            pending = savedInstanceState.getParcelable("com.dalvolor.android.qpm.orientation_params");
        }
        // MarkingActivity decodes images to this height.
        Counter.screenHeight = getResources().getDisplayMetrics().heightPixels;
        setSupportActionBar(binding.toolbar);
        // The layout's own title view inside the toolbar shows the title.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        binding.galleryBtn.setOnClickListener(new GalleryStartListener(this));
        binding.cameraBtn.setOnClickListener(new CameraStartListener(this));
        binding.emptyCanvasBtn.setOnClickListener(new EmptyCanvasListener(this));
        // Posted so the cards are measured when the animation reads their heights.
        root.post(new CardsEntranceAnimation(this, binding.galleryCard, 100, binding.cameraCard,
                binding.canvasCard));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // pending may be null here; it is written either way.
        outState.putParcelable("com.dalvolor.android.qpm.orientation_params", pending);
    }

    static void openGallery(DrawAndPaintActivity activity) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        activity.startActivityForResult(intent, REQUEST_GALLERY);
    }

    /**
     * Adds an empty image entry to the MediaStore and lets the camera write the photo into it.
     */
    void startCamera() {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, "IMG_" + System.currentTimeMillis());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // The entry exists before the photo does, so the camera has a target to write into.
        Uri imageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        // Set before launching because the camera branch of onActivityResult reads the Uri from
        // pending, not from the result intent; the saved state keeps it if this activity is
        // recreated meanwhile.
        pending = new OrientationDialogParams(imageUri, Color.WHITE);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes fall through untouched; a cancelled pick or photo leaves pending as
        // it was and asks nothing.
        switch (requestCode) {
            case REQUEST_GALLERY:
                if (resultCode == RESULT_OK) {
                    // The picked image's Uri comes from the result intent, with white as the
                    // background colour.
                    pending = new OrientationDialogParams(data.getData(), Color.WHITE);
                    askOrientation();
                }
                break;
            case REQUEST_CAMERA:
                if (resultCode == RESULT_OK) {
                    // The photo's Uri is already in pending from startCamera.
                    askOrientation();
                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty result means the request was interrupted; a denial starts nothing.
        if (requestCode == 211 && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startCamera();
        }
    }

    /**
     * The background colour picked in EmptyCanvasListener's dialog.
     */
    @Override
    public final void onColorPicked(int color) {
        // A null Uri marks an empty canvas with this colour.
        pending = new OrientationDialogParams(null, color);
        askOrientation();
    }

    private void askOrientation() {
        // Skipped while the activity is finishing, so no dialog is shown on a screen being closed.
        if (!isFinishing()) {
            // Id 111 routes the button callbacks below: positive starts portrait and negative
            // starts landscape.
            AlertDialogFragment.newInstance(getString(R.string.portrait_button_label),
                    getString(R.string.landscape_button_label),
                    null,
                    getString(R.string.orientation_dialog_text),
                    getString(R.string.orientation_dialog_title),
                    R.drawable.ic_warning_24dp,
                    111).show(getSupportFragmentManager(), "OrientationDialog");
        }
    }

    /**
     * Opens the drawing screen with the pending image or colour in the given orientation.
     */
    private void startMarking(int orientation) {
        // pending is set before every askOrientation call, so it holds the start here.
        Intent intent = new Intent(this, MarkingActivity.class);
        // Null for an empty canvas, which the colour extra then describes.
        intent.putExtra("com.dalvolor.android.qpm.to_be_marked_image_uri", pending.imageUri);
        intent.putExtra("com.dalvolor.android.qpm.canvas_bg_color", pending.bgColor);
        // One of the two ActivityInfo orientation constants chosen in the dialog.
        intent.putExtra("com.dalvolor.android.qpm.screen_orientation", orientation);
        startActivity(intent);
    }

    @Override
    public final void onDialogPositiveClick(int id) {
        if (id == 111) {
            startMarking(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public final void onDialogNegativeClick(int id) {
        if (id == 111) {
            startMarking(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    @Override
    public final void onDialogDismissed(int id) {
    }

    /**
     * The start chosen while the orientation question is open: an image Uri (with white,
     * MarkingActivity's default colour), or no Uri and the background colour of an empty canvas.
     */
    public static final class OrientationDialogParams implements Parcelable {
        /**
         * The framework finds this creator by the CREATOR name to rebuild the object from a
         * Parcel.
         */
        public static final Parcelable.Creator CREATOR = new OrientationDialogParamsCreator();
        final Uri imageUri;
        final int bgColor;

        OrientationDialogParams(Uri imageUri, int bgColor) {
            this.imageUri = imageUri;
            this.bgColor = bgColor;
        }

        /**
         * Reads the fields in the order writeToParcel writes them.
         */
        OrientationDialogParams(Parcel in) {
            // A null Uri round-trips, as writeParcelable records null and readParcelable returns
            // it.
            imageUri = in.readParcelable(Uri.class.getClassLoader());
            bgColor = in.readInt();
        }

        @Override
        public int describeContents() {
            // 0 means the object holds no file descriptors.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(imageUri, flags);
            dest.writeInt(bgColor);
        }
    }
}
