package com.zalmebex.app.data.cloud

import kotlinx.serialization.Serializable

/**
 * The live remote config: every knob the server can turn. Every field has a
 * default, so a partial or absent published config still decodes.
 */
@Serializable
data class AppConfig(
    // ── AI ──
    /** Master switch for ALL AI features. */
    val aiEnabled: Boolean = true,
    /** Default AI provider; empty when the server sets none. */
    val aiProvider: String = "",

    // ── Ads ──
    /** Master switch for ALL ads. */
    val adsEnabled: Boolean = true,
    /** Banner ads on the main screens. */
    val bannerEnabled: Boolean = true,
    val interstitialEnabled: Boolean = true,
    val interstitialMinutes: Int = 6,
    val interstitialMaxDaily: Int = 12,
    /** Per-trigger interstitial switches. */
    val interstitialPlacements: Map<String, Boolean> = emptyMap(),
    /** Per-screen banner switches. */
    val bannerScreens: Map<String, Boolean> = emptyMap(),
    /** Master switch for rewarded ads (reward offers). */
    val rewardedEnabled: Boolean = true,
    /** Rewarded-ad switch for the AI features. */
    val aiEnableRewarded: Boolean = true,
    val appOpenEnabled: Boolean = false,
    val appOpenCooldownMinutes: Int = 20,
    /** Use test ad units. */
    val testAds: Boolean = false,
    // ── Rewards ──
    val rewardQuestions: Int = 10,
    val rewardMaxDaily: Int = 3,
    val perDeviceDaily: Int = 0,
    // ── Feature flags & messaging ──
    /** Per-screen kill-switches; an absent key means enabled (see [isFeatureEnabled]). */
    val features: Map<String, Boolean> = emptyMap(),
    val maintenance: Boolean = false,
    val maintenanceText: Map<String, String> = emptyMap(),
    /** Published announcements. */
    val announcements: List<Announcement> = emptyList(),
    val announcementId: String = "",
    val announcement: String = "",
    // ── Forced update ──
    val minVersion: Int = 0,
    val latestVersion: Int = 0,
    val updateUrl: String = "",
    val updateText: Map<String, String> = emptyMap(),
    val updatePopup: Boolean = false,
    /** The forced-update popup's text per language. */
    val forceUpdateText: Map<String, String> = emptyMap(),
    // ── Reports ──
    val reportsEnabled: Boolean = true,
    // ── Voice names shown to users for the built-in TTS voices ──
    val voiceNames: Map<String, List<String>> = emptyMap(),
    // ── Session minute caps and the shared daily turn cap ──
    val liveCallMinutes: Int = 10,
    val voiceChatMinutes: Int = 15,
    val voiceTurnsDaily: Int = 40,
    // ── In-app store ──
    val store: StoreConfig = StoreConfig(),
    /** Spotlight share, in percent. */
    val moroccoSpotlightPercent: Int = 25,
    /** AI whole-book translation character cap. */
    val translationAiMaxChars: Int = 4500,
    /** Preferred download-source mirror order. */
    val downloadMirrors: List<String> = DefaultMirrors,
    val verseOfDay: VerseOverride? = null,
    /** Featured book list. */
    val featuredBooks: List<String> = emptyList(),
    /** Featured author spotlight, or null when none is published. */
    val featuredAuthor: FeaturedAuthor? = null,
    /** Per-screen admin notices. */
    val screenNotices: Map<String, String> = emptyMap()
) {
    /** Default for a feature flag: on. Keys the server doesn't know about must
     *  not silently disable a shipped feature. */
    fun isFeatureEnabled(name: String): Boolean = features[name] ?: true

    // Holds the fallback that downloadMirrors takes when a published config omits that key, so a
    // partial config still yields the order "direct", "original", "pglaf" rather than an empty
    // list. An explicitly published list, even an empty one, replaces it. @JvmField exposes the
    // list as a plain static field to Java callers, with no getter.
    companion object {
        /** Default download-source mirror order. */
        @JvmField
        val DefaultMirrors = listOf("direct", "original", "pglaf")
    }
}
