/*
 * Draws a translucent bottom bar with the current page out of the total, plus a slider for jumping
 * when there is more than one page. The slider tracks the current index until the user drags it.
 * The dragged value is held in local state. When the drag ends, it is rounded and passed to
 * SeekToPageCoroutine on the given scope, together with the list, pager and offset states.
 */
package app.reader2

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Slider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlin.math.roundToInt

class PageCounterContent(private val pages: List<Any>, private val pageState: MutableState<Boolean>, private val offsetState: MutableState<Boolean>, private val scope: CoroutineScope, private val listState: LazyListState, private val sheet: PagerState, private val indexState: State<Int>) {
  @Composable
  fun AnimatedVisibilityScope.Content() {
    Column(modifier = Modifier.fillMaxWidth().background(Color.Black.copy(alpha = 0.7f), RectangleShape).navigationBarsPadding().padding(horizontal = 16.dp, vertical = 6.dp)) {
      // indexState is zero-based, so index 0 of 10 pages shows as 1 / 10.
      Text(modifier = Modifier.align(Alignment.CenterHorizontally), color = Color.White, text = "${indexState.value + 1} / ${pages.size}", style = MaterialTheme.typography.labelMedium)
      if (pages.size > 1) {
        // position while dragging; -1 means the slider follows the current page
        val dragValue = remember { mutableFloatStateOf(-1f) }
        // During a drag the slider shows the drag position; otherwise it follows indexState, so
        // page changes made elsewhere move it too.
        val seekVal = if (dragValue.floatValue >= 0f) dragValue.floatValue else indexState.value.toFloat()
        // The range covers the first to the last index, e.g. 0..9 for 10 pages; the size check
        // above keeps a single page from giving the empty span 0..0.
        val maxVal = (pages.size - 1).toFloat()
        Slider(
          value = seekVal,
          onValueChange = { dragValue.floatValue = it },
          modifier = Modifier.graphicsLayer {
            // Right to left mirrors the slider horizontally, so dragging runs the other way.
            scaleX = if (pageState.value) -1f else 1f
          },
          valueRange = 0f..maxVal,
          steps = 0,
          onValueChangeFinished = {
            val target = dragValue.floatValue.roundToInt()
            dragValue.floatValue = -1f
            if (target >= 0) {
              // dragValue is reset before this launch, so the slider falls back to indexState;
              // e.g. a drag ending at 3.6 seeks index 4, while a finish with no drag leaves -1,
              // which rounds to -1 and seeks nothing.
              scope.launch { SeekToPageCoroutine(listState, sheet, target, offsetState) }
            }
          },
        )
      }
    }
  }
}
