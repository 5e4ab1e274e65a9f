/*
 * Passes a full-screen ad's callbacks to AdManager as events for the placement. A failure to show
 * and a dismissal both call onAdClosed. onFinish then gets (false, false) on a show failure, or
 * (flag, true) on dismissal.
 */
package app.ads

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import kotlin.jvm.internal.Ref

class AdEventListener2(val owner: AdManager, val placement: String, val onFinish: (success: Boolean, closed: Boolean) -> Unit, val extra: Ref.BooleanRef) : FullScreenContentCallback() {
    override fun onAdFailedToShowFullScreenContent(error: AdError) {
        owner.onAdClosed()
        owner.onAdEvent(placement, "fail")
        onFinish(false, false)
    }
    override fun onAdClicked() {
        owner.onAdEvent(placement, "click")
    }
    override fun onAdDismissedFullScreenContent() {
        // extra is read only at dismissal, so a reward flag set while the ad was on screen is
        // still reported.
        val closed = extra;
        owner.onAdClosed()
        onFinish(closed.element, true)
    }
    override fun onAdImpression() {
        owner.onAdEvent(placement, "impression")
    }
}
