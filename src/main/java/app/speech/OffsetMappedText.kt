package app.speech

/**
 * offsets holds each character's position in the source text, plus one final entry for the end of
 * the text.
 */
class OffsetMappedText(val text: String, val offsets: IntArray) {
    fun replace(regex: Regex, replacement: String): OffsetMappedText {
        return replaceMatches(regex) { match -> Regex("\\$(\\d)").replace(replacement) { match.groupValues[it.groupValues[1].toInt()] } }
    }
    /**
     * Replacing the two spaces in "ab  c" with one gives "ab c" with offsets 0,1,2,4,5.
     */
    fun replaceMatches(regex: Regex, transform: (MatchResult) -> String): OffsetMappedText {
        val builder = StringBuilder(text.length)
        val newOffsets = ArrayList<Int>(text.length + 1)
        var lastIndex = 0
        for (match in regex.findAll(text)) {
            val range = match.range
            // Copy text before the match
            for (i in lastIndex until range.first) {
                builder.append(text[i])
                newOffsets.add(this.offsets[i])
            }
            // Process and append the replacement string
            val replacement = transform(match)
            for (char in replacement) {
                builder.append(char)
                // Every replacement char maps to the original offset of the match start
                newOffsets.add(this.offsets[range.first])
            }
            // A zero-length match leaves lastIndex unchanged, so no text is skipped.
            lastIndex = range.last + 1
        }
        // Copy any remaining text after the last match
        for (i in lastIndex until text.length) {
            builder.append(text[i])
            newOffsets.add(this.offsets[i])
        }
        // Offset for the end of the text
        newOffsets.add(this.offsets[text.length])

        return OffsetMappedText(builder.toString(), newOffsets.toIntArray())
    }

    companion object
}
