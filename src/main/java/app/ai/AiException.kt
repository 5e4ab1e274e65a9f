package app.ai

/**
 * A categorized AI-provider failure.
 */
internal class AiException(val kind: ErrorKind, message: String) : Exception(message)
