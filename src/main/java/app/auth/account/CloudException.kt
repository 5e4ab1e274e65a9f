package app.auth.account

import app.auth.account.AuthError

/** An API failure with a stable [code]. */
class CloudException(
    val code: AuthError,
    message: String,
) : Exception(message)
