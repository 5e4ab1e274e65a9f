// Stand-in for Google's User Messaging Platform (no registry here serves it): only the members the app calls.
package com.google.android.ump;

/** The parameters of a consent information update; the app sends the defaults. */
public class ConsentRequestParameters {
    public static class Builder {
        public ConsentRequestParameters build() {
            return new ConsentRequestParameters();
        }
    }
}
