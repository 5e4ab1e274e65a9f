/*
 * Draws one lazy-list element, picked by index, in one of five layouts selected by a fixed kind.
 * Content casts the element to the type its kind expects and builds that layout. Every layout
 * hands the element itself, not its index, back to onSelect when clicked. An element of the wrong
 * type for the kind makes the cast throw ClassCastException during composition.
 */
package app.ai.sheet

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.ai.BookGuess
import app.books.db.BookEntity
import app.catalog.CatalogBook
import app.catalog.ui.BookDetailsPanel
import app.search.ui.CatalogBookCard
import app.search.ui.SearchResultsContent
import app.ui.common.BookCover
import app.ui.common.glassSurface
import app.ui.common.isDarkTheme
import app.ui.icons.GuessIcon
import app.ui.icons.QueryIcon
import app.ui.theme.Accent
import kotlin.math.roundToInt

/**
 * Per-item content of a lazy list. [kind] selects how `items[index]` is drawn:
 *
 *  * 0 - a [BookEntity] card with cover, title and reading progress.
 *  * 1 - [BookDetailsPanel] of a [CatalogBook].
 *  * 2 - [CatalogBookCard] of a [CatalogBook].
 *  * 3 - a [BookGuess] row with its author and format as detail.
 *  * 4 - a plain string row.
 *
 * A click passes the item to [onSelect].
 */
class LazyItemContent(
    private val kind: Int,
    private val items: List<Any?>,
    private val onSelect: (Any?) -> Unit,
) {
    /**
     * This must run inside a composition, and index must be a valid position in items, or the list
     * lookup throws before anything is drawn.
     */
    @Composable
    fun Content(index: Int) {
        // Any kind other than 0 to 3 falls through to the plain string row, so its elements must
        // be strings.
        when (kind) {
            0 -> {
                val book = items[index] as BookEntity
                Row(
                    modifier = Modifier
                        .width(250.dp)
                        .glassSurface(
                            MaterialTheme.colorScheme.surface.copy(alpha = if (isDarkTheme()) 0.62f else 0.85f),
                            16.dp,
                        )
                        .border(BorderStroke(0.8.dp, Accent.copy(alpha = 0.35f)), RoundedCornerShape(16.dp))
                        .clickable(role = Role.Button) { onSelect(book) }
                        .padding(10.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // The cover is shown at a fixed 40 dp, and the author is passed along with the
                    // title.
                    BookCover(book.coverPath, book.title, size = 40.dp, author = book.author)
                    Spacer(Modifier.width(10.dp))
                    // The text column takes weight 1 so it fills the card's fixed 250 dp width
                    // left beside the cover and spacer.
                    Column(Modifier.weight(1f)) {
                        Text(
                            book.title,
                            maxLines = 2,
                            overflow = TextOverflow.Ellipsis,
                            style = MaterialTheme.typography.titleSmall,
                        )
                        // The progress is clamped to 0..1 before scaling, so the label stays
                        // between 0 and 100; for example 0.456 gives 45.6, rounded to 46, and 1.3
                        // gives 100.
                        val percent = (book.progress.coerceIn(0f, 1f) * 100).roundToInt()
                        LinearProgressIndicator(
                            progress = { book.progress },
                            modifier = Modifier.fillMaxWidth().padding(top = 6.dp).height(3.dp),
                            color = Accent,
                            trackColor = Accent.copy(alpha = 0.18f),
                        )
                        // The percent is passed as the format argument of the string resource.
                        Text(
                            stringResource(2131755394, percent),
                            Modifier.padding(top = 3.dp),
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            style = MaterialTheme.typography.labelSmall,
                        )
                    }
                }
            }
            1 -> {
                val book = items[index] as CatalogBook
                // The panel also gets the element's index as well as the book.
                BookDetailsPanel(book, index, { onSelect(book) })
            }
            2 -> {
                val book = items[index] as CatalogBook
                CatalogBookCard(book, { onSelect(book) })
            }
            3 -> {
                val guess = items[index] as BookGuess
                // Null and blank parts are dropped before joining, so author "X" with format
                // "EPUB" gives "X · EPUB", author "X" with a blank format gives "X", and no usable
                // parts gives null.
                val detail = listOfNotNull(guess.author, guess.format)
                    .filterNot { it.isBlank() }
                    .joinToString(" \u00b7 ")
                    .ifBlank { null }
                // Guess rows are always drawn as selected.
                SearchResultsContent(GuessIcon, guess.title, detail, selected = true, onClick = { onSelect(guess) })
            }
            else -> {
                val query = items[index] as String
                // Query rows pass null as their detail, so they show only the query text.
                SearchResultsContent(QueryIcon, query, null, onClick = { onSelect(query) })
            }
        }
    }
}
