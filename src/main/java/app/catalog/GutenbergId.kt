/*
 * Converts between integer Gutenberg ids and "gutenberg:" keys.
 */
package app.catalog

internal object GutenbergId {
    /**
     * Keys without the prefix, or with a non-numeric id after it, give null.
     */
    fun parseGutenbergId(key: String): Int? =
        key.removePrefix("gutenberg:").takeIf { key.startsWith("gutenberg:") }?.toIntOrNull()

    fun gutenbergKey(i: Int): String = "gutenberg:${i}"
}
