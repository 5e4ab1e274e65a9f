/*
 * Lays out the reader's pages as a LazyColumn driven by the shared LazyListState, so the scroll
 * helpers that call scrollToItem move this same list. Each page is sized to the box width times
 * widthFraction and passed to PageListContent both in dp and in pixels. Above 1, the whole column
 * also scrolls sideways. A tap anywhere on the column calls onClick with no ripple.
 */
package app.reader2

import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.rememberScrollState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp

/**
 * Content of the reader's BoxWithConstraints: a clickable lazy column of rendered pages, each
 * [widthFraction] times the available width. When the pages are wider than the box
 * (fraction > 1) the column scrolls horizontally.
 */
class PdfViewportContent(
    private val widthFraction: Float,
    private val onClick: () -> Unit,
    private val controller: LazyListState,
    private val document: PdfDocument,
) {
    @Composable
    operator fun invoke(scope: BoxWithConstraintsScope) {
        val density = LocalDensity.current
        val pageWidth = scope.maxWidth * widthFraction
        // Example: a 400 dp box at fraction 1.5 gives 600 dp, which rounds to 1200 px at density
        // 2.
        val pageWidthPx = density.run { pageWidth.roundToPx() }

        val horizontalScrollState = rememberScrollState()

        val rowContentPadding = PaddingValues(vertical = 72.dp)
        val pageSpacing = Arrangement.spacedBy(8.dp)

        val scrollModifier = if (widthFraction > 1f) {
            Modifier.fillMaxSize().horizontalScroll(horizontalScrollState)
        } else {
            Modifier.fillMaxSize()
        }

        // Remembered so the click interaction source survives recomposition.
        val rowClickSource = remember { MutableInteractionSource() }
        val clickableModifier = scrollModifier.clickable(
            interactionSource = rowClickSource,
            indication = null,
            onClick = onClick,
        )

        // Keyed on the document and both widths, so the LazyColumn gets a new content lambda only
        // when the pages must be resized or the document changes.
        val pagesContent = remember<LazyListScope.() -> Unit>(document, pageWidthPx, pageWidth) {
            { PageListContent(document, pageWidthPx, pageWidth) }
        }

        LazyColumn(
            modifier = clickableModifier,
            state = controller,
            contentPadding = rowContentPadding,
            verticalArrangement = pageSpacing,
            content = pagesContent,
        )
    }
}
