package app.ads

import android.app.Activity
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import kotlinx.coroutines.flow.StateFlow

/**
 * Contract for one ad backend: configuration with a callback, requesting, rendering inside a
 * composition, showing, pausing and destruction.
 */
interface AdAdapter {
    fun configure(activity: Activity, callback: (Boolean) -> Unit)
    fun handleMessage(activity: Activity, code: Int, resultCode: Int, data: String)
    fun isLoaded(): Boolean
    val isShowing: Boolean
    @Composable
    fun renderAd(modifier: Modifier)
    fun requestAd(activity: Activity, effect: (Boolean) -> Unit)
    fun showAd(activity: Activity)
    fun destroy()
    fun onPause(activity: Activity)
    val adSettings: StateFlow<Boolean>
    fun onActivityResult(activity: Activity, requestCode: Int, action: () -> Boolean)
    fun showRewardedBeforeSearch(activity: Activity, onResult: (Boolean) -> Unit)
    fun showAppLovinReward(activity: Activity)
    fun showAiEnableGate(activity: Activity, onResult: (Boolean) -> Unit)
}
