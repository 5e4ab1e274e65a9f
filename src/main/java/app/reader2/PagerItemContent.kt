/*
 * Builds one row of the bookmark list. invoke looks up the bookmark at index, remembers a
 * ResetAndLoadAction built from the reader state for that bookmark, and uses it as the row's click
 * handler. An assistant actions block fills the trailing slot.
 */
package app.reader2

import app.actions.AppContainer
import app.books.db.BookmarkEntity
import app.ui.assistant.AssistantActionsLambda
import androidx.compose.foundation.clickable
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material3.ListItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import kotlinx.coroutines.CoroutineScope

/**
 * Row of the bookmark list: a clickable list item with the bookmark's label
 * and its action buttons.
 */
internal class PagerItemContent(
	private val items: List<BookmarkEntity>,
	private val navigation: Pdf?,
	private val coroutineScope: CoroutineScope,
	private val theme: LazyListState,
	private val viewModel: Epub?,
	private val pageCount: MutableState<ReaderPanel?>,
	private val currentPage: MutableState<Int>,
	private val isLoaded: MutableState<EpubTarget>,
	private val repository: AppContainer
) {
	@Composable
	operator fun invoke(item: LazyItemScope, index: Int) {

		// index must lie inside items, because an out-of-range index throws from List.get.
		val bookmark = items[index]
		// pageCount, currentPage and isLoaded are not keys, so if a new holder is passed for any
		// of them, the action keeps the old one until a key changes.
		val onClick = remember(navigation, coroutineScope, theme, bookmark, viewModel) {
			ResetAndLoadAction(
				navigation,
				coroutineScope,
				viewModel,
				bookmark,
				pageCount,
				theme,
				currentPage,
				isLoaded
			)
		}
		ListItem(
			headlineContent = { Text(bookmark.label) },
			modifier = Modifier.clickable(onClick = onClick),
			trailingContent = { AssistantActionsLambda(coroutineScope, repository, bookmark)() }
		)
	}
}
