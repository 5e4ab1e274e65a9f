/*
 * Counts books per catalog writer with one query over every writer's index names, then sums per
 * writer, and both returns the result and stores it in WriterBookCounts.
 */
package app.catalog

import app.books.db.GutenbergRepository

suspend fun collectWriterStats(
    reader:   GutenbergRepository,
    onReady:  suspend () -> Unit
): Map<String, Int> {

    // onReady runs before any query is made.
    onReady()
    val names      = AuthorCatalog.authors.flatMap { it.indexNames }
    val counts     = if (names.isEmpty()) emptyMap()
                     else reader.countByAuthor(names).associate { it.author to it.count }

    // Each writer's total is the sum over all of its index names.
    val bookCounts = AuthorCatalog.authors.associate { writer ->
        writer.id to writer.indexNames.sumOf { counts[it] ?: 0 }
    }

    WriterBookCounts.counts = bookCounts
    return bookCounts
}
