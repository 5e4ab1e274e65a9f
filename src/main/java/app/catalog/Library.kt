package app.catalog

/** The book categories under the name the search, reader and action code use. */
typealias Library = BookCategory
