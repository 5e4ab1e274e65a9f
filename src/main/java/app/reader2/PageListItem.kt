/*
 * Draws one entry of a page list. If the entry at the given position has text, that text is shown.
 * Otherwise a loading row, a dimmed ellipsis or nothing is drawn, chosen from the shared
 * LanguageState.
 */
package app.reader2

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.width
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp

@Composable
fun PageListItem(
    positions: List<String?>,
    index: Int,
    colors: LanguageState,
    color: Color,
    style: TextStyle,
) {
    // positions[index] throws for an index outside the list. A null entry falls through to the
    // state checks below.
    val text = positions[index]
    val modifier = Modifier
    // Width is capped at 720 dp and otherwise fills the parent.
    Box(modifier.widthIn(max = 720.dp).fillMaxWidth()) {
        if (text != null) {
            Text(text, style = style)
        } else {
            val state = colors
            // Only the null entry whose index equals selectedIndex shows progress, and only while
            // isDone is false. With selectedIndex 3, entry 3 shows the spinner, and other null
            // entries go to the else branch.
            if (index == state.selectedIndex.value && !state.isDone.value) {
                // Row with a progress indicator and the page counter
                Row(modifier.padding(vertical = 12.dp), verticalAlignment = Alignment.CenterVertically) {
                    val size = 20f
                    CircularProgressIndicator(modifier.size(size.dp), strokeWidth = 2.dp)
                    Spacer(modifier.width(10.dp))
                    // The first format argument is pendingCount plus one, so pendingCount 0 and
                    // pageCount 12 pass 1 and 12.
                    val label = stringResource(
                        2131755925,
                        state.pendingCount.value + 1, state.pageCount.value,
                    )
                    Text(label, color = color, style = MaterialTheme.typography.bodyMedium)
                }
            } else {
                // When an error is set, this branch draws nothing for the entry.
                if (state.error.value == null) {
                    // The ellipsis uses the given color at 40% opacity.
                    val dimmed = color.copy(alpha = 0.4f)
                    Text(
                        "\u2026",
                        modifier.padding(bottom = 16.dp),
                        dimmed,
                    )
                }
            }
        }
    }
}
