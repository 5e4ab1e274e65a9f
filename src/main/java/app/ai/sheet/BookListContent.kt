/*
 * Renders one lazy-list item. It looks up the row at the given index in books and wraps a
 * HomeContentRenderer for that row in a FadingContainer. The container is hidden while
 * expandedState is false. Every other field is passed to the renderer unchanged, and the
 * LazyItemScope is not used.
 */
package app.ai.sheet

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusManager
import app.catalog.Passage
import app.ui.screens.NavActions

class BookListContent(
    val books: List<RowKey>,
    val expandedState: MutableState<Boolean>,
    val cardRepository: NavActions,
    val cardMap: Map<String, String>,
    val imageLoader: FocusManager,
    val fontState: MutableState<Any?>,
    val colorState: MutableState<Any?>,
    val sizeState: MutableState<Any?>,
    val selectionSet: Set<String>,
    val rowList: List<Passage>,
    val headerText: Passage,
    val footerState: MutableState<Any?>,
    val footerText: Passage,
    val context: Context,
    val theme: X.c0_2,
    val compact: Boolean,
    val colorMap: Map<String, Boolean>,
    val onClick: MutableState<UserPreferences?>,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        // The list's item count must not exceed books.size, or this indexing throws.
        val row = books[index]
        // Reading expandedState.value here makes every visible item recompose when the expanded
        // flag flips.
        FadingContainer(
            index = index,
            hidden = !expandedState.value,
            content = HomeContentRenderer(
                row = row,
                repository = cardRepository,
                cardMap = cardMap,
                imageLoader = imageLoader,
                fontState = fontState,
                colorState = colorState,
                sizeState = sizeState,
                selectionSet = selectionSet,
                rowList = rowList,
                headerText = headerText,
                footerState = footerState,
                footerText = footerText,
                context = context,
                theme = theme,
                compact = compact,
                colorMap = colorMap,
                onClick = onClick,
            ),
        )
    }
}
