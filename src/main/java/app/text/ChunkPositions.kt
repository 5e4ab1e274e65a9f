package app.text

/** Where a chapter's translation starts: the chunk the reader is looking at. */
object ChunkPositions {
    /**
     * The index of the first chunk holding [visibleText] (the page's first visible paragraph, as the
     * web view gives it), compared with whitespace collapsed; 0 when there is none or no chunk holds it.
     */
    fun resumeIndex(visibleText: String?, chunks: List<String>): Int {
        val probe = visibleText?.replace(Regex("\\s+"), " ")?.trim()?.take(80)
        if (probe.isNullOrEmpty()) return 0
        return chunks.indexOfFirst { probe in it.replace(Regex("\\s+"), " ") }.coerceAtLeast(0)
    }
}
