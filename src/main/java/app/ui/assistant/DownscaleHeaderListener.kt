/*
 * Caps a decoded image's longer edge at 1600 pixels and keeps its aspect ratio. A 4000×3000 image
 * gets factor 0.4 and decodes at 1600×1200, while smaller images keep their size. Each side stays
 * at least 1, so a very thin image never gets a zero size.
 */
package app.ui.assistant

import android.graphics.ImageDecoder
import ui.compat.ApiCompat

internal class DownscaleHeaderListener : ImageDecoder.OnHeaderDecodedListener {
    override fun onHeaderDecoded(
        decoder: ImageDecoder,
        info: ImageDecoder.ImageInfo,
        source: ImageDecoder.Source,
    ) {
        val longEdge = maxOf(info.size.width, info.size.height)
        val factor = 1600f / longEdge
        if (factor < 1f) {
            decoder.setTargetSize(
                (info.size.width * factor).toInt().coerceAtLeast(1),
                (info.size.height * factor).toInt().coerceAtLeast(1),
            )
        }
        ApiCompat.setSoftwareAllocator(decoder)
    }
}
