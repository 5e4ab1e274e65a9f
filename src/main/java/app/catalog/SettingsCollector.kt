/*
 * Turns each value arriving from a flow into a derived value and emits it to the downstream
 * collector, with the work chosen by mode. Mode 0 builds ReaderSettings from a Preferences
 * snapshot, mode 1 turns the stored search history into a list, and mode 2 reads sharedAi from a
 * ReaderSettings. Each branch casts the value to the type its mode expects, so a mismatched value
 * throws ClassCastException.
 */
package app.catalog

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector
import java.util.Locale

/** Forwards each incoming value to [downstream] after the transform selected by [mode]. */
class SettingsCollector(
    val downstream: FlowCollector<Any?>,
    val mode: Int,
) : FlowCollector<Any?> {

    /**
     * The store argument is not used; this constructor always selects mode 0.
     */
    constructor(downstream: FlowCollector<Any?>, store: Any) : this(downstream, 0)

    override suspend fun emit(value: Any?) {
        // There is no else branch, so any mode other than 0, 1 or 2 drops every value without
        // emitting.
        when (mode) {
            0 -> {
                val prefs = value as Preferences
                // Read on every emission, so a change to the device locale shows up in the next
                // unset reading language.
                val language = Locale.getDefault().language
                // A stored name that matches no constant makes valueOf throw, which runCatching
                // turns into null, so the default is used instead of failing; the same holds at
                // the other enum fields.
                val theme = prefs[PrefKeys.themeKey]
                    ?.let { runCatching { AppTheme.valueOf(it) }.getOrNull() } ?: AppTheme.DARK
                val brightness = prefs[PrefKeys.pageThemeKey]
                    ?.let { runCatching { Brightness.valueOf(it) }.getOrNull() } ?: Brightness.NIGHT
                val readerFontFamily = prefs[PrefKeys.readerFontKey]
                    ?.let { runCatching { FontFamily.valueOf(it) }.getOrNull() } ?: FontFamily.SERIF
                val textScale = prefs[PrefKeys.textScaleKey] ?: 1f
                val pdfZoom = prefs[PrefKeys.pdfZoomKey] ?: 1f
                val introEnabled = prefs[PrefKeys.introEnabledKey] ?: true
                val introSound = prefs[PrefKeys.introSoundKey] ?: true
                val mangaIntro = prefs[PrefKeys.mangaIntroKey] ?: true
                val worldIntro = prefs[PrefKeys.worldIntroKey] ?: true
                val authorsIntro = prefs[PrefKeys.authorsIntroKey] ?: true
                val faithIntro = prefs[PrefKeys.faithIntroKey] ?: true
                val accountOffered = prefs[PrefKeys.accountOfferedKey] ?: false
                // With no stored value this is the locale language, for example "fr" on a French
                // device.
                val readingLanguage = prefs[PrefKeys.readingLanguageKey] ?: language
                val searchLanguage = prefs[PrefKeys.searchLanguageKey] ?: ""
                val aiProvider = prefs[PrefKeys.aiProviderKey]
                    ?.let { runCatching { AiProvider.valueOf(it) }.getOrNull() } ?: AiProvider.GEMINI
                val aiModel = prefs[PrefKeys.aiModelKey] ?: ""
                val aiBaseUrl = prefs[PrefKeys.aiBaseUrlKey] ?: ""
                val ttsRate = prefs[PrefKeys.ttsRateKey] ?: 1f
                val ttsPitch = prefs[PrefKeys.ttsPitchKey] ?: 1f
                val ttsPreset = prefs[PrefKeys.ttsPresetKey] ?: "NARRATOR"
                // Each stored item becomes a key/value pair; items without two parts or with a blank key are skipped.
                val ttsVoices = (prefs[PrefKeys.ttsVoicesKey] ?: "").split(*charArrayOf('|'))
                    .mapNotNull { item ->
                        item.split(*charArrayOf('='), limit = 2)
                            .takeUnless { it.size != 2 || it[0].isBlank() }
                            ?.let { it[0] to it[1] }
                    }
                    .toMap()
                val ttsFollow = prefs[PrefKeys.ttsFollowKey] ?: true
                val sharedAi = prefs[PrefKeys.sharedAiKey] ?: false
                val seenAnnouncement = prefs[PrefKeys.seenAnnouncementKey] ?: ""
                // The arguments are positional, so their order must match the ReaderSettings
                // parameters; swapping two of the same type, such as the Boolean flags, still
                // compiles but assigns the wrong values.
                downstream.emit(
                    ReaderSettings(
                        theme, brightness, readerFontFamily, textScale, pdfZoom,
                        introEnabled, introSound, mangaIntro, worldIntro, authorsIntro, faithIntro,
                        accountOffered, readingLanguage, searchLanguage, aiProvider, aiModel, aiBaseUrl,
                        ttsRate, ttsPitch, ttsPreset, ttsVoices, ttsFollow, sharedAi, seenAnnouncement,
                        prefs[PrefKeys.volumeKeysKey] ?: false, prefs[PrefKeys.invertVolumeKeysKey] ?: false,
                        prefs[PrefKeys.keepScreenOnKey] ?: false, prefs[PrefKeys.showStatusBarKey] ?: true,
                        prefs[PrefKeys.animatePageTurnsKey] ?: true, prefs[PrefKeys.hapticFeedbackKey] ?: true,
                    )
                )
            }
            1 -> {
                // A missing key becomes "", which splits into [""] and is then filtered to an
                // empty list; "a\n\nb" gives ["a", "b"].
                val stored = (value as Preferences)[PrefKeys.searchHistoryKey]
                downstream.emit((stored ?: "").split('\n').filter { !it.isBlank() })
            }
            2 -> downstream.emit((value as ReaderSettings).sharedAi)
        }
    }
}
