package app.catalog

import app.books.db.GutenbergRepository
import kotlinx.coroutines.CoroutineScope

/** Looks up [ids] in one batch query and maps each row's author to its
 * count; an empty id list skips the query. */
internal class IdIndexLoader(
    private val ids: ArrayList<String>,
    private val source: GutenbergRepository,
) : suspend (CoroutineScope) -> Map<String, Int> {
    override suspend fun invoke(scope: CoroutineScope): Map<String, Int> {

        if (ids.isEmpty()) return emptyMap()

        // When several rows share an author, associate keeps the count from the last of those
        // rows.
        return source.countByAuthor(ids)

            .associate { row -> row.author to row.n }
    }
}
