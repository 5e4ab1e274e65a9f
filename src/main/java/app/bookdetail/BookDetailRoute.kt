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
import app.catalog.BookRepository
import app.catalog.BookSource
import app.catalog.CatalogBook
import app.actions.appContainer
import app.ui.screens.NavActions
import app.ui.ScreenKind
import app.ui.ScreenScaffold
import com.zalmebex.app.R

@Composable
fun bookDetailScreen(nav: NavActions, bookId: String) {
    val container = appContainer()
    val appConfig by container.cloudSync.config.collectAsState()
    val listenFeatureEnabled = appConfig.isFeatureEnabled("listen")
    val extraFactsFeatureEnabled = appConfig.isFeatureEnabled("bookExtraFacts")
    val ctx = LocalContext.current
    val scope = rememberCoroutineScope()
    val snackbarHostState = remember { SnackbarHostState() }

    // Both stay null until their flows first emit, so DetailActions must handle a null local book
    // and a null list.
    val localBook by container.repository.observeBook(bookId).collectAsState(initial = null)
    val activeBooks by container.readingManager.allReadingBooks.collectAsState(initial = null)

    val book = remember { mutableStateOf<CatalogBook?>(null) }
    val loadError = remember { mutableStateOf<String?>(null) }
    val facts = remember { mutableStateOf<BookFacts?>(null) }
    val factsError = remember { mutableStateOf<String?>(null) }
    val relatedBooks = remember { mutableStateOf<List<CatalogBook>>(emptyList()) }
    val actionMessage = remember { mutableStateOf<String?>(null) }
    val confirmDialog = remember { mutableStateOf<String?>(null) }
    val isSaving = remember { mutableStateOf(false) }
    val isDownloading = remember { mutableStateOf(false) }
    val downloadError = remember { mutableStateOf<String?>(null) }

    // Resolved here because stringResource only works during composition. The action callbacks get
    // these as plain strings.
    val addedStr = stringResource(R.string.book_detail_added)
    val savedStr = stringResource(R.string.book_detail_saved)
    val closeStr = stringResource(R.string.book_detail_close)

    // Keyed on bookId, so a new id cancels the running load and starts again. A book that is not
    // found leaves both book and loadError null.
    LaunchedEffect(bookId) {
        try {
            book.value = loadBookInfo(container, bookId)
        } catch (e: Exception) {
            loadError.value = e.message
        }
    }

    val loadedId = book.value?.id
    // Reruns only when the loaded book's id changes, not on every recomposition. Returns early
    // while no book is loaded. Related books are requested only after facts succeed, so a facts
    // failure leaves the related list empty.
    LaunchedEffect(loadedId) {
        val current = book.value ?: return@LaunchedEffect
        try {
            facts.value = container.repository.getBookFacts(current)
            relatedBooks.value = container.repository.getRelatedBooks(current)
        } catch (e: Exception) {
            factsError.value = e.message
        }
    }

    // 2131230805 is the drawable resource shown behind the detail screen
    ScreenScaffold(2131230805, scale = 1.1f, kind = ScreenKind.DETAIL) {
        Column(Modifier.fillMaxSize()) {
            // Weight makes the details fill the leftover height, keeping the actions and Close
            // button at the bottom.
            Box(Modifier.weight(1f)) {
                DetailSlotsWrapper(
                    currentBook = book.value,
                    loadError = loadError.value,
                    facts = facts.value,
                    factsError = factsError.value,
                    relatedBooks = relatedBooks.value,
                    extraFactsEnabled = extraFactsFeatureEnabled,
                    listenFeatureEnabled = listenFeatureEnabled,
                )
            }

            Column(
                Modifier
                    .fillMaxWidth()
                    .padding(12.dp)
            ) {
                DetailActions(
                    nav = nav,
                    scope = scope,
                    container = container,
                    book = book,
                    localBook = localBook,
                    activeBooks = activeBooks,
                    snackbarHostState = snackbarHostState,
                    context = ctx,
                    addedMessage = addedStr,
                    savedMessage = savedStr,
                    actionMessage = actionMessage,
                    confirmDialog = confirmDialog,
                    isSaving = isSaving,
                    isDownloading = isDownloading,
                    downloadError = downloadError,
                    modifier = Modifier.fillMaxWidth(),
                )
                Spacer(Modifier.height(8.dp))
                TextButton(
                    onClick = { nav.goBack() },
                    modifier = Modifier.fillMaxWidth(),
                ) {
                    Text(closeStr)
                }
            }
            SnackbarHost(snackbarHostState)
        }
    }
}

@OptIn(ExperimentalLayoutApi::class)
@Composable
fun sectionGroups(r: BookFacts) {
    val groups = buildList {
        add(
            R.string.book_detail_group_people to r.people
        )
        add(
            R.string.book_detail_group_places to r.places
        )
        add(
            R.string.book_detail_group_dates to r.dates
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
    // Ids that parse as catalog ids are looked up only through the repository. Any other id falls
    // through to local storage.
    val catalogId = BookRepository.parseCatalogId(id)
    if (catalogId != null) {
        return container.repository
            .getBooks(container.repository.database.catalogDao(), listOf(catalogId))
            .firstOrNull()
    }
    // Returns null when the id is neither a catalog id nor a stored local book.
    val b = container.repository.getLocalBook(id) ?: return null
    return CatalogBook(
        id = b.id,
        // unknown stored source names fall back to LOCAL
        source = runCatching { BookSource.valueOf(b.sourceType) }.getOrDefault(BookSource.LOCAL),
        title = b.title,
        authors = listOfNotNull(b.authorName.takeIf { it.isNotBlank() }),
        languages = listOfNotNull(b.language),
        coverUrl = b.coverUrl,
        accountType = when {
            // Order matters: a LOCAL source type wins over a present contentHash, so such a book
            // is IMPORTED, not DOWNLOAD.
            b.sourceType == "LOCAL" -> app.catalog.BookAvailability.IMPORTED
            b.contentHash != null -> app.catalog.BookAvailability.DOWNLOAD
            else -> app.catalog.BookAvailability.METADATA
        },
    )
}
