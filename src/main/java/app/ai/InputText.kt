package app.ai

/**
 * A ServerEvent holding plain text; equality compares only the text.
 */
internal data class InputText(val text: String) : ServerEvent
