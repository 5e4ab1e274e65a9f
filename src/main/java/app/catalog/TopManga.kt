/*
 * Carries one manga record, in which only malId, title and the four lists are non-null, and
 * hasGenre searches the genre and theme lists together.
 */
package app.catalog

/** A manga record resolved from the Jikan API at runtime. */
data class TopManga(
    val malId: Int,
    val title: String,
    val titleEnglish: String?,
    val titleJapanese: String?,
    val imageUrl: String?,
    val synopsis: String?,
    val score: Double?,
    val rank: Int?,
    val popularity: Int?,
    val authors: List<String>,
    val year: Int?,
    val status: String?,
    val chapters: Int?,
    val url: String?,
    val genres: List<String>,
    val themes: List<String>,
    val demographics: List<String>,
    val type: String?,
    val volumes: Int?,
    val publishedFrom: String?,
    val publishedTo: String?,
    val members: Int?,
) {
    fun hasGenre(jikanName: String): Boolean {
        // Themes are searched along with genres, so a name found in either list counts as a match.
        val all = genres + themes
        // The comparison ignores case, so a lowercase key such as "science fiction" from
        // genreLabels matches a stored "Science Fiction". The whole name must be equal; a
        // substring does not count.
        return all.any { it.equals(jikanName, ignoreCase = true) }
    }
}
