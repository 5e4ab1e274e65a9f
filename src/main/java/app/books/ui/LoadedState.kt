/*
 * One loaded page of catalog books, with its page number and whether more pages remain.
 */
package app.books.ui

import app.catalog.CatalogBook

data class LoadedState(
    val items: List<CatalogBook>,
    val hasMore: Boolean,
    val page: Int,
) : RemoteState
