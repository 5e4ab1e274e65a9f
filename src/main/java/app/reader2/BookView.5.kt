package app.reader2

import app.actions.appContainer

import C.H_2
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
import app.di.AppContainer
import app.speech.SpeechItem
import app.speech.SpeechStatus

@Composable
fun ColumnScope.PageItem(item: SpeechItem, showNumber: Boolean) {
    val speechPlayer = appContainer().contentManager
    // A non-null item.text always wins over the generated page label. The index is zero-based, so
    // index 0 of 5 reads as page 1 of 5.
    val title = item.text ?: if (showNumber) {
        stringResource(R.string.reader2_page_label_n, item.index + 1, item.total)
    } else {
        stringResource(R.string.reader2_speech_page_n_of_m, item.index + 1, item.total)
    }
    Text(
        text = title,
        style = MaterialTheme.typography.labelLarge,
        maxLines = 1,
        overflow = TextOverflow.Ellipsis,
        color = MaterialTheme.colorScheme.primary,
    )
    Spacer(Modifier.height(8.dp))

    val bg = MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.6f)
    Surface(modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(16.dp), color = bg) { ReaderStateContent(item) }

    Spacer(Modifier.height(12.dp))

    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // With total 1 both flags are false, so only the outer previous and next buttons are
        // disabled. The inner two stay enabled.
        val hasPrevious = item.index > 0
        val hasNext = item.index < item.total - 1

        run {
            // Remembered per speechPlayer so the click lambda keeps its identity across
            // recompositions. Each button passes its own action code.
            val onClick = remember(speechPlayer) { PageNavLambda(speechPlayer, 0) }
            IconButton(onClick = onClick, enabled = hasPrevious,
                content = PreviousIcon)
        }
        run {
            val onClick = remember(speechPlayer) { PageNavLambda(speechPlayer, 1) }
            IconButton(onClick = onClick,
                content = SkipBackIcon)
        }

        val onToggle = remember(speechPlayer) { speechPlayer::toggle }

        // Play/pause cannot be toggled while the item is loading.
        FilledIconButton(onClick = onToggle,
            modifier = Modifier.size(64.dp),
            enabled = item.state != SpeechStatus.LOADING,
            content = {
                ReaderStateContent(item)
            })

        run {
            val onClick = remember(speechPlayer) { PageNavLambda(speechPlayer, 2) }
            IconButton(onClick = onClick,
                content = SkipForwardIcon)
        }
        run {
            val onClick = remember(speechPlayer) { PageNavLambda(speechPlayer, 3) }
            IconButton(onClick = onClick, enabled = hasNext,
                content = NextIcon)
        }
    }

    val onStop = remember(speechPlayer) { speechPlayer::stop }

    TextButton(onClick = onStop,
        modifier = Modifier.align(Alignment.CenterHorizontally),
        content = StopIcon)
}

@Composable
fun PageBitmap(
    rendererKey: String, render: suspend (String) -> Bitmap?,
    modifier: Modifier, contentScale: ContentScale,
    fillWidth: Boolean = false
) {
    // Only the rendering restarts when rendererKey changes, and the held value is not reset to
    // null. The previous bitmap stays on screen until the new render finishes. A null result keeps
    // the spinner showing.
    val bitmap = produceState<Bitmap?>(initialValue = null, rendererKey) {
        value = render(rendererKey)
    }.value
    if (bitmap == null) {
        // With fillWidth, the placeholder gets a fixed 480.dp height because the real aspect ratio
        // is unknown until the bitmap arrives.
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
        // Guards against a zero height so the division never fails. A 1200×1600 bitmap gives 0.75,
        // so the image height follows from the available width.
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
    val label = stringResource(R.string.reader2_page_label_n, pageIndex + 1, pdfDocument.pageCount)

    // Rerenders only when the page index or the thumbnail width changes.
    val state = produceState<Bitmap?>(null, pageIndex, thumbnailWidth) {
        value = pdfDocument.renderPage(pageIndex, thumbnailWidth)
    }
    val bitmap = state.value
    val base = modifier.background(Color.White)
    // The label sits on the container because the image itself carries no content description.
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

@Composable
fun DocumentView(
    doc: PdfDocument, state: H_2,
    widthFraction: Float, darkTheme: Boolean,
    onTap: () -> Unit, modifier: Modifier = Modifier
) {
    // The page background depends only on darkTheme, not on the Material colour scheme.
    val bgColor = Color(if (darkTheme) 0xFF0B0B0A else 0xFFE9E6DF)

    // The view always fills its parent; the modifier parameter is not applied.
    BoxWithConstraints(
        modifier = Modifier.fillMaxSize().background(bgColor),
    ) {
        LazyColumn {
            // The page index is the item key, so each page keeps its identity while scrolling.
            items(doc.pageCount, key = { it }) {
                PdfViewportContent(
                    pageIndex = it, pdfDocument = doc,
                    widthFraction = widthFraction, state = state, onTap = onTap
                )
            }
        }
    }
}
