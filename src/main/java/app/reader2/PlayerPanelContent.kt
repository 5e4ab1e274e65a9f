/*
 * Draws the reader's translucent top toolbar with back navigation, the book title, and settings,
 * menu and expand buttons. Back calls the navigation handler, and the other buttons flip shared
 * MutableState flags. The expand button also launches a scroll of the list to the index held in
 * countState. The menu toggle is hidden while expanded, so this bar changes visibleState only in
 * collapsed mode.
 */
package app.reader2

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material.icons.filled.Menu
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.ui.screens.NavActions
import app.books.db.BookEntity
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.State
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class PlayerPanelContent(private val backHandler: NavActions, private val item: BookEntity, private val visibleState: MutableState<Boolean>, private val expandedState: MutableState<Boolean>, private val scope: CoroutineScope, private val listState: LazyListState, private val sheet: PagerState, private val selection: MutableState<Boolean>, private val countState: State<Int>) {
  @Composable
  fun AnimatedVisibilityScope.Content() {
    Row(
      modifier = Modifier.fillMaxWidth().background(Color.Black.copy(alpha = 0.7f), RectangleShape).statusBarsPadding().padding(horizontal = 4.dp, vertical = 2.dp),
      verticalAlignment = Alignment.CenterVertically,
    ) {
      IconButton(onClick = backHandler::goBack) {
        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null, tint = Color.White)
      }
      // Weight 1 gives the title whatever width the icons leave, and one line with an ellipsis
      // stops a long title from pushing the buttons off the bar.
      Text(modifier = Modifier.weight(1f), text = item.title, style = MaterialTheme.typography.titleSmall, color = Color.White, maxLines = 1, overflow = TextOverflow.Ellipsis)
      // pending (the home button of the shared UI kit): ToolbarActions(backHandler, Color.White)
      IconButton(onClick = { selection.value = true }) {
        // This bar sets selection to true and never back to false.
        Icon(Icons.Filled.Settings, contentDescription = null, tint = Color.White)
      }
      // Leaving this button out while expanded means the expanded mode offers no way to toggle
      // visibleState from the toolbar.
      if (!expandedState.value) {
        IconButton(onClick = { visibleState.value = !visibleState.value }) {
          Icon(if (visibleState.value) Icons.Filled.Close else Icons.Filled.Menu, contentDescription = null, tint = Color.White)
        }
      }
      // The flag flips first. The scroll runs in a coroutine because scrollToItem suspends, and it
      // reads countState when the coroutine runs, not when the click happens.
      IconButton(onClick = {
        expandedState.value = !expandedState.value
        scope.launch { listState.scrollToItem(countState.value) }
      }) {
        // The arrow is read from the same state the click just flipped: up while expanded, down
        // while collapsed.
        Icon(if (expandedState.value) Icons.Filled.KeyboardArrowUp else Icons.Filled.KeyboardArrowDown, contentDescription = null, tint = Color.White)
      }
    }
  }
}
