/*
 * Caches the built-in catalog with the API service, then loads the offline catalog from the
 * database repository; failures of that second step are only logged.
 */
package app.home

import android.content.Context
import android.util.Log
import app.actions.AppContainer
import app.catalog.BookCatalog
import java.util.concurrent.CancellationException

internal class OfflineIndexLoader(
    val repository: AppContainer,
    val context: Context
) {
    suspend fun run() {
        val apiService = repository.apiService
        apiService.cacheBooks(BookCatalog.allBooks())
        try {
            val gutenbergRepository = repository.repository.database.gutenbergRepository()
            apiService.loadCatalog(context, gutenbergRepository)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Log.e("LIBRA", "Offline index unavailable", e)
        }
    }
}
