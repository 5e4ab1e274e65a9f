package app.ui.assistant

import app.actions.AppContainer
import app.ui.screens.NavActions
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive

/** Looks up the book for [title] and opens it, or falls back to a search for [title]. */
internal fun openResolvedBook(
    nav: NavActions,
    title: String,
    container: AppContainer,
    author: String,
): suspend CoroutineScope.() -> Unit = {
    val bookId = runCatching { findMatchingBook(container, title, author) }.getOrNull()
    if (isActive) {
        // runCatching also swallows cancellation, so isActive keeps a cancelled lookup from
        // navigating anywhere.
        if (bookId != null) {
            nav.openDetail(bookId)
        } else {
            nav.search(q = title)
        }
    }
}
