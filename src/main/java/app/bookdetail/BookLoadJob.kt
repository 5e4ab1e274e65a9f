package app.bookdetail

import app.actions.AppContainer
import app.catalog.BookFacts
import app.catalog.BookFactsLoader
import app.catalog.BookSearchLoader
import app.catalog.BookSource
import app.catalog.CatalogBook
import app.catalog.DescriptionLoader
import app.catalog.ExcludeTitleLoader
import app.catalog.GutenbergId
import app.catalog.OpenLibraryClient
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class BookLoadJob(
    private val env: AppContainer,
    private val bookStateFlow: MutableState<CatalogBook?>,
    private val pagesFlow: MutableState<List<CatalogBook>>,
    private val statusFlow: MutableState<BookFacts?>,
    private val errorFlow: MutableState<String?>,
) {
    suspend fun run() {
        // With no book in state the job returns at once and writes none of the flows.
        val book = bookStateFlow.value ?: return

        // Step 1: take the Gutenberg id from the book's id, else from its `gutenbergIds` list,
        // and look up the saved author for it.
        val gutenbergId = GutenbergId.parseGutenbergId(book.id)
            ?: book.gutenbergIds.firstOrNull()
        val savedAuthor = gutenbergId?.let {
            env.repository.database.gutenbergRepository().findByIds(listOf(it)).firstOrNull()?.author
        }
        // The author saved for the Gutenberg id takes priority. Otherwise the card's first author
        // is used, or an empty string when it lists none.
        val author = savedAuthor ?: book.authors.firstOrNull().orEmpty()

        // Load the other Gutenberg books by the same author.
        val relatedGutenbergBooks = withContext(Dispatchers.IO) {
            ExcludeTitleLoader(
                keyword = author,
                remoteSource = env.repository.database.gutenbergRepository(),
                repository = env.apiService,
                excludedTitle = book.id,
            ).load()
        }
        // Related books are published before the sign-in check, so signed-out users still get
        // them.
        pagesFlow.value = relatedGutenbergBooks

        // When signed out, the edition, facts and description are never fetched, and statusFlow
        // and errorFlow keep their earlier values.
        if (env.readingManager.userFlow.value == null) return

        // Failures from here on are ignored.
        runCatching {
            // Step 2: an Open Library card already carries its edition id; otherwise the
            // edition is resolved from the Gutenberg id.
            val editionId = when {
                // The "ol:" prefix is stripped, so "ol:OL123M" becomes "OL123M".
                book.source == BookSource.OPEN_LIBRARY -> book.id.removePrefix("ol:")
                gutenbergId != null -> withContext(Dispatchers.IO) {
                    @Suppress("UNCHECKED_CAST")
                    (BookSearchLoader(gutenbergId, env.apiService, null) as suspend (CoroutineScope) -> CatalogBook?)(this)
                }?.id?.removePrefix("ol:")

                else -> null
            } ?: return

            // Step 3: fetch the edition's facts from Open Library; only when that fails is the
            // description loaded separately.
            val facts = runCatching {
                withContext(Dispatchers.IO) {
                    BookFactsLoader(
                        client = OpenLibraryClient.instance ?: OpenLibraryClient(env.httpClient).also { OpenLibraryClient.instance = it },
                        key = editionId,
                    )(this)
                }
            }.getOrNull()
            // When fact loading fails, statusFlow is set to null, which clears any facts shown
            // before.
            statusFlow.value = facts

            val description =
                if (facts != null) facts.description else withContext(Dispatchers.IO) {
                    @Suppress("UNCHECKED_CAST")
                    (DescriptionLoader(env.apiService, editionId, null) as suspend (CoroutineScope) -> String?)(this)
                }
            // errorFlow receives the description text, not an error.
            errorFlow.value = description
        }
    }
}
