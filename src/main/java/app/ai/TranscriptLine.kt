package app.ai

/** A single conversation turn; an [open] line may still be extended. */
internal data class TranscriptLine(val user: Boolean, val text: String, val open: Boolean)
