package app.catalog

/** Facts about a writer, each kind kept as a list. */
data class WriterFacts(
    val works: List<String>,
    val genres: List<String>,
    val movements: List<String>,
    val awards: List<String>,
    val occupations: List<String>,
    val languages: List<String>,
    val deathPlace: String?,
) {
    /** Facts as prose-free `section<TAB>a|b|c` lines; empty sections are left out. */
    fun serialize(): String = buildString {
        fun line(tag: String, items: List<String>) {
            // Separators inside an item become spaces, so each item stays one field and each
            // section stays one line.
            if (items.isNotEmpty()) append(tag).append('\t').append(items.joinToString("|") { it.replace('|', ' ').replace('\t', ' ').replace('\n', ' ') }).append('\n')
        }
        line("w", works); line("g", genres); line("m", movements)
        line("a", awards); line("o", occupations); line("l", languages)
        // A null death place gives an empty list, so no "d" line is written.
        line("d", listOfNotNull(deathPlace))
    }

    companion object
}
