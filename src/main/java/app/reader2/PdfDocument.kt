/*
 * Wraps a PdfRenderer and reads every page's aspect ratio once up front, so bitmap sizes in
 * renderPageCoroutine come from that array. Renders go through renderPage, which holds the mutex
 * and refuses work once closed. Both close and each finished render call closeIfUnused, and
 * whichever gets the lock releases the renderer and descriptor a single time.
 */
package app.reader2

import android.graphics.Bitmap
import android.graphics.pdf.PdfRenderer
import android.os.ParcelFileDescriptor
import java.io.Closeable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

/**
 * Renders the pages of a PDF with a [PdfRenderer] over the given file descriptor.
 *
 * Rendering is serialized by a mutex; once closed, the renderer and descriptor are released
 * as soon as no render is in progress.
 */
class PdfDocument internal constructor(
    internal val fileDescriptor: ParcelFileDescriptor,
    internal val renderer: PdfRenderer,
) : Closeable {
    val pageCount: Int = renderer.pageCount
    /**
     * A zero, NaN or infinite ratio falls back to 0.7070707; the height is floored at 1 so a
     * zero-height page cannot divide by zero.
     */
    internal val pageAspectRatios: FloatArray = FloatArray(pageCount) { pageIndex ->
        renderer.openPage(pageIndex).use { page ->
            (page.width.toFloat() / page.height.coerceAtLeast(1).toFloat())
                .takeIf { it > 0f && it.isFinite() }
                ?: 0.7070707f
        }
    }

    @Volatile
    private var closed = false
    /**
     * Guarded by the mutex; stops a second release when close and a render both reach
     * closeIfUnused.
     */
    private var released = false
    private val mutex = Mutex()

    override fun close() {
        closed = true
        closeIfUnused()
    }

    internal suspend fun renderThumbnail(pageIndex: Int) =
        renderPage(pageIndex, 1100).let { bitmap ->
            @Suppress("UNCHECKED_CAST")
            withContext(Dispatchers.Default, EncodeBitmapJob(bitmap, null) as suspend CoroutineScope.() -> ByteArray)
        }

    internal suspend fun renderPage(pageIndex: Int, width: Int): Bitmap =
        try {
            mutex.withLock {
                check(!closed) { "PDF closed" }
                withContext(Dispatchers.IO) {
                    renderPageCoroutine(this@PdfDocument, pageIndex, width)
                }
            }
        } finally {
            closeIfUnused()
        }

    private fun closeIfUnused() {
        // If tryLock fails, a render or another release holds the lock, and a render calls this
        // again in its finally block.
        if (!closed || !mutex.tryLock()) return
        try {
            if (released) return
            released = true
            runCatching { renderer.close() }
            runCatching { fileDescriptor.close() }
        } finally {
            mutex.unlock()
        }
    }

    internal companion object
}
