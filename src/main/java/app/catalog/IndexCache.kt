package app.catalog

import app.books.db.GutenbergRepository
import app.index.IndexContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

object IndexCache {
    @Volatile var cache: LinkedHashMap<String, GutenbergRepository.IndexedBooks>? = null
    /**
     * Loads are serialized, so concurrent callers wait instead of each running the IO load.
     */
    val mutex = Mutex()

    // Returns the cached index, or loads it on the IO dispatcher, always while holding the lock.
    suspend fun load(ctx: IndexContext, repo: GutenbergRepository): Map<String, GutenbergRepository.IndexedBooks> {
        return mutex.withLock { cache ?: withContext(Dispatchers.IO) {
            repo.activityBars(ctx) } }
    }
}
