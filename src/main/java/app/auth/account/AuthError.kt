package app.auth.account

/** The stable codes a [CloudException] carries. */
enum class AuthError {
    OTHER,
    NETWORK,
    WRONG_CREDENTIALS,
    NEEDS_RECENT_LOGIN,
    NO_BACKUP,
    USE_PASSWORD,
    EMAIL_EXISTS,
    INVALID_EMAIL,
    WEAK_PASSWORD,
    TOO_MANY_ATTEMPTS,
    NO_CREDENTIAL,
}
