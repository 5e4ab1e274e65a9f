package app.books.ui

/**
 * page and hasMore take part in equals, so each page is a distinct state.
 */
data class Loaded(
    val books: b0.c_2<*>,
    val hasMore: Boolean,
    val page: Int,
) : BookListState
