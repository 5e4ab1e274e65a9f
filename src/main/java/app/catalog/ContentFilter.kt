package app.catalog

/** Decides by its subjects whether a book may be shown. */
object ContentFilter {
    /** A book is allowed unless one of its subjects is in [blocked]. */
    fun isAllowed(subjects: List<String>, blocked: Set<String>): Boolean = subjects.none { it in blocked }
}
