// Stand-in for Google Mobile Ads (no registry here serves it): only the members the app calls.
package com.google.android.gms.ads;

/** The targeting of one ad request; the app sends an empty one. */
public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
