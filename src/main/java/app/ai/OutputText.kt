/*
 * Carries a server event's text and is compared and hashed by that text alone.
 */
package app.ai

class OutputText(val text: String) : ServerEvent {
    override fun hashCode() = text.hashCode()
    override fun equals(other: Any?) = this === other || (other is OutputText && text == other.text)
    override fun toString() = "OutputText(text=$text)"
}
