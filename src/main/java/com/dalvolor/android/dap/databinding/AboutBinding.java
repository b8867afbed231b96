/*
 * Binds the about screen layout. The constructor has mapBindings walk the root view into a
 * six-slot array: slot 0 is the root CoordinatorLayout, slot 1 the title TextView, and slots 2 to
 * 5 the views listed by id in sViewsWithIds, which are passed up to AboutBindingBase's fields. A
 * dirty flag guarded by this object records pending work. The constructor and invalidateAll set it
 * to 1 and request a rebind, and executeBindings clears it and, when bit 0 was set, applies a
 * typeface by font file name to the title.
 */
package com.dalvolor.android.dap.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import com.dalvolor.android.dap.R;
import com.dalvolor.android.dap.TypefaceUtils;

/**
 * AboutBinding extends AboutBindingBase.
 * It is created via DataBinding generated code and will not be
 * modified by hand!
 */
public final class AboutBinding extends AboutBindingBase {
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    /**
     * Slot numbers must agree with the casts in the private constructor, for example R.id.toolbar
     * goes to slot 5 and is cast to Toolbar.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.copyright, 2);
        sViewsWithIds.put(R.id.version_title, 3);
        sViewsWithIds.put(R.id.version_name, 4);
        sViewsWithIds.put(R.id.toolbar, 5);
    }
    private final TextView titleView;

    /**
     * Creates a new AboutBinding with all bound views for
     * the given root View.
     * 
     * @param rootView Root of the layout tree
     */
    public AboutBinding(
            DataBindingComponent bindingComponent, View rootView) {
        // 6 is the slot count: the root, the title and the four views with ids.
        this(
            bindingComponent, rootView, mapBindings(bindingComponent, rootView, 6, includedLayouts, sViewsWithIds));
    }

    private AboutBinding(
            DataBindingComponent bindingComponent,
            View root_,
            Object[] bindings) {
        super(bindingComponent, root_, 
            (TextView) bindings[2],
            (CoordinatorLayout) bindings[0],
            (Toolbar) bindings[5],
            (TextView) bindings[4],
            (TextView) bindings[3]
        );
        this.titleView = (TextView) bindings[1];
        // Clears the tags on the title and root before setRootTag stores this binding on the root.
        this.titleView.setTag(null);
        this.coordinator.setTag(null);
        setRootTag(root_);
        // Setting the flag before requestRebind makes the first pass apply the typeface.
        synchronized (this) {
            mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    protected final void executeBindings() {
        long dirtyFlags = 0;
        // Reading and clearing under one lock means a flag set after the clear stays for the next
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
        // Nonzero until executeBindings consumes it; the field's starting value of -1 also counts
        // as pending.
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
     * The base passes 0 local fields, so there is no observed field change to handle.
     */
    @Override
    protected final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

}
