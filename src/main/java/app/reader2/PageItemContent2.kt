package app.reader2

import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp

/** One page of the list, sized by the page's aspect ratio. */
@Composable
internal fun PageItemContent2(
    book: PdfDocument,
    index: Int,
    renderWidth: Int,
    pageWidth: Dp,
) {
    // Height comes from the ratio before the bitmap exists: 360 dp wide at ratio 0.75 gives 480
    // dp.
    val modifier = Modifier
        .width(pageWidth)
        .aspectRatio(book.pageAspectRatios[index], false)
    PageThumbnail(book, index, renderWidth, modifier)
}
