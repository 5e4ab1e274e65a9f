/*
 * Drives Google Mobile Ads for the app, gated by the UMP consent SDK. The consent update started
 * in showAd feeds updatePrivacyState, which initializes the SDK once ads may be requested and then
 * sets adsEnabled. That flag, with adsReady, gates the banner, rewarded, interstitial and app-open
 * paths. Lifecycle hooks share timing state: destroy() records when the app left the foreground,
 * and onActivityResult reads and clears it to decide whether an app-open ad may appear. The
 * full-screen paths here set adShowing before show() and clear it through onAdClosed, so other
 * paths skip while an ad is up.
 */
package app.ads

import android.app.Activity
import android.content.Context
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import app.speech.ErrorState
import app.speech.SpeechPlayer
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration
import com.google.android.gms.ads.appopen.AppOpenAd
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.UserMessagingPlatform
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import java.time.LocalDate
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.jvm.internal.Ref

/**
 * AdMob wrapper: UMP consent flow, banner, interstitial, rewarded and app-open ads.
 * Live or test ad-unit ids are selected by the [testMode] supplier.
 */
class AdManager(
    app: Context,
    private val appStateHolder: SpeechPlayer,
    private val testMode: () -> Boolean,
    private val eventHandler: (String, String) -> Unit,
) : AdAdapter {
    /**
     * The application context is kept so this long-lived manager and its ad loads hold no
     * reference to an Activity.
     */
    private val context: Context = app.applicationContext
    private val prefs = context.getSharedPreferences("ads", Context.MODE_PRIVATE)
    /**
     * Coroutines launched here start on the main thread, without redispatch when already on it.
     * SupervisorJob keeps one failed child from cancelling the rest, such as a timeout job and a
     * load job running side by side.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    /**
     * Set by the first showAd call; every later call returns at once.
     */
    private val consentRequested = AtomicBoolean(false)
    /**
     * Turns true once, the first time consent allows ad requests. It guards SDK initialization
     * and, with a non-blank rewarded unit, makes isLoaded true.
     */
    private val adsReady = AtomicBoolean(false)
    /**
     * Turns true only after MobileAds.initialize returns on the IO dispatcher, so it lags
     * adsReady. The banner and the interstitial and app-open loaders wait for it.
     */
    internal val adsEnabled = MutableStateFlow(false)
    /**
     * Mirrors whether UMP reports the privacy options entry point as required.
     */
    private val privacyOptionsRequired = MutableStateFlow(false)
    // Read-only view of [privacyOptionsRequired] exposed through [settings].
    private val privacyFlow: StateFlow<Boolean> = privacyOptionsRequired.asStateFlow()
    private var interstitialAd: InterstitialAd? = null
    /**
     * Holds the unit id the cached interstitial was loaded for. A cached ad is used only while
     * this matches interstitialId, so switching test mode discards it.
     */
    private var loadedInterstitialId = ""
    /**
     * Blocks a second interstitial load while one is in flight.
     */
    private var interstitialLoading = false
    /**
     * Starts at construction time, so handleMessage shows no interstitial until one full interval
     * after the manager is created.
     */
    private var lastInterstitialShown = System.currentTimeMillis()
    /**
     * True from just before a full-screen ad's show() until its dismiss or failed-show callback
     * runs onAdClosed.
     */
    internal var adShowing = false
    /**
     * Holds when the last full-screen ad closed; app-open ads wait at least 5 s after it.
     */
    private var lastAdTime = 0L
    /**
     * Holds the preloaded app-open ad with its unit id, load time and loading flag.
     * isAppOpenAdAvailable judges the ad still usable from the first three.
     */
    private var preloadedOpenAd: AppOpenAd? = null
    private var loadedOpenAdId = ""
    private var adLoadTime = 0L
    private var openAdLoading = false
    /**
     * Holds when the last app-open ad was taken for showing; the interval check in
     * onActivityResult measures from it.
     */
    private var lastOpenAdShown = 0L
    /**
     * Set by destroy() when the app leaves the foreground. 0 means no pending background stretch,
     * and onActivityResult resets it to 0 after reading it.
     */
    private var backgroundTime = 0L
    // True when the app went to the background while, or shortly after, a full-screen ad was showing.
    private var skipNextCheck = false
    // The moment the most recent full-screen ad was displayed.
    internal var adShownTime = 0L
    // Lets a resume without a recorded background time be handled only once.
    private val resumeHandled = AtomicBoolean(false)

    // True on the very first launch on this device; app-open ads are skipped then.
    private val deviceFirstBoot: Boolean = prefs.getBoolean("seen_before", false).also { seen ->
        if (!seen) prefs.edit().putBoolean("seen_before", true).apply()
    }.let { !it }
    private val alwaysEnabled = true

    // Google's public test ids are used in test mode, the live unit ids otherwise.
    private fun resolveId(live: String, test: String): String =
        if (testMode()) test else live

    /**
     * Re-evaluated on every read, so a change of testMode applies at the next banner composition.
     */
    private val bannerId: String
        get() = resolveId("YOUR_BANNER_AD_UNIT_ID", "ca-app-pub-3940256099942544/9214589741")

    private val interstitialId: String
        get() = resolveId("YOUR_INTERSTITIAL_AD_UNIT_ID", "ca-app-pub-3940256099942544/1033173712")

    /**
     * Exposes the privacy-options flag as the adapter's adSettings.
     */
    override val adSettings: StateFlow<Boolean> get() = privacyFlow

    /**
     * Requests a consent information update and applies the resulting consent state.
     * Idempotent via [consentRequested]: only the first call runs.
     */
    override fun showAd(activity: Activity) {
        // compareAndSet makes the check and the set one step, so two racing calls cannot both
        // start the consent update.
        if (!consentRequested.compareAndSet(false, true)) return
        val consentInformation = UserMessagingPlatform.getConsentInformation(activity)
        val params = ConsentRequestParameters.Builder().build()
        // The update is asynchronous. On success the consent form is loaded and shown only if UMP
        // requires it, and the state is re-read after the form closes. On failure the state is
        // re-read as it stands.
        consentInformation.requestConsentInfoUpdate(
            activity,
            params,
            {
                UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity) {
                    updatePrivacyState(consentInformation)
                }
            },
            { updatePrivacyState(consentInformation) },
        )
        // Also applied at once, from the consent information UMP already holds, so ads can be
        // enabled without waiting for the update. adsReady makes later calls no-ops for
        // initialization.
        updatePrivacyState(consentInformation)
    }

    /** Runs the consent flow of [showAd] and reports whether the consent known so far allows ads. */
    override fun configure(activity: Activity, callback: (Boolean) -> Unit) {
        // The consent update is asynchronous, so the callback sees adsReady only as it is now. It
        // can be false here even if consent is granted moments later.
        showAd(activity)
        callback(isLoaded())
    }

    /**
     * True when a rewarded unit id resolves non-blank and consent has allowed ads. It does not
     * check that an ad is actually loaded.
     */
    override fun isLoaded(): Boolean =
        !resolveId("YOUR_REWARDED_AD_UNIT_ID", "ca-app-pub-3940256099942544/5224354917").isBlank() &&
            adsReady.get()

    override fun requestAd(activity: Activity, onResult: (Boolean) -> Unit) {
        // Needs both adsReady, via isLoaded, and a finished SDK initialization; otherwise
        // onResult(false) runs at once.
        if (isLoaded() && adsEnabled.value) {
            // A fresh rewarded ad is loaded for each request, and a failed load reports false.
            loadRewardedAd("reward", { onResult(false) }) { ad ->
                var earned = false
                // earned turns true only in the reward callback given to show(). Dismissal reports
                // it, so closing before the reward reports false.
                ad.fullScreenContentCallback = object : FullScreenContentCallback() {
                    override fun onAdShowedFullScreenContent() {
                        adShownTime = System.currentTimeMillis()
                    }

                    override fun onAdDismissedFullScreenContent() {
                        onAdClosed()
                        onResult(earned)
                    }

                    override fun onAdFailedToShowFullScreenContent(error: AdError) {
                        onAdClosed()
                        onResult(false)
                    }
                }
                // Set before show() so onActivityResult and the other paths treat a full-screen ad
                // as up even before the shown callback fires.
                adShowing = true
                ad.show(activity) { earned = true }
            }
            return
        }
        onResult(false)
    }

    /** Adaptive banner, hidden while ads are disabled or playback is running. */
    @Composable
    override fun renderAd(modifier: Modifier) {
        // Both flows are collected so the banner disappears and returns as ads become enabled or
        // playback starts and stops.
        val ads = adsEnabled.collectAsState()
        val state = appStateHolder.state.collectAsState()
        if (!ads.value || state.value.status == ErrorState.PLAYING) return
        val unitId = bannerId
        if (unitId.isBlank()) return

        BoxWithConstraints(Modifier.fillMaxWidth()) {
            // maxWidth is in dp, the unit the adaptive size call takes; the value is truncated,
            // e.g. 411.4.dp gives 411.
            val adWidth = maxWidth.value.toInt()
            // The factory runs once per view, so size, unit and load are fixed at creation.
            // onRelease destroys the AdView when it leaves the composition.
            AndroidView(
                factory = { ctx ->
                    AdView(ctx).apply {
                        setAdSize(AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(ctx, adWidth))
                        adUnitId = unitId
                        loadAd(AdRequest.Builder().build())
                    }
                },
                modifier = modifier,
                onRelease = { it.destroy() },
            )
        }
    }

    override fun showRewardedBeforeSearch(
        activity: Activity,
        onResult: (Boolean) -> Unit,
    ) {
        // done lets onResult run only once, whichever comes first: timeout, load failure,
        // dismissal or failed show.
        val done = AtomicBoolean(false)
        val finish: (Boolean) -> Unit = {
            if (done.compareAndSet(false, true)) onResult(it)
        }

        // Proceeds only with a rewarded unit, consent given, no playback and no full-screen ad up;
        // otherwise the result is false at once.
        if (!resolveId("YOUR_REWARDED_AD_UNIT_ID", "ca-app-pub-3940256099942544/5224354917").isBlank() &&
            adsReady.get() &&
            appStateHolder.state.value.status != ErrorState.PLAYING &&
            !adShowing
        ) {
            var timedOut = false
            // After 2.5 s without a loaded ad, the search goes ahead with false.
            val timeoutJob = scope.launch {
                delay(2_500)
                timedOut = true
                finish(false)
            }

            scope.launch {
                loadRewardedAd("reward_before_search", { finish(false) }) { ad ->
                    timeoutJob.cancel()
                    // The timeout is cancelled first. If it already fired or a result was
                    // delivered, the ad is dropped unshown; e.g. a load finishing at 3 s finds
                    // timedOut set at 2.5 s.
                    if (timedOut || done.get()) return@loadRewardedAd
                    var earned = false
                    ad.fullScreenContentCallback = object : FullScreenContentCallback() {
                        override fun onAdShowedFullScreenContent() {
                            adShownTime = System.currentTimeMillis()
                        }

                        override fun onAdDismissedFullScreenContent() {
                            onAdClosed()
                            finish(earned)
                        }

                        override fun onAdFailedToShowFullScreenContent(error: AdError) {
                            onAdClosed()
                            finish(false)
                        }
                    }
                    adShowing = true
                    ad.show(activity) { earned = true }
                }
            }
            return
        }
        finish(false)
    }

    /** Shows the UMP privacy options form. */
    override fun showAppLovinReward(activity: Activity) {
        // Consent is re-read after the form closes, since the user may have changed their choices.
        UserMessagingPlatform.showPrivacyOptionsForm(activity) {
            updatePrivacyState(UserMessagingPlatform.getConsentInformation(activity))
        }
    }

    /**
     * Load one rewarded ad (test/live unit resolved by [resolveId]) and hand it to
     * [onLoaded]; [onUnavailable] runs when no unit is configured or loading fails.
     */
    internal fun loadRewardedAd(adText: String, onUnavailable: () -> Any?, onLoaded: (RewardedAd) -> Unit) {
        val id = resolveId("YOUR_REWARDED_AD_UNIT_ID", "ca-app-pub-3940256099942544/5224354917")
        if (id.isBlank()) {
            onUnavailable()
            return
        }
        RewardedAd.load(context, id, AdRequest.Builder().build(), RewardedLoadCallback(onLoaded, this, adText, onUnavailable))
    }

    /**
     * The rewarded "aiEnable" gate: once ads may be requested, a rewarded ad is loaded and shown
     * (AiGateCoroutine, AiEnableLambda). [onResult] runs once: true when the reward was earned or no
     * ad could be shown (no fill, a failed show, none within 8 s), false when the ad was closed
     * before its reward.
     */
    override fun showAiEnableGate(activity: Activity, onResult: (Boolean) -> Unit) {
        // gaveUp lets onResult run once across the timeout and gate coroutines.
        val gaveUp = AtomicBoolean(false)
        val shown = Ref.BooleanRef()
        // A result counts as true when no ad was shown. For example, finish(false) before showing
        // gives false || true = true, while finish(false) after the ad was shown gives false.
        val finish: (Boolean) -> Unit = { if (gaveUp.compareAndSet(false, true)) onResult(it || !shown.element) }
        val timeout = scope.launch { RewardedGateTimeoutCoroutine(shown, finish)(this) }
        scope.launch { AiGateCoroutine(this@AdManager, gaveUp, timeout, finish, activity, shown)(this) }
    }

    /** An ad event (click, impression, fail, reward) of a placement, handed to [eventHandler]. */
    internal fun onAdEvent(placement: String, event: String) = eventHandler(placement, event)

    /**
     * Decides on resume whether to show an app-open ad, using what destroy() recorded.
     */
    override fun onActivityResult(activity: Activity, intervalMinutes: Int, canShow: () -> Boolean) {
        val currentTime = System.currentTimeMillis()
        // No background time recorded: the app was not sent to the background before this resume.
        val coldStart = backgroundTime == 0L
        // A warm resume always passes. A cold start passes only the first time, because
        // resumeHandled stays set.
        if (!coldStart || resumeHandled.compareAndSet(false, true)) {
            // On a cold start this difference is the whole clock value and goes unused.
            val timeInBackground = currentTime - backgroundTime
            val wasFullScreenAd = skipNextCheck
            backgroundTime = 0L
            skipNextCheck = false
            // Requires all of these: not the first launch, and consent given. Either a cold start,
            // or at least 10 s away with no full-screen ad behind the leave. Nothing showing, and
            // 5 s since the last ad closed. Finally, the interval since the last app-open ad,
            // clamped to 3..1440 minutes; e.g. intervalMinutes 1 becomes 3, i.e. 180,000 ms.
            if (!deviceFirstBoot && adsReady.get() &&
                (coldStart || !wasFullScreenAd && timeInBackground >= 10_000L) &&
                !adShowing &&
                currentTime - lastAdTime >= 5000L &&
                currentTime - lastOpenAdShown >= intervalMinutes.coerceIn(3, 1440) * 60000L
            ) {
                if (isAppOpenAdAvailable()) {
                    // A cold start shows from a coroutine and requires window focus; a warm resume
                    // shows at once without that check.
                    if (coldStart) {
                        scope.launch { showAppOpenAdNow(activity, canShow, true) }
                        return
                    }
                    showAppOpenAdNow(activity, canShow, false)
                    return
                }
                // With no usable ad, a load starts. On a warm resume it is only preloaded for a
                // later resume. On a cold start, a coroutine polls every 250 ms until loading
                // stops and then tries to show. That try fails the availability check if the load
                // failed or never began, e.g. while adsEnabled is still false.
                loadAppOpenAd()
                if (coldStart) {
                    scope.launch {
                        // Wait for the load started above, then try to show.
                        while (openAdLoading) delay(250L)
                        showAppOpenAdNow(activity, canShow, true)
                    }
                }
            }
        }
    }

    override val isShowing: Boolean get() = alwaysEnabled

    // Nothing to pause: the banner leaves with its composition, and destroy() records the stop.
    override fun onPause(activity: Activity) {}

    override fun destroy() {
        // Record when the app left the foreground and whether a full-screen ad caused it.
        val now = System.currentTimeMillis()
        // For example, an ad dismissed 2,000 ms before leaving still counts, since 2,000 < 3,000,
        // so the next resume shows no app-open ad.
        skipNextCheck = adShowing || now - adShownTime < 3000L
        backgroundTime = now
    }

    /**
     * Called from each dismiss and failed-show callback here; the close time starts the 5 s gap
     * onActivityResult requires.
     */
    internal fun onAdClosed() {
        adShowing = false
        lastAdTime = System.currentTimeMillis()
    }

    private fun updatePrivacyState(consentInformation: ConsentInformation) {
        privacyOptionsRequired.value =
            consentInformation.privacyOptionsRequirementStatus ==
                ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED
        // compareAndSet lets initialization happen once, however often consent is re-read. The
        // content rating is set before initialize, and adsEnabled turns true only after initialize
        // returns.
        if (consentInformation.canRequestAds() && adsReady.compareAndSet(false, true)) {
            MobileAds.setRequestConfiguration(
                RequestConfiguration.Builder()
                    .setMaxAdContentRating(RequestConfiguration.MAX_AD_CONTENT_RATING_T)
                    .build()
            )
            scope.launch(Dispatchers.IO) {
                MobileAds.initialize(context)
                adsEnabled.value = true
            }
        }
    }

    // A loaded app-open ad expires after four hours.
    private fun isAppOpenAdAvailable(): Boolean = preloadedOpenAd != null &&
        loadedOpenAdId == resolveId("YOUR_APP_OPEN_AD_UNIT_ID", "ca-app-pub-3940256099942544/9257395921") &&
        System.currentTimeMillis() - adLoadTime < 4L * 3600 * 1000

    private fun loadAppOpenAd() {
        val id = resolveId("YOUR_APP_OPEN_AD_UNIT_ID", "ca-app-pub-3940256099942544/9257395921")
        // Returns early when there is no unit, the SDK is not ready, a load is running, or a
        // usable ad is cached. Otherwise any stale or other-unit ad is dropped and a new one
        // loaded.
        if (id.isBlank() || !adsEnabled.value || openAdLoading || isAppOpenAdAvailable()) return
        preloadedOpenAd = null
        openAdLoading = true
        AppOpenAd.load(context, id, AdRequest.Builder().build(), object : AppOpenAd.AppOpenAdLoadCallback() {
            override fun onAdLoaded(ad: AppOpenAd) {
                preloadedOpenAd = ad
                loadedOpenAdId = id
                adLoadTime = System.currentTimeMillis()
                // Both callbacks clear openAdLoading, which the cold-start poll in
                // onActivityResult waits on.
                openAdLoading = false
            }

            override fun onAdFailedToLoad(error: LoadAdError) {
                openAdLoading = false
            }
        })
    }

    /**
     * Show the app-open ad over [activity], if one is loaded and safe to show:
     * activity alive, nothing else showing, nothing playing, no pending background stretch.
     */
    private fun showAppOpenAdNow(activity: Activity, canShow: () -> Boolean, requireFocus: Boolean) {
        val t = System.currentTimeMillis()
        // backgroundTime must still be 0, meaning the app has not left again since
        // onActivityResult cleared it. requireFocus is set only on the cold-start path.
        val ok = isAppOpenAdAvailable() &&
            canShow() &&
            !activity.isFinishing &&
            !activity.isDestroyed &&
            (!requireFocus || activity.hasWindowFocus()) &&
            !adShowing &&
            appStateHolder.state.value.status != ErrorState.PLAYING &&
            backgroundTime == 0L
        if (ok) {
            val ad = preloadedOpenAd
            if (ad != null) {
                // Cleared before show() so one app-open ad is shown at most once; lastOpenAdShown
                // takes the time of the check.
                preloadedOpenAd = null
                lastOpenAdShown = t
                ad.fullScreenContentCallback = object : FullScreenContentCallback() {
                    override fun onAdShowedFullScreenContent() {
                        adShownTime = System.currentTimeMillis()
                    }

                    override fun onAdDismissedFullScreenContent() {
                        onAdClosed()
                    }

                    override fun onAdFailedToShowFullScreenContent(error: AdError) {
                        onAdClosed()
                    }
                }
                adShowing = true
                ad.show(activity)
            }
        }
    }

    private fun loadInterstitialAd() {
        val id = interstitialId
        if (id.isBlank() || !adsEnabled.value || interstitialLoading) return
        // A cached ad for the current unit is kept; one for another unit is dropped and replaced.
        if (interstitialAd != null && loadedInterstitialId == id) return
        interstitialAd = null
        interstitialLoading = true
        InterstitialAd.load(context, id, AdRequest.Builder().build(), object : InterstitialAdLoadCallback() {
            override fun onAdLoaded(ad: InterstitialAd) {
                interstitialAd = ad
                loadedInterstitialId = id
                interstitialLoading = false
            }

            override fun onAdFailedToLoad(error: LoadAdError) {
                interstitialLoading = false
            }
        })
    }

    override fun handleMessage(
        activity: Activity,
        intervalMinutes: Int,
        maxPerDay: Int,
        why: String,
    ) {
        val currentTime = System.currentTimeMillis()
        // The interval is clamped to 3..120 minutes; e.g. 200 becomes 120, i.e. 7,200,000 ms since
        // the last interstitial.
        val interval = intervalMinutes.coerceIn(3, 120) * 60000L
        if (currentTime - lastInterstitialShown < interval) return
        if (adShowing) return
        if (appStateHolder.state.value.status == ErrorState.PLAYING) return
        // The daily cap is clamped to 0..100, and 0 turns it off. The stored count is tied to
        // today's ISO date string, so a count from another day reads as 0; e.g. cap 3 with count 3
        // for today returns here.
        val maxDaily = maxPerDay.coerceIn(0, 100)
        if (maxDaily > 0) {
            val today = LocalDate.now().toString()
            val stored = if (prefs.getString("inter_day", "") == today) {
                prefs.getInt("inter_count", 0)
            } else {
                0
            }
            if (stored >= maxDaily) return
        }
        val ad = interstitialAd
            ?.takeIf { loadedInterstitialId == interstitialId }
        if (ad != null) {
            // The ad is cleared and counted before show(), so a failed show still uses up one of
            // the day's slots.
            interstitialAd = null
            val today = LocalDate.now().toString()
            val shownToday = if (prefs.getString("inter_day", "") == today) {
                prefs.getInt("inter_count", 0)
            } else {
                0
            }
            prefs.edit()
                .putString("inter_day", today)
                .putInt("inter_count", shownToday + 1)
                .apply()

            ad.fullScreenContentCallback = object : FullScreenContentCallback() {
                override fun onAdShowedFullScreenContent() {
                    adShownTime = System.currentTimeMillis()
                }

                override fun onAdDismissedFullScreenContent() {
                    onAdClosed()
                }

                override fun onAdFailedToShowFullScreenContent(error: AdError) {
                    onAdClosed()
                }
            }

            adShowing = true
            lastInterstitialShown = System.currentTimeMillis()
            ad.show(activity)
        } else {
            // With no usable ad, this call only starts a load; a later call that passes the checks
            // shows it.
            loadInterstitialAd()
        }
    }

}
