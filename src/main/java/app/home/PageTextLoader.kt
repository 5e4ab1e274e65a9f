/*
 * Fetches text for one writer on the IO dispatcher through FetchThumbnailsAction and writes it
 * into the given state; a null writer, missing entry or non-cancellation failure stores null.
 */
package app.home

import androidx.compose.runtime.MutableState
import app.actions.AppContainer
import app.catalog.FetchThumbnailsAction
import app.catalog.Writer
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class PageTextLoader(
    val initialKey: Writer?,
    val repository: AppContainer
) {
    suspend fun load(resultHolder: MutableState<String?>) {
        val key = initialKey
        if (key == null) {
            resultHolder.value = null
            return
        }
        val text = try {
            val loader = repository.imageLoader
            val list = listOf(key)
            // The action yields a map keyed by writer id, and only this writer's entry is read, so
            // a map without that id gives null.
            withContext(Dispatchers.IO, FetchThumbnailsAction(list, loader, null) as suspend CoroutineScope.() -> Map<String, String>)[key.id]
        } catch (e: CancellationException) {
            throw e
        } catch (_: Throwable) {
            null
        }
        resultHolder.value = text
    }
}
