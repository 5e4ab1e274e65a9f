/*
 * Holds a writer with paired English and Arabic fields; nation defaults to birthCountry, and
 * nameFor returns nameAr only for "ar".
 */
package app.catalog

data class Writer(val id: String, val name: String, val nameAr: String, val wiki: String,
    val born: Int, val died: Int?, val city: String, val cityAr: String,
    val birthCountry: String, val nation: String = birthCountry,
    val indexNames: List<String> = emptyList(),
    val approx: Boolean = false) {
    fun nameFor(lang: String) = if (lang == "ar") nameAr else name
}
