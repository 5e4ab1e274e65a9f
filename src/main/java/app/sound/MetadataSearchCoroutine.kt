/*
 * Fills a produceState value with metadata-only search hits for a writer, querying
 * author:"<name>", so a writer named Ann Lee gives author:"Ann Lee". When includeMetadata is false
 * it returns at once and the state keeps its initial value.
 */
package app.sound

import androidx.compose.runtime.ProduceStateScope
import app.actions.AppContainer
import app.catalog.BookAvailability
import app.catalog.CatalogBook
import app.catalog.Writer
import kotlin.coroutines.cancellation.CancellationException

/** Loads up to 12 metadata-only search hits for the writer; any failure yields an empty list. */
suspend fun metadataSearch(
    metadataHits: ProduceStateScope<List<CatalogBook>>,
    includeMetadata: Boolean,
    appContainer: AppContainer,
    writer: Writer
) {
    if (!includeMetadata) return
    val hits: List<CatalogBook> = try {
        val resp = appContainer.apiService.search("author:\"" + writer.name + "\"", "", null, 0)
        resp.books.filter { it.availability == BookAvailability.METADATA }.take(12)
    } catch (e: CancellationException) {
        // Rethrown so that cancelling the producing coroutine is not turned into an empty result.
        throw e
    } catch (t: Throwable) {
        emptyList()
    }
    metadataHits.value = hits
}
