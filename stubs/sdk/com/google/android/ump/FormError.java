// Stand-in for Google's User Messaging Platform (no registry here serves it): only the members the app calls.
package com.google.android.ump;

/** An error of a consent request or form. */
public class FormError {
    private final int errorCode;
    private final String message;

    public FormError(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }
}
