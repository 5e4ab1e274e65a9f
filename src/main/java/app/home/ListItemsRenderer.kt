/*
 * Draws one lazy-list row by index, reading the shared item list as catalog books or book entities
 * by kind, each through BookItem with a remembered click handler.
 */
package app.home

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.dp
import app.books.db.BookEntity
import app.browse.BookClickLambda
import app.catalog.CatalogBook
import app.progress.BookItem
import app.ui.screens.NavActions

internal class ListItemsRenderer(
    val items: ArrayList<Any?>,
    val navigator: NavActions,
    val kind: Int,
) : @Composable LazyItemScope.(Int) -> Unit {

    @Composable
    override fun LazyItemScope.invoke(idx: Int) {
        // Kind 0 needs every item to be a CatalogBook and any other kind needs BookEntity items,
        // so a mismatched list fails the cast on the row being drawn.
        when (kind) {
            0 -> {
                val book = items[idx] as CatalogBook
                BookItem(
                    book.title,
                    book.formatAuthors(),
                    book.coverUrl,
                    onClick = remember(navigator, book) {
                        BookClickLambda(navigator, book, 3)
                    },
                )
            }
            else -> {
                val chapter = items[idx] as BookEntity
                BookItem(
                    chapter.title,
                    "",
                    chapter.coverUrl,
                    onClick = remember(navigator, chapter) {
                        // Entity rows add saved progress and a 104 dp cover; keying remember on
                        // navigator and entity reuses the handler across recompositions.
                        EntryClickLambda(navigator, chapter, 3)
                    },
                    progress = chapter.progress,
                    coverHeight = 104.dp,
                )
            }
        }
    }
}
