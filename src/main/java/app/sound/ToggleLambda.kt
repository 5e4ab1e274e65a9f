/*
 * Loads the index cache into Compose state at most once. The store's index and a kind 0
 * ClickLambda are passed to IndexCache.load.
 */
package app.sound

import android.content.Context
import app.actions.AppContainer
import app.catalog.IndexCache
import androidx.compose.runtime.MutableState

internal class ToggleLambda(
    private val enabled: Boolean,
    private val container: AppContainer,
    private val context: Context
) {
    suspend operator fun invoke(state: MutableState<Map<String, String?>?>) {
        // When disabled, or when IndexCache already holds a cache, the call returns and the state
        // keeps its value.
        if (!enabled || IndexCache.cache != null) return
        val result = runCatching {
            IndexCache.load(
                container.repository.store.index(),
                ClickLambda(0, container, context)
            )
        }
        // Any failure while loading becomes an empty map instead of an exception.
        state.value = if (result.isFailure) emptyMap() else result.getOrThrow()
    }
}
