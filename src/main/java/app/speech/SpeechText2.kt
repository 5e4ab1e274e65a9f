/*
 * Converts chapter HTML into plain text and cuts it into speakable pieces. toPlainText strips
 * markup and leaves paragraphs split by one blank line. splitSentences splits on those same blank
 * lines, ends sentences at terminal punctuation while sparing abbreviations, and sends each
 * sentence through appendChunk so no piece passes maxLength. countVisibleChars uses
 * isWhitespaceChar to count what a prefix shows, and the object holds only fixed patterns and
 * tables.
 */
package app.speech

import java.util.Locale

internal object SpeechText2 {
    /**
     * Removes these elements with their content; the \1 backreference makes the closing tag match
     * the opening name, and the lazy match stops at the first such close.
     */
    val scriptPattern = Regex("(?is)<(head|script|style|svg|math|rt|rp)\\b.*?</\\1\\s*>")
    val commentPattern = Regex("(?s)<!--.*?-->")
    val blockTagPattern = Regex("(?i)</?(p|div|h[1-6]|li|ul|ol|blockquote|pre|tr|table|section|article|aside|header|footer|figure|figcaption|dd|dt|br|hr)\\b[^>]*>")
    val tagPattern = Regex("<[^>]+>")
    val entityPattern = Regex("&(#x[0-9a-fA-F]+|#[0-9]+|[a-zA-Z]+);")

    /**
     * Names are looked up lowercased; shy maps to nothing so soft hyphens vanish, and unknown
     * names stay as written.
     */
    val entities = mapOf(
        "amp" to "&", "lt" to "<", "gt" to ">", "quot" to "\"", "apos" to "'",
        "nbsp" to " ", "mdash" to "—", "ndash" to "–", "hellip" to "…",
        "lsquo" to "‘", "rsquo" to "’", "ldquo" to "“", "rdquo" to "”",
        "laquo" to "«", "raquo" to "»", "shy" to ""
    )

    /**
     * Covers every control char and space (up to ' ') plus Unicode spaces, zero-width marks, the
     * soft hyphen and U+FEFF.
     */
    fun isWhitespaceChar(c: Char): Boolean =
        c <= ' ' || c == '\u0085' || c == '\u00A0' || c == '\u00AD' || c == '\u1680' || (c in '\u2000'..'\u200D') ||
            c == '\u2028' || c == '\u2029' || c == '\u202F' || c == '\u205F' || c == '\u3000' || c == '\uFEFF'

    /**
     * Order matters. Comments go first so tags inside them vanish with them. Block tags become
     * blank lines before the catch-all strip erases them. Entities decode last so a decoded "&lt;"
     * is never read as a tag.
     */
    fun toPlainText(rawHtml: String): String {
        val text = rawHtml
            .replace(commentPattern, " ")
            .replace(scriptPattern, " ")
            .replace(blockTagPattern, "\n\n")
            .replace(tagPattern, "")
            .replace(entityPattern) { match ->
                val value = match.groupValues[1]
                when {
                    // A number that fails to parse, overflows Int or is no code point leaves the
                    // entity as written; "&#x41;" becomes "A".
                    value.startsWith("#x") || value.startsWith("#X") ->
                        value.substring(2).toIntOrNull(16)?.takeIf { Character.isValidCodePoint(it) }?.let { String(Character.toChars(it)) } ?: match.value
                    value.startsWith("#") ->
                        value.substring(1).toIntOrNull()?.takeIf { Character.isValidCodePoint(it) }?.let { String(Character.toChars(it)) } ?: match.value
                    else -> entities[value.lowercase()] ?: match.value
                }
            }
        // Collapses each paragraph's whitespace and rejoins with one blank line:
        // "<p>Hi</p><p>there</p>" becomes "\n\nHi\n\n\n\nthere\n\n", then "Hi\n\nthere".
        return text.split(Regex("\n\\s*\n"))
            .map { it.replace(Regex("\\s+"), " ").trim() }
            .filter { it.isNotEmpty() }
            .joinToString("\n\n")
    }

    val abbreviations = setOf("mr", "mrs", "ms", "dr", "st", "prof", "sr", "jr", "vs", "mme", "mlle", "sra")

    // Cuts text longer than maxLength at a clause mark or space past a third of the limit, else hard at the limit.
    fun appendChunk(maxLength: Int, value: String, sentences: ArrayList<String>) {
        var rest = value
        while (rest.length > maxLength) {
            val segment = rest.substring(0, maxLength)
            // Clause marks include the Arabic comma and semicolon and the ideographic comma; the
            // cut keeps the mark with the earlier chunk.
            val cutAtClause = segment.lastIndexOfAny(",;:،؛、".toCharArray())
            val cutAtSpace = segment.lastIndexOf(' ')
            // Missing marks give -1, never null, so a clause mark is tried before the last space.
            // With maxLength 90, a comma at 50 gives a 51-char chunk; with nothing past 30 the cut
            // is a hard 90 chars.
            val cutBase = listOfNotNull(cutAtClause, cutAtSpace).firstOrNull { it > maxLength / 3 } ?: (maxLength - 1)
            val chunk = rest.substring(0, cutBase + 1).trim()
            sentences += chunk
            rest = rest.substring(cutBase + 1).trim()
        }
        if (rest.isNotEmpty()) sentences += rest
    }

    fun splitSentences(text: String, maxLength: Int): ArrayList<String> {
        val sentences = ArrayList<String>()
        for (paragraph in text.split(Regex("\n\\s*\n"))) {
            val norm = paragraph.replace(Regex("\\s+"), " ").trim()
            if (norm.isEmpty()) continue
            var start = 0
            var i = 0
            while (i < norm.length) {
                val c = norm[i]
                val isTerminator = c == '.' || c == '!' || c == '?' || c == '…' || c == '。' || c == '！' || c == '？' || c == '؟'
                if (isTerminator) {
                    // The run of further terminators and closing quotes or brackets stays with the
                    // sentence, so "Stop!”" or "Really?!" is not split inside.
                    var j = i + 1
                    while (j < norm.length) {
                        val finR = norm[j]
                        if (finR == '.' || finR == '!' || finR == '?' || finR == '…' || finR == '。' || finR == '！' || finR == '？' || finR == '؟' || finR == '"' || finR == '\'' || finR == '”' || finR == '’' || finR == '»' || finR == ')' || finR == ']' || finR == '」' || finR == '』') {
                            j++
                        } else break
                    }
                    // A period after a single capital letter or a listed abbreviation, then a
                    // space, ends no sentence: "Dr. Smith" and "J. Doe" stay whole; the word scan
                    // stops at the sentence start.
                    val dotAbbrev = c == '.' && j < norm.length && norm[j] == ' ' && run {
                        var wordStart = i - 1
                        while (wordStart >= start && norm[wordStart].isLetter()) wordStart--
                        val word = norm.substring(wordStart + 1, i)
                        (word.length == 1 && word[0].isUpperCase()) || word.lowercase(Locale.ROOT) in abbreviations
                    }
                    // Any terminator run followed by a space and a lowercase letter is no
                    // boundary, so "e.g. the" keeps going.
                    val acronymPeriod = j + 1 < norm.length && norm[j] == ' ' && norm[j + 1].isLowerCase()
                    // A boundary needs a following space or the paragraph's end, except after
                    // full-width CJK marks; so "3.5" is never split.
                    if (j >= norm.length || norm[j] == ' ' || c == '。' || c == '！' || c == '？') {
                        if (!dotAbbrev && !acronymPeriod) {
                            appendChunk(maxLength, norm.substring(start, j).trim(), sentences)
                            start = j
                        }
                    }
                    i = j
                } else i++
            }
            if (start < norm.length) {
                appendChunk(maxLength, norm.substring(start).trim(), sentences)
            }
        }
        // Drops pieces with no letter or digit, such as a lone "…" or "—".
        return sentences.filterTo(ArrayList()) { sentence -> sentence.any { it.isLetterOrDigit() } }
    }

    fun countVisibleChars(sentence: String, limit: Int): Int {
        var count = 0
        // Only the first limit chars are scanned; a limit past the end stops at the length, and
        // zero or negative gives 0.
        val endIndex = limit.coerceAtMost(sentence.length)
        for (i in 0 until endIndex) {
            if (!isWhitespaceChar(sentence[i])) count++
        }
        return count
    }
}
