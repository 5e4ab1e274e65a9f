// Stand-in for Google Mobile Ads (no registry here serves it): only the members the app calls.
package com.google.android.gms.ads;

import android.content.Context;

/** The size of a banner in dp. */
public final class AdSize {
    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** The stand-in gives the smallest anchored banner height, 50 dp, at the given width. */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize(width, 50);
    }
}
