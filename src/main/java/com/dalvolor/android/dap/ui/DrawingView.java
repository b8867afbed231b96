package com.dalvolor.android.dap.ui;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.EmbossMaskFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.FragmentManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;

import com.dalvolor.android.dap.R;
import com.dalvolor.android.dap.Stroke;
import com.dalvolor.android.dap.UndoRedoManager;
import com.dalvolor.android.dap.util.Position;
import com.dalvolor.android.dap.ui.dialogs.BrushSizeDialog;
import com.dalvolor.android.dap.ui.dialogs.ColorPickerDialog;
import com.dalvolor.android.dap.ui.dialogs.TextInputDialog;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

public class DrawingView extends View {

    private static final String logTag = "DrawingView";

    private float lastX, lastY;              // Last touch coordinates
    private float startX, startY, endX, endY, rotation;  // Positional or rotational values expressed as a float
    private Paint paint;                    // Paint object for shape capture
    private Paint shadowPaint;              // Drawn over the main stroke for the effect brush
    private Paint borderPaint;              // Used for drawing selection.
    private Path path;                      // Path object for shape capture

    private Bitmap baseBitmap;              // Finished drawings are rendered to this bitmap
    private Bitmap backgroundBitmap;        // Loaded bitmap in the case of a custom background
    private Bitmap overlayBitmap;           // This bitmap is drawn over the base bitmap and is erased after copying each drawing operation to base bitmap
    private Bitmap snapshotBitmap;          // Holds the selection marquee
    private Canvas baseCanvas;              // The main Canvas that all drawing occurs on
    private Canvas overlayCanvas;           // Used to display currently moving vector object (i.e., the line currently being drawn but has not finished being drawn)
    private Canvas snapshotCanvas;          // Draws the selection marquee

    private RectF clipBounds;               // Bounds of the current selection, not after rotation.

    private MarkingActivity markingActivity; // A reference to the MarkingActivity to obtain callback data
    private UndoRedoManager undoRedoManager; // Maintains undo/redo history

    private int mode = 0;                       // Mode sets the current task (drawing mode, etc.)
    private int shapeType = 0;                  // Shape type of the selected drawn object (line, path, text)
    private int color = Color.BLUE;             // Color of the current active brush
    private int backgroundColor = Color.WHITE;  // Background color
    private int lastMode = 0;                   // The last active drawing mode
    private int previousMode = -1;              // The previously active drawing mode
    private int brushStyle;                     // Current brush style
    private int previousBrushStyle;             // Previously active brush style

    private float strokeWidth = 12;             // Current brush drawing width
    private float textSize = 30.0f;             // Base text size

    private Position canvasSize;              // Width and length of the canvas (View) itself

    private int imageWidth;                     // Width of the loaded image
    private int imageHeight;                    // Length of the loaded image

    private String text = "No Text";

    // Mask filters
    private EmbossMaskFilter embossFilter;
    private BlurMaskFilter blurFilterMedium;
    private BlurMaskFilter blurFilterLarge;
    private BlurMaskFilter blurFilterXLarge;
    private BlurMaskFilter blurFilterSmall;

    private boolean effectEnabled;                      // Tracks if an effect has been enabled and is currently in use
    private boolean needsMaskReset;                     // A mask reset occurs to change the current mask filter
    private boolean needsStyleRefresh = false;  // Set when the paint must be refreshed before the next stroke
    private boolean canvasCleared = false;               // Tracks whether the canvas was just cleared

    private int bufferedMode = 0;

    public DrawingView(Context context) {
        super(context);
    }

    /**
     * The View that users capture drawing data on
     */
    public DrawingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * All initialization takes place here. This method must be called before use.
     *
     * @param markingActivity This is an Activity reference to facilitate obtaining callback data
     *                        such as context, etc.
     * @param backgroundImage Background image to draw on, or null
     * @param backgroundColor Background color, used when no background image is given
     */
    public final void initialize(MarkingActivity markingActivity, Bitmap backgroundImage, int backgroundColor) {
        this.backgroundColor = backgroundColor;
        this.markingActivity = markingActivity;
        this.undoRedoManager = new UndoRedoManager(markingActivity);

        paint = new Paint();
        paint.setAntiAlias(true);               // Set anti-aliasing
        paint.setDither(false);                 // Remove dithering
        paint.setColor(Color.BLUE);             // Default color
        paint.setStyle(Paint.Style.STROKE);     // Default style
        paint.setStrokeJoin(Paint.Join.ROUND);  // Default Join
        paint.setStrokeCap(Paint.Cap.ROUND);    // Default Cap
        paint.setStrokeWidth(12);               // Default brush width
        paint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL));

        shadowPaint = new Paint();
        shadowPaint.setAntiAlias(true);
        shadowPaint.setDither(false);
        shadowPaint.setColor(Color.WHITE);
        shadowPaint.setStyle(Paint.Style.STROKE);
        shadowPaint.setStrokeJoin(Paint.Join.ROUND);
        shadowPaint.setStrokeCap(Paint.Cap.ROUND);
        // With the default width of 12, the shadow is 4.8 wide.
        shadowPaint.setStrokeWidth(paint.getStrokeWidth() * 0.4f); // 40% so inner edge is light color

        borderPaint = new Paint();
        borderPaint.setColor(Color.GRAY);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2.0f);

        path = new Path();                      // Default path object

        embossFilter = new EmbossMaskFilter(    // Instantiate mask effects
                new float[]{1, 1, 1},
                0.4f, 6, 3.5f);

        blurFilterSmall = new BlurMaskFilter(8, BlurMaskFilter.Blur.NORMAL);
        blurFilterMedium = new BlurMaskFilter(12, BlurMaskFilter.Blur.NORMAL);
        blurFilterLarge = new BlurMaskFilter(21, BlurMaskFilter.Blur.SOLID);
        blurFilterXLarge = new BlurMaskFilter(28, BlurMaskFilter.Blur.SOLID);

        // Get device's screen dimensions and establish dimensions for canvas
        Display display = markingActivity.getWindowManager().getDefaultDisplay();

        // If a background image is passed in assign the dimensions to match
        if (backgroundImage != null) {
            imageWidth = backgroundImage.getWidth();
            imageHeight = backgroundImage.getHeight();
            backgroundBitmap = backgroundImage;

            // The canvas keeps the image's aspect ratio and fills the screen in one dimension.
            // Example: a 1080x1920 screen (ratio 1.78) with a 2000x1000 image (ratio 0.5) gives a
            // 1080x540 canvas. A 1000x3000 image (ratio 3.0) gives 640x1920.
            float screenRatio = (float) display.getHeight() / (float) display.getWidth();
            float imageRatio = (float) imageHeight / (float) imageWidth;
            Position canvasSize = new Position();

            // If the screen is taller than the image then resize the canvas to use full width.
            if (screenRatio > imageRatio) {
                canvasSize.offsetX = display.getWidth();
                canvasSize.offsetY = canvasSize.offsetX * imageRatio;
            } else {
                // Vice versa
                canvasSize.offsetY = display.getHeight();
                canvasSize.offsetX = canvasSize.offsetY / imageRatio;
            }
            // Assign new dimensions
            this.canvasSize = canvasSize;
        } else {
            canvasSize = new Position();
            canvasSize.offsetY = display.getHeight();
            canvasSize.offsetX = display.getWidth();
        }

        // All three bitmaps share the canvas size, so they can be stacked at (0,0).
        baseBitmap = Bitmap.createBitmap((int) canvasSize.offsetX, (int) canvasSize.offsetY, Bitmap.Config.ARGB_8888);
        overlayBitmap = Bitmap.createBitmap((int) canvasSize.offsetX, (int) canvasSize.offsetY, Bitmap.Config.ARGB_8888);
        overlayBitmap.eraseColor(Color.TRANSPARENT);
        snapshotBitmap = Bitmap.createBitmap((int) canvasSize.offsetX, (int) canvasSize.offsetY, Bitmap.Config.ARGB_8888);
        snapshotBitmap.eraseColor(Color.TRANSPARENT);

        // The base is filled with the background color only when there is no image.
        if (backgroundBitmap == null) {
            baseBitmap.eraseColor(backgroundColor);
        }

        // Record the initial state in the undo/redo history
        undoRedoManager.recordStep(buildHistoryItem());

        baseCanvas = new Canvas(baseBitmap);            // Opaque canvas
        snapshotCanvas = new Canvas(snapshotBitmap);
        overlayCanvas = new Canvas(overlayBitmap);      // Can be transparent to layer on top of the base canvas
    }

    /**
     * This redraws all vector shape records within undo/redo history to the base canvas.
     */
    private void replayAllHistory() {
        List<Stroke> strokeHistory = undoRedoManager.getHistory();

        if (strokeHistory != null && !strokeHistory.isEmpty()) {
            clearBaseBitmap();

            if (backgroundBitmap == null) {
                baseBitmap.eraseColor(backgroundColor);
            }

            for (Stroke stroke : strokeHistory) {
                // Records picked up by move or rotate are skipped during this replay.
                if (stroke.isPickedUp()) continue;

                // A fill or a canvas reset covers what came before it, as applyUndoRedo replays it.
                if (stroke.isCanvasFill() || stroke.isCanvasReset()) {
                    baseBitmap.eraseColor(stroke.isCanvasFill() ? stroke.getColor()
                            : backgroundBitmap == null ? backgroundColor : Color.TRANSPARENT);
                    continue;
                }

                // The shape type decides how the record is drawn
                switch (stroke.getShapeType()) {
                    case 1:                            // Text Mode
                        replayText(stroke);
                        break;
                    case 2:
                        replayLine(stroke);
                        break;
                    default:
                        replayPath(stroke);
                        break;
                }
            }
        }

    }

    /**
     * Draws the selected shape on the overlay, rotated around its origin.
     *
     * @param x Text origin x coordinate
     * @param y Text origin y coordinate
     */
    private void drawCurrentShape(float x, float y) {

        if (shapeType == 1) {

            // Each rotate is paired with a reverse rotate, because the overlay canvas matrix
            // persists between draws.
            overlayCanvas.rotate(rotation, x, y);
            overlayCanvas.drawText(text, x, y, paint);

            // The shadow pass runs while style 5 is applied, or while the previous style was 5 and
            // the new style's effect has not been applied yet.
            if ((brushStyle == 5 && effectEnabled) || (previousBrushStyle == 5 && !effectEnabled)) {
                overlayCanvas.drawText(text, x, y, shadowPaint);
            }

            overlayCanvas.rotate(-rotation, x, y);

        } else if (shapeType == 2) {

            overlayCanvas.rotate(rotation, startX, startY);
            overlayCanvas.drawLine(startX, startY, endX, endY, paint);

            if ((brushStyle == 5 && effectEnabled) || (previousBrushStyle == 5 && !effectEnabled)) {
                overlayCanvas.drawLine(startX, startY, endX, endY, shadowPaint);
            }

            overlayCanvas.rotate(-rotation, startX, startY);


        } else {
            overlayCanvas.rotate(rotation, startX, startY);
            overlayCanvas.drawPath(path, paint);

            if ((brushStyle == 5 && effectEnabled) || (previousBrushStyle == 5 && !effectEnabled)) {
                overlayCanvas.drawPath(path, shadowPaint);
            }

            overlayCanvas.rotate(-rotation, startX, startY);

        }

    }

    private void startRectangle(float x, float y) {
        startX = x;
        startY = y;

        // The 2 px seed means a tap with no drag still draws a small shape on ACTION_UP.
        RectF rect = new RectF(startX, startY, startX + 2.0f, startY + 2.0f);
        path.addRect(rect, Path.Direction.CW);
    }

    private void startEllipse(float x, float y) {
        startX = x;
        startY = y;

        RectF rect = new RectF(startX, startY, startX + 2.0f, startY + 2.0f);
        path.addOval(rect, Path.Direction.CW);
    }

    private void startCircle(float x, float y) {
        startX = x;
        startY = y;

        RectF rect = new RectF(startX, startY, startX + 2.0f, startY + 2.0f);
        path.addOval(rect, Path.Direction.CW);
    }

    private void updateEllipse(float x, float y) {
        lastX = x;
        lastY = y;

        path.reset();

        RectF rect = new RectF(startX, startY, x, y);
        path.addOval(rect, Path.Direction.CW);

        overlayBitmap.eraseColor(Color.TRANSPARENT);                        // Erase previous drawing

        overlayCanvas.drawPath(path, paint);
        if (brushStyle == 5 && effectEnabled) {
            overlayCanvas.drawPath(path, shadowPaint);
        }
    }

    private void updateRectangle(float x, float y) {
        lastX = x;
        lastY = y;

        path.reset();

        RectF rect = new RectF(startX, startY, x, y);
        path.addRect(rect, Path.Direction.CW);

        overlayBitmap.eraseColor(Color.TRANSPARENT);                        // Erase previous drawing

        overlayCanvas.drawPath(path, paint);
        if (brushStyle == 5 && effectEnabled) {
            overlayCanvas.drawPath(path, shadowPaint);
        }
    }

    private void updateCircle(float x, float y) {
        float width = x - startX;
        float height = y - startY;

        path.reset();

        float side;
        // The side is the delta of larger size, with its sign. Example: start (100,100) and touch
        // (160,130) give a side of 60, so the oval's box is (100,100)-(160,160); touch (40,70)
        // gives -60 and the box (40,40)-(100,100).
        if (Math.abs(width) >= Math.abs(height)) {
            side = width;
        } else {
            side = height;
        }

        RectF rect = new RectF(startX, startY, startX + side, startY + side);
        path.addOval(rect, Path.Direction.CW);
        lastX = x;
        lastY = y;

        overlayBitmap.eraseColor(Color.TRANSPARENT);                        // Clear the overlay

        overlayCanvas.drawPath(path, paint);
        if (brushStyle == 5 && effectEnabled) {
            overlayCanvas.drawPath(path, shadowPaint);
        }
    }

    private Stroke buildHistoryItem() {
        return new Stroke(shapeType, brushStyle, paint, shadowPaint, color, strokeWidth,
                path, text, startX, startY, rotation, endX, endY);
    }

    private void finishRectangle() {
        overlayBitmap.eraseColor(Color.TRANSPARENT);                        // Clear the overlay

        baseCanvas.drawPath(path, paint);

        if (brushStyle == 5 && effectEnabled) {
            baseCanvas.drawPath(path, shadowPaint);
        }
        undoRedoManager.recordStep(buildHistoryItem());        // Add record of drawing to history
    }

    private void finishEllipse() {
        overlayBitmap.eraseColor(Color.TRANSPARENT);                        // Clear the overlay

        baseCanvas.drawPath(path, paint);

        if (brushStyle == 5 && effectEnabled) {
            baseCanvas.drawPath(path, shadowPaint);
        }

        undoRedoManager.recordStep(buildHistoryItem());        // Add the drawing to history
    }

    private void finishCircle() {
        overlayBitmap.eraseColor(Color.TRANSPARENT);                        // Clear the overlay

        baseCanvas.drawPath(path, paint);

        if (brushStyle == 5 && effectEnabled) {
            baseCanvas.drawPath(path, shadowPaint);
        }

        undoRedoManager.recordStep(buildHistoryItem());
    }

    /**
     * Resets the current effect status so that the next line drawn will receive the effect
     */
    public final void resetEffectState() {
        effectEnabled = false;
        needsMaskReset = true;
    }

    /**
     * Apply effect to brush
     */
    private void applyBrushEffect(int style) {
        switch (style) {
            case 2:
                paint.setMaskFilter(null);
                paint.setXfermode(null);            // This sets normal alpha blending
                break;
            case 5:
                // For styles 5 and 6, the blur size follows the mode: the largest for filled
                // shapes 7, 8 and 10, large for text, and medium otherwise. SCREEN lightens what
                // lies beneath.
                if (mode == 7 || mode == 8 || mode == 10) {
                    paint.setMaskFilter(blurFilterXLarge);
                } else if (mode == 1) {
                    paint.setMaskFilter(blurFilterLarge);
                } else {
                    paint.setMaskFilter(blurFilterMedium);
                }

                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SCREEN));
                break;
            case 3:
                // The comparison is by filter instance, so the xfermode is reset only when the
                // filter actually changes.
                if (paint.getMaskFilter() != blurFilterSmall) {
                    paint.setMaskFilter(blurFilterSmall);
                    paint.setXfermode(null);
                }
                break;
            case 4:
                if (paint.getMaskFilter() != embossFilter) {
                    paint.setMaskFilter(embossFilter);
                    paint.setXfermode(null);
                }
                break;
            case 6:
                if (mode == 7 || mode == 8 || mode == 10) {
                    paint.setMaskFilter(blurFilterXLarge);
                } else if (mode == 1) {
                    paint.setMaskFilter(blurFilterLarge);
                } else {

                    paint.setMaskFilter(blurFilterMedium);
                }
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SCREEN));
                break;
        }

        // Any style, including ones not listed, clears the pending reset and marks the effect as
        // enabled.
        needsMaskReset = false;
        effectEnabled = true;
    }

    /**
     * This method is used to perform the selection and displays the marquee or box used to encompass the
     * currently selected shape or element.
     */
    private void drawSelection(int shape) {

        if (clipBounds == null) {
            clipBounds = new RectF();
        }

        if (shape == 0) {
            path.computeBounds(clipBounds, false);
        } else if (shape == 1) {
            Rect bounds = new Rect();
            paint.getTextBounds(text, 0, text.length(), bounds);
            // Text bounds are relative to the baseline, and top is negative, so the box runs from
            // above the glyphs down to the baseline. Example: origin (50,200), top -22, right 80
            // gives the box (50,178)-(130,200).
            clipBounds.set(startX, startY + bounds.top, startX + bounds.right, startY);
        } else if (shape == 2) {
            clipBounds.set(startX, startY, endX, endY);
        }

        // The marquee is rotated here only in move mode. In rotate mode the caller has already
        // turned snapshotCanvas, and rotating again would double the angle.
        if (rotation != 0 && mode == 12) {
            snapshotCanvas.rotate(rotation, startX, startY);
        }

        snapshotBitmap.eraseColor(Color.TRANSPARENT);
        snapshotCanvas.drawRect(clipBounds, borderPaint);

        if (rotation != 0 && mode == 12) {
            snapshotCanvas.rotate(-rotation, startX, startY);
        }


    }

    /**
     * Clears the base bitmap.
     */
    private void clearBaseBitmap() {
        baseBitmap.eraseColor(Color.TRANSPARENT);            // Erase drawing layer
        invalidate();
    }

    /**
     * This method is used to determine if the sdcard is mounted and writable.
     *
     * @return True if external storage is writable
     */
    public static boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        boolean available;
        boolean writable;

        // This is true only for MEDIA_MOUNTED. Read-only storage counts as available but not
        // writable, so it yields false.
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            available = true;
            writable = true;
        } else {
            available = Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);
            writable = false;
        }

        return available && writable;

    }

    private void replayLine(Stroke stroke) {
        // The record's rotation is applied about its start point and undone after drawing. The
        // second pass uses the stroke paint only when the brush style was 5.
        baseCanvas.rotate(stroke.getRotation(), stroke.getStartX(), stroke.getStartY());
        baseCanvas.drawLine(stroke.getStartX(), stroke.getStartY(), stroke.getEndX(), stroke.getEndY(), stroke.getPaint());

        if (stroke.getBrushStyle() == 5) {
            baseCanvas.drawLine(stroke.getStartX(), stroke.getStartY(), stroke.getEndX(), stroke.getEndY(), stroke.getShadowPaint());
        }

        baseCanvas.rotate(-stroke.getRotation(), stroke.getStartX(), stroke.getStartY());
    }

    private void replayPath(Stroke stroke) {

        baseCanvas.rotate(stroke.getRotation(), stroke.getStartX(), stroke.getStartY());
        baseCanvas.drawPath(stroke.getPath(), stroke.getPaint());

        if (stroke.getBrushStyle() == 5) {
            baseCanvas.drawPath(stroke.getPath(), stroke.getShadowPaint());
        }

        baseCanvas.rotate(-stroke.getRotation(), stroke.getStartX(), stroke.getStartY());


    }

    private void replayText(Stroke stroke) {

        baseCanvas.rotate(stroke.getRotation(), stroke.getStartX(), stroke.getStartY());
        baseCanvas.drawText(stroke.getText(), stroke.getStartX(), stroke.getStartY(), stroke.getPaint());

        if (stroke.getBrushStyle() == 5) {
            baseCanvas.drawText(stroke.getText(), stroke.getStartX(), stroke.getStartY(), stroke.getShadowPaint());
        }

        baseCanvas.rotate(-stroke.getRotation(), stroke.getStartX(), stroke.getStartY());
    }

    private void handleRectangleEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:                 // Start
                startRectangle(x, y);
                break;
            case MotionEvent.ACTION_MOVE:                 // Drag
                updateRectangle(x, y);
                break;
            case MotionEvent.ACTION_UP:               // Finish
                finishRectangle();
                invalidate();
                return;
            // Actions other than down, move and up return without finishing, so the preview stays
            // on the overlay.
            default:
                return;
        }

        invalidate();
    }

    private void handleEllipseEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startEllipse(x, y);
                break;
            case MotionEvent.ACTION_MOVE:                 // Drag
                updateEllipse(x, y);
                break;
            case MotionEvent.ACTION_UP:               // Finish
                finishEllipse();
                invalidate();
                return;
            default:
                return;
        }

        invalidate();
    }

    private void handleCircleEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startCircle(x, y);
                break;
            case MotionEvent.ACTION_MOVE:                 // Drag
                updateCircle(x, y);
                break;
            case MotionEvent.ACTION_UP:               // Finish
                finishCircle();
                invalidate();
                return;
            default:
                return;
        }

        invalidate();
    }

    /**
     * This method handles undo and redo Strokes in the list.
     *
     * @param undo True for undo
     */
    private void applyUndoRedo(boolean undo) {

        // When there is no step to move to, nothing is touched, not even the overlay.
        if ((!undo && !undoRedoManager.canRedo()) ||
                (undo && !undoRedoManager.canUndo())) {
            return;
        }

        // Clear the snapshot
        if (!snapshotBitmap.isRecycled()) {
            // setMode recycles snapshotBitmap on every switch to a drawing mode, and erasing a
            // recycled bitmap throws.
            snapshotBitmap.eraseColor(Color.TRANSPARENT);
        }

        overlayBitmap.eraseColor(Color.TRANSPARENT);

        List<Stroke> history = undo ? undoRedoManager.undo() : undoRedoManager.redo();

        // A null or empty history leaves the base bitmap as it was.
        if (history != null && !history.isEmpty()) {

            // The base is refilled with the background color below only when no image is set.
            clearBaseBitmap();

            // Define the background
            if (backgroundBitmap == null) {
                baseBitmap.eraseColor(backgroundColor);
            }

            // Store current state for restoration following operations
            int oldMode = mode;
            int oldBrushStyle = brushStyle;
            float oldBrushWidth = strokeWidth;
            // Copies are taken because replay sets paint, shadowPaint and path from each record.
            // The reset calls below also run setMode, which changes the paint style, mask filter
            // and xfermode.
            Paint oldPaint = new Paint(paint);
            int oldColor = color;
            Paint oldShadowPaint = new Paint(shadowPaint);
            Path oldPath = new Path(path);
            String oldText = text;
            float oldStartX = startX;
            float oldStartY = startY;
            float oldEndX = endX;
            float oldEndY = endY;
            float oldRotation = rotation;

            for (Stroke step : history) {
                // Picked-up items are only applied when they are the last step
                if (undoRedoManager.isLastStep(step) == false && step.isPickedUp()) {
                    continue;
                }

                // Each record is loaded into the live fields because resetDrawing,
                // resetCanvasWithBackground and the setMode they call read color, path and the
                // mode state, not the record.
                mode = step.getShapeType();
                brushStyle = step.getBrushStyle();
                strokeWidth = step.getStrokeWidth();
                paint.set(step.getPaint());
                // The paint width is forced to the recorded strokeWidth after the record's paint
                // is copied in.
                paint.setStrokeWidth(strokeWidth);
                shadowPaint.set(step.getShadowPaint());
                path.set(step.getPath());
                color = step.getColor();
                text = step.getText();
                startX = step.getStartX();
                startY = step.getStartY();
                endX = step.getEndX();
                endY = step.getEndY();
                rotation = step.getRotation();
                Log.d(logTag, "UndoRedoContainer current color is " + color);

                // Perform special operations for unique actions, like screen clears
                if (step.isCanvasReset()) {
                    // isCanvasReset marks a record made by resetCanvasWithBackground, and
                    // isCanvasFill marks one made by resetDrawing. Each reruns its reset without
                    // recording a new step. canvasCleared, which a canvas reset sets, is not among
                    // the restored fields.
                    resetCanvasWithBackground(false);   // The boolean indicates whether to record history
                } else if (step.isCanvasFill()) {
                    Log.d(logTag, "UndoRedoContainer is fillscreen, and current color is " + color);
                    resetDrawing(false);
                } else {

                    // The shape type decides how the record is drawn
                    switch (step.getShapeType()) {
                        case 1:                            // Text Mode
                            replayText(step);
                            break;
                        case 2:
                            replayLine(step);
                            break;
                        default:
                            replayPath(step);
                            break;
                    }
                }
            }

            // Restore previous drawing operation metadata
            mode = oldMode;
            brushStyle = oldBrushStyle;
            strokeWidth = oldBrushWidth;
            // Restoring from the copies undoes whatever the replayed records and setMode calls
            // left in paint, shadowPaint and path.
            paint.set(oldPaint);
            paint.setStrokeWidth(strokeWidth);
            shadowPaint.set(oldShadowPaint);
            path.set(oldPath);
            color = oldColor;
            text = oldText;
            startX = oldStartX;
            startY = oldStartY;
            endX = oldEndX;
            endY = oldEndY;
            rotation = oldRotation;
        }
    }

    /**
     * Draws the base and overlay bitmaps and, while selecting, the selection marquee.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.TRANSPARENT);
        canvas.drawBitmap(baseBitmap, 0.0f, 0.0f, null);
        // The overlay is drawn after the base, so in-progress shapes appear on top.
        canvas.drawBitmap(overlayBitmap, 0.0f, 0.0f, null);

        if (mode == 13 || mode == 12) {
            canvas.drawBitmap(snapshotBitmap, 0.0f, 0.0f, null);            // Selection marquee
        }

    }

    /**
     * Override for onMeasure to establish initial dimensions of widget
     */

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Use the canvas dimensions once they are known
        if (canvasSize != null) {
            // canvasSize is set by initialize. Until then the view measures as a plain View.
            setMeasuredDimension((int) canvasSize.offsetX, (int) canvasSize.offsetY);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
    }

    /**
     * Processes touch events from users and accomplishes actions based on current mode
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        /*
         * Generic block to prepare a new stroke if not in erase, move or rotate modes
		 */

        if (event.getAction() == MotionEvent.ACTION_DOWN && mode != 3 && mode != 13 && mode != 12) {

            if (needsStyleRefresh) {
                paint.setColor(color);
                paint.setStrokeWidth(strokeWidth);
                shadowPaint.setStrokeWidth(strokeWidth * 0.4f);                              // 40% so inner edge is light color
                path.reset();

                needsStyleRefresh = false;
            }

            // Any new stroke other than an erase makes move and rotate respond again after a
            // canvas reset.
            canvasCleared = false;

            float x = event.getX();
            float y = event.getY();

            // After resetEffectState, the effect for brushStyle is applied on the first
            // ACTION_DOWN of the next stroke.
            if (needsMaskReset) {
                applyBrushEffect(brushStyle);
            }

            // A new shape starts unrotated. Move and rotate skip this block so they keep the
            // selected shape's path, origin and rotation.
            rotation = 0.0f;
            path.reset();
            path.moveTo(x, y);

            paint.setColor(color);
            paint.setStrokeWidth(strokeWidth);
            shadowPaint.setStrokeWidth(strokeWidth * 0.4f);             // 40% so inner edge is off-white.
        }

        switch (mode) {
            case 0: { // Freehand
                float x = event.getX();
                float y = event.getY();

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        baseCanvas.drawPath(path, paint);

                        if (brushStyle == 5 && effectEnabled) {
                            baseCanvas.drawPath(path, shadowPaint);
                        }
                        lastX = x;
                        lastY = y;
                        break;
                    case MotionEvent.ACTION_UP:
                        // The overlay is erased before committing, so the preview is not drawn
                        // over the final stroke.
                        overlayBitmap.eraseColor(Color.TRANSPARENT);                        // Clear the overlay

                        baseCanvas.drawPath(path, paint);

                        if (brushStyle == 5 && effectEnabled) {
                            baseCanvas.drawPath(path, shadowPaint);
                        }

                        // Freehand records one history step per finished stroke, on ACTION_UP.
                        undoRedoManager.recordStep(buildHistoryItem());
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float dx = Math.abs(x - lastX);
                        float dy = Math.abs(y - lastY);

                        // Small motions are not captured until they reach a minimum distance.
                        if (dx >= 4 || dy >= 4) {
                            // The curve uses the previous point as its control and ends midway to
                            // the new one. Example: last (100,100) and touch (110,104) end the
                            // segment at (105,102). Moves under 4 px on both axes leave lastX and
                            // lastY as they are, so small moves add up until one passes the
                            // threshold.
                            path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
                            lastX = x;
                            lastY = y;
                        }

                        overlayBitmap.eraseColor(Color.TRANSPARENT);
                        overlayCanvas.drawPath(path, paint);

                        if (brushStyle == 5 && effectEnabled) {
                            overlayCanvas.drawPath(path, shadowPaint);
                        }
                        break;
                    default:
                        // Other actions, such as a cancel, neither draw nor record.
                        return true;
                }
                break;
            }
            case 3: { // Erase mode
                float x = event.getX();
                float y = event.getY();

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Erase bypasses the shared ACTION_DOWN block, so it prepares its own path
                        // here. setMode(3) has already set its paint for erasing; a pending brush
                        // effect waits for the next stroke of another tool.

                        rotation = 0.0f;
                        path.reset();
                        path.moveTo(x, y);
                        paint.setStrokeWidth(strokeWidth);
                        shadowPaint.setStrokeWidth(strokeWidth * 0.4f);

                        rotation = 0.0f;
                        path.moveTo(x, y);
                        lastX = x;
                        lastY = y;

                        break;
                    case MotionEvent.ACTION_MOVE:
                        float dx = Math.abs(x - lastX);
                        float dy = Math.abs(y - lastY);

                        // Small motions are not captured as changes until they reach a minimum threshold of distance.

                        if (dx >= 4 || dy >= 4) {
                            path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
                            lastX = x;
                            lastY = y;
                        }

                        overlayBitmap.eraseColor(Color.TRANSPARENT);

                        overlayCanvas.drawPath(path, paint);

                        break;
                    case MotionEvent.ACTION_UP:
                        overlayBitmap.eraseColor(Color.TRANSPARENT);

                        baseCanvas.drawPath(path, paint);

                        undoRedoManager.recordStep(buildHistoryItem());

                        path.reset();
                        break;
                    default:
                        return true;
                }

                break;
            }
            // Line mode: the segment runs from the ACTION_DOWN point to the latest move point.
            // endX and endY start at the ACTION_DOWN point, so a tap without a move draws a dot.
            case 2: {
                float x = event.getX();
                float y = event.getY();

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        startX = endX = x;
                        startY = endY = y;

                        baseCanvas.drawLine(startX, startY, startX, startY, paint);

                        if (brushStyle == 5 && effectEnabled) {
                            baseCanvas.drawLine(startX, startY, startX, startY, shadowPaint);
                        }
                        lastX = x;
                        lastY = y;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        overlayBitmap.eraseColor(Color.TRANSPARENT);                        // Erase previous drawing

                        endY = lastY = y;
                        endX = lastX = x;

                        overlayCanvas.drawLine(startX, startY, endX, endY, paint);

                        if (brushStyle == 5 && effectEnabled) {
                            overlayCanvas.drawLine(startX, startY, endX, endY, shadowPaint);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        overlayBitmap.eraseColor(Color.TRANSPARENT);            // Clear overlay

                        baseCanvas.drawLine(startX, startY, endX, endY, paint);

                        if (brushStyle == 5 && effectEnabled) {
                            baseCanvas.drawLine(startX, startY, endX, endY, shadowPaint);
                        }

                        undoRedoManager.recordStep(buildHistoryItem());
                        break;
                    default:
                        return true;
                }
                break;
            }
            case 1: { // Text Mode is handled slightly different from other tasks
                float x = event.getX();
                float y = event.getY();

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        startX = x;
                        startY = y;
                        lastX = x;
                        lastY = y;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        overlayBitmap.eraseColor(Color.TRANSPARENT);

                        // The larger drag distance sets the text scale, and values above 1 are
                        // scaled by 0.02. Example: dragging 100 px gives 2, so the size is 30 × 2
                        // = 60. A drag of 0.5 px is used unscaled, giving a size of 15.
                        float textMod = Math.max(x - startX, y - startY);

                        if (textMod > 1.0f) {
                            textMod = textMod * 0.02f;
                        }

                        paint.setTextSize(textSize * textMod);
                        overlayCanvas.drawText(text, startX, startY, paint);

                        if (brushStyle == 5 && effectEnabled) {
                            shadowPaint.setTextSize(textSize * textMod);
                            overlayCanvas.drawText(text, startX, startY, shadowPaint);
                        }
                        lastX = x;
                        lastY = y;
                        break;
                    case MotionEvent.ACTION_UP:
                        overlayBitmap.eraseColor(Color.TRANSPARENT);

                        baseCanvas.drawText(text, startX, startY, paint);

                        if (brushStyle == 5 && effectEnabled) {
                            baseCanvas.drawText(text, startX, startY, shadowPaint);
                        }

                        undoRedoManager.recordStep(buildHistoryItem());
                        break;
                    default:
                        return true;
                }
                break;
            }
            case 5:
            case 7:

                // Modes 7, 8 and 10 share the handlers of 5, 6 and 9, and setMode gives them a
                // FILL paint. The handlers invalidate by themselves, so the method returns here.
                handleRectangleEvent(event);

                return true;
            case 6:
            case 8:

                handleCircleEvent(event);

                return true;
            case 9:
            case 10:

                handleEllipseEvent(event);

                return true;
            case 12: { // Move the selected shape

                // After a canvas reset there is nothing to move, so touches are ignored.
                if (canvasCleared) {
                    return true;
                }

                float x = event.getX();
                float y = event.getY();

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Redraw the stored history before the selection is moved
                        replayAllHistory();
                        // ACTION_DOWN returns without invalidate; the redrawn base appears with
                        // the first move.
                        undoRedoManager.beginSelection();
                        lastX = x;
                        lastY = y;
                        return true;
                    case MotionEvent.ACTION_MOVE:

                        // The offsets are taken from the previous event, so the shape follows the
                        // finger step by step. A line moves both ends, and a path moves its points
                        // together with its origin.
                        float dx = x - lastX;
                        float dy = y - lastY;

                        overlayBitmap.eraseColor(Color.TRANSPARENT);

                        if (shapeType == 1) {

                            startX += dx;
                            startY += dy;

                            // A rotated shape is drawn through drawCurrentShape, so it keeps its
                            // angle while being moved.
                            if (rotation != 0) {
                                drawCurrentShape(startX, startY);
                            } else {
                                overlayCanvas.drawText(text, startX, startY, paint);
                                if ((brushStyle == 5 && effectEnabled) || (previousBrushStyle == 5 && !effectEnabled)) {
                                    overlayCanvas.drawText(text, startX, startY, shadowPaint);
                                }
                            }

                            drawSelection(1);
                        } else if (shapeType == 2) {

                            startX += dx;
                            startY += dy;
                            endX += dx;
                            endY += dy;

                            if (rotation != 0) {
                                drawCurrentShape(startX, startY);
                            } else {
                                overlayCanvas.drawLine(startX, startY, endX, endY, paint);
                                if ((brushStyle == 5 && effectEnabled)
                                        || (previousBrushStyle == 5 && !effectEnabled)) {
                                    overlayCanvas.drawLine(startX, startY, endX, endY, shadowPaint);
                                }
                            }

                            drawSelection(2);

                        } else {
                            startX += dx;
                            startY += dy;

                            path.offset(dx, dy);

                            if (rotation != 0) {
                                drawCurrentShape(startX, startY);
                            } else {
                                overlayCanvas.drawPath(path, paint);
                                if ((brushStyle == 5 && effectEnabled) || (previousBrushStyle == 5 && !effectEnabled)) {
                                    overlayCanvas.drawPath(path, shadowPaint);
                                }
                            }

                            drawSelection(0);
                        }
                        lastX = x;
                        lastY = y;
                        break;
                    default:
                        return true;
                }
                break;
            }
            case 13: { // Rotate the selected shape
                if (canvasCleared) {
                    return true;
                }

                float rX = event.getX();
                float rY = event.getY();

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Redraw the stored history before the selection is rotated
                        replayAllHistory();
                        undoRedoManager.beginSelection();
                        lastX = rX;
                        lastY = rY;
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        overlayBitmap.eraseColor(Color.TRANSPARENT);

                        // The angle is measured against the point where the touch started
                        float angle = (float) Math.toDegrees(Math.atan2(lastY - startY, lastX - startX));
                        // The angle is the direction of the current touch from the pivot minus the
                        // direction of the touch that began the gesture. lastX and lastY are not
                        // updated while moving, so the value is the total turn since ACTION_DOWN,
                        // and it replaces rotation rather than adding to it. Example: with the
                        // pivot at (100,100), a down at (200,100) gives 0°, and moving to
                        // (100,200) gives a rotation of 90°.
                        float delta = (float) Math.toDegrees(Math.atan2(rY - startY, rX - startX)) - angle;

                        rotation = delta;

                        // Both canvases are turned about the pivot for this frame only and turned
                        // back at the end of the case, so their matrices are unrotated again
                        // before the next event.
                        snapshotCanvas.rotate(delta, startX, startY);
                        overlayCanvas.rotate(delta, startX, startY);

                        if (shapeType == 1 && canvasCleared == false) {
                            overlayCanvas.drawText(text, startX, startY, paint);
                            if ((brushStyle == 5 && effectEnabled) ||
                                    (previousBrushStyle == 5 && !effectEnabled)) {
                                overlayCanvas.drawText(text, startX, startY, shadowPaint);
                            }

                            drawSelection(1);
                        } else if (shapeType == 2 && canvasCleared == false) {
                            overlayCanvas.drawLine(startX, startY, endX, endY, paint);

                            if (brushStyle == 5 && effectEnabled ||
                                    (previousBrushStyle == 5 && !effectEnabled)) {
                                overlayCanvas.drawLine(startX, startY, endX, endY, shadowPaint);
                            }

                            drawSelection(2);
                        } else {
                            overlayCanvas.drawPath(path, paint);


                            if (brushStyle == 5 && effectEnabled ||
                                    (previousBrushStyle == 5 && !effectEnabled)) {
                                overlayCanvas.drawPath(path, shadowPaint);
                            }

                            drawSelection(0);
                        }

                        snapshotCanvas.rotate(-delta, startX, startY);
                        overlayCanvas.rotate(-delta, startX, startY);
                        break;
                    default:
                        return true;
                }

                break;
            }
            default:
                return true;
        }

        invalidate();

        return true;
    }

    /**
     * This clears current drawing up and erases all Strokes
     */
    public final void clearDrawing() {
        resetDrawing(true);
    }

    /**
     * Fills the base bitmap with the current color.
     *
     * @param recordHistory True if adding a new record to the stroke history
     */

    private void resetDrawing(boolean recordHistory) {
        path.reset();
        baseBitmap.eraseColor(color);
        resetEffectState();
        // switchToLastMode runs setMode. When leaving move or rotate mode, that commits and
        // records the selected shape before this reset is recorded.
        switchToLastMode();

        invalidate();

        if (recordHistory) {
            Stroke newItem = buildHistoryItem();
            // markCanvasFill is what applyUndoRedo checks to replay this step as a full-screen
            // fill rather than a shape.
            newItem.markCanvasFill();
            undoRedoManager.recordStep(newItem);
        }
    }

    /**
     * The Drawing mode refers to various states the drawing can take on, including
     * drawing gestures as free form brush drawings, drawing lines, or drawing basic shapes.
     * <p/>
     * The value passed as the argument sets the mode which activates handling of that task.
     *
     * @param newMode Current mode for drawing
     */
    public final void setMode(int newMode) {
        previousMode = mode;
        mode = newMode;

        Log.d(logTag, "Current mode: " + mode + ", previous mode: " + previousMode);

        // Move and rotate pick up the step at the history position, which after an undo or redo
        // is not the shape drawn last, so its shape is loaded when one of them is entered.
        if (mode >= 12 && previousMode < 12) {
            List<Stroke> history = undoRedoManager.getHistory();
            Stroke step = history.get(history.size() - 1);
            shapeType = step.getShapeType();
            path.set(step.getPath());
            text = step.getText();
            startX = step.getStartX();
            startY = step.getStartY();
            rotation = step.getRotation();
            endX = step.getEndX();
            endY = step.getEndY();
        }

        // Values below 12 are drawing modes; 12 moves and 13 rotates the current shape. The
        // history is frozen only while one of those two is active.
        if (mode < 12) {

            undoRedoManager.setFrozen(false);
            lastMode = mode;
            needsStyleRefresh = true;
            invalidate();

            // The marquee bitmap is released whenever a drawing mode is chosen and recreated below
            // on the next switch to 12 or 13.
            snapshotBitmap.recycle();

            // Leaving move or rotate mode commits the shape to the base canvas at its final
            // position and angle, and records it as a new step.
            if (previousMode == 12 || previousMode == 13) {
                overlayBitmap.eraseColor(Color.TRANSPARENT);                        // Clear the overlay

                Log.d(logTag, "Drawing position changes to main canvas...");

                // Commit the selected shape to the base canvas
                switch (shapeType) {

                    case 1: {

                        baseCanvas.rotate(rotation, startX, startY);
                        baseCanvas.drawText(text, startX, startY, paint);

                        if (brushStyle == 5 && effectEnabled) {
                            baseCanvas.drawText(text, startX, startY, shadowPaint);
                        }

                        break;
                    }
                    case 2: {

                        baseCanvas.rotate(rotation, startX, startY);

                        baseCanvas.drawLine(startX, startY, endX, endY, paint);

                        if (brushStyle == 5 && effectEnabled) {
                            baseCanvas.drawLine(startX, startY, endX, endY, shadowPaint);
                        }
                        break;
                    }
                    default: {
                        baseCanvas.rotate(rotation, startX, startY);

                        baseCanvas.drawPath(path, paint);

                        if (brushStyle == 5 && effectEnabled) {
                            baseCanvas.drawPath(path, shadowPaint);
                        }

                        break;
                    }
                }

                // One counter-rotation after the switch undoes whichever branch rotated the base
                // canvas.
                baseCanvas.rotate(-rotation, startX, startY);

                undoRedoManager.recordStep(buildHistoryItem());

            }

            // Text and the filled shape modes 7, 8 and 10 use FILL, and other modes stroke. For
            // brush styles 5 and 6, the blur size follows the mode, as in applyBrushEffect.
            if (mode == 1) {
                paint.setStyle(Paint.Style.FILL);
                paint.setTextSize(30.0f); // Default size
                if (brushStyle == 5 ||
                        brushStyle == 6) {
                    shadowPaint.setStyle(Paint.Style.FILL);
                    paint.setMaskFilter(blurFilterLarge);
                }
            } else {
                if (mode == 7 || mode == 8 || mode == 10) {
                    paint.setStyle(Paint.Style.FILL);
                    if (brushStyle == 5 ||
                            brushStyle == 6) {
                        shadowPaint.setStyle(Paint.Style.FILL);
                        paint.setMaskFilter(blurFilterXLarge);
                    }
                } else {
                    paint.setStyle(Paint.Style.STROKE);
                    if (brushStyle == 5 || brushStyle == 6) {
                        shadowPaint.setStyle(Paint.Style.STROKE);
                        paint.setMaskFilter(blurFilterMedium);
                    }
                }

                // Erasing without an image paints in the background color; the brush color stays in
                // color. With an image, CLEAR makes the erased pixels transparent in the base bitmap.
                if (mode == 3) {
                    if (backgroundBitmap == null) {
                        path.reset();
                        paint.setAlpha(255);
                        paint.setMaskFilter(null);
                        paint.setXfermode(null);
                        paint.setColor(backgroundColor);
                    } else {
                        path.reset();
                        paint.setXfermode(new PorterDuffXfermode(
                                PorterDuff.Mode.CLEAR));
                    }
                } else {

                    if (brushStyle == 5 || brushStyle == 6) {
                        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SCREEN));
                    } else {
                        paint.setXfermode(null);
                    }
                }
            }

        } else if (mode == 13) {

            undoRedoManager.setFrozen(true);

            // For path shapes the pivot becomes the centre of the path bounds, so the shape turns
            // about its middle. Text keeps its origin as pivot and a line keeps its start point.
            if (shapeType != 1 && shapeType != 2) {
                RectF bounds = new RectF();
                path.computeBounds(bounds, false);

                startX = bounds.centerX();
                startY = bounds.centerY();
            }
        } else if (mode == 12) {
            undoRedoManager.setFrozen(true);
        }


        if (mode < 12) {
            // shapeType follows the drawing mode: 1 is text, 2 is a line, and any other value is
            // drawn from path.
            shapeType = mode;
        } else {

            if (snapshotBitmap.isRecycled()) {
                snapshotBitmap = Bitmap.createBitmap((int) canvasSize.offsetX, (int) canvasSize.offsetY, Bitmap.Config.ARGB_8888);
                snapshotBitmap.eraseColor(Color.TRANSPARENT);
                snapshotCanvas = new Canvas(snapshotBitmap);
            }

            int selectionShape;

            // The marquee kind comes from the last drawing mode: text bounds, line end points, or
            // path bounds.
            if (lastMode == 1) {
                selectionShape = 1;
            } else if (lastMode == 2) {
                selectionShape = 2;
            } else {
                selectionShape = 0;
            }

            drawSelection(selectionShape);
            invalidate();
        }
    }

    /**
     * Sets the color of the active brush.
     *
     * @param c Color to set
     */
    public final void setColor(int c) {
        this.color = c;
    }

    /**
     * Sets the current width of the active brush.
     *
     * @param width Float
     */
    public final void setStrokeWidth(float width) {
        this.strokeWidth = width;
    }

    /**
     * Sets the text value to draw, as well as the typeface based on the user's current font settings
     *
     * @param text      The string of text
     * @param typeface  The Typeface setting
     */
    public final void setText(String text, Typeface typeface) {
        this.text = text;
        paint.setTypeface(typeface);
        shadowPaint.setTypeface(typeface);
        // This switches to text mode, so the next touch places the text.
        setMode(1);
    }

    /**
     * Clears the drawing back to the background.
     */
    public final void resetCanvas() {
        resetCanvasWithBackground(true);
    }

    private void resetCanvasWithBackground(boolean recordHistory) {
        path.reset();

        // If background bitmap is not set
        if (backgroundBitmap == null) {
            baseBitmap.eraseColor(backgroundColor);
        } else {
            baseBitmap.eraseColor(Color.TRANSPARENT);
        }

        resetEffectState();
        switchToLastMode();
        invalidate();

        if (recordHistory) {
            Stroke newItem = buildHistoryItem();
            // markCanvasReset tags this step so that applyUndoRedo replays it as a canvas reset.
            newItem.markCanvasReset();
            undoRedoManager.recordStep(newItem);
        }

        // This is set after the mode switch. Only the shared ACTION_DOWN block in onTouchEvent
        // clears it again, so move and rotate ignore touches until a new stroke begins.
        canvasCleared = true;
    }

    public final void setBrushStyle(int style) {
        // The paint is not changed here. applyBrushEffect runs on ACTION_DOWN only while
        // needsMaskReset is set.
        previousBrushStyle = brushStyle;
        brushStyle = style;
    }

    /**
     * Saves an image to the gallery, so that it can be retrieved by any other app viewing the gallery
     */
    @SuppressLint("NewApi")
    public final Uri saveToGallery() {
        path.reset();

        Bitmap bitmap;

        if (backgroundBitmap != null) {
            // Scale the drawing to the background size and draw it on the background
            float scaleModifier = (float) imageHeight / (float) baseBitmap.getHeight();

            Bitmap scaled = baseBitmap;
            int w = baseBitmap.getWidth();
            int h = baseBitmap.getHeight();

            Matrix m = new Matrix();
            m.postScale(scaleModifier, scaleModifier);
            scaled = Bitmap.createBitmap(scaled, 0, 0, w, h, m, false);

            // The drawing goes on a copy, so the background image stays as it was and later
            // erasing still shows it.
            Bitmap combined = backgroundBitmap.copy(Bitmap.Config.ARGB_8888, true);
            Canvas c = new Canvas(combined);

            c.drawBitmap(scaled, new Matrix(), null);

            scaled.recycle();
            scaled = null;

            System.gc();

            bitmap = combined;
        } else {
            bitmap = baseBitmap;
        }

        // The save time in milliseconds becomes the image title.
        String timestamp = String.valueOf(System.currentTimeMillis());

        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, timestamp);
        values.put(MediaStore.MediaColumns.DATE_ADDED, System.currentTimeMillis());
        values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");

        Uri uri = getContext().getContentResolver().insert(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

        Log.d(logTag, "Saved bitmap dimensions will be " + bitmap.getWidth() + "x" + bitmap.getHeight());

        try (OutputStream out = getContext().getContentResolver().openOutputStream(uri)) {
            // compress returns false when the stream fails to take the image.
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                throw new IOException("The image could not be written to " + uri);
            }

            out.flush();

            markingActivity.showSnackbar(getContext().getString(R.string.drawing_view_save_toast_msg));
        } catch (IOException e) {
            // FileNotFoundException included. The empty entry is removed and no address is
            // returned, so nothing shares it.
            e.printStackTrace();
            getContext().getContentResolver().delete(uri, null, null);
            markingActivity.showStorageAlert(getContext().getString(R.string.main_save_error_toast_msg));
            return null;
        }

        // Look up the file path of the saved image
        String[] columns = {"_data"};
        // The "_data" column gives the saved file's path. filePath stays empty when the query
        // returns no row.
        Cursor cursor = markingActivity.getContentResolver().query(uri, columns, null, null, null);
        String filePath = "";
        if (cursor != null) {
            int columnIndex = cursor.getColumnIndexOrThrow("_data");
            if (cursor.moveToFirst()) {
                filePath = cursor.getString(columnIndex);
            }
            cursor.close();
        }

        // Let the media scanner index the saved image
        MediaScannerConnection.scanFile(markingActivity, new String[]{new File(filePath).toString()}, null, new ExternalStorageScanListener(this));

        return uri;
    }


    public final void showColorPicker() {
        FragmentManager fm = markingActivity.getSupportFragmentManager();
        ColorPickerDialog colorPicker = ColorPickerDialog.newInstance(
                /*hideOpacity =*/ false,
                /*initialColor =*/ color,
                getContext().getString(R.string.brush_color_dialog_title));
        colorPicker.show(fm, "ColorPicker");
    }

    public final void showBrushSizeDialog() {
        FragmentManager fm = markingActivity.getSupportFragmentManager();
        BrushSizeDialog brushSizeDialog = BrushSizeDialog.newInstance(strokeWidth);
        brushSizeDialog.show(fm, "BrushSizeDialog");
    }

    public final void showTextDialog() {
        FragmentManager fm = markingActivity.getSupportFragmentManager();
        TextInputDialog textDialog = TextInputDialog.newInstance();
        textDialog.show(fm, "TextInputDialog");
    }

    public final Position getSize() {
        return canvasSize;
    }

    public final void undo() {
        applyUndoRedo(true);
    }

    public final void redo() {
        applyUndoRedo(false);
    }

    public final void recycleBitmaps() {
        // Call this only when the view will not draw again, because onDraw uses baseBitmap.
        if (backgroundBitmap != null) {
            backgroundBitmap.recycle();
        }

        if (baseBitmap != null) {
            baseBitmap.recycle();
        }
    }

    public final void openAbout() {
        Intent intent = new Intent(getContext(), AboutActivity.class);
        intent.putExtra("com.dalvolor.android.qpm.screen_orientation", markingActivity.getOrientation());
        markingActivity.startActivity(intent);
    }

    public final void shareImage() {
        // Storage is checked before saving, because the shared image is the one written to the
        // gallery.
        if (!isExternalStorageWritable()) {
            markingActivity.showStorageAlert(getContext().getString(R.string.drawing_view_share_error_2));
            return;
        }

        Uri uri = saveToGallery();
        // A failed save has shown its alert.
        if (uri == null) {
            return;
        }

        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("image/jpeg");
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);

        try {
            markingActivity.startActivity(Intent.createChooser(shareIntent,
                    getContext().getString(R.string.drawing_view_share_title)));
        } catch (ActivityNotFoundException e) {
            String error = getContext().getString(R.string.drawing_view_share_error);
            markingActivity.showSnackbar(error);
        }
    }

    /**
     * Sets the mode back to the last known drawing task before switching to the different mode
     */
    public final void switchToLastMode() {
        Log.d(logTag, "switchToLastDrawingMode called, last mode:" + lastMode);

        // lastMode is set only for modes below 12, so this always returns to a drawing mode.
        setMode(lastMode);
    }
}
