// Stand-in for Google Mobile Ads (no registry here serves it): only the members the app calls.
package com.google.android.gms.ads;

/** An error of the ad SDK: a code, a message and the domain it came from. */
public class AdError {
    private final int code;
    private final String message;
    private final String domain;

    public AdError(int code, String message, String domain) {
        this.code = code;
        this.message = message;
        this.domain = domain;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
