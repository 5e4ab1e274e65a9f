package app.auth.error

/**
 * Base class for credential exceptions.
 */
abstract class CredentialException(
    message: CharSequence?,
    type: String,
) : Exception(message?.toString())
