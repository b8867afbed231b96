/*
 * A circular hue picker view that draws a ring painted with a sweep gradient, a draggable pointer
 * on the ring and a filled center disc showing the selected color. Touch moves set the angle, and
 * getColorAtAngle turns that angle into a wheel color, which it also stores in currentColor. The
 * view then pushes that color to any attached opacity, saturation and lightness bars, which are
 * linked back through setColorPicker. selectedColor is what the center shows and what getColor and
 * the picked listener report, while setColor works the other way and places the pointer from a
 * color's hue. Until onMeasure runs, center is 0 and both bounds are empty, so it sets the
 * geometry that onDraw and onTouchEvent rely on.
 */
package com.dalvolor.android.dap.colorpicker;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.graphics.ColorUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dalvolor.android.dap.R;
import com.dalvolor.android.dap.StyleableIds;

public class ColorPicker extends View {

    /**
     * Hue stops in the same order as the sweep gradient built in initAttributes, starting and
     * ending on red so the ring closes. getColorAtAngle interpolates between neighbours of this
     * array, so the drawn ring and the computed color agree.
     */
    private static final int[] hueColors =
        new int[]{Color.RED, Color.MAGENTA, Color.BLUE, Color.CYAN, Color.GREEN, Color.YELLOW,
            Color.RED};

    /**
     * Linear step between two 0–255 channel values, rounded with Math.round; for example from 255
     * to 0 at ratio 0.5 it gives 255 + round(-127.5) = 255 - 127 = 128.
     */
    private static int interpolateChannel(int from, int to, float ratio) {
        return from + Math.round(ratio * (to - from));
    }

    private int defaultWheelRadius;
    /**
     * Current ring radius in pixels; it starts as the attribute value and is recomputed in
     * onMeasure from the measured size, while defaultWheelRadius keeps the attribute value as the
     * base for scaling.
     */
    private int wheelRadius;
    /**
     * Attribute center radius; onMeasure scales it by wheelRadius / defaultWheelRadius into
     * centerRadius, and the halo radius is scaled the same way.
     */
    private int defaultCenterRadius;
    private int centerRadius;
    private int defaultCenterHaloRadius;
    private int centerHaloRadius;
    private int wheelThickness;
    private int pointerRadius;
    private int pointerHaloRadius;
    private RectF wheelBounds = new RectF();
    private RectF centerBounds = new RectF();
    private Paint wheelPaint;
    private Paint centerPaint;
    private Paint pointerPaint;
    private Paint centerHaloPaint;
    private Paint shadowPaint;
    /**
     * Pointer angle in radians on the canvas, where y grows downward, so positive angles run
     * clockwise; atan2 gives values in (-π, π], and getColorAtAngle folds the negative half into
     * [0, 1).
     */
    private float angle;
    /**
     * Pure wheel color at the last angle passed to getColorAtAngle, which overwrites it on each
     * call; the bars receive this value rather than selectedColor.
     */
    private int currentColor;
    private boolean isDragging = false;
    /**
     * Half of the measured side; the canvas is translated by it and touch coordinates are shifted
     * by it, so both use the wheel center as their origin.
     */
    private float center; //where the axis of the square are
    private boolean centerPressed; //handles the click on the center of the picker
    /**
     * Last color sent to the picked listener from ACTION_CANCEL; only that branch compares against
     * it.
     */
    private int lastPickedColor;
    private int lastChangedColor;
    /**
     * Distance from the pointer center to the finger at ACTION_DOWN, subtracted in ACTION_MOVE so
     * that a grabbed pointer does not jump under the finger.
     */
    private float touchOffsetX;
    private float touchOffsetY;
    /**
     * Scratch array reused by setColor: [0] is hue in degrees, and [1] saturation and [2]
     * lightness are in 0..1.
     */
    private float[] hsl = new float[3];
    /**
     * Color shown in the center disc and returned by getColor; after setColor it keeps the given
     * color's saturation, lightness and alpha, so it can differ from currentColor.
     */
    private int selectedColor;
    /**
     * Set at the end of initAttributes; ACTION_DOWN accepts a center press only once it is true.
     */
    private boolean initialized;
    private OpacityBar opacityBar = null;
    private SaturationBar saturationBar = null;
    /**
     * When false, a down on the ring band away from the pointer's box is refused.
     */
    private boolean ringTouchEnabled = true;
    private LightnessBar lightnessBar = null;
    private ColorPickerListener colorPickedListener; // Listener for color picked
    private OnColorChangedListener colorChangedListener; // Listener for color changed

    /**
     * Each constructor builds sizes and paints through initAttributes; this one passes no
     * attributes, so every size falls back to the dimension resources.
     */
    public ColorPicker(Context context) {
        super(context);
        initAttributes(null, 0);
    }

    public ColorPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs, 0);
    }

    public ColorPicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(attrs, defStyle);
    }

    /**
     * Maps an angle in radians to the interpolated wheel color and also stores it in currentColor,
     * so callers that read currentColor afterwards depend on this side effect.
     */
    private int getColorAtAngle(float angle) {

        float fraction = (float) (angle / (2.0 * Math.PI));
        if (fraction < 0.0F) {
            fraction += 1.0F;
        }
        // Angle 0 lands here and gives red without interpolation; angles below -2π stay negative
        // after the shift and also give red.
        if (fraction <= 0.0F) {
            currentColor = hueColors[0];
            return hueColors[0];
        }
        if (fraction >= 1.0F) {
            currentColor = hueColors[hueColors.length - 1];
            return hueColors[hueColors.length - 1];
        }
        // Example: angle -π/2 gives fraction -0.25, shifted to 0.75. Then unit = 6 × 0.75 = 4.5,
        // so the result lies halfway between entries 4 and 5. Since fraction is below 1 here,
        // index is at most 5 and index + 1 stays in bounds.
        float unit = ((float) hueColors.length - 1) * fraction;
        int index = (int) unit;
        float p = unit - (float) index;
        int a = hueColors[index];
        int b = hueColors[index + 1];
        // Alpha is interpolated too, but every stop is an opaque Color constant, so it stays 255.
        int alpha = interpolateChannel(Color.alpha(a), Color.alpha(b), p);
        int red = interpolateChannel(Color.red(a), Color.red(b), p);
        int green = interpolateChannel(Color.green(a), Color.green(b), p);
        int blue = interpolateChannel(Color.blue(a), Color.blue(b), p);
        currentColor = Color.argb(alpha, red, green, blue);
        return Color.argb(alpha, red, green, blue);
    }

    /**
     * Reads sizes from the colorPicker styleable, falling back to dimension resources when an
     * attribute is absent.
     */
    private void initAttributes(AttributeSet attrs, int defaultStyle) {
        // The array is recycled below once the last size is read, before any paint is built.
        TypedArray attributes = getContext()
                .obtainStyledAttributes(attrs, StyleableIds.colorPicker, defaultStyle, 0);
        Resources resources = getContext().getResources();
        wheelThickness =
                attributes.getDimensionPixelSize(R.styleable.ColorPicker_color_wheel_thickness,
                        resources.getDimensionPixelSize(R.dimen.color_wheel_thickness));
        wheelRadius = attributes.getDimensionPixelSize(R.styleable.ColorPicker_color_wheel_radius,
                resources.getDimensionPixelSize(R.dimen.color_wheel_radius));
        // onMeasure overwrites wheelRadius, so the attribute value is kept here as the base for
        // the intrinsic size and for scaling the center radii.
        defaultWheelRadius = wheelRadius;
        defaultCenterRadius =
                attributes.getDimensionPixelSize(R.styleable.ColorPicker_color_center_radius,
                        resources.getDimensionPixelSize(R.dimen.color_center_radius));
        centerRadius = this.defaultCenterRadius;
        defaultCenterHaloRadius =
                attributes.getDimensionPixelSize(R.styleable.ColorPicker_color_center_halo_radius,
                        resources.getDimensionPixelSize(R.dimen.color_center_halo_radius));
        centerHaloRadius = defaultCenterHaloRadius;
        pointerRadius =
                attributes.getDimensionPixelSize(R.styleable.ColorPicker_color_pointer_radius,
                        resources.getDimensionPixelSize(R.dimen.color_pointer_radius));
        pointerHaloRadius =
                attributes.getDimensionPixelSize(R.styleable.ColorPicker_color_pointer_halo_radius,
                        resources.getDimensionPixelSize(R.dimen.color_pointer_halo_radius));
        attributes.recycle();
        // -π/4 gives fraction 0.875 and unit 5.25, so index 5 and p 0.25 between yellow and red;
        // green = 255 + round(0.25 × -255) = 191, so the start color is opaque (255, 191, 0) for
        // the pointer, center and selection.
        angle = -0.7853982F;
        // The gradient is centered at (0, 0); onDraw translates the canvas to the view center
        // first, which puts the gradient's center on the wheel's.
        Shader s = new SweepGradient(0.0F, 0.0F, hueColors, null);
        wheelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        wheelPaint.setShader(s);
        wheelPaint.setStyle(Style.STROKE);
        // The ring is a stroke of this width centered on wheelRadius, so it reaches half the
        // thickness inside and outside that radius.
        wheelPaint.setStrokeWidth(wheelThickness);
        shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        shadowPaint.setColor(Color.BLACK);
        shadowPaint.setAlpha(48);
        pointerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        pointerPaint.setColor(getColorAtAngle(angle));
        centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        centerPaint.setColor(getColorAtAngle(angle));
        centerPaint.setStyle(Style.FILL);
        centerHaloPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        centerHaloPaint.setColor(Color.BLACK);
        centerHaloPaint.setAlpha(32);
        selectedColor = getColorAtAngle(angle);
        initialized = true;

    }

    /**
     * Pointer center relative to the wheel center at the current wheelRadius; angle 0 gives
     * (wheelRadius, 0) on the right, and π/2 points straight down because canvas y grows downward.
     */
    private float[] polarToCartesian(float angle) {
        return new float[]{
                (float) (wheelRadius * Math.cos(angle)),
                (float) (wheelRadius * Math.sin(angle))
        };
    }

    /**
     * Hue in degrees, in [0, 360), of the wheel color at the pointer rather than of selectedColor;
     * it refreshes currentColor and uses its own array, leaving the hsl field untouched.
     */
    public final float getHue() {
        int c = getColorAtAngle(angle);
        float[] hsl = new float[3];
        ColorUtils.colorToHSL(c, hsl);
        return hsl[0];
    }

    /**
     * Places the pointer from the hue of color and pushes the wheel color to any attached bars.
     */
    public final void setColor(int color) {
        ColorUtils.colorToHSL(color, hsl);
        // The hue is negated because canvas angles run clockwise from red through magenta. For
        // example, green has hue 120, so the angle is -2π/3, the fraction is 1 - 1/3 ≈ 0.667 and
        // the unit is 4.0, which is exactly the green stop.
        angle = (float) Math.toRadians(-hsl[0]);
        pointerPaint.setColor(getColorAtAngle(angle));
        if (opacityBar != null) {
            opacityBar.setColor(currentColor);
            // The bar gets the pure wheel color first and then the given color's alpha, 0–255.
            opacityBar.setOpacity(Color.alpha(color));
        }
        if (saturationBar != null) {
            saturationBar.setColor(currentColor);
            saturationBar.setSaturation(hsl[1]);
        }
        // With a saturation bar attached, the lightness bar gets only the lightness value and not
        // the wheel color; without one it gets both.
        if (lightnessBar != null && saturationBar == null) {
            lightnessBar.setColor(currentColor);
            lightnessBar.setLightness(hsl[2]);
        } else if (lightnessBar != null) {
            lightnessBar.setLightness(hsl[2]);
        }
        // The full given color, with its own saturation, lightness and alpha, becomes the
        // selection, not the wheel color at the pointer.
        setSelectedColor(color);
    }

    /**
     * Links the bar both ways and seeds it with the wheel color; a null argument throws here,
     * since the bar is called right away.
     */
    public final void setLightnessBar(LightnessBar lightnessBar) {
        this.lightnessBar = lightnessBar;
        this.lightnessBar.setColorPicker(this);
        this.lightnessBar.setColor(currentColor);
    }

    /**
     * Unlike the saturation and lightness bars, which are seeded with currentColor, this bar is
     * seeded with selectedColor.
     */
    public final void setOpacityBar(OpacityBar opacityBar) {
        this.opacityBar = opacityBar;
        this.opacityBar.setColorPicker(this);
        this.opacityBar.setColor(selectedColor);
    }

    public final void setSaturationBar(SaturationBar saturationBar) {
        this.saturationBar = saturationBar;
        this.saturationBar.setColorPicker(this);
        this.saturationBar.setColor(currentColor);
    }

    public final void setOnColorPickedListener(ColorPickerListener listener) {
        this.colorPickedListener = listener;
    }

    public final int getColor() {
        return selectedColor;
    }

    /**
     * Updates only the center disc and the selection, leaving the pointer and angle in place; a
     * redraw is requested on every call, even when the color is unchanged.
     */
    public final void setSelectedColor(int color) {
        selectedColor = color;
        centerPaint.setColor(color);
        if (colorChangedListener != null && color != lastChangedColor) {
            lastChangedColor = color;
        }
        invalidate();
    }

    /**
     * As with setSaturation and setLightness below, the int is forwarded to the bar's setColor
     * when one is attached and ignored otherwise.
     */
    public final void setOpacity(int opacity) {
        if (opacityBar != null) {
            opacityBar.setColor(opacity);
        }
    }

    public final boolean hasOpacityBar() {
        return opacityBar != null;
    }

    public final void setSaturation(int color) {
        if (saturationBar != null) {
            saturationBar.setColor(color);
        }
    }

    public final boolean hasLightnessBar() {
        return lightnessBar != null;
    }

    public final void setLightness(int color) {
        if (lightnessBar != null) {
            lightnessBar.setColor(color);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Translating first lets every shape below use the wheel center as origin, matching the
        // bounds built in onMeasure and the coordinates from polarToCartesian.
        canvas.translate(center, center);
        // Drawing order sets the stacking: ring, pointer shadow, pointer, center halo, then the
        // center disc on top.
        canvas.drawOval(wheelBounds, wheelPaint);
        float[] pointerPosition = polarToCartesian(angle);
        canvas.drawCircle(pointerPosition[0], pointerPosition[1], pointerHaloRadius, shadowPaint);
        canvas.drawCircle(pointerPosition[0], pointerPosition[1], pointerRadius, pointerPaint);
        canvas.drawCircle(0.0F, 0.0F, centerHaloRadius, centerHaloPaint);
        // A full 360-degree arc with useCenter true fills the same disc as a circle of
        // centerRadius.
        canvas.drawArc(centerBounds, 0.0F, 360.0F, true, centerPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The wanted size is the ring diameter plus one pointer halo on each side, so the pointer
        // fits inside the view at the default radius.
        int intrinsicSize = 2 * (defaultWheelRadius + pointerHaloRadius);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int width;
        if (widthMode == MeasureSpec.EXACTLY) {
            width = widthSize;
        } else if (widthMode == MeasureSpec.AT_MOST) {
            width = Math.min(intrinsicSize, widthSize);
        } else {
            width = intrinsicSize;
        }

        int height;
        if (heightMode == MeasureSpec.EXACTLY) {
            height = heightSize;
        } else if (heightMode == MeasureSpec.AT_MOST) {
            height = Math.min(intrinsicSize, heightSize);
        } else {
            height = intrinsicSize;
        }

        // The view is kept square by taking the smaller side; for example EXACTLY 600 wide,
        // AT_MOST 800 tall and an intrinsic size of 400 give 600 by 400, so the view ends up 400
        // by 400.
        int slen = Math.min(width, height);
        setMeasuredDimension(slen, slen);
        center = slen * 0.5F;
        // The ring radius is half the side minus the full thickness; for example a side of 400 and
        // a thickness of 20 give center 200 and wheelRadius 180.
        wheelRadius = slen / 2 - wheelThickness;
        wheelBounds.set(-wheelRadius, -wheelRadius, wheelRadius, wheelRadius);
        // The center radii scale with the ring: with defaultWheelRadius 150 and wheelRadius 180
        // the ratio is 1.2, so a center radius of 50 becomes 60, and the int cast truncates.
        centerRadius = (int) ((float) defaultCenterRadius * ((float) wheelRadius / defaultWheelRadius));
        centerHaloRadius = (int) ((float) defaultCenterHaloRadius * ((float) wheelRadius / defaultWheelRadius));
        centerBounds.set(-centerRadius, -centerRadius, centerRadius, centerRadius);
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // The cast relies on the state coming from onSaveInstanceState below, which returns a
        // Bundle.
        Bundle bundle = (Bundle) state;
        super.onRestoreInstanceState(bundle.getParcelable("parent"));
        // Only the angle was saved, so the selection is rebuilt as the pure wheel color at that
        // angle, and attached bars are not updated here.
        angle = bundle.getFloat("angle");
        int color = getColorAtAngle(angle);
        pointerPaint.setColor(color);
        setSelectedColor(color);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        Bundle state = new Bundle();
        // These keys must match the ones read in onRestoreInstanceState.
        state.putParcelable("parent", superState);
        state.putFloat("angle", angle);
        return state;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Asks the parent not to take over this gesture; the branches that decline the touch
        // release the parent again and return false.
        getParent().requestDisallowInterceptTouchEvent(true);
        // Coordinates relative to the wheel center, the same origin that polarToCartesian and the
        // drawn bounds use.
        float x = event.getX() - center;
        float y = event.getY() - center;
        boolean retval = true;
        float[] pointerPosition;
        switch (event.getAction()) {
            // The pointer's square hit box, pointerHaloRadius on each side, is checked before the
            // center and the ring.
            case MotionEvent.ACTION_DOWN:
                pointerPosition = polarToCartesian(angle);
                if (x >= pointerPosition[0] - pointerHaloRadius && x <= pointerPosition[0] + pointerHaloRadius && y >= pointerPosition[1] - pointerHaloRadius && y <= pointerPosition[1] + pointerHaloRadius) {
                    isDragging = true;
                    touchOffsetX = x - pointerPosition[0];
                    touchOffsetY = y - pointerPosition[1];
                } else if (x >= -centerRadius && x <= centerRadius && y >= -centerRadius && y <= centerRadius && initialized) {
                    centerHaloPaint.setAlpha(80);
                    centerPressed = true;
                } else {
                    // The ring band accepts distances within pointerHaloRadius of wheelRadius;
                    // with wheelRadius 180 and pointerHaloRadius 20 that is 160 to 200 from the
                    // center.
                    double d = Math.sqrt(x * x + y * y);
                    if (d <= wheelRadius + pointerHaloRadius && d >= wheelRadius - pointerHaloRadius && ringTouchEnabled) {
                        isDragging = true;
                        // The pointer follows the finger itself, with no offset from an earlier grab.
                        touchOffsetX = 0;
                        touchOffsetY = 0;
                    } else {
                        // Returning false from ACTION_DOWN means the rest of this gesture is not
                        // delivered to this view.
                        retval = false;
                        getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
                if (retval) {
                    invalidate();
                }
                break;
            // The picked listener fires only when the press began on the center.
            case MotionEvent.ACTION_UP:
                // The drag always ends here, whether or not a listener is set.
                isDragging = false;
                centerHaloPaint.setAlpha(32);
                if (colorPickedListener != null && centerPressed) {
                    colorPickedListener.onColorPicked(selectedColor);
                    centerPressed = false;
                }

                invalidate();
                break;
            // The angle follows the touch minus the stored offset, then every attached bar gets the
            // new wheel color.
            case MotionEvent.ACTION_MOVE:
                if (isDragging) {
                    // atan2 yields (-π, π], which getColorAtAngle handles; the same angle moves
                    // the pointer in onDraw.
                    angle = (float) Math.atan2(y - touchOffsetY, x - touchOffsetX);
                    pointerPaint.setColor(getColorAtAngle(angle));
                    // The selection becomes the pure wheel color, dropping any saturation,
                    // lightness or alpha from an earlier setColor.
                    selectedColor = getColorAtAngle(angle);
                    setSelectedColor(selectedColor);
                    if (opacityBar != null) {
                        opacityBar.setColor(currentColor);
                    }
                    if (lightnessBar != null) {
                        lightnessBar.setColor(currentColor);
                    }
                    if (saturationBar != null) {
                        saturationBar.setColor(currentColor);
                    }
                    invalidate();
                } else {
                    // A move with no drag in progress is declined, and the parent may intercept
                    // again.
                    retval = false;
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
            // The selection is reported once if it differs from the last reported one;
            // lastPickedColor starts at 0. The drag and the center press end, as on up.
            case MotionEvent.ACTION_CANCEL:
                isDragging = false;
                centerPressed = false;
                centerHaloPaint.setAlpha(32);
                invalidate();
                if (this.colorPickedListener != null && selectedColor != lastPickedColor) {
                    colorPickedListener.onColorPicked(selectedColor);
                    lastPickedColor = selectedColor;
                }

                retval = true;
        }

        return retval;
    }
}
