/*
 * Supplies the parts of the book detail screen: button labels built once as composable lambdas,
 * small composables for the top bar, dialog buttons, labels and chips, and plain functions that
 * launch jobs. The action functions share Compose state holders with the screen; each sets a flag
 * or progress value before launching a job in the given scope and hands the same holders to that
 * job. startDownload and cancelDownload share one Job holder, so cancelling reaches the coroutine
 * that the download started.
 */
package app.bookdetail

import android.content.Context
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.actions.AppContainer
import app.books.db.BookEntity
import app.catalog.BookFacts
import app.catalog.CatalogBook
import app.common.BookCover
import app.progress.openUrl
import app.ui.screens.NavActions
import com.zalmebex.app.R
import kotlinx.coroutines.CoroutineScope
import android.os.Handler
import android.os.Looper
import kotlinx.coroutines.android.asCoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

// The labels, slots and actions that BookDetailContent places.

private fun label(id: Int): @Composable RowScope.() -> Unit = { Text(stringResource(id)) }

/**
 * Each label lambda is built once; its string is looked up only when composed, so it follows the
 * current locale.
 */
val readButtonContent = label(R.string.book_detail_read)
val listenButtonContent = label(R.string.book_detail_listen)
val deleteButtonContent = label(R.string.book_detail_delete)
val cancelDownloadButtonContent = label(R.string.book_detail_cancel_download)
val readOnlineButtonContent = label(R.string.book_detail_read_online)
val openExternallyButtonContent = label(R.string.book_detail_open_externally)
/**
 * The title and text slots of the delete confirmation dialog.
 */
val deleteDialogTitle: @Composable () -> Unit = { Text(stringResource(R.string.book_detail_delete_title)) }
val deleteDialogText: @Composable () -> Unit = { Text(stringResource(R.string.book_detail_delete_text)) }

/** Back, the title, and keep / unkeep: a kept book stays in the library without a download. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun BookDetailTopBar(nav: NavActions, scope: CoroutineScope, container: AppContainer, bookState: MutableState<CatalogBook?>, downloadState: State<BookEntity?>) {
    // The bar is transparent so the screen behind it shows through; its actions slot returns
    // early, showing nothing, until the book has loaded.
    TopAppBar(
        title = {},
        navigationIcon = { IconButton(onClick = { nav.goBack() }) { Icon(Icons.AutoMirrored.Filled.ArrowBack, null) } },
        actions = {
            val book = bookState.value ?: return@TopAppBar
            val kept = downloadState.value?.favorite == true
            TextButton(onClick = { scope.launch { BookFlagJob(container, book, kept).run() } }) {
                // A book counts as kept only when its library row exists and has favorite set;
                // with no row the button offers keep, and the job is given the current state.
                Text(stringResource(if (kept) R.string.book_detail_unkeep else R.string.book_detail_keep))
            }
        },
        colors = TopAppBarDefaults.topAppBarColors(containerColor = Color.Transparent),
    )
}

/**
 * Hides the dialog first, then launches the removal job, passing it the snackbar and message.
 */
@Composable
fun ConfirmDeleteButton(container: AppContainer, book: CatalogBook, snackbar: SnackbarHostState, showDialog: MutableState<Boolean>, message: String, scope: CoroutineScope) =
    TextButton(onClick = {
        showDialog.value = false
        scope.launch { BookRemoveJob(container, book, snackbar, message).run() }
    }) { Text(stringResource(R.string.book_detail_delete)) }

/**
 * Only hides the dialog, labelled with the platform's cancel string.
 */
@Composable
fun DismissDialogButton(showDialog: MutableState<Boolean>) =
    TextButton(onClick = { showDialog.value = false }) { Text(stringResource(android.R.string.cancel)) }

/** The download button's label, with the percentage while a download runs. */
@Composable
fun DownloadButtonLabel(progress: Int?) =
    Text(if (progress == null) stringResource(R.string.book_detail_download) else stringResource(R.string.book_detail_downloading, progress.coerceAtLeast(0)))

/**
 * The link text carries the name of the book's source.
 */
@Composable
fun ExternalLinkLabel(book: CatalogBook) = Text(stringResource(R.string.book_detail_external_link, book.source.name))

/**
 * The language goes through StringToUriMapper before formatting, and " …" is appended while a
 * request for that edition runs.
 */
@Composable
fun LanguageButtonLabel(language: String, requesting: MutableState<Boolean>) =
    Text(stringResource(R.string.book_detail_language_edition, StringToUriMapper(language)) + if (requesting.value) " …" else "")

/**
 * One small label for each subject, in list order; an empty list shows nothing.
 */
@Composable
fun SubjectChips(subjects: List<String>) = subjects.forEach { Text(it, style = MaterialTheme.typography.labelMedium) }

/** The book's languages, first year and page count. */
@Composable
fun BookInfoChips(book: CatalogBook, facts: State<BookFacts?>) {
    // Native language names come first, then the year and the page count when known; the catalog's
    // first year wins over the facts' firstPublished. For example, one language, no catalog year
    // and facts with "1862" and 300 pages give three chips: the name, "1862", "300". While facts
    // is null, only the catalog year can appear.
    val chips = book.languages.map { it.nativeName } + listOfNotNull(book.firstPublishYear?.toString() ?: facts.value?.firstPublished, facts.value?.pages?.toString())
    chips.forEach { Text(it, style = MaterialTheme.typography.labelMedium) }
}

/** Books in [language] first, the rest in their order. */
fun relatedBookOrder(language: String): Comparator<CatalogBook> = compareBy { book -> if (book.languages.any { it.iso == language }) 0 else 1 }

/**
 * Items are keyed by book id so each row keeps its state when the list changes; duplicate ids in
 * books make the lazy list fail.
 */
fun LazyListScope.relatedBookItems(books: List<CatalogBook>, nav: NavActions) = items(books, key = { it.id }) { book ->
    Column(Modifier.width(96.dp).clickable { nav.openDetail(book.id) }) {
        BookCover(book.coverUrl, book.title, size = 96, author = book.formatAuthors)
        // Titles stop after two lines with an ellipsis.
        Text(book.title, maxLines = 2, overflow = TextOverflow.Ellipsis, style = MaterialTheme.typography.labelMedium)
    }
}

/** Downloads through the mirrors (SyncTaskJob); [progress] is null again when it ends. */
fun startDownload(scope: CoroutineScope, progress: MutableState<Int?>, container: AppContainer, book: CatalogBook, nav: NavActions, snackbar: SnackbarHostState, failedMessage: String, job: MutableState<Job?>) {
    // Zero switches the button to its downloading label right away, before the job reports any
    // progress.
    progress.value = 0
    // On the main thread's looper, where the reader is opened once it is done.
    job.value = scope.launch(Handler(Looper.getMainLooper()).asCoroutineDispatcher()) { SyncTaskJob(container, book, nav, snackbar, failedMessage, progress, job).run() }
}

/**
 * Stops a running download and resets the label without waiting for the job to finish.
 */
fun cancelDownload(scope: CoroutineScope, job: MutableState<Job?>, progress: MutableState<Int?>, snackbar: SnackbarHostState, message: String) {
    // A null holder means nothing is running, and nothing is cancelled.
    job.value?.cancel()
    // Null brings back the plain download label at once.
    progress.value = null
    // Launched separately so this function returns without waiting on the snackbar.
    scope.launch { SyncRunJob(snackbar, message).run() }
}

/**
 * Returns null and opens nothing when the book has no online URL.
 */
fun openOnline(context: Context, book: CatalogBook) = book.onlineUrl?.let { openUrl(context, it) }

/** The store link of the remote config's StoreConfig, searching for the title and authors. */
fun openExternally(context: Context, book: CatalogBook, container: AppContainer) =
    openUrl(context, container.cloudSync.config.value.store.buildSearchUrl("${book.title} ${book.formatAuthors}"))

/**
 * Returns null and opens nothing when the book has no page URL.
 */
fun openExternalLink(context: Context, book: CatalogBook) = book.pageUrl?.let { openUrl(context, it) }

/**
 * Starts fetching the book in another language; the requesting flag and error holder go to the
 * job.
 */
fun requestLanguageEdition(scope: CoroutineScope, requesting: MutableState<Boolean>, error: MutableState<Throwable?>, container: AppContainer, book: CatalogBook, language: String, nav: NavActions) {
    // Set before launching so the label shows the ellipsis at once.
    requesting.value = true
    // Clears the error of any earlier attempt before this one starts.
    error.value = null
    scope.launch { RemoteFetchJob(container, book, language, nav, error, requesting).run() }
}
