package app.auth.account

/** A signed-in cloud account. */
data class CloudUser(
    val uid: String,
    val email: String,
    val google: Boolean,
    val verified: Boolean,
)
