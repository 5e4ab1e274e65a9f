/*
 * Draws the reader's top bar as one row: a back button, a column with the book title over a
 * subtitle, and an action button. The subtitle comes from the Epub's section list when there is an
 * Epub, otherwise from the Pdf's page count, and it is empty when there is neither. The action
 * button's handler is a remembered ShowPageInfoAction that gets the bar's state holders along with
 * the book and its title.
 */
package app.reader2

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.actions.AppContainer
import app.books.db.BookEntity
import app.ui.screens.NavActions
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.State
import kotlinx.coroutines.CoroutineScope
import com.zalmebex.app.R

/**
 * Top bar of the reader screen: back button, book title with the current
 * chapter or page as subtitle, reader status and an action button.
 */
internal class ReaderTopBar(
	private val viewModel: NavActions,
	private val navigator: Pdf?,
	private val chapter: Epub?,
	private val scope: CoroutineScope,
	private val repository: AppContainer,
	private val page: BookEntity,
	private val title: String,
	private val pageIndex: MutableState<Int>,
	private val options: State<Int>,
	private val backStack: MutableFloatState,
	private val state: MutableState<String>,
	private val callbacks: MutableState<String?>
) {
	@Composable
	operator fun invoke() {
		Row(
			modifier = Modifier.fillMaxWidth().statusBarsPadding().padding(4.dp),
			verticalAlignment = Alignment.CenterVertically
		) {
			// goBack is bound as a method reference, so each tap calls the navigation actions
			// directly.
			IconButton(onClick = viewModel::goBack) {
				Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
			}
			// weight(1f) gives the title column the width left between the two icon buttons, so
			// long titles are cut with an ellipsis instead of pushing the action button out of the
			// row.
			Column(modifier = Modifier.weight(1f)) {
				Text(
					page.title,
					maxLines = 1,
					overflow = TextOverflow.Ellipsis,
					style = MaterialTheme.typography.titleSmall
				)
				// Chapter title if it has one, otherwise a numbered chapter or page label.
				val subtitle = if (chapter != null) {
					// pageIndex is zero-based. Index 4 reads sections[4], and if that title is
					// missing or blank the fallback resource is formatted with 5. An index past
					// the end of the list also uses the fallback.
					chapter.info.sections.getOrNull(pageIndex.value)?.title?.takeIf { it.isNotBlank() }
						?: stringResource(2131755270, pageIndex.value + 1)
				} else if (navigator != null) {
					// This branch is reached only without an Epub. options holds a zero-based
					// page, so 0 in a 12-page document gives a label formatted from 1 and 12.
					stringResource(R.string.reader_page_of, options.value + 1, navigator.doc.pageCount)
				} else {
					""
				}
				// The muted onSurfaceVariant colour and the smaller label style set the subtitle
				// apart from the title above it.
				Text(
					subtitle,
					color = MaterialTheme.colorScheme.onSurfaceVariant,
					maxLines = 1,
					overflow = TextOverflow.Ellipsis,
					style = MaterialTheme.typography.labelSmall
				)
			}
			// pending (listen): ReaderStatus(viewModel)
			// Keyed without options, pageIndex, backStack, state or callbacks, so the remembered
			// handler keeps the instances it was first given for those.
			val onAction = remember(navigator, chapter, scope, repository, page, title) {
				// The handler gets the state holders themselves rather than their current values,
				// so it can read what they hold at the time of the tap.
				ShowPageInfoAction(
					navigator,
					chapter,
					scope,
					options,
					pageIndex,
					backStack,
					state,
					repository,
					page,
					title,
					callbacks
				)
			}
			IconButton(onClick = onAction, content = bookmarkIcon)
		}
	}
}
