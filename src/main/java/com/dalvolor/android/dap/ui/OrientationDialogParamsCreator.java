/*
 * Parcelable creator for DrawAndPaintActivity.OrientationDialogParams. It rebuilds one instance
 * through that class's Parcel constructor and creates typed arrays of it.
 */
package com.dalvolor.android.dap.ui;

import android.os.Parcel;
import android.os.Parcelable;

final class OrientationDialogParamsCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel in) {
        return new DrawAndPaintActivity.OrientationDialogParams(in);
    }

    @Override
    public final Object[] newArray(int size) {
        // The array's elements start out null for the caller to fill.
        return new DrawAndPaintActivity.OrientationDialogParams[size];
    }
}
