/*
 * Lets the floating button be dragged around the screen, and treats a release with no drag as a
 * tap. A tap toggles between the full interface and immersive mode. ACTION_DOWN stores the offset
 * between the view and the finger. Each ACTION_MOVE measures the latest step and sets dragging
 * once a step exceeds touchSlop; later moves then reposition the view. ACTION_UP either toggles
 * the activity's menusHidden state, animating fab, topMenu and adView, or ends a drag, and then
 * resets both flags.
 */
package com.dalvolor.android.dap.ui;

import android.graphics.drawable.AnimatedVectorDrawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.dalvolor.android.dap.R;

final class FabDragTouchListener implements View.OnTouchListener {
    final MarkingActivity activity;
    /**
     * The view's x minus the finger's raw x at touch-down. For example, a view at 300 touched at
     * 320 gives -20, so a finger at 400 puts the view at 380 and the grab point stays under the
     * finger.
     */
    public float offsetX;
    public float offsetY;
    /**
     * Turned on by a single move step longer than touchSlop and cleared on every release.
     */
    public boolean dragging;
    /**
     * Compared with a step length truncated to an int, so with 1 only steps of at least 2 pixels
     * start a drag.
     */
    public int touchSlop;

    /**
     * True once the view has actually been repositioned in this gesture; on release it decides
     * between drag and tap.
     */
    public boolean moved;

    FabDragTouchListener(MarkingActivity activity) {
        this.activity = activity;
        this.moved = false;
        this.dragging = false;
        this.touchSlop = 1;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw coordinates are screen-based, so this offset stays valid while the view
                // itself moves; view-relative coordinates would shift with it.
                this.offsetX = view.getX() - event.getRawX();
                this.offsetY = view.getY() - event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                // A release without dragging toggles the menus and the immersive mode
                if (!this.moved) {
                    if (this.activity.menusHidden) {
                        // Clearing the flags brings the status and navigation bars back.
                        this.activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                        // AnimatedVectorDrawable exists only from API 21, so older versions keep
                        // the current icon without the morph animation.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            AnimatedVectorDrawable showMenuDrawable = (AnimatedVectorDrawable) ContextCompat.getDrawable(this.activity, R.drawable.avd_fab_icon_reverse);
                            this.activity.fab.setImageDrawable(showMenuDrawable);
                            showMenuDrawable.start();
                        }
                        // Both bars slide back to their laid-out position over 300 ms.
                        ViewCompat.animate(this.activity.topMenu).translationY(0.0F).setInterpolator(new android.support.v4.view.animation.FastOutSlowInInterpolator()).setDuration(300L).start();
                        ViewCompat.animate(this.activity.adView).translationY(0.0F).setInterpolator(new android.support.v4.view.animation.FastOutSlowInInterpolator()).setDuration(300L).start();
                        this.activity.menusHidden = false;
                    } else {
                        // Sticky immersive mode hides the status and navigation bars. A swipe
                        // shows them only briefly, and they hide again on their own.
                        this.activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            AnimatedVectorDrawable hideMenuDrawable = (AnimatedVectorDrawable) ContextCompat.getDrawable(this.activity, R.drawable.avd_fab_icon);
                            this.activity.fab.setImageDrawable(hideMenuDrawable);
                            hideMenuDrawable.start();
                        }
                        MarkingActivity.hideAllMenus(this.activity);
                        // currentMenu is read after hideAllMenus has run. A nonzero value delays
                        // the top menu's slide by 150 ms; zero starts it at once.
                        if (this.activity.currentMenu != 0) {
                            // Translating by minus its own height moves the menu fully above its
                            // position; a 120 px menu goes to -120.
                            ViewCompat.animate(this.activity.topMenu).translationY((float) (this.activity.topMenu.getHeight() * -1)).setInterpolator(new android.support.v4.view.animation.FastOutSlowInInterpolator()).setStartDelay(150L).setDuration(300L).start();
                        } else {
                            ViewCompat.animate(this.activity.topMenu).translationY((float) (this.activity.topMenu.getHeight() * -1)).setInterpolator(new android.support.v4.view.animation.FastOutSlowInInterpolator()).setDuration(300L).start();
                        }
                        // The ad view moves down by its own height, off the bottom edge.
                        ViewCompat.animate(this.activity.adView).translationY((float) this.activity.adView.getHeight()).setInterpolator(new android.support.v4.view.animation.FastOutSlowInInterpolator()).setDuration(300L).start();
                        this.activity.menusHidden = true;
                    }
                }
                // Reset on every release, so the next gesture starts out as a possible tap.
                this.dragging = false;
                this.moved = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // A drag only moves the view once an earlier move event set dragging.
                if (this.dragging) {
                    this.moved = true;
                    // The new position is the raw finger position plus the touch-down offset.
                    view.setX(event.getRawX() + this.offsetX);
                    view.setY(event.getRawY() + this.offsetY);
                }
                // The history holds the samples batched since the previous move event. With none,
                // this event cannot start a drag.
                int historySize = event.getHistorySize();
                Log.d("MarkingActivity", "History size: " + String.valueOf(historySize));
                if (historySize > 0) {
                    // The last historical sample is the point just before the current one, so the
                    // distance is a single step, not the distance from touch-down. A slow move
                    // made of short steps never starts a drag, however far it goes.
                    float lastX = event.getHistoricalX(historySize - 1);
                    float lastY = event.getHistoricalY(historySize - 1);
                    float deltaX = event.getX() - lastX;
                    float deltaY = event.getY() - lastY;
                    // For example, a step from (10,10) to (13,14) gives sqrt(9+16) = 5, which
                    // exceeds 1 and starts a drag. A 1.9 px step truncates to 1 and does not.
                    int distance = (int) Math.sqrt(Math.pow(deltaX, 2.0) + Math.pow(deltaY, 2.0));
                    Log.d("MarkingActivity", "Calculated distance: " + distance + ", touch slope: " + this.touchSlop);
                    // Dragging starts once a move exceeds the slop
                    if (distance > this.touchSlop) {
                        this.dragging = true;
                    }
                }
                break;
            default:
                break;
        }
        // Returning false leaves the event unconsumed, so the view's own touch handling still
        // receives it.
        return false;
    }
}
