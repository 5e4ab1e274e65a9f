package app.ai

/** An AI-written reading guide: an intro and the picks it recommends. */
data class ReadingGuide(val intro: String, val picks: List<BookGuess>)
