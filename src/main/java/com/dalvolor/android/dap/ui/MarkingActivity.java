/*
 * Drawing screen over an image or a plain colored canvas, both passed in through the intent.
 * onCreate reads the orientation, image URI and background color, downsamples the image and
 * rotates it to the screen orientation. It gives the image to the DrawingView and the background
 * view, then wires five slide-down menus, their buttons and the fab. The menus share one rule:
 * currentMenu names the open one, and openMenu closes it before sliding the next one out. Saving
 * on exit runs through exit dialog 112, a WRITE_EXTERNAL_STORAGE request with code 211 (212 for
 * sharing), and a retry dialog 114 shown from onPostResume while permissionPending is set.
 */
package com.dalvolor.android.dap.ui;

import android.Manifest;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.dalvolor.android.dap.ActivityCallbacks;
import com.dalvolor.android.dap.DrawingCallbacks;
import com.dalvolor.android.dap.R;
import com.dalvolor.android.dap.colorpicker.ColorPickerListener;
import com.dalvolor.android.dap.ui.dialogs.AlertDialogFragment;
import com.dalvolor.android.dap.ui.dialogs.DialogDismissListener;
import com.dalvolor.android.dap.ui.dialogs.DialogResultListener;
import com.dalvolor.android.dap.util.Analytics;
import com.dalvolor.android.dap.util.Counter;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Dialog ids pick the branch in the click handlers: 112 is the exit dialog, 113 the storage alert
 * and 114 the permission retry.
 */
public class MarkingActivity extends AppCompatActivity implements ColorPickerListener,
        DrawingCallbacks, ActivityCallbacks, DialogResultListener, DialogDismissListener {
    /**
     * Shows the same bitmap the drawing view gets; it is set to GONE when no image URI is passed.
     */
    private BgImageView bgImage;
    private int orientation;
    /**
     * Last position seen by dispatchTouchEvent, updated before any child view handles the event.
     */
    private float touchX, touchY;
    private FrameLayout progressBar;
    /**
     * Set when WRITE_EXTERNAL_STORAGE was denied but the system may still ask again; onPostResume
     * reads it, clears it and shows the retry dialog.
     */
    private boolean permissionPending;
    private int permissionRequest = 211; // What the retry dialog (114) asks again: 211 or 212
    private FrameLayout drawingButton, positionButton, brushButton, undoRedoButton, moreButton;
    /**
     * Drawables of the tinted menu items, captured while the setup methods run.
     */
    Drawable drawingIcon, positionIcon, brushIcon, undoIcon, redoIcon;
    AdView adView;
    FloatingActionButton fab;
    DrawingView drawingView;
    CardView moreMenu, drawingMenu, positionMenu, brushMenu, undoRedoMenu, topMenu;
    /**
     * The slide methods always set these flags to true; only openMenu sets one to false.
     */
    boolean drawingMenuClosed = true, positionMenuClosed = true, brushMenuClosed = true;
    boolean undoRedoMenuClosed = true, moreMenuClosed = true, menusHidden = false;
    /**
     * 0 means no menu. 1 to 5 stand for the drawing, position, brush, undo/redo and more menus, in
     * the order openMenu and hideCurrentMenu use.
     */
    int currentMenu = 0;
    private FirebaseAnalytics firebaseAnalytics;

    /**
     * Decodes the image at uri in two passes over one stream. A bounds-only pass reads the size,
     * then the stream is rewound and decoded with an inSampleSize that brings the height near
     * reqSize. RGB_565 stores 2 bytes per pixel instead of 4. If the URI can't be opened, input
     * stays null.
     */
    private Bitmap decodeSampledBitmap(Uri uri, int reqSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inPurgeable = true;
        InputStream input = null;
        try {
            input = new BufferedInputStream(getContentResolver().openInputStream(uri));
            // Marking with available() lets reset() rewind to the start after the bounds pass. If
            // that pass reads past the mark, reset throws and the IOException branch reopens the
            // stream.
            input.mark(input.available());
            BitmapFactory.decodeStream(input, null, options);
            int height = options.outHeight;
            int width = options.outWidth;
            // Width that keeps the aspect ratio at height reqSize. Example: a 4000×3000 image with
            // reqSize 1920 gives 1920 / 3000 × 4000 = 2560.
            int reqWidth = (int) ((float) reqSize / (float) height * (float) width);
            int inSampleSize;
            // Continuing the example: height 3000 > 1920, and width > height, so inSampleSize =
            // round(3000 / 1920) = round(1.5625) = 2, and the image decodes at 2000×1500. An image
            // within both limits decodes at full size.
            if (height > reqSize || width > reqWidth) {
                if (width > height) {
                    // Since reqWidth keeps the image's aspect ratio, height / reqSize and width /
                    // reqWidth are the same ratio up to the truncation of reqWidth, so both
                    // branches give about the same factor.
                    inSampleSize = Math.round((float) height / (float) reqSize);
                } else {
                    inSampleSize = Math.round((float) width / (float) reqWidth);
                }
            } else {
                inSampleSize = 1;
            }
            // odd sample sizes above 1 are rounded up to the next even value
            options.inSampleSize = inSampleSize % 2 != 0 && inSampleSize != 1 ? inSampleSize + 1 : inSampleSize;
            // Must be cleared before the second decode, or that decode would again return bounds
            // only and no bitmap.
            options.inJustDecodeBounds = false;
            input.reset();
        } catch (FileNotFoundException e) {
            Log.e("MarkingActivity", "decodeSampledBitmapFromResource: ", e);
        } catch (IOException e) {
            Log.e("MarkingActivity", "decodeSampledBitmapFromResource: ", e);
            if (input != null) {
                try {
                    input.close();
                    // A fresh stream starts at position 0, so the second decode can still read the
                    // whole image after a failed reset.
                    input = new BufferedInputStream(getContentResolver().openInputStream(uri));
                    input.mark(input.available());
                } catch (IOException e1) {
                    Log.e("MarkingActivity", "decodeSampledBitmapFromResource: ", e1);
                }
            }
        }
        // Second pass: decodes the pixels with whatever options the first pass filled in.
        Bitmap bitmap = BitmapFactory.decodeStream(input, null, options);
        if (input != null) {
            try {
                input.close();
            } catch (IOException e) {
                Log.e("MarkingActivity", "decodeSampledBitmapFromResource: ", e);
            }
        }
        return bitmap;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        touchX = event.getX();
        touchY = event.getY();
        return super.dispatchTouchEvent(event);
    }

    /**
     * Positions used by all five slide methods. With up set, the menu moves to minus its own
     * height; otherwise it moves to 0. Either way its closed flag becomes true, and openMenu's
     * height minus 4 is the only open position.
     */
    private void slideDrawingMenu(long duration, boolean up) {
        ViewCompat.animate(drawingMenu).translationY(up ? -1 * drawingMenu.getHeight() : 0.0F)
                .setInterpolator(new android.support.v4.view.animation.FastOutSlowInInterpolator())
                .setDuration(duration).start();
        drawingMenuClosed = true;
    }

    // Slides the given menu out below the top menu and remembers it as the current one
    static void openMenu(MarkingActivity activity, int menu) {
        // hideCurrentMenu starts a 150 ms close of the open menu, and the new menu waits 150 ms
        // and then moves for 300 ms. Example: opening brush (3) while drawing (1) is open slides
        // drawing to 0, sets drawingMenuClosed, slides brush down and sets currentMenu to 3. Codes
        // outside 1 to 5 change nothing.
        switch (menu) {
            case 1:
                activity.hideCurrentMenu();
                // Example: a 120 px tall menu stops at 116 px, one height down less 4 px.
                ViewCompat.animate(activity.drawingMenu).translationY((float) (activity.drawingMenu.getHeight() - 4))
                        .setInterpolator(new android.support.v4.view.animation.FastOutSlowInInterpolator()).setStartDelay(150L).setDuration(300L).start();
                activity.drawingMenuClosed = false;
                activity.currentMenu = 1;
                break;
            case 2:
                activity.hideCurrentMenu();
                ViewCompat.animate(activity.positionMenu).translationY((float) (activity.positionMenu.getHeight() - 4))
                        .setInterpolator(new android.support.v4.view.animation.FastOutSlowInInterpolator()).setStartDelay(150L).setDuration(300L).start();
                activity.positionMenuClosed = false;
                activity.currentMenu = 2;
                break;
            case 3:
                activity.hideCurrentMenu();
                ViewCompat.animate(activity.brushMenu).translationY((float) (activity.brushMenu.getHeight() - 4))
                        .setInterpolator(new android.support.v4.view.animation.FastOutSlowInInterpolator()).setStartDelay(150L).setDuration(300L).start();
                activity.brushMenuClosed = false;
                activity.currentMenu = 3;
                break;
            case 4:
                activity.hideCurrentMenu();
                ViewCompat.animate(activity.undoRedoMenu).translationY((float) (activity.undoRedoMenu.getHeight() - 4))
                        .setInterpolator(new android.support.v4.view.animation.FastOutSlowInInterpolator()).setStartDelay(150L).setDuration(300L).start();
                activity.undoRedoMenuClosed = false;
                activity.currentMenu = 4;
                break;
            case 5:
                activity.hideCurrentMenu();
                ViewCompat.animate(activity.moreMenu).translationY((float) (activity.moreMenu.getHeight() - 4))
                        .setInterpolator(new android.support.v4.view.animation.FastOutSlowInInterpolator()).setStartDelay(150L).setDuration(300L).start();
                activity.moreMenuClosed = false;
                activity.currentMenu = 5;
                break;
            default:
                break;
        }
    }

    /**
     * Package-private static entry points to the slide methods. Each close takes 300 ms and
     * returns to position 0, but currentMenu keeps its value.
     */
    static void closeDrawingMenu(MarkingActivity activity) {
        activity.slideDrawingMenu(300L, false);
    }

    /**
     * Resets only the state, moving no view, and returns that same 0.
     */
    static int clearCurrentMenu(MarkingActivity activity) {
        activity.currentMenu = 0;
        return 0;
    }

    static void closePositionMenu(MarkingActivity activity) {
        activity.slidePositionMenu(300L, false);
    }

    static void closeBrushMenu(MarkingActivity activity) {
        activity.slideBrushMenu(300L, false);
    }

    static void closeUndoRedoMenu(MarkingActivity activity) {
        activity.slideUndoRedoMenu(300L, false);
    }

    static void closeMoreMenu(MarkingActivity activity) {
        activity.slideMoreMenu(300L, false);
    }

    /**
     * Slides all five menus up by their own height and marks each one closed; currentMenu is not
     * changed.
     */
    static void hideAllMenus(MarkingActivity activity) {
        activity.slideDrawingMenu(300L, true);
        activity.slidePositionMenu(300L, true);
        activity.slideBrushMenu(300L, true);
        activity.slideUndoRedoMenu(300L, true);
        activity.slideMoreMenu(300L, true);
    }

    /**
     * Same pattern as slideDrawingMenu, applied to the undo/redo menu.
     */
    final void slideUndoRedoMenu(long duration, boolean up) {
        ViewCompat.animate(undoRedoMenu).translationY(up ? -1 * undoRedoMenu.getHeight() : 0.0F)
                .setInterpolator(new android.support.v4.view.animation.FastOutSlowInInterpolator())
                .setDuration(duration).start();
        undoRedoMenuClosed = true;
    }

    final void slidePositionMenu(long duration, boolean up) {
        ViewCompat.animate(positionMenu).translationY(up ? -1 * positionMenu.getHeight() : 0.0F)
                .setInterpolator(new android.support.v4.view.animation.FastOutSlowInInterpolator())
                .setDuration(duration).start();
        positionMenuClosed = true;
    }

    final void slideBrushMenu(long duration, boolean up) {
        ViewCompat.animate(brushMenu).translationY(up ? -1 * brushMenu.getHeight() : 0.0F)
                .setInterpolator(new android.support.v4.view.animation.FastOutSlowInInterpolator())
                .setDuration(duration).start();
        brushMenuClosed = true;
    }

    final void slideMoreMenu(long duration, boolean up) {
        ViewCompat.animate(moreMenu).translationY(up ? -1 * moreMenu.getHeight() : 0.0F)
                .setInterpolator(new android.support.v4.view.animation.FastOutSlowInInterpolator())
                .setDuration(duration).start();
        moreMenuClosed = true;
    }

    /**
     * The ActivityInfo orientation applied in onCreate, portrait unless the intent gives another.
     */
    public final int getOrientation() {
        return orientation;
    }

    /**
     * Depth-first: children are deleted before their directory, because File.delete fails on a
     * non-empty directory. The first failed child stops the walk and returns false, leaving the
     * rest in place. The directory itself goes last, so called on the cache dir it removes that
     * dir too.
     */
    private boolean deleteRecursive(File file) {
        if (file != null && file.isDirectory()) {
            String[] files = file.list();
            for (int i = 0; i < files.length; i++) {
                boolean deleted = deleteRecursive(new File(file, files[i]));
                if (!deleted) {
                    return false;
                }
            }
        }
        return file.delete();
    }

    /**
     * Every child of the holder must be a FrameLayout, and the first child's first child an
     * ImageView, or the casts throw. Each child gets a ToolSelectClickListener with its index, and
     * only the first icon is tinted and kept.
     */
    private void setupDrawingMenu() {
        LinearLayout drawingMenuHolder = findViewById(R.id.drawing_menu_holder);
        for (int i = 0; i < drawingMenuHolder.getChildCount(); i++) {
            FrameLayout v = (FrameLayout) drawingMenuHolder.getChildAt(i);

            if (i == 0) {
                ImageView im = (ImageView) v.getChildAt(0);
                drawingIcon = im.getDrawable();
                // MULTIPLY multiplies the icon's colors by materialBlue, so white parts take the
                // blue and transparent parts stay transparent.
                drawingIcon.setColorFilter(getResources().getColor(R.color.materialBlue), PorterDuff.Mode.MULTIPLY);
            }
            v.setOnClickListener(new ToolSelectClickListener(MarkingActivity.this, i, v));
        }
    }

    private void setupPositionMenu() {
        LinearLayout positionMenuHolder = findViewById(R.id.position_menu_holder);
        for (int i = 0; i < positionMenuHolder.getChildCount(); i++) {
            FrameLayout v = (FrameLayout) positionMenuHolder.getChildAt(i);
            // Indexes are shifted by 12, so the first child passes 12 and the second 13.
            v.setOnClickListener(new ToolColorSelectListener(MarkingActivity.this, v, i + 12));
        }
    }

    private void setupBrushMenu() {
        LinearLayout brushMenuHolder = findViewById(R.id.brush_menu_holder);
        for (int i = 0; i < brushMenuHolder.getChildCount(); i++) {
            FrameLayout v = (FrameLayout) brushMenuHolder.getChildAt(i);
            // Here the third child (index 2) is the one tinted and kept, as brushIcon.
            if (i == 2) {
                ImageView im = (ImageView) v.getChildAt(0);
                brushIcon = im.getDrawable();
                brushIcon.setColorFilter(getResources().getColor(R.color.materialBlue), PorterDuff.Mode.MULTIPLY);
            }
            v.setOnClickListener(new ModeSelectClickListener(MarkingActivity.this, i, v));
        }
    }

    private void setupUndoRedoMenu() {
        LinearLayout holder = findViewById(R.id.undoredo_menu_holder);
        for (int i = 0; i < holder.getChildCount(); i++) {
            FrameLayout v = (FrameLayout) holder.getChildAt(i);
            if (i == 0) {
                ImageView im = (ImageView) v.getChildAt(0);
                undoIcon = im.getDrawable();
                // Resources.getColor(int, Theme) exists from API 23 (M); older versions use the
                // one-argument form. A null theme is passed.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
                    undoIcon.setColorFilter(getResources().getColor(R.color.secondary), PorterDuff.Mode.MULTIPLY);
                else
                    undoIcon.setColorFilter(getResources().getColor(R.color.secondary, null), PorterDuff.Mode.MULTIPLY);
            } else if (i == 1) {
                ImageView im = (ImageView) v.getChildAt(0);
                redoIcon = im.getDrawable();
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
                    redoIcon.setColorFilter(getResources().getColor(R.color.secondary), PorterDuff.Mode.MULTIPLY);
                else
                    redoIcon.setColorFilter(getResources().getColor(R.color.secondary, null), PorterDuff.Mode.MULTIPLY);
            }
            // ActionClickListener gets only the index, not the view; the icons it may need are in
            // undoIcon and redoIcon.
            v.setOnClickListener(new ActionClickListener(MarkingActivity.this, i));
        }
    }

    private void setupMoreMenu() {
        LinearLayout holder = findViewById(R.id.more_menu_holder);
        for (int i = 0; i < holder.getChildCount(); i++) {
            FrameLayout v = (FrameLayout) holder.getChildAt(i);
            // Each item of the more menu gets an ExportClickListener with its index.
            v.setOnClickListener(new ExportClickListener(MarkingActivity.this, i));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Copies the current window attributes, so only the pixel format changes, to 32-bit
        // RGBA_8888.
        WindowManager.LayoutParams localLayoutParams = new WindowManager.LayoutParams();
        localLayoutParams.copyFrom(this.getWindow().getAttributes());
        localLayoutParams.format = PixelFormat.RGBA_8888;
        this.getWindow().setAttributes(localLayoutParams);
        System.gc();
        setContentView(R.layout.activity_marking);

        Analytics.getTracker(this)
                .a(new com.google.android.gms.analytics.c()
                        .a("open_activity")
                        .b("activity_open_marking")
                        .a());
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        firebaseAnalytics.logEvent("activity_open_marking", null);

        // Default is portrait when the intent carries no orientation; the value is applied at once
        // and returned by getOrientation.
        orientation = getIntent().getIntExtra("com.dalvolor.android.qpm.screen_orientation", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setRequestedOrientation(orientation);
        progressBar = findViewById(R.id.progressBar);
        adView = findViewById(R.id.adView);
        bgImage = findViewById(R.id.bgImg);
        drawingView = findViewById(R.id.drawView);
        drawingMenu = findViewById(R.id.drawing_menu);
        positionMenu = findViewById(R.id.position_menu);
        brushMenu = findViewById(R.id.brush_menu);
        undoRedoMenu = findViewById(R.id.undoredo_menu);
        moreMenu = findViewById(R.id.more_menu);
        fab = findViewById(R.id.fab);
        topMenu = findViewById(R.id.top_menu);
        drawingButton = findViewById(R.id.btn_drawing);
        positionButton = findViewById(R.id.btn_position);
        brushButton = findViewById(R.id.btn_brush);
        moreButton = findViewById(R.id.btn_more);
        undoRedoButton = findViewById(R.id.btn_undoredo);

        try {
            // A missing URI means an empty canvas in canvasBgColor, white by default.
            Uri imageUri = getIntent().getParcelableExtra("com.dalvolor.android.qpm.to_be_marked_image_uri");
            int canvasBgColor = getIntent().getIntExtra("com.dalvolor.android.qpm.canvas_bg_color", Color.WHITE);
            if (imageUri != null) {
                // Counter.screenHeight is the target height for downsampling.
                Bitmap bitmap = decodeSampledBitmap(imageUri, Counter.screenHeight);
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                Matrix matrix = new Matrix();
                // Rotates when the image's long side disagrees with the screen. Example: a
                // 2000×1500 bitmap in portrait becomes 1500×2000; a square image is never rotated.
                if ((orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT && height < width) ||
                        (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE && height > width)) {
                    matrix.postRotate(90);
                }
                // The matrix applies the rotation, and filter set to true smooths the resampling.
                Bitmap img = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
                System.gc();
                // copy with true yields a mutable ARGB_8888 bitmap; the same instance goes to both
                // the drawing view and the background view.
                Bitmap rgbImage = img.copy(Bitmap.Config.ARGB_8888, true);
                System.gc();
                drawingView.initialize(this, rgbImage, canvasBgColor);
                bgImage.setImageBitmap(rgbImage);
                // The background view takes its size from the drawing view, which was initialized
                // with this bitmap just before.
                bgImage.setCanvasSize(drawingView.getSize());
            } else {
                bgImage.setVisibility(View.GONE);
                // With no image the drawing view gets a null bitmap and only the background color.
                drawingView.initialize(MarkingActivity.this, null, canvasBgColor);
            }

        } catch (Exception e) {
            // Without its image the drawing view is not set up, so the screen closes.
            Log.e("MarkingActivity", "An error occured while initializing Marking Activity.", e);
            finish();
            return;
        }
        setupDrawingMenu();
        setupPositionMenu();
        setupBrushMenu();
        setupUndoRedoMenu();
        setupMoreMenu();
        topMenu.setPivotX(topMenu.getMeasuredWidth() / 2);
        topMenu.setPivotY(topMenu.getMeasuredHeight() / 2);
        drawingButton.setOnClickListener(new DrawingMenuToggleListener(MarkingActivity.this));
        positionButton.setOnClickListener(new PositionMenuToggleListener(MarkingActivity.this));
        brushButton.setOnClickListener(new BrushMenuToggleListener(MarkingActivity.this));
        undoRedoButton.setOnClickListener(new UndoRedoMenuToggleListener(MarkingActivity.this));
        moreButton.setOnClickListener(new MoreMenuToggleListener(MarkingActivity.this));
        drawingMenu.setPivotX(drawingMenu.getMeasuredWidth() / 2);
        drawingMenu.setPivotY(drawingMenu.getMeasuredHeight() / 2);
        positionMenu.setPivotX(positionMenu.getMeasuredWidth() / 2);
        positionMenu.setPivotY(positionMenu.getMeasuredHeight() / 2);
        brushMenu.setPivotX(brushMenu.getMeasuredWidth() / 2);
        brushMenu.setPivotY(brushMenu.getMeasuredHeight() / 2);
        undoRedoMenu.setPivotX(undoRedoMenu.getMeasuredWidth() / 2);
        undoRedoMenu.setPivotY(undoRedoMenu.getMeasuredHeight() / 2);
        moreMenu.setPivotX(moreMenu.getMeasuredWidth() / 2);
        moreMenu.setPivotY(moreMenu.getMeasuredHeight() / 2);
        // All views start 500 px above their place. Only the top menu animates in here, after 400
        // ms over 400 ms; the five menus stay up until openMenu moves them.
        topMenu.setTranslationY(-500);
        drawingMenu.setTranslationY(-500);
        positionMenu.setTranslationY(-500);
        brushMenu.setTranslationY(-500);
        undoRedoMenu.setTranslationY(-500);
        moreMenu.setTranslationY(-500);
        ViewCompat.animate(topMenu).translationY(0.0F).setDuration(400L).setStartDelay(400L).setInterpolator(new DecelerateInterpolator()).start();
        // AnimatedVectorDrawable exists from API 21 (Lollipop); older versions get a static icon.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            AnimatedVectorDrawable transformableIcon = (AnimatedVectorDrawable) ContextCompat.getDrawable(this, R.drawable.avd_fab_icon);
            fab.setImageDrawable(transformableIcon);
        } else {
            fab.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_more_vert_24dp_white));
        }
        // The fab starts 400 px to the right and slides in with the same delay and duration as the
        // top menu.
        fab.setTranslationX(400);
        ViewCompat.animate(fab).translationX(0.0F).setStartDelay(400L).setDuration(400L).setInterpolator(new DecelerateInterpolator()).start();
        fab.setOnTouchListener(new FabDragTouchListener(this));

    }

    /**
     * Slides only the current menu back to 0 in 150 ms; 0 matches no case and does nothing.
     * currentMenu keeps its value, so callers set it afterwards.
     */
    final void hideCurrentMenu() {
        switch (currentMenu) {
            case 1:
                slideDrawingMenu(150L, false);
                break;
            case 2:
                slidePositionMenu(150L, false);
                break;
            case 3:
                slideBrushMenu(150L, false);
                break;
            case 4:
                slideUndoRedoMenu(150L, false);
                break;
            case 5:
                slideMoreMenu(150L, false);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the drawing view's bitmaps before the references are dropped.
        drawingView.recycleBitmaps();
        bgImage = null;
        drawingView = null;
        System.gc();
    }

    public final void showSnackbar(String text) {
        // The snackbar is attached to the top menu's view.
        Snackbar.make(topMenu, text, Snackbar.LENGTH_SHORT).show();
    }

    /**
     * Any exception is logged without its stack trace. The result of deleteRecursive is not
     * checked, so callers go on to finish whether or not every file was removed.
     */
    private void deleteCacheDir() {
        try {
            File dir = getCacheDir();
            if (dir != null && dir.isDirectory()) {
                deleteRecursive(dir);
            }
        } catch (Exception e) {
            Log.e("MarkingActivity", "Exception occurred when deleting directory");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always opens exit dialog 112 instead of closing. Returning true consumes the key
        // even when the activity is finishing and no dialog shows.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!isFinishing()) {
                FragmentManager fragmentManager = getSupportFragmentManager();
                AlertDialogFragment.newInstance(
                        getString(R.string.yes_button_label),
                        getString(R.string.no_button_label),
                        getString(R.string.cancel_button_label),
                        getString(R.string.main_exit_dialog_text),
                        getString(R.string.main_exit_dialog_title),
                        R.drawable.ic_warning_24dp,
                        112).show(fragmentManager, "ExitAlert");
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        if (!isFinishing()) {
            // The flag is cleared first so the retry dialog shows once per denial. The dialog is
            // shown here, after the activity has resumed, rather than from the permission
            // callback.
            if (permissionPending) {
                permissionPending = false;
                AlertDialogFragment.newInstance(getString(R.string.permission_dialog_retry),
                        getString(R.string.permission_dialog_deny),
                        null, getString(R.string.permission_dialog_desc_text),
                        getString(R.string.permission_dialog_title),
                        R.drawable.ic_warning_24dp, 114)
                        .show(getSupportFragmentManager(), "PermissionDialog");
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Stored before the switch for any code, so a later retry repeats whichever request
        // answered last, save or share.
        permissionRequest = requestCode;
        switch (requestCode) {
            case 211: {
                // Empty results, such as from an interrupted request, leave permissionPending as
                // it was.
                if (grantResults.length > 0) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        // A grant ends a retry. A failed save keeps the screen open under its alert.
                        permissionPending = false;
                        if (drawingView.saveToGallery() == null) break;
                        deleteCacheDir();
                        finish();
                    } else if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                        // The rationale check is false after the user chose not to be asked again,
                        // so retry is offered only while the system can still show the request.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            permissionPending = true;
                        } else {
                            permissionPending = false;
                        }
                    }
                }
                break;
            }
            case 212: {
                if (grantResults.length > 0) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        permissionPending = false;
                        // After a grant for code 212 the image is shared, and the activity stays
                        // open.
                        drawingView.shareImage();
                    } else if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            permissionPending = true;
                        } else {
                            permissionPending = false;
                        }
                    }
                }
                break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so both calls repeat each time the screen returns to the
        // foreground.
        Analytics.getTracker(this).b();
        com.google.android.gms.ads.d request = new com.google.android.gms.ads.e().a();
        adView.a(request);
    }

    @Override
    public final void onDialogNegativeClick(int id) {
        // "No" in the exit dialog deletes the cache and closes without saving. Other ids,
        // including a deny on 114, do nothing here.
        switch (id) {
            case 112:
                deleteCacheDir();
                finish();
                break;
        }
    }

    @Override
    public final void onDialogPositiveClick(int id) {
        switch (id) {
            case 112:
                // "Yes" in the exit dialog saves. The order is fixed: save first, then delete the
                // cache, then finish; a failed save stops before the cache. Without permission,
                // the same save-and-finish happens in onRequestPermissionsResult under code 211.
                if (DrawingView.isExternalStorageWritable()) {
                    int permissionCheck = ContextCompat.checkSelfPermission(MarkingActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(MarkingActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 211);
                    } else {
                        if (drawingView.saveToGallery() == null) break;
                        deleteCacheDir();
                        finish();
                    }
                } else {
                    // Without writable storage only alert 113 shows, and the activity stays open.
                    showStorageAlert(MarkingActivity.this.getString(R.string.main_save_error_toast_msg));
                }
                break;
            case 114:
                // Retry reissues the denied request, save (211) or share (212), and sets the flag
                // first.
                permissionPending = true;
                ActivityCompat.requestPermissions(MarkingActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequest);
                break;
        }
    }

    /**
     * Only the OK label is set. Id 113 has no case in the click handlers, so the dialog only
     * informs.
     */
    public final void showStorageAlert(String message) {
        if (!isFinishing()) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            AlertDialogFragment.newInstance(MarkingActivity.this.getString(R.string.ok_button_label),
                    null,
                    null,
                    message,
                    MarkingActivity.this.getString(R.string.main_save_error_title),
                    R.drawable.ic_save_24dp,
                    113)
                    .show(fragmentManager, "StorageAlert");
        }
    }

    @Override
    public final void onUndoCountChanged(int undoCount) {
        // runOnUiThread runs the update at once on the UI thread and posts it from any other
        // thread.
        runOnUiThread(new AccentFilterRunnable(this, undoCount));
    }

    @Override
    public final void onUndoRedoCountsChanged(int undoCount, int redoCount) {
        runOnUiThread(new AccentColorRunnable(this, undoCount, redoCount));
    }

    @Override
    public final void onTextInput(String text, Typeface font) {
        // The text and font go straight to the drawing view.
        drawingView.setText(text, font);
    }

    @Override
    public final void onBrushSizeSet(float brushSize) {
        drawingView.setStrokeWidth(brushSize);
    }

    @Override
    public final void onColorPicked(int color) {
        drawingView.setColor(color);
    }

    /**
     * Palette changes are ignored; in this class only onColorPicked passes a color to the drawing
     * view.
     */
    @Override
    public final void onPaletteChanged(int color) {
    }

    @Override
    public final void onDialogDismissed(int id) {
    }

}
