// Stand-in for Google's User Messaging Platform (no registry here serves it): only the members the app calls.
package com.google.android.ump;

/** A consent form. */
public interface ConsentForm {
    /** Told when a form closed, or at once when no form was shown; the error is null on success. */
    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError error);
    }
}
