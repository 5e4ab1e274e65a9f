/*
 * Base exception carrying an overridable type string beside its message.
 */
package app.auth.error

/**
 * Typed exception.
 */
abstract class TypedException(
    message: CharSequence?,
        type: kotlin.String
) : kotlin.Exception(message?.toString()) {
    open val type: kotlin.String = type
}
