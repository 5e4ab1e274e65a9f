/*
 * On a consent update error, logs the error and still applies the Z0_2 captured at construction
 * through AdManager.applyConsent.
 */
package app.ads

import android.util.Log
import com.google.android.gms.internal.consent_sdk.Z0_2

class ConsentUpdateCallback(val owner: Any, val extra: Any) : j5.a_2 {
    override fun a(formError: P1.u_2) {
        val scope = owner as AdManager
        val callback = extra as Z0_2
        Log.w("LibraAds", "Consent update: ${formError.m}")
        scope.applyConsent(callback)
    }
}
