/*
 * Renders one row of a lazy book list: invoke() takes books[index], casts it to the element type
 * its classId expects and draws either a search-style list item or a cover item whose click goes
 * through NavActions. Every branch except 5 expects CatalogBook and opens the detail screen;
 * branch 5 expects BookEntity, shows its progress and opens the player with false. Branches 0, 1,
 * 8 and else draw the same plain list item, 6 wraps it in a tinted panel, and 2, 3, 4 and 7 differ
 * only in author text and cover width.
 */
package app.sound

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.books.db.BookEntity
import app.catalog.CatalogBook
import app.progress.UiComponentsKt
import app.search.SearchComponents
import app.ui.screens.NavActions

/** Item content for the lazy book lists; [classId] selects which list layout is rendered. */
class BookListLambda(@JvmField val classId: Int, @JvmField val actions: NavActions, @JvmField val books: List<*>) {

    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int
    ) {
        // index must lie within books and the element must match the branch's type, otherwise the
        // lookup or the cast throws during composition.
        when (classId) {
            0 -> {
                val book = books[index] as CatalogBook
                SearchComponents.BookListItem(
                    book = book,
                    onClick = fun() {
                        actions.openDetail(book.id)
                    }
                )
            }

            1 -> {
                val book = books[index] as CatalogBook
                SearchComponents.BookListItem(
                    book = book,
                    onClick = fun() {
                        actions.openDetail(book.id)
                    }
                )
            }

            2 -> {
                val book = books[index] as CatalogBook
                Column {
                    // Joins the author names with " · ", e.g. ["A", "B"] gives "A · B" and an
                    // empty list gives an empty string; branches 3, 4 and 7 use formatAuthors()
                    // instead.
                    val authors =
                        book.authors.joinToString(separator = " · ", transform = { it })
                    // Cover width is 96.dp here and in branch 5, 108.dp in branch 7; branches 3
                    // and 4 leave BookItem's own default.
                    UiComponentsKt.BookItem(
                        title = book.title,
                        authors = authors,
                        coverUrl = book.coverUrl,
                        onClick = { actions.openDetail(book.id) },
                        coverWidth = 96.dp
                    )
                }
            }

            3 -> {
                val book = books[index] as CatalogBook
                UiComponentsKt.BookItem(
                    title = book.title,
                    authors = book.formatAuthors(),
                    coverUrl = book.coverUrl,
                    onClick = { actions.openDetail(book.id) }
                )
            }

            4 -> {
                val book = books[index] as CatalogBook
                UiComponentsKt.BookItem(
                    title = book.title,
                    authors = book.formatAuthors(),
                    coverUrl = book.coverUrl,
                    onClick = { actions.openDetail(book.id) }
                )
            }

            5 -> {
                val book = books[index] as BookEntity
                // Here onClick opens the player rather than the detail screen, passing false, and
                // progress comes from the stored entity.
                UiComponentsKt.BookItem(
                    title = book.title,
                    authors = book.author,
                    coverUrl = book.coverUrl,
                    onClick = { actions.openPlayer(book.id, false) },
                    progress = book.progress,
                    coverWidth = 96.dp
                )
            }

            6 -> {
                val book = books[index] as CatalogBook
                // The row gets 12.dp horizontal and 3.dp vertical padding, then tintedPanel with
                // the surface color at 78% opacity and 14.dp as its last argument.
                Box(
                    UiComponentsKt.tintedPanel(
                        Modifier.padding(horizontal = 12.dp, vertical = 3.dp),
                        MaterialTheme.colorScheme.surface.copy(alpha = 0.78f),
                        14.dp
                    )
                ) {
                    SearchComponents.BookListItem(
                        book = book,
                        onClick = fun() {
                            actions.openDetail(book.id)
                        }
                    )
                }
            }

            7 -> {
                val book = books[index] as CatalogBook
                UiComponentsKt.BookItem(
                    title = book.title,
                    authors = book.formatAuthors(),
                    coverUrl = book.coverUrl,
                    onClick = { actions.openDetail(book.id) },
                    coverWidth = 108.dp
                )
            }

            8 -> {
                val book = books[index] as CatalogBook
                SearchComponents.BookListItem(
                    book = book,
                    onClick = fun() {
                        actions.openDetail(book.id)
                    }
                )
            }

            else -> {
                val book = books[index] as CatalogBook
                SearchComponents.BookListItem(
                    book = book,
                    onClick = fun() {
                        actions.openDetail(book.id)
                    }
                )
            }
        }
    }
}
