/*
 * Writes the current start and end sizes into the app's preferences DataStore through
 * ScaleSettingLambda, then has the speech player reload its settings.
 */
package app.reader2

import androidx.compose.runtime.MutableFloatState
import androidx.datastore.preferences.core.edit
import app.actions.AppContainer
import app.catalog.ScaleSettingLambda
import app.catalog.dataStore
import app.speech.SpeechPlayer
import kotlinx.coroutines.CoroutineScope

internal class ScaleLoadContinuation(
    private val repository: AppContainer,
    private val readerView: SpeechPlayer,
    private val startSize: MutableFloatState,
    private val endSize: MutableFloatState,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        val scaleStore = repository.localStore.app.dataStore
        // Edit suspends until the write is committed, so the reload below sees the new sizes.
        scaleStore.edit(ScaleSettingLambda(startSize.floatValue, endSize.floatValue, ""))
        readerView.reloadSettings()
    }
}
