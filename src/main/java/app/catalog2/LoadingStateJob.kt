/*
 * Sets the status to LoadingState first, then has refreshResults fill the status, cache and error
 * holders with page 0 of the pager source.
 */
package app.catalog2

import androidx.compose.runtime.MutableState
import app.actions.AppContainer

/**
 * Marks the status as loading, then fetches the first page.
 */
class LoadingStateJob(
    private val statusFlow: MutableState<Any?>,
    private val repository: AppContainer,
    private val source: ReaderPagerState,
    private val cacheFlow: MutableState<Any?>,
    private val errorFlow: MutableState<Any?>
) {
    suspend fun run() {
        statusFlow.value = LoadingState
        refreshResults(repository, statusFlow, source, cacheFlow, errorFlow, 0)
    }
}
