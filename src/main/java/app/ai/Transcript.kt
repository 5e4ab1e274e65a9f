package app.ai

/** The whole dialogue so far, oldest first, bounded by count and per-line size. */
internal data class Transcript(val lines: List<TranscriptLine> = emptyList()) {
    /** Closes the currently open line, drops blank lines and appends [line], keeping the last [MAX_LINES]. */
    fun addLine(line: TranscriptLine): Transcript {
        // If the last line is open it is replaced by a closed copy; otherwise the list is
        // unchanged.
        val closed = lines.lastOrNull()?.let { if (it.open) it.copy(open = false) else null }
            ?.let { lines.dropLast(1) + it } ?: lines
        // Blank lines are dropped only from the earlier lines; [line] itself is kept even if
        // blank.
        val kept = closed.filterNot { it.text.isBlank() }
        return copy(lines = (kept + line).takeLast(MAX_LINES))
    }

    /** Appends [text] to the currently open line of the same speaker, opening a new line if there is none. */
    fun appendText(text: String, user: Boolean): Transcript {
        if (text.isEmpty()) return this
        val head = lines.lastOrNull()
        // Only an open line of the same speaker is extended; an open line of the other speaker is
        // closed by addLine.
        if (head != null && head.open && head.user == user) {
            val merged = head.text + text
            return copy(
                lines = lines.dropLast(1) +
                    head.copy(text = merged.take(MAX_LINE_CHARS)),
            )
        }
        return addLine(TranscriptLine(user, text.take(MAX_LINE_CHARS), open = true))
    }

    /** Closes the open line, removing it instead if it is blank. */
    fun finishLine(): Transcript {
        val head = lines.lastOrNull()
        return if (head == null || !head.open) this
        else if (head.text.isBlank()) copy(lines = lines.dropLast(1))
        else copy(lines = lines.dropLast(1) + head.copy(open = false))
    }

    /** Replaces the open line of the same speaker with [text], or adds it as a new line unless it is blank. */
    fun addMessage(text: String, user: Boolean, open: Boolean): Transcript {
        val head = lines.lastOrNull()
        // Keeps the last MAX_LINE_CHARS characters, unlike appendText, which keeps the first.
        val line = TranscriptLine(user, text.takeLast(MAX_LINE_CHARS), open)
        return if (head != null && head.open && head.user == user) copy(lines = lines.dropLast(1) + line)
        else if (text.isBlank()) this
        else addLine(line)
    }

    companion object {
        private const val MAX_LINES = 200
        private const val MAX_LINE_CHARS = 4000
    }
}
