/*
 * Abstract binding for the main screen layout, extended by MainBindingOne to MainBindingFour with
 * identical slot mappings. It holds the ten views the screen code reaches: an anchor view, three
 * cards, three button text views, the intro text, the root coordinator and the toolbar. These are
 * public final fields set once from the subclass constructor. The 0 given to ViewDataBinding means
 * no observable fields are tracked.
 */
package com.dalvolor.android.dap.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

/**
 * MainBindingBase is a DataBinding base layout resource.
 * It is created via DataBinding generated code and will not be
 * modified by hand!
 */
public abstract class MainBindingBase extends ViewDataBinding {

    protected MainBindingBase(DataBindingComponent bindingComponent, View root_view, 
        View anchor,
        TextView cameraBtn,
        CardView cameraCard,
        CardView canvasCard,
        TextView emptyCanvasBtn,
        TextView galleryBtn,
        CardView galleryCard,
        TextView introText,
        CoordinatorLayout coordinator,
        Toolbar toolbar) {
        super(bindingComponent, root_view, 0);
        this.anchor = anchor;
        this.cameraBtn = cameraBtn;
        this.cameraCard = cameraCard;
        this.canvasCard = canvasCard;
        this.emptyCanvasBtn = emptyCanvasBtn;
        this.galleryBtn = galleryBtn;
        this.galleryCard = galleryCard;
        this.introText = introText;
        this.coordinator = coordinator;
        this.toolbar = toolbar;
    }

    public final View anchor;
    public final TextView cameraBtn;
    public final CardView cameraCard;
    public final CardView canvasCard;
    public final TextView emptyCanvasBtn;
    public final TextView galleryBtn;
    public final CardView galleryCard;
    public final TextView introText;
    public final CoordinatorLayout coordinator;
    public final Toolbar toolbar;
}
