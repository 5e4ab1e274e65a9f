package app.di

import android.app.Activity
import app.actions.AppContainer

/**
 * The interstitial trigger of a placement, under the name its caller (OpenInBrowserAction, when a
 * manga series' details show) gives it: while the remote config allows ads, interstitials and this
 * placement (an absent switch means on), AdManager.handleMessage applies its spacing and daily cap.
 */
object BrowserLauncher {
    @JvmStatic
    fun open(container: AppContainer, activity: Activity, placement: String) {
        val config = container.cloudSync.config.value
        if (!config.adsEnabled || !config.interstitialEnabled || config.interstitialPlacements[placement] == false) return
        container.adProvider.handleMessage(activity, config.interstitialMinutes, config.interstitialMaxDaily, placement)
    }
}
