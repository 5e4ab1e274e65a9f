package app.speech

/**
 * The word being spoken, for the page's read-along: in section [pageIndex], of the utterance "read:[utteranceId]",
 * [length] characters from [start], both counted as the page counts the sentence, in visible characters (whitespace
 * skipped) from its start.
 */
data class WordEvent(val pageIndex: Int, val utteranceId: Int, val start: Int, val length: Int)
