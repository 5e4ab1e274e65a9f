/*
 * Renders a voice picker for one language: a header with the language's own name, a Default
 * option, then one radio row per voice, capped at four rows until the toggle expands the list.
 * Voices load asynchronously and reload when the language or the voices version changes. Display
 * names come from a remote name pool for the voice's locale, else the bundled string array. The
 * current choice is read from the settings' ttsVoices map by bare language code. Clicks report a
 * voice name, or null for Default, through the callback.
 */
package app.reader2

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.VolumeUp
import androidx.compose.material.icons.filled.ExpandLess
import androidx.compose.material.icons.filled.ExpandMore
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.catalog.ReaderSettings
import app.actions.appContainer
import app.speech.VoiceOption
import java.util.Locale
import com.zalmebex.app.R

/**
 * The voices of the language [mediaType]: "Default" and each installed voice under a friendly name
 * (the remote config's names for its locale, else the bundled ones), the first four until expanded;
 * [viewModel] gets the voice picked, or null for the engine's default.
 */
@Composable
fun LanguageList(
    mediaType: String,
    streamContent: ReaderSettings,
    viewModel: (String?) -> Unit,
) {
        val speechPlayer = appContainer().contentManager
        // Collecting voicesVersion feeds a key of produceState below, so a change in installed
        // voices restarts the load.
        val state = speechPlayer.voicesVersion.collectAsState()
        val voicesVersion = state.value
        // The list starts empty, so the section must render with zero voices; it is loaded again
        // for a new language or when the engine's voices change.
        val anyList = produceState(emptyList<VoiceOption>(), mediaType, voicesVersion) {
            value = speechPlayer.voicesFor(mediaType)
        }.value
        // The saved voice is keyed by the bare language subtag, so "pt-BR" and "pt-PT" share one
        // entry under "pt". A null result means no voice is saved.
        val string2 = streamContent.ttsVoices[Locale.forLanguageTag(mediaType).language]
        val expanded = remember { mutableStateOf(false) }
        Row(verticalAlignment = Alignment.CenterVertically) {
            Icon(Icons.AutoMirrored.Outlined.VolumeUp, null, Modifier.size(18.dp), MaterialTheme.colorScheme.primary)
            Spacer(Modifier.width(6.dp))
            val label = stringResource(R.string.listen_voice)
            Text(label, Modifier.weight(1f), style = MaterialTheme.typography.titleSmall)
            val locale = Locale.forLanguageTag(mediaType)
            val s5 = locale.getDisplayLanguage(locale)
            Text(s5, color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.labelMedium)
        }
        // With six voices, only the first four show while collapsed.
        val subList = if ((expanded.value)) anyList else anyList.take(4)
        val equals = string2 == null
        // Default is checked only when no voice is saved for this language.
        LanguageOption(stringResource(R.string.listen_voice_default), null, equals, { viewModel(null) })
        val localized = LocalContext.current.resources.getStringArray(R.array.listen_voice_names)
        val remoteNames = appContainer().cloudSync.config.collectAsState().value.voiceNames
        // The name assignment is recomputed only when the voices, the bundled names or the remote
        // names change.
        val value2 = remember(anyList, localized, remoteNames) {
            val toMutableList = anyList.map { Pair(it.name, it.locale) }
            // Remote keys are trimmed, use hyphens and are lowercased, so a key "pt_BR " matches
            // the lowercased tag "pt-br". Names are trimmed and blank ones dropped. If two keys
            // normalise alike, associateBy keeps the later one.
            val linkedHashMap = remoteNames.entries.associateBy(
                { it.key.trim().replace('_', '-').lowercase(Locale.ROOT) },
                { entry -> entry.value.map { it.trim() }.filter { it.isNotEmpty() }.toList() }
            )
            // Locales left with no names are removed, so lookup falls through to the bare language
            // or to the bundled names.
            val linkedHashMap2 = linkedHashMap.filterTo(LinkedHashMap<String, List<String>>()) { it.value.isNotEmpty() }
            val hashMap = HashMap<String, String>()
            // Voices are grouped by the pool they draw from, with a null key for voices that have
            // no remote pool. Names are then unique within a group but may repeat across groups.
            val groups = toMutableList.groupBy { voice ->
                findLocalizedValues(linkedHashMap2, voice.second)?.joinToString()
            }
            for (group in groups.values) {
                val voiceNames = group.map { it.first }
                // Every voice in a group has the same key, so the first voice's pool serves the
                // whole group.
                val pool = findLocalizedValues(linkedHashMap2, group.first().second) ?: localized.toList()
                // An empty pool assigns nothing, and those voices show their raw names.
                val assigned: Map<String, String> = if (pool.isEmpty()) {
                    emptyMap()
                } else {
                    val uses = HashMap<String, Int>()
                    val byVoice = HashMap<String, String>()
                    // Start at a hash-chosen name, take the first one still free and number repeats.
                    for (voiceName in voiceNames.sorted()) {
                        // floorMod keeps the start index within 0 until pool.size even for a
                        // negative hashCode.
                        val floorMod = Math.floorMod(voiceName.hashCode(), pool.size)
                        val candidates = pool.indices.map { pool[(it + floorMod) % pool.size] }
                        // For pool [A, B, C] and start index 1, the candidates are B, C, A, and
                        // the first unused one is taken. Once all are used, the voice falls back
                        // to pool[start], so a fourth voice starting at 1 gets "B 2".
                        var chosen = candidates.firstOrNull { !uses.containsKey(it) } ?: pool[floorMod]
                        val count = (uses[chosen] ?: 0) + 1
                        uses[chosen] = count
                        // The first use of a name stays bare and later uses are numbered from 2.
                        if (count != 1) {
                            chosen = "$chosen $count"
                        }
                        byVoice[voiceName] = chosen
                    }
                    byVoice
                }
                hashMap.putAll(assigned)
            }
            hashMap
        }
        for (next in subList) {
            // The subtitle is the voice's country in the device locale, or its language when the
            // locale has no country.
            val displayCountry = next.locale.getDisplayCountry(Locale.getDefault())
            val subtitle = if (!displayCountry.isBlank()) displayCountry else next.locale.getDisplayLanguage(
                Locale.getDefault()
            )
            val root = next.name
            val str3 = value2[root] ?: root
            val title = "$str3 \u00b7 $subtitle"
            val chips = StringBuilder()
            // A quality of 400 or more earns two stars and 300 to 399 earns one. For example, 350
            // offline gives "★ " followed by the offline label.
            if (next.quality >= 400) {
                chips.append("\u2605\u2605 ")
            } else if (next.quality >= 300) {
                chips.append("\u2605 ")
            }
            chips.append(stringResource(if (next.network) R.string.listen_voice_online else R.string.listen_voice_offline))
            val subtitle2 = chips.toString()
            // Selection compares the raw voice name, not the assigned display name.
            val checked = string2 == root
            LanguageOption(title, subtitle2, checked, { viewModel(next.name) })
        }
        // The expand toggle appears only when there are more than four voices.
        if (anyList.size > 4) {
            TextButton({ expanded.value = !expanded.value }) {
                Icon(if (expanded.value) Icons.Filled.ExpandLess else Icons.Filled.ExpandMore, null)
            }
        }
}

/** The voice map's names for [locale]: its full tag first, then its bare language. */
private fun findLocalizedValues(names: Map<String, List<String>>, locale: Locale): List<String>? =
    names[locale.toLanguageTag().lowercase(Locale.ROOT)] ?: names[locale.language]

/**
 * Draws one selectable row; tapping the row or its radio button both call onClick.
 */
@Composable
fun LanguageOption(
    title: String,
    subtitle: String?,
    selected: Boolean,
    onClick: () -> Unit,
) {
    Row(Modifier.fillMaxWidth().clickable(onClick = onClick).padding(vertical = 2.dp), verticalAlignment = Alignment.CenterVertically) {
        RadioButton(selected, onClick)
        Column(Modifier.weight(1f)) {
            Text(title, style = MaterialTheme.typography.bodyMedium)
            // A null subtitle shows no second line.
            if (subtitle != null) {
                Text(subtitle, color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.labelSmall)
            }
        }
    }
}
