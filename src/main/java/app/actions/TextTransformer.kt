package app.actions

import app.catalog.BookCatalog
import coil3.map.Mapper
import coil3.request.Options

/** Maps a path to its local cover url, or leaves it unchanged when there is none. */
class TextTransformer : Mapper<String, String> {
    override fun map(data: String, options: Options): String {
        return BookCatalog.localCoverUrl(data) ?: data
    }
}
