package app.ai

/** A catalog query and the wanted book language (ISO 639-1, or empty) made from a reader's wish. */
data class SmartQuery(val query: String, val language: String)
