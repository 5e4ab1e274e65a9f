/*
 * Draws one row of a lazy list: the item at index as a clickable list item, bold when it is the
 * selected one, followed by a faint inset divider.
 */
package app.reader2

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import java.util.ArrayList

@Composable
private fun LazyItemScope.ListItemContent(
    items: ArrayList<String>,
    onSelect: (Int) -> Unit,
    selectedIndex: Int,
    index: Int,
) {
    // Throws IndexOutOfBoundsException when index is outside items.
    val item = items[index]
    ListItem(
        headlineContent = {
            Text(item, fontWeight = if (index == selectedIndex) FontWeight.Bold else null)
        },
        modifier = Modifier.clickable(onClick = remember(onSelect, index) { { onSelect(index) } }),
    )
    HorizontalDivider(
        modifier = Modifier.padding(horizontal = 16.dp),
        color = MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.4f),
    )
}
