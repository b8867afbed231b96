// Stand-in for the AdMob banner view: the ad service is not rebuilt here. It takes its place in
// the layout and shows no ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

/**
 * The banner's place in the layout; a(request) stands for loading an ad and only logs it.
 */
public final class AdView extends View {

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void a(d request) {
        Log.d("AdView", "ad requested, none is shown");
    }
}
