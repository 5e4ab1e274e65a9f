/*
 * Fills a produceState slot once. It loads the catalog into the app's api service, then on the IO
 * dispatcher loads the books listed as texts and studies of every religion. The results are keyed
 * by their parsed Gutenberg number.
 */
package app.ai.sheet

import android.content.Context
import androidx.compose.runtime.ProduceStateScope
import app.actions.AppContainer
import app.catalog.CatalogBook
import app.catalog.Religions
import app.catalog.BookRepository
import app.catalog.GutenbergId
import app.catalog.PageIdsLoader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Loads the catalog and publishes its books keyed by Gutenberg id, or an empty map on failure.
 */
class BookLoader(
    val appContainer: AppContainer,
    val appContext: Context,
) : suspend (ProduceStateScope<Map<Int, CatalogBook>>) -> Unit {
    override suspend fun invoke(state: ProduceStateScope<Map<Int, CatalogBook>>) {
        state.value =
            runCatching {
                // loadCatalog runs before the repository is handed to PageIdsLoader, so the loader
                // only ever sees a loaded catalog.
                val catalog: BookRepository =
                    appContainer.apiService.also { repo ->
                        repo.loadCatalog(
                            context = appContext,
                            db = appContainer.repository.database.gutenbergRepository(),
                        )
                    }
                // Only the load itself moves to IO; parsing ids and building the map run on the
                // caller's dispatcher.
                withContext(Dispatchers.IO) {
                    PageIdsLoader(
                        repository = catalog,
                        remoteSource = appContainer.repository.database.gutenbergRepository(),
                        ids =
                            Religions.religions.flatMap { f ->
                                f.texts + f.studies
                            },
                    ).load()
                }.mapNotNull { book ->
                    val gid = GutenbergId.parseGutenbergId(book.id) ?: return@mapNotNull null
                    gid.toInt() to book
                }.toMap()
            }.getOrDefault(
                emptyMap(),
            )
    }
}
