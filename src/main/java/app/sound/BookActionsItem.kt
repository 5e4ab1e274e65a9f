/*
 * Wraps WriterFactsSection as a lazy-list item and forwards each selected fact value to
 * locale.onFactSelected, together with the tint writer reference.
 */
package app.sound

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import app.catalog.WriterFacts
import app.catalog.WriterRef
import app.ui.screens.NavActions

internal fun bookActionsItem(
    actions: WriterFacts,
    details: Color,
    locale: NavActions,
    tint: WriterRef
): @Composable LazyItemScope.() -> Unit = {
    WriterFactsSection(actions, details, { value -> locale.onFactSelected(tint, value) })
}
