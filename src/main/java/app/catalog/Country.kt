package app.catalog

/** A country with its region, languages, adjective and authors. */
data class Country(
    val code: String,
    val region: Region,
    val languages: List<String>,
    val adjective: String,
    val authors: List<Author>,
) {
    /** The country's flag emoji: each letter of the code mapped to its regional-indicator symbol. */
    fun flagEmoji(): String = code.uppercase()
        .map { char -> String(Character.toChars(0x1F1E6 + char.code - 'A'.code)) }
        .joinToString("")

    /** The index names of every author, in order. */
    fun getAuthorNames(): ArrayList<String> {
        val names = ArrayList<String>()
        for (author in authors) names += author.indexNames
        return names
    }
}
