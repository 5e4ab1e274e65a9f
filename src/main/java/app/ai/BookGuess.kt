package app.ai

/** A guessed book with its author and a hint. */
internal data class BookGuess(val title: String?, val author: String, val hint: String)
