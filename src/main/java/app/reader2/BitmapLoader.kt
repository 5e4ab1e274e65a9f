package app.reader2

import android.graphics.Bitmap
import androidx.compose.runtime.Composable
import androidx.compose.runtime.produceState

/** Renders one page in the background; a failed render gives null. */
@Composable
private fun BitmapLoader(book: PdfDocument, pageIndex: Int, width: Int) = produceState<Bitmap?>(null) {
    // Any render error becomes null, so the page stays empty.
    value = runCatching {
        book.renderPage(pageIndex, width)
    }.getOrNull()
}
