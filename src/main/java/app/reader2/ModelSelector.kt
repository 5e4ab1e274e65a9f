package app.reader2

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import app.actions.AppContainer
import app.ai.ModelType
import kotlinx.coroutines.CoroutineScope

// Picks the model type for the chosen language and, if there is one, starts its download
class ModelSelector(
    val container: AppContainer,
    val sourceLanguage: String,
    val pendingState: MutableState<Any?>,
    val preferAiState: MutableState<Any?>,
    val aiEnabledState: State<Any?>,
    val host: Any,
    val scope: CoroutineScope,
    val downloadState: MutableState<Any?>,
    val statusState: MutableState<Any?>,
    val toggle: ToggleLambda,
    val outputState: MutableState<Any?>
) : Function1<String, Unit> {
    override fun invoke(code: String) {
        val lang = code
        // Cleared before the model is chosen, even when no download starts.
        pendingState.value = null
        val store = container.diskCache
        // Both states must hold a Boolean; null or another type throws.
        val preferAi = preferAiState.value as Boolean
        val aiEnabled = aiEnabledState.value as Boolean
        val needsTranslation = store.needsTranslation(sourceLanguage, lang)
        // AI counts only if the state enables it and the settings provider also reports ai.
        val aiAvailable =
            aiEnabled && store.settingsProvider.invoke().ai
        // Preferring AI with AI available gives AI; otherwise translation gives ON_DEVICE, else AI
        // if available, else null.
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
        // With no model type, nothing is downloaded.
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
