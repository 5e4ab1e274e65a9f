package app.ai

/** Link to a search of the catalogs for [query]. */
data class SearchQuery(val query: String) : ContentLink
