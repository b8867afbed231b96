// Stand-in for AdMob's ad request builder, under the name the app calls it by.
package com.google.android.gms.ads;

/**
 * Builds an ad request: a() gives the request.
 */
public final class e {
    public d a() {
        return new d();
    }
}
