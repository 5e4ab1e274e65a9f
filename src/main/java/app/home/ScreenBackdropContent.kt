/*
 * Supplies a backdrop's body: it builds the list content through ScreenBackdropListContent from
 * the sixteen captured constructor values and hands it to a full-size LazyColumn with 24 dp of
 * bottom padding.
 */
package app.home

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.catalog.CatalogBook
import app.catalog.Writer
import app.ui.screens.NavActions
import layout.BackdropScope

internal class ScreenBackdropContent(
    val state: NavActions,
    val isEnabled: Boolean,
    val showTitle: Boolean,
    val showSubtitle: Boolean,
    val showIcon: Boolean,
    val items: List<Any?>,
    val itemCount: Int,
    val label: String,
    val entry: Writer,
    val subtitle: String,
    val tags: List<Any?>,
    val selected: Boolean,
    val onAction: MutableState<*>,
    val config: CatalogBook,
    val extras: List<Any?>,
    val onDismiss: MutableState<*>
) : @Composable BackdropScope.() -> Unit {
    @Composable
    override fun BackdropScope.invoke() {
        // The list content is rebuilt only when one of the captured values changes
        val content = remember(
            state,
            isEnabled,
            showTitle,
            showSubtitle,
            showIcon,
            items,
            itemCount,
            label,
            entry,
            subtitle,
            tags,
            selected,
            onAction,
            config,
            extras,
            onDismiss
        ) {
            // ScreenBackdropListContent takes its arguments in a different order from this
            // constructor (flags, items, label, entry, tags, selected and extras first, then
            // state, itemCount, subtitle, onAction, config and onDismiss), so check positions when
            // adding or reordering a parameter.
            ScreenBackdropListContent(
                isEnabled,
                showTitle,
                showSubtitle,
                showIcon,
                items,
                label,
                entry,
                tags,
                selected,
                extras,
                state,
                itemCount,
                subtitle,
                onAction,
                config,
                onDismiss
            )
        }
        // The LazyColumn gets the same content lambda until a key changes; onAction and onDismiss
        // are keyed as state objects, so changing their values alone does not rebuild the content.
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(bottom = 24.dp),
            content = content
        )
    }
}
