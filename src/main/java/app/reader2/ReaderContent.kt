/*
 * Shows pages stored in a zip archive either as a vertical list or as a horizontal pager, chosen
 * by scrollMode, with top and bottom bars that fade with showUi. A single loadPage function serves
 * the list, the pager and the page dialog. It decodes entries at the box width under pageLock. A
 * launched effect saves progress while pages settle.
 */
package app.reader2

import android.graphics.Bitmap
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import app.books.db.BookEntity
import app.actions.appContainer
import app.catalog.EpubCover
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.layout.ContentScale
import app.ui.screens.NavActions
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import java.util.zip.ZipFile

/** Page view as a vertical list or a horizontal pager, with fading top and bottom bars and a page dialog. */
@Composable
internal fun ReaderContent(
    pageLock: Mutex,
    zip: ZipFile,
    listState: LazyListState,
    pages: List<String>,
    pagerState: PagerState,
    nav: NavActions,
    book: BookEntity,
    scrollMode: MutableState<Boolean>,
    showUi: MutableState<Boolean>,
    rightToLeft: MutableState<Boolean>,
    zoomed: MutableState<Boolean>,
    scope: CoroutineScope,
    showPageDialog: MutableState<Boolean>,
    pageIndex: State<Int>,
) = BoxWithConstraints {
    // Pixel width of the box; each page bitmap is decoded scaled to this width.
    val widthPx = with(LocalDensity.current) { maxWidth.roundToPx() }
    // Archive reads are serialized by the lock
    val loadPage: suspend (String) -> Bitmap? = { name ->
        pageLock.withLock { EpubCover.decodeScaled(zip, name, widthPx) }
    }
    // The container is taken during composition so the progress tracker, started once under a Unit
    // key, can use its repository.
    val container = appContainer()
    // The place is saved once the page has settled.
    LaunchedEffect(Unit) { trackReadingProgress(listState, pagerState, scrollMode, container, book, pages) }
    // The mode is read on each recomposition, so flipping scrollMode swaps the whole view, while
    // the hoisted listState and pagerState keep their own positions.
    if (scrollMode.value) {
        // Scrolled: tap toggles the bars
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .pointerInput(Unit) {
                    detectTapGestures { showUi.value = !showUi.value }
                },
            state = listState,
        ) {
            // List items carry no key, so their identity follows their index only.
            items(pages.size) { index -> PageItemContent(pages, loadPage)(this, index) }
        }
    } else {
        // Paged: horizontal flip
        HorizontalPager(
            state = pagerState,
            modifier = Modifier.fillMaxSize(),
            beyondViewportPageCount = 1,
            key = { pages[it] },
            userScrollEnabled = !zoomed.value,
            reverseLayout = rightToLeft.value,
        ) { page ->
            // Pinch zoom locks the pager; a tap shows or hides the bars.
            PreviewBox({ showUi.value = !showUi.value }, { zoomed.value = it > 1f }, pagerState.currentPage) {
                // Pager pages are keyed by entry name, and one page on each side stays composed,
                // so neighbours start loading before a flip.
                PageBitmap(pages[page], loadPage, Modifier.fillMaxSize(), ContentScale.Fit)
            }
        }
    }
    // Both bars read the same showUi flag, so they appear and disappear together.
    AnimatedVisibility(
        visible = showUi.value,
        modifier = Modifier.align(Alignment.TopCenter),
        enter = fadeIn(),
        exit = fadeOut(),
    ) {
        with(PlayerPanelContent(nav, book, rightToLeft, scrollMode, scope, listState, pagerState, showPageDialog, pageIndex)) { Content() }
    }
    AnimatedVisibility(
        visible = showUi.value,
        modifier = Modifier.align(Alignment.BottomCenter),
        enter = fadeIn(),
        exit = fadeOut(),
    ) {
        with(PageCounterContent(pages, rightToLeft, scrollMode, scope, listState, pagerState, pageIndex)) { Content() }
    }
    // The dialog opens on whatever page pageIndex points to; clamping keeps an out-of-range index
    // in bounds, e.g. index 12 with 10 pages opens the last page.
    if (showPageDialog.value) {
        val name = pages[pageIndex.value.coerceIn(0, pages.lastIndex)]
        // The key joins the book id and the entry name, and dismissing only clears the flag, so
        // the dialog leaves composition.
        showPageDialog(
            nav,
            "${book.id}|$name",
            suspend { loadPage(name) },
            { showPageDialog.value = false },
        )
    }
}
