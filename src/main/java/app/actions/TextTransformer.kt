package app.actions

import app.catalog.BookCatalog
import p3.b_2
import v3.n_2

/** Maps a path to its local cover url, or leaves it unchanged when there is none. */
class TextTransformer : b_2<String, String> {
    override fun a(data: String, options: n_2): String {
        return BookCatalog.localCoverUrl(data) ?: data
    }
}
