/*
 * Renders the book detail screen in one of two modes fixed at construction. In mode 0 it lays out
 * a transparent Scaffold with the top bar and snackbar host. The Scaffold's content builds a
 * second instance through the mode-1 constructor, passing the same state holders, and invokes it
 * with the scaffold padding. That inner instance draws the scrollable body. The body reads the
 * book, download record, facts, preferences, description and related-book holders during
 * composition, so any change to them recomposes it. Button clicks hand those same holders to
 * action helpers, which can write results back and trigger the next recomposition. Callers must
 * pass a BoxScope to a mode-0 instance and PaddingValues to any other.
 */
package app.bookdetail

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.actions.AppContainer
import app.books.db.BookEntity
import app.catalog.BookAvailability
import app.catalog.BookFacts
import app.catalog.BookSource
import app.catalog.CatalogBook
import app.catalog.ReaderSettings
import app.common.AvailabilityBadge
import app.common.BookCover
import app.common.ErrorContent
import app.common.ErrorDetails
import app.common.LoadingContent
import app.common.SectionDivider
import app.common.errorMessage
import app.ui.screens.NavActions
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import com.zalmebex.app.R

/**
 * Content of the book detail screen: the scaffold drawn over the screen backdrop (mode 0)
 * and the scrollable body placed inside the scaffold padding (mode 1).
 */
class BookDetailContent private constructor(
    val mode: Int,
    val navigator: NavActions,
    val scope: CoroutineScope,
    val appContainer: AppContainer,
    val bookState: MutableState<CatalogBook?>,
    val downloadState: State<BookEntity?>,
    val snackbarHostState: SnackbarHostState,
    val errorMessageState: MutableState<String?>,
    val showDeleteDialog: MutableState<Boolean>,
    val deleteMessage: String,
    val factsState: MutableState<BookFacts?>,
    val listenEnabled: Boolean,
    val downloadMessage: String,
    val cancelMessage: String,
    val context: Context,
    val downloadProgress: MutableState<Int?>,
    val downloadJob: MutableState<Job?>,
    val preferencesState: State<ReaderSettings?>,
    val requestingLanguage: MutableState<Boolean>,
    val languageError: MutableState<Throwable?>,
    val descriptionState: MutableState<String?>,
    val showFacts: Boolean,
    val relatedState: MutableState<List<CatalogBook>>,
) {
    /**
     * Builds the mode-0 (scaffold) instance. Its parameters begin with navigator and require
     * MutableState for the download record and preferences. The mode-1 constructor begins with
     * bookState and accepts read-only State, so the different parameter order and types are what
     * let the two overloads coexist. The arguments are forwarded to the primary constructor in its
     * own order.
     */
    constructor(
        navigator: NavActions, scope: CoroutineScope, appContainer: AppContainer,
        bookState: MutableState<CatalogBook?>, downloadState: MutableState<BookEntity?>,
        snackbarHostState: SnackbarHostState, errorMessageState: MutableState<String?>,
        showDeleteDialog: MutableState<Boolean>, deleteMessage: String, factsState: MutableState<BookFacts?>,
        listenEnabled: Boolean, downloadMessage: String, cancelMessage: String, context: Context,
        downloadProgress: MutableState<Int?>, downloadJob: MutableState<Job?>,
        preferencesState: MutableState<ReaderSettings?>, requestingLanguage: MutableState<Boolean>,
        languageError: MutableState<Throwable?>, descriptionState: MutableState<String?>, showFacts: Boolean,
        relatedState: MutableState<List<CatalogBook>>,
    ) : this(
        0, navigator, scope, appContainer, bookState, downloadState, snackbarHostState, errorMessageState,
        showDeleteDialog, deleteMessage, factsState, listenEnabled, downloadMessage, cancelMessage, context,
        downloadProgress, downloadJob, preferencesState, requestingLanguage, languageError, descriptionState,
        showFacts, relatedState,
    )

    /**
     * Builds the mode-1 (body) instance that renderBackdrop creates for the Scaffold content. It
     * takes read-only State for the download record and preferences, because the body only reads
     * them.
     */
    constructor(
        bookState: MutableState<CatalogBook?>, errorMessageState: MutableState<String?>,
        downloadState: State<BookEntity?>, showDeleteDialog: MutableState<Boolean>, scope: CoroutineScope,
        appContainer: AppContainer, deleteMessage: String, snackbarHostState: SnackbarHostState,
        navigator: NavActions, factsState: MutableState<BookFacts?>, listenEnabled: Boolean,
        downloadMessage: String, cancelMessage: String, context: Context, downloadProgress: MutableState<Int?>,
        downloadJob: MutableState<Job?>, preferencesState: State<ReaderSettings?>,
        requestingLanguage: MutableState<Boolean>, languageError: MutableState<Throwable?>,
        descriptionState: MutableState<String?>, showFacts: Boolean,
        relatedState: MutableState<List<CatalogBook>>,
    ) : this(
        1, navigator, scope, appContainer, bookState, downloadState, snackbarHostState, errorMessageState,
        showDeleteDialog, deleteMessage, factsState, listenEnabled, downloadMessage, cancelMessage, context,
        downloadProgress, downloadJob, preferencesState, requestingLanguage, languageError, descriptionState,
        showFacts, relatedState,
    )

    /**
     * Chooses a renderer from mode and casts the receiver to the type that renderer needs. A
     * mismatch, such as PaddingValues given to a mode-0 instance, throws ClassCastException.
     */
    @Composable
    operator fun invoke(receiver: Any) {
        // Every mode other than 0 falls through to the padded body, not just 1.
        when (mode) {
            0 -> renderBackdrop(receiver as BoxScope)
            else -> renderPadded(receiver as PaddingValues)
        }
    }

    @Composable
    private fun renderBackdrop(backdrop: BoxScope) {
        // The transparent container colour lets whatever the enclosing box draws behind the
        // scaffold show through. A new body instance is built on each composition of the content
        // slot, so it always sees the current state holders.
        Scaffold(
            topBar = { BookDetailTopBar(navigator, scope, appContainer, bookState, downloadState) },
            snackbarHost = { SnackbarHost(snackbarHostState) },
            containerColor = Color.Transparent,
            content = { pad ->
                BookDetailContent(
                    bookState, errorMessageState, downloadState, showDeleteDialog, scope, appContainer,
                    deleteMessage, snackbarHostState, navigator, factsState, listenEnabled, downloadMessage,
                    cancelMessage, context, downloadProgress, downloadJob, preferencesState, requestingLanguage,
                    languageError, descriptionState, showFacts, relatedState,
                )(pad)
            },
        )
    }

    @OptIn(ExperimentalLayoutApi::class)
    @Composable
    private fun renderPadded(pad: PaddingValues) {
        // Reading bookState.value here subscribes the whole body to it, so setting the book later
        // swaps the placeholder for the real content.
        val book = bookState.value
        // With no book yet, a non-null error message selects the error view and anything else
        // shows the loader. The early return keeps the code below from touching a null book.
        if (book == null) {
            if (errorMessageState.value != null) {
                ErrorContent(null, Modifier.padding(pad))
            } else {
                LoadingContent(Modifier.padding(pad))
            }
            return
        }
        val source = book.source
        val availability = book.availability
        // Only a record that has a file path counts as downloaded. A record whose filePath is null
        // is handled like no download at all.
        val isDownloaded = downloadState.value?.filePath != null
        // The dialog stays up as long as the flag is true. Dismissing clears the flag, and the
        // confirm button receives the same holder so it can close the dialog itself.
        if (showDeleteDialog.value) {
            AlertDialog(
                onDismissRequest = { showDeleteDialog.value = false },
                confirmButton = {
                    ConfirmDeleteButton(appContainer, book, snackbarHostState, showDeleteDialog, deleteMessage, scope)
                },
                dismissButton = { DismissDialogButton(showDeleteDialog) },
                title = deleteDialogTitle,
                text = deleteDialogText,
            )
        }
        // The scaffold padding goes first, so the scrolling area sits inside the bars. The bottom
        // padding comes after verticalScroll, so it adds 32dp at the end of the scrolled content
        // rather than around the viewport.
        Column(
            modifier = Modifier
                .padding(pad)
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(bottom = 32.dp),
        ) {
            Row(modifier = Modifier.padding(horizontal = 20.dp)) {
                BookCover(book.coverUrl, book.title, size = 128, author = book.formatAuthors)
                Spacer(Modifier.width(18.dp))
                // The weight gives this column all the width left after the 128-size cover and the
                // 18dp spacer, so long titles wrap instead of pushing the cover.
                Column(modifier = Modifier.weight(1f)) {
                    Text(book.title, style = MaterialTheme.typography.headlineSmall)
                    Spacer(Modifier.height(6.dp))
                    // An empty author list shows a fixed string resource; otherwise the formatted
                    // authors are placed into the book_detail_by string.
                    val authors = if (book.authors.isEmpty()) {
                        stringResource(2131755928)
                    } else {
                        stringResource(R.string.book_detail_by, book.formatAuthors)
                    }
                    Text(
                        authors,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.bodyMedium,
                    )
                    Spacer(Modifier.height(10.dp))
                    // Locally imported files are badged as imported whatever the catalog says
                    AvailabilityBadge(
                        if (downloadState.value?.source == "LOCAL") BookAvailability.IMPORTED else availability,
                    )
                    Spacer(Modifier.height(10.dp))
                    // Info chips wrap onto extra lines with 6dp gaps in both directions, whatever
                    // their count.
                    FlowRow(
                        horizontalArrangement = Arrangement.spacedBy(6.dp),
                        verticalArrangement = Arrangement.spacedBy(6.dp),
                    ) {
                        BookInfoChips(book, factsState)
                    }
                }
            }
            Spacer(Modifier.height(20.dp))
            Column(modifier = Modifier.padding(horizontal = 20.dp)) {
                // Branches are checked in order, so a downloaded copy always gets the read
                // controls regardless of the catalog availability. Only undownloaded books fall
                // through to the download, online or external branches.
                if (isDownloaded) {
                    // The second openPlayer argument is false for reading and true for the listen
                    // button below.
                    Button(
                        onClick = { navigator.openPlayer(book.id, false) },
                        modifier = Modifier.fillMaxWidth(),
                        content = readButtonContent,
                    )
                    // Listening is offered unless the record's format is exactly "cbz", and only
                    // when listenEnabled is set. A null format therefore still shows the button.
                    if (downloadState.value?.format != "cbz" && listenEnabled) {
                        Spacer(Modifier.height(8.dp))
                        OutlinedButton(
                            onClick = { navigator.openPlayer(book.id, true) },
                            modifier = Modifier.fillMaxWidth(),
                            content = listenButtonContent,
                        )
                    }
                    // Delete is hidden only for records whose source is "LOCAL". Any other source,
                    // null included, shows the delete button.
                    if (downloadState.value?.source != "LOCAL") {
                        Spacer(Modifier.height(8.dp))
                        TextButton(
                            onClick = { showDeleteDialog.value = true },
                            modifier = Modifier.fillMaxWidth(),
                            content = deleteButtonContent,
                        )
                    }
                } else if (availability == BookAvailability.DOWNLOAD) {
                    // A null progress means no download is running. The button is disabled while
                    // progress is non-null, so a second tap cannot start another job.
                    val progress = downloadProgress.value
                    Button(
                        onClick = {
                            startDownload(
                                scope, downloadProgress, appContainer, book, navigator, snackbarHostState,
                                downloadMessage, downloadJob,
                            )
                        },
                        modifier = Modifier.fillMaxWidth(),
                        enabled = progress == null,
                    ) {
                        DownloadButtonLabel(progress)
                    }
                    // Any non-null progress, zero included, shows the indicator and the cancel
                    // button below the download button.
                    if (progress != null) {
                        Spacer(Modifier.height(6.dp))
                        // Zero progress means the size is not known yet
                        if (progress > 0) {
                            // Progress is a percentage scaled to the 0–1 range the indicator
                            // takes; for example, 40 becomes 0.4f.
                            LinearProgressIndicator(progress = { progress / 100f }, modifier = Modifier.fillMaxWidth())
                        } else {
                            LinearProgressIndicator(modifier = Modifier.fillMaxWidth())
                        }
                        Spacer(Modifier.height(6.dp))
                        // Cancelling gets the job holder and the progress holder, so the helper
                        // can stop the job and reset the state that drives this block.
                        OutlinedButton(
                            onClick = {
                                cancelDownload(scope, downloadJob, downloadProgress, snackbarHostState, cancelMessage)
                            },
                            modifier = Modifier.fillMaxWidth(),
                            content = cancelDownloadButtonContent,
                        )
                    }
                } else if (availability == BookAvailability.ONLINE && book.onlineUrl != null) {
                    Button(
                        onClick = { openOnline(context, book) },
                        modifier = Modifier.fillMaxWidth(),
                        content = readOnlineButtonContent,
                    )
                    Spacer(Modifier.height(6.dp))
                    Text(
                        stringResource(2131755758),
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.bodySmall,
                    )
                } else {
                    // This is the catch-all for every remaining availability, including ONLINE
                    // books without a URL.
                    Button(
                        onClick = { openExternally(context, book, appContainer) },
                        modifier = Modifier.fillMaxWidth(),
                        content = openExternallyButtonContent,
                    )
                    Spacer(Modifier.height(6.dp))
                    Text(
                        stringResource(2131755220),
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.bodySmall,
                    )
                }
                // The external link button is independent of the action branch above and appears
                // for any book with a pageUrl.
                if (book.pageUrl != null) {
                    Spacer(Modifier.height(8.dp))
                    OutlinedButton(
                        onClick = { openExternalLink(context, book) },
                        modifier = Modifier.fillMaxWidth(),
                    ) {
                        ExternalLinkLabel(book)
                    }
                }
                // An unset reading language becomes the empty string, and an empty string
                // suppresses the language button below.
                val language = preferencesState.value?.readingLanguage ?: ""
                // The button appears when a reading language is set, no listed language has that
                // ISO code, and the book is not local. For example, a reading language of "de"
                // with languages [en] shows it.
                if (language.isNotEmpty() && book.languages.none { it.iso == language } && source != BookSource.LOCAL) {
                    Spacer(Modifier.height(8.dp))
                    // The button is disabled while requestingLanguage is true, so only one edition
                    // request can be in flight from here.
                    OutlinedButton(
                        onClick = {
                            requestLanguageEdition(
                                scope, requestingLanguage, languageError, appContainer, book, language, navigator,
                            )
                        },
                        modifier = Modifier.fillMaxWidth(),
                        enabled = !requestingLanguage.value,
                    ) {
                        LanguageButtonLabel(language, requestingLanguage)
                    }
                    // A failed request's message and details show under the button, but only while
                    // the button's own conditions still hold.
                    val error = languageError.value
                    if (error != null) {
                        Text(
                            errorMessage(error),
                            color = MaterialTheme.colorScheme.error,
                            style = MaterialTheme.typography.bodySmall,
                        )
                        ErrorDetails(error)
                    }
                }
            }
            // A blank description is treated the same as a missing one, so no empty section or
            // divider is drawn.
            val description = descriptionState.value?.takeUnless { it.isBlank() }
            if (description != null) {
                Spacer(Modifier.height(24.dp))
                SectionDivider(null)
                Spacer(Modifier.height(16.dp))
                Text(
                    description,
                    modifier = Modifier.padding(horizontal = 20.dp),
                    style = MaterialTheme.typography.bodyLarge,
                )
            }
            // Fall back to the subjects of the fetched facts when the catalog entry has none
            var subjects: List<String> = book.subjects
            // Fact subjects are used only when the catalog list is empty; the two lists are never
            // merged.
            if (subjects.isEmpty()) {
                subjects = factsState.value?.subjects ?: emptyList()
            }
            if (subjects.isNotEmpty()) {
                Spacer(Modifier.height(20.dp))
                Text(
                    stringResource(2131755887),
                    modifier = Modifier.padding(horizontal = 20.dp),
                    style = MaterialTheme.typography.titleMedium,
                )
                Spacer(Modifier.height(8.dp))
                FlowRow(
                    modifier = Modifier.padding(horizontal = 20.dp),
                    horizontalArrangement = Arrangement.spacedBy(6.dp),
                    verticalArrangement = Arrangement.spacedBy(6.dp),
                ) {
                    SubjectChips(subjects)
                }
            }
            // The facts sections need both the showFacts flag and facts that have already loaded.
            val facts = factsState.value?.takeIf { showFacts }
            if (facts != null) {
                sectionGroups(facts)
            }
            // The related section is skipped entirely when the list is empty, so its heading never
            // shows alone.
            if (relatedState.value.isNotEmpty()) {
                Spacer(Modifier.height(24.dp))
                Text(
                    stringResource(2131755760),
                    modifier = Modifier.padding(horizontal = 20.dp),
                    style = MaterialTheme.typography.titleMedium,
                )
                Spacer(Modifier.height(10.dp))
                // The ordering takes the reading language, or the empty string when none is set,
                // as its preference key.
                val preferredLanguage = preferencesState.value?.readingLanguage ?: ""
                // sortedWith returns a new sorted list, so the related list held in state keeps
                // its own order.
                val related = relatedState.value.sortedWith(relatedBookOrder(preferredLanguage))
                LazyRow(
                    contentPadding = PaddingValues(horizontal = 20.dp),
                    horizontalArrangement = Arrangement.spacedBy(14.dp),
                ) {
                    relatedBookItems(related, navigator)
                }
            }
            // The footer note appears for Gutenberg books and for any book whose availability is
            // DOWNLOAD, even when it comes from another source.
            if (source == BookSource.GUTENBERG || availability == BookAvailability.DOWNLOAD) {
                Spacer(Modifier.height(24.dp))
                Box(modifier = Modifier.padding(horizontal = 20.dp)) {
                    Text(
                        stringResource(2131755520),
                        color = MaterialTheme.colorScheme.outline,
                        style = MaterialTheme.typography.labelSmall,
                    )
                }
            }
        }
    }
}
