/*
 * Runs one pass that lines the reader up with the playback service's position: for an EPUB it
 * switches the section index and requests a scroll to that section's start, for a PDF it jumps the
 * list to the spoken page.
 */
package app.reader2

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import app.books.db.BookEntity
import app.catalog.ReaderSettings
import app.speech.ErrorState as PlayState
import app.speech.PlaybackService
import kotlinx.coroutines.CoroutineScope

// Follows the book being read aloud: moves to the spoken chapter of an EPUB and
// scrolls to the spoken page of a PDF.
internal class PlaybackSyncContinuation(
    private val settings: ReaderSettings,
    private val book: BookEntity,
    private val epub: Epub?,
    private val pdf: Pdf?,
    private val listState: LazyListState,
    private val playState: MutableState<PlaybackService>,
    private val indexState: MutableState<Int>,
    private val scrollState: MutableState<EpubTarget?>,
    private val visiblePage: State<Int>,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        if (!settings.ttsFollow) return
        // Acts only while this very book is playing; paused playback or another book leaves the
        // view alone.
        if (playState.value.bookId != book.id || playState.value.status != PlayState.PLAYING) return
        val epub = epub
        if (epub != null && playState.value.index != indexState.value) {
            // Out-of-range indices are ignored, e.g. index 7 with five sections changes nothing.
            if (playState.value.index in epub.info.sections.indices) {
                indexState.value = playState.value.index
                scrollState.value = EpubTarget(indexState.value, 0f)
            }
        }
        val pdf = pdf
        if (pdf != null && playState.value.index != visiblePage.value) {
            if (playState.value.index in 0 until pdf.doc.pageCount) {
                // The page count check keeps the index within the list's items before the
                // suspending jump.
                listState.scrollToItem(playState.value.index)
            }
        }
    }
}
