package app.catalog2

import androidx.compose.runtime.MutableState
import app.actions.AppContainer

/**
 * When more results were requested and a page is loaded, fetches the next page,
 * then clears the request flag.
 */
class RetryStatusJob(
    private val retrying: MutableState<Boolean>,
    private val statusFlow: MutableState<Any?>,
    private val repository: AppContainer,
    private val source: ReaderPagerState,
    private val cacheFlow: MutableState<Any?>,
    private val errorFlow: MutableState<Any?>
) {
    suspend fun run() {
        if (retrying.value) {
            // Only a LoadedState has a page to advance from. Any other status fetches nothing.
            val current = statusFlow.value
            (current as? LoadedState)?.let { state ->
                refreshResults(
                    repository, statusFlow, source, cacheFlow, errorFlow, state.page + 1
                )
            }
            // Cleared even when nothing was fetched, so a request made while not loaded is
            // dropped, not kept.
            retrying.value = false
        }
    }
}
