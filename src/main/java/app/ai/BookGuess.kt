package app.ai

/** A guessed book with its author and a hint. */
data class BookGuess(val title: String?, val author: String, val hint: String)
