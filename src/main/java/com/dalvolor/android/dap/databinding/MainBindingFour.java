/*
 * Binds the main screen layout. mapBindings walks the root view into an eleven-slot array: slot 0
 * is the root CoordinatorLayout, slot 1 the title TextView, and slots 2 to 10 the views listed by
 * id in sViewsWithIds. The private constructor then casts these into MainBindingBase's fields. A
 * dirty flag guarded by this object marks pending work: the constructor and invalidateAll set it
 * to 1 and request a rebind, and executeBindings clears it and, when bit 0 was set, applies a
 * typeface by font file name to the title.
 */
package com.dalvolor.android.dap.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import com.dalvolor.android.dap.R;
import com.dalvolor.android.dap.TypefaceUtils;

/**
 * MainBindingFour extends MainBindingBase.
 * It is created via DataBinding generated code and will not be
 * modified by hand!
 */
public final class MainBindingFour extends MainBindingBase {
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    /**
     * Slot numbers must agree with the casts below; for example R.id.intro_text goes to slot 9 and
     * becomes introText.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.anchor, 2);
        sViewsWithIds.put(R.id.galleryCard, 3);
        sViewsWithIds.put(R.id.galleryBtn, 4);
        sViewsWithIds.put(R.id.cameraCard, 5);
        sViewsWithIds.put(R.id.cameraBtn, 6);
        sViewsWithIds.put(R.id.canvasCard, 7);
        sViewsWithIds.put(R.id.emptyCanvasBtn, 8);
        sViewsWithIds.put(R.id.intro_text, 9);
        sViewsWithIds.put(R.id.toolbar, 10);
    }
    private final TextView titleView;

    /**
     * Creates a new MainBindingFour with all bound views for
     * the given root View.
     * 
     * @param rootView Root of the layout tree
     */
    public MainBindingFour(
            DataBindingComponent bindingComponent, View rootView) {
        // 11 covers the root, the title and the nine views with ids.
        this(
            bindingComponent, rootView, mapBindings(bindingComponent, rootView, 11, includedLayouts, sViewsWithIds));
    }

    private MainBindingFour(
            DataBindingComponent bindingComponent,
            View root_,
            Object[] bindings) {
        // Arguments follow the base constructor's parameter order, so slots are out of sequence:
        // cameraBtn at slot 6 comes before cameraCard at slot 5.
        super(bindingComponent, root_, 
            (View) bindings[2],
            (TextView) bindings[6],
            (CardView) bindings[5],
            (CardView) bindings[7],
            (TextView) bindings[8],
            (TextView) bindings[4],
            (CardView) bindings[3],
            (TextView) bindings[9],
            (CoordinatorLayout) bindings[0],
            (Toolbar) bindings[10]
        );
        this.titleView = (TextView) bindings[1];
        // Clears the tags on the title and root before setRootTag stores this binding on the root.
        this.titleView.setTag(null);
        this.coordinator.setTag(null);
        setRootTag(root_);
        // Setting the flag to 1 before requestRebind makes the first pass set the typeface.
        synchronized (this) {
            mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    protected final void executeBindings() {
        long dirtyFlags = 0;
        // Reading and clearing under one lock means a flag set after the clear waits for the next
        // pass.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x1L) != 0) {
            TypefaceUtils.setTypeface(this.titleView, "Brush-Script.TTF");
        }
    }

    // dirty flag
    private  long mDirtyFlags = -1L;
    @Override
    public final boolean hasPendingBindings() {
        // Nonzero until executeBindings runs; the field's starting value of -1 also counts as
        // pending.
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final void invalidateAll() {
        // Re-arms the flag so that the title typeface is applied again.
        synchronized (this) {
            mDirtyFlags = 1L;
        }
        requestRebind();
    }

    /**
     * This layout declares no variables, so no id is taken.
     */
    @Override
    public final boolean setVariable(int variableId, Object variable) {
        return false;
    }

    /**
     * The base passes 0 local fields, so there are no field changes to react to.
     */
    @Override
    protected final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

}
