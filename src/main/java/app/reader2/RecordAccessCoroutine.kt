package app.reader2

import androidx.compose.runtime.MutableState
import app.actions.AppContainer
import app.ai.DispatchLambda2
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
    val database = bookmarkDao.database
    // The bookmark is stamped with the current wall-clock time in milliseconds.
    val entity = BookmarkEntity(bookId, category, label, System.currentTimeMillis())
    storeBookmark(DispatchLambda2(3, bookmarkDao, entity), database, false, true)
    // Set only after storeBookmark returns, so a throw leaves the state unchanged.
    state.value = value
}
