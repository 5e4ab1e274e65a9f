/*
 * Shows a book stored as a ZIP archive of page images and holds the launch helpers its reader
 * screens use. zipBookView opens the archive on the IO dispatcher twice: one handle stays open for
 * reading pages, and a second builds the sorted page list. Once both are ready, zipEntryList
 * restores the saved page and keeps a pager state and a list state in step. It hands them, with
 * the shared flags, to ReaderContent. resetAndLaunch and startLoad run background work and report
 * progress through caller-owned MutableState values, and pageListPanel draws a selectable page
 * list.
 */
@file:JvmName("BookViewKt")
@file:JvmMultifileClass

package app.reader2

import app.actions.appContainer

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.books.db.BookEntity
import app.actions.AppContainer
import app.catalog.NaturalOrderComparator
import app.progress.LoadingIndicator
import app.progress.StatusMessage
import app.ui.screens.NavActions
import java.io.File
import java.util.zip.ZipFile
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.withContext

/**
 * These lateinit properties start unassigned, and reading one before it is set throws
 * UninitializedPropertyAccessException.
 */
lateinit var DefaultSurfaceColor: ComposableLambda

val contentLambdaD: @Composable () -> Unit = { Text("AI") }

lateinit var contentLambdaE: ComposableLambda

lateinit var contentLambdaF: ComposableLambda

lateinit var AccentColor: ComposableLambda

val backIcon: @Composable () -> Unit = { Icon(Icons.AutoMirrored.Filled.ArrowBack, null) }

val bookmarkIcon: @Composable () -> Unit = { Text("Bookmark") }

lateinit var contentLambdaC: ComposableLambda

lateinit var DefaultTextColor: ComposableLambda

lateinit var chapterTitleStyle: ComposableLambda

lateinit var cachedLambdaV: ComposableLambda

lateinit var contentLambdaH: ComposableLambda

lateinit var contentLambdaI: ComposableLambda

lateinit var contentLambdaP: ComposableLambda

lateinit var contentLambdaQ: ComposableLambda

lateinit var contentLambdaY: ComposableLambda

lateinit var ContentLambda: ComposableLambda

lateinit var SnackbarLambda: ComposableLambda

lateinit var DialogLambda: ComposableLambda

lateinit var contentLambdaPP: ComposableLambda

lateinit var TopBarLambda: ComposableLambda

internal fun resetAndLaunch(
    scope: CoroutineScope,
    isLoading: androidx.compose.runtime.MutableState<Boolean>,
    errorState: androidx.compose.runtime.MutableState<Throwable?>,
    resultState: androidx.compose.runtime.MutableState<Any?>,
    block: suspend () -> Any?,
) {
    // All three states are reset before the coroutine starts, so a reader never pairs a new
    // loading flag with an old result or error.
    isLoading.value = true
    errorState.value = null
    resultState.value = null
    scope.launch {
        // A throwing block leaves resultState null and puts the exception in errorState; the
        // finally clears isLoading whether the block returns or throws.
        try {
            resultState.value = block()
        } catch (e: Exception) {
            errorState.value = e
        } finally {
            isLoading.value = false
        }
    }
}

internal fun isChecked(state: androidx.compose.runtime.MutableState<Boolean>): Boolean = state.value


/**
 * Runs a comic-page AI action ([path]: manga_translate, manga_explain, manga_ask with the question
 * [format]) on the page that [onDone] renders, answering in the language of [resultState]; the
 * answer goes to [flag] (RenderPageContinuation).
 */
internal fun startLoad(
    scope: kotlinx.coroutines.CoroutineScope,
    isLoading: androidx.compose.runtime.MutableState<Boolean>,
    errorState: androidx.compose.runtime.MutableState<Throwable?>,
    onDone: suspend () -> android.graphics.Bitmap?,
    container: AppContainer,
    title: String,
    resultState: androidx.compose.runtime.MutableState<String>,
    flag: androidx.compose.runtime.MutableState<String?>,
    path: String,
    format: String?,
) {

    // Acts as a guard, so a second call while one is running does nothing. isLoading is passed on
    // to RenderPageContinuation, and nothing here sets it back to false.
    if (isChecked(isLoading)) return
    isLoading.value = true
    errorState.value = null
    // A null format reaches RenderPageContinuation as an empty string.
    scope.launch { RenderPageContinuation(onDone, container, path, title, format.orEmpty(), resultState, flag, errorState, isLoading)(this) }
}

@Composable
internal fun zipEntryList(
    nav: NavActions,
    entry: BookEntity,
    file: java.util.zip.ZipFile,
    list: List<String>,
) {

    val container = appContainer()
    val scope = rememberCoroutineScope()
    // A single Mutex is kept across recompositions and passed to ReaderContent, so its callers
    // share one lock.
    val mutex = remember { Mutex() }

    // The saved reading position has the form "c:<page index>".
    val startIndex = remember {
        var index = 0
        val progress = entry.locator
        if (progress != null && progress.startsWith("c:")) {
            val digits = progress.substring(2)
            val number = digits.toIntOrNull()
            // The caller only passes a non-empty list, so 0..lastIndex is a valid range. With 5
            // pages, "c:7" gives 4, "c:-3" gives 0, and "c:x" or a missing locator gives 0.
            index = number?.let { it.coerceIn(0, list.lastIndex) } ?: 0
        }
        index
    }

    // Only panelState and pagedMode are saveable, so they survive configuration changes. The bar,
    // menu and dialog flags reset to their defaults.
    val panelState = rememberSaveable { mutableStateOf(false) }
    val pagedMode = rememberSaveable { mutableStateOf(false) }
    val barsVisible = remember { mutableStateOf(true) }
    val menuOpen = remember { mutableStateOf(false) }
    val dialogOpen = remember { mutableStateOf(false) }
    // Both states start at the same restored page, and the pager's page count follows list.size.
    val pagerState = rememberPagerState(initialPage = startIndex) { list.size }
    val listState = rememberLazyListState(initialFirstVisibleItemIndex = startIndex)
    // Follows whichever view is active: the list's first visible item in scroll mode (the flag, as
    // ReaderContent reads it), otherwise the pager's page.
    val currentIndex = remember {
        derivedStateOf { if (isLoaded(pagedMode)) listState.firstVisibleItemIndex else pagerState.currentPage }
    }

    // Runs again each time pagedMode flips and copies the position of the other view. For example,
    // switching pagedMode to true while the pager is on page 12 scrolls the list to item 12.
    LaunchedEffect(isLoaded(pagedMode)) {
        if (isLoaded(pagedMode)) {
            listState.scrollToItem(pagerState.currentPage)
        } else {
            pagerState.scrollToPage(listState.firstVisibleItemIndex)
        }
    }

    // Receives the inverse of barsVisible, so hiding the bars passes true.
    applyLightSystemBars(!barsVisible.value)

    BoxWithConstraints(
        modifier = Modifier.fillMaxSize().background(Color.Black),
    ) {
        ReaderContent(mutex, file, listState, list, pagerState, nav, entry, pagedMode, barsVisible, panelState, menuOpen, scope, dialogOpen, currentIndex)
    }
}

internal fun isLoaded(state: androidx.compose.runtime.MutableState<Boolean>): Boolean = state.value

@Composable
fun zipBookView(
    nav: NavActions,
    entry: BookEntity,
) {

    // Keyed on entry.id, so the File is rebuilt only for a different book. The !! throws if
    // filePath is null.
    val file = remember(entry.id) { File(entry.filePath!!) }
    val zip = produceState<ZipFile?>(null, file) {
        // A failed open yields a null handle rather than an exception.
        value = withContext(Dispatchers.IO) { runCatching { ZipFile(file) }.getOrNull() }
    }.value
    val pages = produceState<List<String>?>(null, file) {
        value = withContext(Dispatchers.IO) {
            runCatching {
                // The listing uses its own handle, closed right away. Directories are dropped, and
                // the names sort in natural order, so "2.jpg" comes before "10.jpg".
                ZipFile(file).use { archive ->
                    archive.entries().toList().filterNot { it.isDirectory }.map { it.name }.sortedWith(NaturalOrderComparator)
                }
            }.getOrDefault(emptyList())
        }
    }.value

    // Closes the open handle when zip changes or the view leaves composition. A null handle is
    // skipped.
    DisposableEffect(zip) {
        onDispose { zip?.close() }
    }

    // Pages still null means the listing has not finished, so the loading indicator shows. An
    // empty listing shows the message whether or not the archive opened. A non-empty listing with
    // an open handle shows the reader.
    if (pages != null && (zip != null || pages.isEmpty())) {
        if (pages.isNotEmpty() && zip != null) {
            zipEntryList(nav, entry, zip, pages)
        } else {
            Box(
                modifier = Modifier.fillMaxSize().systemBarsPadding(),
            ) {
                StatusMessage(stringResource(2131755297), Modifier.align(Alignment.Center))
                // The back button sits at the Box's default top-start position, above the centred
                // message.
                IconButton(onClick = nav::goBack, content = backIcon)
            }
        }
    } else {
        LoadingIndicator(Modifier.fillMaxSize().background(Color.Black))
    }
}

@Composable
internal fun pageListPanel(
    list: ArrayList<String>,
    current: Int,
    onSelect: (Int) -> Unit,
) {

    // Keep a couple of entries above the current one visible.
    val listState = rememberLazyListState((current - 2).coerceAtLeast(0))
    Column(modifier = Modifier.padding(bottom = 24.dp)) {
        Text(
            text = stringResource(2131755321),
            modifier = Modifier.padding(horizontal = 24.dp, vertical = 8.dp),
            style = MaterialTheme.typography.titleLarge,
        )
        // The list is capped at 520dp tall, so long page lists scroll inside the panel instead of
        // growing it.
        LazyColumn(
            modifier = Modifier.heightIn(max = 520.dp),
            state = listState,
        ) {
            // onSelect receives the position in list, not the title. The current row uses the
            // theme's primary colour, and other rows keep the inherited text colour.
            itemsIndexed(list) { index, title ->
                Text(
                    text = title,
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable { onSelect(index) }
                        .padding(horizontal = 24.dp, vertical = 12.dp),
                    color = if (index == current) MaterialTheme.colorScheme.primary else Color.Unspecified,
                )
            }
        }
    }
}
