// Stand-in for AdMob's ad request, under the name the app calls it by.
package com.google.android.gms.ads;

/**
 * An ad request, built by {@link e}.
 */
public final class d {
    d() {
    }
}
