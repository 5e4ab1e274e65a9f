/*
 * Holds one immutable snapshot of theme, reading, intro, AI, speech and input preferences; as a
 * data class it gets value equality and copy for changing single fields.
 */
package app.catalog

/**
 * The last six flags have defaults (volume keys and keep-screen-on off; status bar, page animation
 * and haptics on), so callers may omit them.
 */
data class ReaderSettings(
    val theme: AppTheme,
    val pageTheme: Brightness,
    val readerFont: FontFamily,
    val textScale: Float,
    val pdfZoom: Float,
    val introEnabled: Boolean,
    val introSound: Boolean,
    val mangaIntro: Boolean,
    val worldIntro: Boolean,
    val authorsIntro: Boolean,
    val faithIntro: Boolean,
    val accountOffered: Boolean,
    val readingLanguage: String,
    val searchLanguage: String,
    val aiProvider: AiProvider,
    val aiModel: String,
    val aiBaseUrl: String,
    val ttsRate: Float,
    val ttsPitch: Float,
    val ttsPreset: String,
    val ttsVoices: Map<String, String>,
    val ttsFollow: Boolean,
    val sharedAi: Boolean,
    val seenAnnouncement: String,
    val pageTurnWithVolumeKeys: Boolean = false,
    val invertVolumeKeys: Boolean = false,
    val keepScreenOn: Boolean = false,
    val showStatusBar: Boolean = true,
    val animatePageTurns: Boolean = true,
    val hapticFeedback: Boolean = true,
)
