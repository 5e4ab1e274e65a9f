/*
 * Handles a consent form result in two kinds, and each ends in AdManager.applyConsent. Kind 0
 * takes the consent info fresh from the activity. Any other kind reuses the Z0_2 passed in at
 * construction.
 */
package app.ads

import android.app.Activity
import android.util.Log
import com.google.android.gms.internal.consent_sdk.Z0_2
import com.google.android.gms.internal.consent_sdk.b_2
import com.google.android.gms.internal.consent_sdk.b3_2

class ConsentCallback(val owner: AdManager, val extra: Any, val kind: Int) {
    fun onConsentResult(formError: P1.u_2?) {
        when (kind) {
            0 -> {
                val activity = extra as Activity
                // A form error is only logged. Consent is applied whether or not the form failed.
                if (formError != null) {
                    Log.w("LibraAds", "Privacy options: ${formError.m}")
                }
                val currentInfo = (b_2.m(activity).h as b3_2).d() as Z0_2
                owner.applyConsent(currentInfo)
            }
            else -> {
                val currentInfo = extra as Z0_2
                if (formError != null) Log.w("LibraAds", "Consent form: ${formError.m}")
                owner.applyConsent(currentInfo)
            }
        }
    }
}
