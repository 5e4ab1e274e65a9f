/*
 * Shows one book's detail screen: it loads the catalog entry, watches the book's stored row and
 * the reader settings, and passes all of that state to BookDetailContent above a Close button.
 * loadBookInfo resolves an id by trying the repository, then the cache, then local storage, and as
 * a last resort builds a CatalogBook from the stored row. A second effect, keyed on the loaded
 * book's id, runs BookLoadJob to fill in related books, facts and description, so it only starts
 * after the first load has set book. sectionGroups draws those facts as titled bullet lists and
 * skips any group that is empty.
 */
package app.bookdetail

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.actions.AppContainer
import app.catalog.BookFacts
import app.catalog.BookIds
import app.catalog.LanguageCodes
import app.catalog.ReaderSettings
import app.books.db.BookEntity
import app.progress.AppScreen
import app.ui.screens.AppTab
import kotlinx.coroutines.Job
import app.catalog.BookSource
import app.catalog.CatalogBook
import app.actions.appContainer
import app.ui.screens.NavActions
import com.zalmebex.app.R

@Composable
fun bookDetailScreen(nav: NavActions, bookId: String) {
    val container = appContainer()
    // Collected as state, so both feature flags are read again whenever the cloud config emits a
    // new value.
    val appConfig by container.cloudSync.config.collectAsState()
    val listenFeatureEnabled = appConfig.isFeatureEnabled("listen")
    val extraFactsFeatureEnabled = appConfig.isFeatureEnabled("bookExtraFacts")
    val ctx = LocalContext.current
    val scope = rememberCoroutineScope()
    val snackbarHostState = remember { SnackbarHostState() }

    // Stays null until the flow first emits, and while the book has no stored row.
    val localBook = remember { mutableStateOf<BookEntity?>(null) }
    LaunchedEffect(bookId) { container.repository.observeBook(bookId).collect { localBook.value = it } }
    val settings = remember { mutableStateOf<ReaderSettings?>(null) }
    // Keyed on Unit, so this collection starts once and is not restarted when bookId changes.
    LaunchedEffect(Unit) { container.localStore.searchFlow.collect { settings.value = it } }

    // These holders are remembered without keys, so after a bookId change they keep the old book's
    // values until the new loads overwrite them.
    val book = remember { mutableStateOf<CatalogBook?>(null) }
    val loadError = remember { mutableStateOf<String?>(null) }
    val facts = remember { mutableStateOf<BookFacts?>(null) }
    val description = remember { mutableStateOf<String?>(null) }
    val relatedBooks = remember { mutableStateOf<List<CatalogBook>>(emptyList()) }
    val confirmDialog = remember { mutableStateOf(false) }
    val downloadProgress = remember { mutableStateOf<Int?>(null) }
    val downloadJob = remember { mutableStateOf<Job?>(null) }
    val requestingLanguage = remember { mutableStateOf(false) }
    val languageError = remember { mutableStateOf<Throwable?>(null) }

    // stringResource is composable, so the strings are read here and then passed to callbacks and
    // coroutines that cannot call it.
    val deletedStr = stringResource(R.string.book_detail_deleted)
    val failedStr = stringResource(R.string.book_detail_download_failed)
    val cancelledStr = stringResource(R.string.book_detail_download_cancelled)
    val closeStr = stringResource(R.string.book_detail_close)

    // Keyed on bookId, so a new id cancels the running load and starts again. A book that is not
    // found leaves book null and sets loadError.
    LaunchedEffect(bookId) {
        try {
            // A null result becomes a NoSuchElementException whose message is bookId, so loadError
            // then shows the id.
            book.value = loadBookInfo(container, bookId) ?: throw NoSuchElementException(bookId)
        } catch (e: Exception) {
            // The message can be null, and in that case loadError stays null even though the load
            // failed.
            loadError.value = e.message
        }
    }

    val loadedId = book.value?.id
    // Reruns only when the loaded book's id changes, not on every recomposition. Returns early
    // while no book is loaded.
    LaunchedEffect(loadedId) {
        // Checks the state itself rather than loadedId, though both are null in the same cases.
        if (book.value == null) return@LaunchedEffect
        BookLoadJob(container, book, relatedBooks, facts, description).run()
    }

    // 2131230805 is the drawable resource shown behind the detail screen
    AppScreen(R.drawable.detail_backdrop, tab = AppTab.HOME) {
        Column(Modifier.fillMaxSize()) {
            // Weight makes the details fill the leftover height, keeping the Close button at the bottom.
            Box(Modifier.weight(1f)) {
                // The call returns a function, which is invoked with this Box's scope as its
                // receiver.
                BookDetailContent(
                    nav, scope, container, book, localBook, snackbarHostState, loadError, confirmDialog, deletedStr,
                    facts, listenFeatureEnabled, failedStr, cancelledStr, ctx, downloadProgress, downloadJob, settings,
                    requestingLanguage, languageError, description, extraFactsFeatureEnabled, relatedBooks,
                )(this)
            }
            TextButton(
                onClick = { nav.goBack() },
                modifier = Modifier.fillMaxWidth(),
            ) {
                Text(closeStr)
            }
        }
    }
}

@OptIn(ExperimentalLayoutApi::class)
@Composable
fun sectionGroups(r: BookFacts) {
    // Each entry pairs a string resource id for the heading with its fact list, and the filter
    // below drops empty lists.
    val groups = buildList {
        add(
            R.string.book_detail_group_people to r.people
        )
        add(
            R.string.book_detail_group_places to r.places
        )
        add(
            R.string.book_detail_group_dates to r.times
        )
    }.filter { it.second.isNotEmpty() }
    groups.forEach { (title, items) ->
        Column(Modifier.padding(horizontal = 20.dp)) {
            Spacer(Modifier.height(16.dp))
            Text(
                text = stringResource(title),
                color = MaterialTheme.colorScheme.primary,
                style = MaterialTheme.typography.titleMedium,
            )
            Spacer(Modifier.height(8.dp))
            FlowRow(
                horizontalArrangement = Arrangement.spacedBy(6.dp),
                verticalArrangement = Arrangement.spacedBy(6.dp),
            ) {
                items.forEach {
                    // Each item gets a leading indent and a bullet, and FlowRow wraps the items
                    // onto new rows.
                    Text("  • $it", style = MaterialTheme.typography.bodyMedium)
                }
            }
        }
    }
}

suspend fun loadBookInfo(
    container: AppContainer,
    id: String,
): CatalogBook? {
    // Ids that parse as catalog ids are looked up through the repository first. Any other id, or
    // one the repository lacks, falls through to the cache and local storage.
    val catalogId = BookIds.parseGutenbergId(id)
    // A null result means the id does not parse as a catalog id, so the repository lookup is
    // skipped.
    if (catalogId != null) {
        container.repository
            .getBooks(container.repository.database.gutenbergRepository(), listOf(catalogId))
            .firstOrNull()?.let { return it }
    }
    // A book that a search or a bundled list cached opens from the cache.
    container.apiService.getCached(id)?.let { return it }
    // Returns null only when the repository, the cache and local storage all miss.
    val b = container.repository.getLocalBook(id) ?: return null
    return CatalogBook(
        id = b.id,
        // unknown stored source names fall back to LOCAL
        source = runCatching { BookSource.valueOf(b.source) }.getOrDefault(BookSource.LOCAL),
        title = b.title,
        authors = listOfNotNull(b.author.takeIf { it.isNotBlank() }),
        languages = listOfNotNull(b.language?.let(LanguageCodes::findByCode)),
        coverUrl = b.coverUrl,
        availability = when {
            // The order of checks matters: a book whose source is "LOCAL" is IMPORTED even if it
            // has a filePath. Any other source with a filePath is DOWNLOAD, and one with neither
            // is METADATA.
            b.source == "LOCAL" -> app.catalog.BookAvailability.IMPORTED
            b.filePath != null -> app.catalog.BookAvailability.DOWNLOAD
            else -> app.catalog.BookAvailability.METADATA
        },
    )
}
