package app.ai

/** An AI answer: [cached] when it came from ai_cache, [truncatedAt] the input limit when the input was cut. */
data class AiAnswer(val text: String, val cached: Boolean, val truncatedAt: Int?)
