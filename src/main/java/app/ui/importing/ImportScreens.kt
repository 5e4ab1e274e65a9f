/*
 * Shows the library as an adaptive grid of book tiles fed by the book DAO's observed flow, with a
 * floating add button, an import dialog and a backup menu. Each entry point opens a system
 * document picker through an activity-result launcher. Picked URIs go to the repository import, or
 * to the backup exporter or restorer on the IO dispatcher, and a snackbar reports the outcome.
 * Tiles pass clicks, detail requests and delete requests up to the screen, where a delete request
 * opens a confirmation dialog. Dialog visibility, the import flag and the pending deletion are
 * remembered states that these callbacks set and composition reads.
 */
package app.ui.importing

import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.zalmebex.app.R
import app.actions.appContainer
import app.books.db.BookEntity
import app.catalog.syncBookLocally
import app.common.BookCover
import app.progress.AppScreen
import app.ui.screens.AppTab
import app.ui.screens.NavActions
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import androidx.compose.foundation.layout.Row
import app.catalog.BackupExporter
import app.catalog.BackupRestorer
import app.ui.assistant.ExportBackupAction

/**
 * Passed as the MIME filter to every import picker here; the generic octet-stream entry lets files
 * whose type the provider does not report still be picked.
 */
val supportedMimeTypes = arrayOf(
    "application/pdf",
    "application/epub+zip",
    "application/zip",
    "application/x-cbz",
    "application/vnd.comicbook+zip",
    "application/octet-stream"
)

@OptIn(ExperimentalFoundationApi::class)
@Composable
fun ImportItemRow(
    item: BookEntity,
    onClick: () -> Unit,
    onDetails: () -> Unit,
    onDelete: () -> Unit,
) {
    // One flag serves both the long press on the tile and the more button, and each menu item
    // resets it before calling its callback, so the menu closes first.
    var menuExpanded by remember { mutableStateOf(false) }
    Column(
        modifier = Modifier.combinedClickable(
            onLongClick = { menuExpanded = true },
            onClick = onClick,
        )
    ) {
        // Only whether this is null matters below: it decides between the progress bar with a
        // percentage and the author line.
        val lastPosition = item.lastOpenedAt
        Box {
            BookCover(item.coverUrl, item.title, Modifier.fillMaxWidth(), 116, item.author)
            Box(modifier = Modifier.align(Alignment.TopEnd)) {
                IconButton(onClick = { menuExpanded = true }) {
                    Icon(Icons.Default.MoreVert, contentDescription = null)
                }
                DropdownMenu(
                    expanded = menuExpanded,
                    onDismissRequest = { menuExpanded = false },
                ) {
                    DropdownMenuItem(
                        text = { Text(stringResource(R.string.book_details)) },
                        onClick = {
                            menuExpanded = false
                            onDetails()
                        },
                        leadingIcon = { Icon(Icons.Default.Info, contentDescription = null) },
                    )
                    DropdownMenuItem(
                        text = { Text(stringResource(R.string.delete)) },
                        onClick = {
                            menuExpanded = false
                            onDelete()
                        },
                        leadingIcon = { Icon(Icons.Default.Delete, contentDescription = null) },
                    )
                }
            }
        }
        // Reading progress is only shown once the book has been opened.
        if (lastPosition != null) {
            Spacer(Modifier.height(6.dp))
            LinearProgressIndicator(
                progress = { item.progress },
                modifier = Modifier.fillMaxWidth().height(2.dp),
                drawStopIndicator = {},
            )
        }
        Spacer(Modifier.height(6.dp))
        Text(
            item.title,
            maxLines = 2,
            overflow = TextOverflow.Ellipsis,
            style = MaterialTheme.typography.labelLarge,
        )
        val subtitle = if (lastPosition != null) {
            // Progress is a fraction, and the cast truncates rather than rounds, so 0.457 shows as
            // 45.
            stringResource(2131755795, (item.progress * 100).toInt())
        } else {
            item.author
        }
        Text(
            subtitle,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            maxLines = 1,
            style = MaterialTheme.typography.labelSmall,
        )
    }
}

@Composable
fun ImportSupport(nav: NavActions) {
    val container = appContainer()
    val scope = rememberCoroutineScope()
    val snackbarHostState = remember { SnackbarHostState() }
    val books by container.repository.bookDao.observeAll().collectAsState(initial = null)
    // rememberSaveable keeps the value across configuration changes; it is read only when choosing
    // the grid order.
    val sortOrder by rememberSaveable { mutableIntStateOf(0) }
    // A non-null value is what makes the delete confirmation dialog appear.
    var bookToDelete by remember { mutableStateOf<BookEntity?>(null) }
    // Messages are resolved here during composition because stringResource is composable and
    // cannot be called inside the launcher callbacks or coroutines that show them.
    val addedMessage = stringResource(2131755506)
    val addFailedMessage = stringResource(2131755505)
    var showImportDialog by remember { mutableStateOf(false) }
    var importing by remember { mutableStateOf(false) }
    val bookImportedMessage = stringResource(2131755206)
    val booksImportedMessage = stringResource(2131755822)
    val importFailedMessage = stringResource(2131755209)

    // A null URI means the picker was cancelled, so nothing is launched.
    val openBookLauncher = rememberLauncherForActivityResult(ActivityResultContracts.OpenDocument()) { uri: Uri? ->
        if (uri != null) {
            scope.launch {
                importing = true
                // Any count above zero gets the success message; zero or less gets the failure
                // one.
                val count = container.repository.importBooks(listOf(uri))
                importing = false
                snackbarHostState.showSnackbar(if (count > 0) bookImportedMessage else importFailedMessage)
            }
        }
    }
    // Works like the single-book launcher but accepts several URIs and reports with the plural
    // message; an empty list means the picker was cancelled.
    val openBooksLauncher = rememberLauncherForActivityResult(ActivityResultContracts.OpenMultipleDocuments()) { uris: List<Uri> ->
        if (uris.isNotEmpty()) {
            scope.launch {
                importing = true
                val count = container.repository.importBooks(uris)
                importing = false
                snackbarHostState.showSnackbar(if (count > 0) booksImportedMessage else importFailedMessage)
            }
        }
    }
    // Used by the floating button: it imports without raising the progress bar and reports with
    // its own added or failed messages.
    val addBooksLauncher = rememberLauncherForActivityResult(ActivityResultContracts.OpenMultipleDocuments()) { uris: List<Uri> ->
        if (uris.isNotEmpty()) {
            scope.launch {
                val count = container.repository.importBooks(uris)
                snackbarHostState.showSnackbar(if (count > 0) addedMessage else addFailedMessage)
            }
        }
    }

    // Backup of the library (books and bookmarks): a zip written to, or restored from, the picked document.
    val backupMenu = remember { mutableStateOf(false) }
    // These are filled in later with String.format, with the book count first and the bookmark
    // count second.
    val exportedMessage = stringResource(R.string.backup_exported)
    val restoredMessage = stringResource(R.string.backup_restored)
    val backupFailedMessage = stringResource(R.string.backup_failed)
    // The user picks where the zip is created; a null URI means the picker was cancelled.
    val exportLauncher = rememberLauncherForActivityResult(ActivityResultContracts.CreateDocument("application/zip")) { uri: Uri? ->
        if (uri != null) {
            scope.launch {
                // The export runs on the IO dispatcher, and runCatching turns any exception into a
                // failed result rather than crashing the launched coroutine.
                val result = runCatching { withContext(Dispatchers.IO) { BackupExporter(container.libraryStore, uri).export() } }
                // On success the export result's book and bookmark counts fill the message; any
                // failure shows the generic backup error.
                snackbarHostState.showSnackbar(result.fold({ exportedMessage.format(it.books, it.bookmarks) }, { backupFailedMessage }))
            }
        }
    }
    val restoreLauncher = rememberLauncherForActivityResult(ActivityResultContracts.OpenDocument()) { uri: Uri? ->
        if (uri != null) {
            scope.launch {
                // The restore receives the scope that withContext provides, so any work it starts
                // there runs on the IO dispatcher.
                val result = runCatching { withContext(Dispatchers.IO) { BackupRestorer(container.libraryStore, uri).restore(this) } }
                // Both an exception and a null result fall back to the backup error message.
                snackbarHostState.showSnackbar(result.getOrNull()?.let { restoredMessage.format(it.books, it.bookmarks) } ?: backupFailedMessage)
            }
        }
    }

    AppScreen(R.drawable.tile_manga, tab = AppTab.LIBRARY) {
        // The transparent container lets whatever AppScreen draws show through, and zero content
        // insets stop the Scaffold from adding system-bar padding itself.
        Scaffold(
            snackbarHost = { SnackbarHost(snackbarHostState) },
            floatingActionButton = {
                FloatingActionButton(onClick = { addBooksLauncher.launch(supportedMimeTypes) }) {
                    Icon(Icons.Default.Add, contentDescription = null)
                }
            },
            containerColor = Color.Transparent,
            contentWindowInsets = WindowInsets(0, 0, 0, 0),
        ) { padding ->
            Column(Modifier.padding(padding)) {
                // Only the two dialog launchers set this flag, so imports started from the
                // floating button show no bar.
                if (importing) {
                    LinearProgressIndicator(Modifier.fillMaxWidth())
                }
                Row {
                    TextButton(onClick = { showImportDialog = true }) {
                        Text(stringResource(R.string.import_books))
                    }
                    Box {
                        TextButton(onClick = { backupMenu.value = true }) { Text(stringResource(R.string.backup)) }
                        DropdownMenu(expanded = backupMenu.value, onDismissRequest = { backupMenu.value = false }) {
                            DropdownMenuItem(text = { Text(stringResource(R.string.backup_export)) }, onClick = ExportBackupAction(exportLauncher, backupMenu, 2))
                            DropdownMenuItem(text = { Text(stringResource(R.string.backup_restore)) }, onClick = ExportBackupAction(restoreLauncher, backupMenu, 3))
                        }
                    }
                }
                // orEmpty covers the initial null before the DAO's first emission, which yields an
                // empty grid. When sortOrder is 1 the books are sorted by title; any other value
                // keeps the DAO's order.
                val shown = books.orEmpty().let { list -> if (sortOrder == 1) list.sortedBy { it.title } else list }
                // Fits as many columns as allow at least 116dp each, so a 360dp-wide screen gets
                // three columns.
                LazyVerticalGrid(columns = GridCells.Adaptive(116.dp)) {
                    // Keying by id keeps each tile's remembered menu state with its book when the
                    // list changes order or content.
                    items(shown, key = { it.id }) { book ->
                        ImportItemRow(
                            item = book,
                            onClick = { nav.openPlayer(book.id, false) },
                            onDetails = { nav.openDetail(book.id) },
                            onDelete = { bookToDelete = book },
                        )
                    }
                }
            }
        }
    }

    // The confirm slot only cancels; the two choices sit in the text slot, and each closes the
    // dialog before opening its picker.
    if (showImportDialog) {
        AlertDialog(
            onDismissRequest = { showImportDialog = false },
            confirmButton = {
                TextButton(onClick = { showImportDialog = false }) {
                    Text(stringResource(android.R.string.cancel))
                }
            },
            icon = { Icon(Icons.Default.Add, contentDescription = null) },
            title = { Text(stringResource(R.string.import_books)) },
            text = {
                Column {
                    TextButton(onClick = {
                        showImportDialog = false
                        openBookLauncher.launch(supportedMimeTypes)
                    }) {
                        Text(stringResource(R.string.import_single_book))
                    }
                    TextButton(onClick = {
                        showImportDialog = false
                        openBooksLauncher.launch(supportedMimeTypes)
                    }) {
                        Text(stringResource(R.string.import_multiple_books))
                    }
                }
            },
        )
    }

    // Copying the delegated state into a local val allows a smart cast to non-null and fixes which
    // book the confirm button acts on.
    val book = bookToDelete
    if (book != null) {
        // Confirming launches syncBookLocally for this book's id and clears the pending book at
        // once, without waiting for the coroutine; the grid changes only through the observed DAO
        // flow.
        AlertDialog(
            onDismissRequest = { bookToDelete = null },
            confirmButton = {
                TextButton(onClick = {
                    scope.launch { container.repository.syncBookLocally(book.id) }
                    bookToDelete = null
                }) {
                    Text(stringResource(R.string.delete))
                }
            },
            dismissButton = {
                TextButton(onClick = { bookToDelete = null }) {
                    Text(stringResource(android.R.string.cancel))
                }
            },
            icon = { Icon(Icons.Default.Delete, contentDescription = null) },
            text = { Text(book.title) },
        )
    }
}
