package app.reader2

import androidx.compose.runtime.MutableState
import app.actions.AppContainer
import app.books.db.BookEntity
import app.books.db.BookmarkEntity

suspend fun recordAccessCoroutine(
    store: AppContainer,
    book: BookEntity,
    category: String,
    label: String,
    value: String,
    state: MutableState<String?>,
) {
    val repository = store.repository
    val bookId = book.id
    val bookmarkDao = repository.downloadDao
    // The bookmark is stamped with the current wall-clock time in milliseconds.
    val entity = BookmarkEntity(bookId = bookId, locator = category, label = label, createdAt = System.currentTimeMillis())
    bookmarkDao.insert(entity)
    // Set only after the insert returns, so a throw leaves the state unchanged.
    state.value = value
}
