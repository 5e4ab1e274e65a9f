/*
 * Immutable book list, more flag and page number, usable as a ReaderCallbacks.
 */
package app.catalog2

internal data class Loaded(
    val books: List<Any>,
    val hasMore: Boolean,
    val page: Int,
) : ReaderCallbacks
