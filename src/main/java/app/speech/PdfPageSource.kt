/*
 * Serves PDF pages as text, one page at a time, for speech. Reading a page and closing hold the
 * renderer's lock, so they never overlap.
 */
package app.speech

import android.graphics.pdf.PdfRenderer
import android.os.ParcelFileDescriptor

/** Text source for a PDF; all access to [renderer] is synchronized on it. */
class PdfPageSource(
    val fileDescriptor: ParcelFileDescriptor,
    val renderer: PdfRenderer
) : TextSource() {
    override val pageCount: Int = renderer.pageCount
    /**
     * Maps page i to a position from 0 to 1; for example, page 2 of 5 gives 2 / 4 = 0.5, and a
     * single page gives 1.
     */
    override fun getPageLabel(i: Int, f: Float): Pair<Float, String> =
        Pair(if (pageCount > 1) i / (pageCount - 1f) else 1f, "p:$i")
    override suspend fun extractPageText(i: Int): String = synchronized(renderer) {
        renderer.openPage(i).use { page ->
            page.textContents.joinToString("\n\n", transform = PageTextExtractor())
        }
    }
    override fun close() {
        synchronized(renderer) {
            runCatching { renderer.close() }
            runCatching { fileDescriptor.close() }
        }
    }

    companion object
}
