/*
 * Puts the sync manager's current items into the shared map first, then decides the reader state.
 * A fresh stored cache ends at READY, and no connection ends at an offline state. Otherwise a
 * refresh runs on the IO dispatcher, with streamed entries and its final result landing in the
 * same map.
 */
package app.catalog2

import app.actions.AppContainer
import app.catalog.CacheRefresher
import app.catalog.FetchCacheTask
import app.catalog.TopManga
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.concurrent.CancellationException

/**
 * Handles initial seed loading and background cache refresh logic.
 */
class CacheLoadJob(
    private val cache: MutableMap<String, Any?>,
    private val repository: AppContainer,
    private val stateFlow: MutableState<ReaderState>,
    private val scope: CoroutineScope
) {
    suspend fun run() {
        val repo = repository.syncManager

        // seed immediately
        val seed = withContext(Dispatchers.IO) { FetchCacheTask(repo).currentItems() }
        cache.putAll(seed)

        // background cache refresh (guarded by freshness: seven days)
        val now = System.currentTimeMillis()
        // Fresh means a non-empty stored cache with a positive timestamp under 604,800,000 ms old;
        // a stamp eight days back gives 691,200,000 and forces a refresh.
        val isCacheFresh = repo.cache?.isNotEmpty() == true &&
            repo.cacheTimestamp > 0 &&
            now - repo.cacheTimestamp < 604_800_000L

        if (isCacheFresh) {
            stateFlow.value = ReaderState.READY
            return
        }

        val online = repository.sessionManager.isOnline()
        if (!online) {
            stateFlow.value =
                if (cache.isEmpty()) ReaderState.OFFLINE_EMPTY else ReaderState.OFFLINE_CACHED
            return
        }

        stateFlow.value = ReaderState.LOADING
        val refreshed = try {
            // Each entry that arrives goes into the shown map on the screen's scope.
            val providers = { key: String, value: TopManga -> scope.launch { cache[key] = value }; Unit }
            withContext(Dispatchers.IO) { CacheRefresher(repo, providers).refresh() }
        } catch (e: CancellationException) {
            // Cancellation is rethrown so the job stops with its scope; any other failure yields
            // null, keeping whatever the seed and streamed entries already added.
            throw e
        } catch (e: Exception) {
            null
        }

        refreshed?.let { cache.putAll(it) }
        stateFlow.value =
            if (cache.isEmpty()) ReaderState.UNAVAILABLE else ReaderState.READY
    }
}
