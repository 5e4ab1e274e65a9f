package app.catalog

import androidx.datastore.preferences.core.Preferences
import app.entries.Entry
import kotlinx.coroutines.flow.FlowCollector
import java.util.Locale

/** Forwards each incoming value to [downstream] after the transform selected by [mode]. */
class MappingCollector(
    val downstream: FlowCollector<Any?>,
    val mode: Int,
) : FlowCollector<Any?> {

    constructor(downstream: FlowCollector<Any?>, store: SettingsStore) : this(downstream, 0)

    override suspend fun emit(value: Any?) {
        when (mode) {
            0 -> {
                val prefs = value as Preferences
                val language = Locale.getDefault().language
                val theme = prefs[SettingsKeys.theme]
                    ?.let { runCatching { AppTheme.valueOf(it) }.getOrNull() } ?: AppTheme.DARK
                val brightness = prefs[SettingsKeys.brightness]
                    ?.let { runCatching { Brightness.valueOf(it) }.getOrNull() } ?: Brightness.NIGHT
                val readerFontFamily = prefs[SettingsKeys.readerFontFamily]
                    ?.let { runCatching { FontFamily.valueOf(it) }.getOrNull() } ?: FontFamily.SERIF
                val textScale = prefs[SettingsKeys.textScale] ?: 1f
                val pdfZoom = prefs[SettingsKeys.pdfZoom] ?: 1f
                val introEnabled = prefs[SettingsKeys.introEnabled] ?: true
                val introSound = prefs[SettingsKeys.introSound] ?: true
                val mangaIntro = prefs[SettingsKeys.mangaIntro] ?: true
                val worldIntro = prefs[SettingsKeys.worldIntro] ?: true
                val authorsIntro = prefs[SettingsKeys.authorsIntro] ?: true
                val faithIntro = prefs[SettingsKeys.faithIntro] ?: true
                val accountOffered = prefs[SettingsKeys.accountOffered] ?: false
                val readingLanguage = prefs[SettingsKeys.readingLanguage] ?: language
                val searchLanguage = prefs[SettingsKeys.searchLanguage] ?: ""
                val aiProvider = prefs[SettingsKeys.aiProvider]
                    ?.let { runCatching { AiProvider.valueOf(it) }.getOrNull() } ?: AiProvider.GEMINI
                val aiModel = prefs[SettingsKeys.aiModel] ?: ""
                val aiBaseUrl = prefs[SettingsKeys.aiBaseUrl] ?: ""
                val ttsRate = prefs[SettingsKeys.ttsRate] ?: 1f
                val ttsPitch = prefs[SettingsKeys.ttsPitch] ?: 1f
                val ttsPreset = prefs[SettingsKeys.ttsPreset] ?: "NARRATOR"
                // Each stored item becomes a key/value pair; items without two parts or with a blank key are skipped.
                val ttsVoices = (prefs[SettingsKeys.ttsVoices] ?: "").split(*charArrayOf())
                    .mapNotNull { item ->
                        item.split(*charArrayOf(), limit = 2)
                            .takeUnless { it.size != 2 || it[0].isBlank() }
                            ?.let { it[0] to it[1] }
                    }
                    .toMap()
                val ttsFollow = prefs[SettingsKeys.ttsFollow] ?: true
                val sharedAi = prefs[SettingsKeys.sharedAi] ?: false
                val seenAnnouncement = prefs[SettingsKeys.seenAnnouncement] ?: ""
                downstream.emit(
                    ReaderSettings(
                        theme, brightness, readerFontFamily, textScale, pdfZoom,
                        introEnabled, introSound, mangaIntro, worldIntro, authorsIntro, faithIntro,
                        accountOffered, readingLanguage, searchLanguage, aiProvider, aiModel, aiBaseUrl,
                        ttsRate, ttsPitch, ttsPreset, ttsVoices, ttsFollow, sharedAi, seenAnnouncement,
                    )
                )
            }
            1 -> {
                val stored = (value as Preferences)[SettingsKeys.stringList]
                downstream.emit((stored ?: "").split(*charArrayOf()).filter { !it.isBlank() })
            }
            2 -> downstream.emit((value as ReaderSettings).sharedAi)
            3 -> {
                val entry = value as Entry
                val key = Triple(entry.kind, entry.title, entry.label ?: entry.number.toString())
                downstream.emit(key to entry.id)
            }
            4 -> {
                when (val state = value as L1.e0_2<*>) {
                    is L1.W_2 -> throw state.b
                    is L1.d_2 -> downstream.emit(state.b)
                    is L1.U_2, is L1.f0_2 -> error(
                        "This is a bug in DataStore. Please file a bug at: https://issuetracker.google.com/issues/new?component=907884&template=1466542"
                    )
                    else -> throw E2.c_2()
                }
            }
            5 -> {
                val entry = value as Entry
                downstream.emit(Triple(entry.number, entry.count, entry.text))
            }
            else -> downstream.emit(((value as N2.j<*>).a as Iterable<*>).filterIsInstance<N2.c_2>())
        }
    }
}
