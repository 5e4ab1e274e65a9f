/*
 * Factories that return composable lambdas for a lazy list item and an animated panel. Each lambda
 * captures the factory's arguments and hands its inner layout to BookButtonLabel or
 * BookPanelContent.
 */
package app.catalog2

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.actions.CatalogAction
import app.catalog.CatalogItem

/**
 * List item content: a full-width, horizontally padded button that acts on [item] with [query].
 */
internal fun BookListItem(
    item: CatalogItem,
    query: String,
    expanded: Boolean,
    entries: List<Any>,
): @Composable LazyItemScope.() -> Unit = {
    Box(Modifier.fillMaxWidth().padding(horizontal = 8.dp)) {
        // Keyed on item and query, so the click handler is rebuilt only when either changes. The
        // value CatalogAction(22, item, query) is used directly as the click lambda.
        val onClick: () -> Unit = remember(item, query) { CatalogAction(22, item, query) }
        Button(onClick = onClick) {
            // The label gets expanded and entries unchanged, so its look follows the item's
            // current expansion state.
            BookButtonLabel(expanded, entries)
        }
    }
}

/**
 * Animated panel content: a rounded, bordered surface in the scheme's colors.
 */
internal fun BookListPanel(
    colors: ColorScheme,
    title: String,
    entries: ArrayList<Any>,
    expanded: Boolean,
): @Composable AnimatedVisibilityScope.() -> Unit = {
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(20),
        color = colors.surfaceContainer.copy(alpha = 0.96f),
        shadowElevation = 10.dp,
        border = BorderStroke(0.6.dp, colors.primary.copy(alpha = 0.35f)),
    ) {
        // The 0.96 surface alpha and the 35%-alpha primary border make the panel slightly
        // translucent over what lies behind it.
        BookPanelContent(colors, title, entries, expanded)
    }
}
