/*
 * Abstract binding for the about layout that holds five named views as public final fields, set
 * once by a subclass constructor from mapped views. It passes 0 as the local field count to
 * ViewDataBinding, so no observable fields are tracked, and the title view is kept by the subclass
 * rather than exposed here.
 */
package com.dalvolor.android.dap.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

/**
 * AboutBindingBase is a DataBinding base layout resource.
 * It is created via DataBinding generated code and will not be
 * modified by hand!
 */
public abstract class AboutBindingBase extends ViewDataBinding {

    protected AboutBindingBase(DataBindingComponent bindingComponent, View root_view, 
        TextView copyrightText,
        CoordinatorLayout coordinator,
        Toolbar toolbar,
        TextView versionName,
        TextView versionTitle) {
        super(bindingComponent, root_view, 0);
        this.copyrightText = copyrightText;
        this.coordinator = coordinator;
        this.toolbar = toolbar;
        this.versionName = versionName;
        this.versionTitle = versionTitle;
    }

    public final TextView copyrightText;
    public final CoordinatorLayout coordinator;
    public final Toolbar toolbar;
    public final TextView versionName;
    public final TextView versionTitle;
}
