/*
 * Reads and writes settings in the app's DataStore, which is fetched from DataStoreProvider on
 * each use. Both public flows collect the same error-handled data stream and differ only in the
 * index given to SettingsCollector. Every write goes through DataStore.edit with a lambda object
 * that holds the values. setVoiceOption reads searchFlow's current value before saving, so it
 * waits until the store yields settings.
 */
package app.catalog

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import com.zalmebex.app.LibraApp
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow

class SearchRepository(val app: LibraApp) {
    val searchFlow: Flow<ReaderSettings>
    val popularFlow: Flow<List<String>>

    init {
        // Read errors go to ErrorHandlingContinuation.handleError with the collector, and both
        // flows share this handling.
        val flowStage = DataStoreProvider.getDataStore(app).data.catch { ErrorHandlingContinuation.handleError(this, it) }
        this.searchFlow = flow { flowStage.collect(SettingsCollector(this as FlowCollector<Any?>, 0)) }
        this.popularFlow = flow { flowStage.collect(SettingsCollector(this as FlowCollector<Any?>, 1)) }
    }

    suspend fun search(str: String) {
        // For example, "  ab " becomes "ab" and is saved, while "a" is dropped; longer text is
        // first cut to 80 characters.
        val trim = str.trim().take(80)
        if (trim.length >= 2) {
            val setExcludedLineLambda = SetExcludedLineLambda(trim, null)
            val dataStore = DataStoreProvider.getDataStore(this.app)
            dataStore.edit(setExcludedLineLambda as suspend (MutablePreferences) -> Unit)
        }
    }

    suspend fun <T> saveSetting(prefKey: Preferences.Key<T>, obj: T) {
        val saveSettingLambda = SaveSettingLambda(prefKey, obj, null)
        val dataStore = DataStoreProvider.getDataStore(this.app)
        dataStore.edit(saveSettingLambda as suspend (MutablePreferences) -> Unit)
    }

    /** The listen panel's speed and pitch (ScaleSettingLambda), under [preset] or none. */
    suspend fun setVoiceParams(rate: Float, pitch: Float, preset: String = "") {
        DataStoreProvider.getDataStore(app).edit(ScaleSettingLambda(rate, pitch, preset, null) as suspend (MutablePreferences) -> Unit)
    }

    /** The voice chosen for [language]; null goes back to the engine's default. */
    suspend fun setVoiceOption(language: String, voice: String?) {
        val voices = searchFlow.first().ttsVoices.toMutableMap()
        // A null or blank voice removes the language's entry, and other languages keep their
        // voices.
        if (voice.isNullOrBlank()) voices.remove(language) else voices[language] = voice
        // The map is stored as one string, its entries joined by "|".
        saveSetting(PrefKeys.ttsVoicesKey, voices.entries.joinToString("|"))
    }

    suspend fun setContinuousPlayback(on: Boolean) = saveSetting(PrefKeys.ttsFollowKey, on)
}
