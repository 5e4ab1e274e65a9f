/*
 * Shrinks a bitmap so its longer side is at most 1280 pixels, keeping the aspect ratio, then
 * encodes it as JPEG at quality 82 and returns the bytes.
 */
package app.reader2

import android.graphics.Bitmap
import androidx.core.graphics.scale
import kotlinx.coroutines.CoroutineScope
import java.io.ByteArrayOutputStream

class CompressBitmapToJpeg(val bitmap: Bitmap) {

    suspend operator fun invoke(scope: CoroutineScope): ByteArray {
        return run {
            val (mw, mh) = bitmap.width to bitmap.height
            // Example: 2560x1600 gives s = 0.5 and a 1280x800 copy; a 1000x700 image gives s above
            // 1 and is encoded as is.
            val s = 1280f / maxOf(mw, mh)
            val scaled = if (s < 1f) bitmap.scale(
                (mw * s).toInt(), (mh * s).toInt(), true
            ) else bitmap
            ByteArrayOutputStream().use { o ->
                scaled.compress(
                    Bitmap.CompressFormat.JPEG, 82, o
                )
                o.toByteArray()
            }
        }
    }
}
