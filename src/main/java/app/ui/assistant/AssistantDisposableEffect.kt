/*
 * Supplies a DisposableEffect body: when invoked, it ignores the effect scope and returns an
 * AiConversationTask built from the held store, delay, key and state flow, so that task's dispose
 * runs when the effect leaves composition or its keys change.
 */
package app.ui.assistant

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import com.zalmebex.app.data.ai.AssistantHistoryStore
import kotlinx.coroutines.flow.MutableStateFlow

class AssistantDisposableEffect(
    private val provider: AssistantHistoryStore,
    private val delayMillis: Long,
    private val key: String,
    private val state: MutableStateFlow<*>,
) : Function1<DisposableEffectScope, DisposableEffectResult> {

    override fun invoke(disposableEffectScope: DisposableEffectScope): DisposableEffectResult {
        return AiConversationTask(provider, delayMillis, key, state)
    }
}
