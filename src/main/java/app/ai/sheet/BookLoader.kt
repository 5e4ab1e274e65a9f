package app.ai.sheet

import android.content.Context
import androidx.compose.runtime.ProduceStateScope
import app.actions.AppContainer
import app.catalog.CatalogBook
import app.books.db.GutenbergRepository
import app.catalog.Religions
import app.catalog.TextCatalog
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
        // Any exception while loading or mapping is caught, and the state gets an empty map
        // instead.
        state.value =
            runCatching {
                // loadCatalog is called only for its effect; the value used as the catalog is
                // apiService itself.
                val catalog: TextCatalog =
                    appContainer.apiService.also { repo ->
                        repo.loadCatalog(
                            applicationContext = appContext,
                            apiService = appContainer.repository.database.bookStore(),
                        )
                    }
                withContext(
                    Dispatchers.IO,
                    GutenbergRepository(
                        host = catalog,
                        store = appContainer.repository.database.bookStore(),
                        directIds =
                            Religions.religions.flatMap { f ->
                                f.texts + f.studies
                            },
                    ),
                ).mapNotNull { book ->
                    val gid = TextCatalog.parseGutenbergId(book.id) ?: return@mapNotNull null
                    gid.toInt() to book
                }.toMap()
            }.getOrDefault(
                emptyMap(),
            )
    }
}
