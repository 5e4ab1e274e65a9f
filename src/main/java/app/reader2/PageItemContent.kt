package app.reader2

import android.graphics.Bitmap
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale

/**
 * Lazy list item content: shows the entry at the item's index with [content], filling the width.
 */
class PageItemContent(
    private val items: List<String>,
    private val content: suspend (String) -> Bitmap?,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // index must be within items, or this throws.
        val path = items[index]
        // FillWidth is passed so the image scales to the full item width, with height following
        // its proportions.
        PageBitmap(path, content, Modifier.fillMaxWidth(), ContentScale.FillWidth, true)
    }
}
