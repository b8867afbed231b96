/*
 * Snapshots one drawn shape so the history can redraw it later: the constructor copies both paints
 * and the path, while the numbers and the immutable text are stored as given. Three one-way flags
 * are set after construction besides the fixed shape data: two by the public canvas marks and one
 * by the package-private pick-up mark. UndoRedoManager marks the current step picked up when move
 * or rotate begins. Which coordinate fields a step uses depends on its shape type.
 */
package com.dalvolor.android.dap;

import android.graphics.Paint;
import android.graphics.Path;

/**
 * One step of the undo/redo history: a drawn shape with the paints and positions it was drawn
 * with. The paints and the path are copies, so later drawing does not change a recorded step.
 */
public final class Stroke {
    private final int shapeType;
    private final int brushStyle;
    private final Paint paint;
    private final Paint shadowPaint;
    private final int color;
    private final float strokeWidth;
    private final Path path;
    private final String text;
    private final float startX;
    private final float startY;
    private final float rotation;
    private final float endX;
    private final float endY;

    /**
     * These flags are the only mutable state; they start false and no method clears them.
     */
    private boolean canvasFill;     // resetDrawing: the canvas filled with the colour
    private boolean canvasReset;    // resetCanvasWithBackground: the canvas reset to its background
    private boolean pickedUp;       // picked up by move or rotate; a later step holds it again

    public Stroke(int shapeType, int brushStyle, Paint paint, Paint shadowPaint, int color,
                  float strokeWidth, Path path, String text, float startX, float startY,
                  float rotation, float endX, float endY) {
        this.shapeType = shapeType;
        this.brushStyle = brushStyle;
        this.paint = new Paint(paint);
        this.shadowPaint = new Paint(shadowPaint);
        this.color = color;
        this.strokeWidth = strokeWidth;
        this.path = new Path(path);
        // The text needs no copy because a String cannot change.
        this.text = text;
        this.startX = startX;
        this.startY = startY;
        this.rotation = rotation;
        this.endX = endX;
        this.endY = endY;
    }

    /** @return the shape type: 1 text, 2 line, any other value a path. */
    public int getShapeType() {
        return shapeType;
    }

    /** @return the brush style. */
    public int getBrushStyle() {
        return brushStyle;
    }

    /** @return the paint the shape was drawn with. */
    public Paint getPaint() {
        // The caller receives the recorded copy itself, not a fresh one, so changes made through
        // it alter the step.
        return paint;
    }

    /** @return the shadow paint drawn over the shape with brush style 5. */
    public Paint getShadowPaint() {
        return shadowPaint;
    }

    /** @return the brush colour. */
    public int getColor() {
        return color;
    }

    /** @return the brush width. */
    public float getStrokeWidth() {
        return strokeWidth;
    }

    /** @return the shape's path. */
    public Path getPath() {
        // Also the stored copy itself, so editing the returned path changes what a replay of this
        // step draws.
        return path;
    }

    /** @return the text of a text shape. */
    public String getText() {
        return text;
    }

    /** @return startX: the text origin, the line start or the path's pivot. */
    public float getStartX() {
        return startX;
    }

    /** @return startY: the text origin, the line start or the path's pivot. */
    public float getStartY() {
        return startY;
    }

    /** @return the rotation in degrees about (startX, startY). */
    public float getRotation() {
        return rotation;
    }

    /** @return endX: the line end. */
    public float getEndX() {
        return endX;
    }

    /** @return endY: the line end. */
    public float getEndY() {
        return endY;
    }

    /** Marks a step that filled the canvas with its colour (resetDrawing). */
    public void markCanvasFill() {
        // Once set, the mark stays through any later undo and redo, because the same Stroke object
        // stays in the history list.
        canvasFill = true;
    }

    /** @return whether the step filled the canvas with its colour. */
    public boolean isCanvasFill() {
        return canvasFill;
    }

    /** Marks a step that reset the canvas to its background (resetCanvasWithBackground). */
    public void markCanvasReset() {
        canvasReset = true;
    }

    /** @return whether the step reset the canvas to its background. */
    public boolean isCanvasReset() {
        return canvasReset;
    }

    /** Marks the shape as picked up by move or rotate. */
    void markPickedUp() {
        // Package-private, unlike the two canvas marks, so only code in this package can pick a
        // shape up.
        pickedUp = true;
    }

    /** @return whether move or rotate picked the shape up; replays skip it unless it is last. */
    public boolean isPickedUp() {
        return pickedUp;
    }
}
