package app.ads

import android.app.Activity
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * AdAdapter that never shows ads. isLoaded and isShowing are always false, and adSettings stays
 * false. Every method that takes a callback calls it at once, before returning.
 */
object NoOpConsentManager : AdAdapter {
    override fun isLoaded(): Boolean = false
    override val isShowing: Boolean get() = false
    /**
     * Nothing in this object sets the flow, so collectors only ever see false.
     */
    override val adSettings: StateFlow<Boolean> = MutableStateFlow(false)

    override fun configure(activity: Activity, onComplete: (Boolean) -> Unit) = onComplete(false)
    override fun requestAd(activity: Activity, onUpdate: (Boolean) -> Unit) = onUpdate(false)
    override fun showRewardedBeforeSearch(activity: Activity, onResult: (Boolean) -> Unit) = onResult(false)
    override fun showAppLovinReward(activity: Activity) {}
    /**
     * This is the only callback here given true, so the AI gate reports a positive result without
     * any ad being shown.
     */
    override fun showAiEnableGate(activity: Activity, onResult: (Boolean) -> Unit) = onResult(true)
    override fun showAd(activity: Activity) {}
    @Composable
    override fun renderAd(modifier: Modifier) {}
    override fun handleMessage(activity: Activity, arg1: Int, arg2: Int, results: String) {}
    override fun onActivityResult(activity: Activity, requestCode: Int, data: () -> Boolean) {}
    override fun onPause(activity: Activity) {}
    override fun destroy() {}

}
