package app.ai

/**
 * An AiResult holding plain text; equality compares only the text.
 */
internal data class InputText(val text: String) : AiResult
