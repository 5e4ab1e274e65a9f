package app.ai.sheet

/** A row of the faith list, told apart in the lazy list by [key]. */
sealed interface RowKey {
    val key: String
}
