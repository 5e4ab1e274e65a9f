/*
 * Runs when a language code is picked: it chooses a model type for translating from sourceLanguage
 * to that code and, if one is chosen, starts a download. It clears the pending state, reads the AI
 * preference, the AI flow and the settings, then calls startDownload with every shared state and
 * true as the last argument.
 */
package app.reader2

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.StateFlow
import app.actions.AppContainer
import app.ai.ModelType
import kotlinx.coroutines.CoroutineScope

// Picks the model type for the chosen language and, if there is one, starts its download
internal class ModelSelector(
    val container: AppContainer,
    val sourceLanguage: String,
    val pendingState: MutableState<String?>,
    val preferAiState: MutableState<Boolean>,
    val aiEnabledState: StateFlow<Boolean>,
    val host: Epub,
    val scope: CoroutineScope,
    val downloadState: MutableState<LanguageState?>,
    val statusState: MutableState<Int>,
    val toggle: JsSpeechBridge,
    val outputState: MutableState<Job?>
) : Function1<String, Unit> {
    override fun invoke(code: String) {
        val lang = code
        // Cleared first, so it ends up null even when no download starts.
        pendingState.value = null
        val store = container.diskCache
        val preferAi = preferAiState.value
        val aiEnabled = aiEnabledState.value
        val needsTranslation = store.needsTranslation(sourceLanguage, lang)
        val aiAvailable =
            aiEnabled && store.settingsProvider().ai
        val modelType =
            if (!preferAi || !aiAvailable) {
                val fallback =
                    if (!needsTranslation) {
                        if (aiAvailable) ModelType.AI else null
                    } else {
                        ModelType.ON_DEVICE
                    }
                fallback
            } else {
                ModelType.AI
            }
        // A null type starts nothing and leaves the other states unchanged.
        if (modelType
            != null
        ) {
            val type = modelType
            startDownload(
                host,
                scope,
                downloadState,
                statusState,
                container,
                sourceLanguage,
                toggle,
                outputState,
                lang,
                type,
                true
            )
        }
    }
}
