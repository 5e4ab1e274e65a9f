/*
 * Composables that show rendered PDF page bitmaps in a reader. PageBitmap and PageThumbnail both
 * load a bitmap in a produceState coroutine, show a progress spinner while the value is null, and
 * swap in an Image once a bitmap arrives. PageBitmap gets its renderer and string key from the
 * caller, while PageThumbnail calls pdfDocument.renderPage at a given width and adds a page-number
 * label for accessibility. DocumentView paints a theme-dependent background and passes the list
 * state, width fraction, tap handler and document to PdfViewportContent.
 */
package app.reader2

import app.actions.appContainer

import androidx.compose.foundation.lazy.LazyListState
import com.zalmebex.app.R
import android.graphics.Bitmap
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FilledIconButton
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

/**
 * A new rendererKey restarts the render coroutine, but produceState does not reset its value on a
 * key change, so the previous bitmap stays on screen until the new one is ready.
 */
@Composable
fun PageBitmap(
    rendererKey: String, render: suspend (String) -> Bitmap?,
    modifier: Modifier, contentScale: ContentScale,
    fillWidth: Boolean = false
) {
    val bitmap = produceState<Bitmap?>(initialValue = null, rendererKey) {
        value = render(rendererKey)
    }.value
    // A null bitmap means either still rendering or render returned null, so a failed render
    // leaves the spinner showing. With fillWidth, the spinner box gets a fixed 480dp height
    // because no aspect ratio is known yet.
    if (bitmap == null) {
        Box(
            modifier = if (fillWidth) modifier.height(480.dp) else modifier,
            contentAlignment = Alignment.Center
        ) {
            CircularProgressIndicator(
                modifier = Modifier.padding(24.dp),
                color = MaterialTheme.colorScheme.primary,
            )
        }
        return
    }

    val resolved = if (fillWidth) {
        // coerceAtLeast(1) prevents division by zero for a zero-height bitmap. For example,
        // 1200x1600 gives 0.75, so a 360dp-wide slot becomes 480dp tall.
        val aspect = bitmap.width.toFloat() / bitmap.height.coerceAtLeast(1).toFloat()
        modifier.aspectRatio(aspect)
    } else modifier

    Image(
        bitmap = bitmap.asImageBitmap(),
        contentDescription = null,
        contentScale = contentScale,
        modifier = resolved,
    )
}

@Composable
fun PageThumbnail(
    pdfDocument: PdfDocument, pageIndex: Int,
    thumbnailWidth: Int, modifier: Modifier
) {
    // The label is 1-based: pageIndex 0 in a 12-page document is formatted with 1 and 12.
    val label = stringResource(R.string.reader2_page_label_n, pageIndex + 1, pdfDocument.pageCount)

    // Rerenders only when the document, the page index or the thumbnail width changes.
    val state = produceState<Bitmap?>(null, pdfDocument, pageIndex, thumbnailWidth) {
        value = pdfDocument.renderPage(pageIndex, thumbnailWidth)
    }
    val bitmap = state.value
    // The white background is applied to the caller's modifier, so it shows behind the spinner and
    // in any space a Fit image leaves empty.
    val base = modifier.background(Color.White)
    val described = base.semantics { contentDescription = label }

    Box(
        contentAlignment = Alignment.Center,
        modifier = described
    ) {
        if (bitmap == null) {
            CircularProgressIndicator()
        } else {
            Image(
                bitmap = bitmap.asImageBitmap(), contentDescription = null,
                contentScale = ContentScale.Fit, modifier = Modifier.fillMaxWidth()
            )
        }
    }
}

/**
 * PdfViewportContent returns a function that is called with the BoxWithConstraintsScope as its
 * receiver, so the content it builds can read the box's constraints.
 */
@Composable
fun DocumentView(
    doc: PdfDocument, state: LazyListState,
    widthFraction: Float, darkTheme: Boolean,
    onTap: () -> Unit, modifier: Modifier = Modifier
) {
    // The background color is chosen only by darkTheme.
    val bgColor = Color(if (darkTheme) 0xFF0B0B0A else 0xFFE9E6DF)

    // The view always fills its parent; the modifier parameter is not applied.
    BoxWithConstraints(
        modifier = Modifier.fillMaxSize().background(bgColor),
    ) {
        // The page list (one item a page, keyed by index) scrolls inside the box.
        PdfViewportContent(widthFraction, onTap, state, doc)(this)
    }
}
