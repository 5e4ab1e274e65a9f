package app.reader2

import app.books.db.BookmarkEntity
import app.actions.AppContainer

/** Removes a bookmark from the database. */
internal suspend fun deleteBookmark(container: AppContainer, bookmark: BookmarkEntity) {
    // Only the id is used; the rest of the bookmark is ignored.
    container.repository.downloadDao.deleteById(bookmark.id)
}
