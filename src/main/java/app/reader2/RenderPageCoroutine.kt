/*
 * Draws one page into a new white-filled ARGB bitmap, with its width clamped to 200–2400 px and
 * its height derived from the document's precomputed aspect ratio.
 */
package app.reader2

import android.graphics.Bitmap
import android.graphics.Color

suspend fun renderPageCoroutine(document: PdfDocument, pageIndex: Int, width: Int): Bitmap {
    val renderer = document.renderer
    return renderer.openPage(pageIndex).use { page ->
        val bitmapWidth = width.coerceIn(200, 2400)
        val aspect = document.pageAspectRatios[pageIndex]
        // Example: width 1100 at aspect 0.5 gives a height of 2200 px.
        val heightPx = (bitmapWidth / aspect).toInt()
        val bitmap = Bitmap.createBitmap(bitmapWidth, heightPx.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        bitmap.eraseColor(Color.WHITE)
        page.render(bitmap, null, null, 1)
        bitmap
    }
}
