/*
 * Holds the check that the account service key is set and turns JSON error bodies into AuthError
 * codes by the message's leading word.
 */
package app.auth.account

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

/** The account service's setup and its error bodies, {"error": {"message": "CODE : detail"}}. */
object AuthErrors {
    /** Whether the account service's API key is filled in. */
    fun isConfigured(): Boolean = !CloudClient.API_KEY.startsWith("YOUR_")

    /**
     * For example, {"error":{"message":"INVALID_PASSWORD : wrong"}} gives WRONG_CREDENTIALS.
     */
    fun codeFor(body: String): AuthError {
        // Bad JSON, a body that isn't an object, or a missing error or message makes the message
        // empty, which matches no branch and gives OTHER.
        val message = runCatching {
            Json.parseToJsonElement(body).jsonObject["error"]?.jsonObject?.get("message")?.jsonPrimitive?.contentOrNull
        }.getOrNull().orEmpty()
        // substringBefore returns the whole message when it has no space, so a bare "EMAIL_EXISTS"
        // still matches.
        return when (message.substringBefore(' ')) {
            "EMAIL_NOT_FOUND", "INVALID_PASSWORD", "INVALID_LOGIN_CREDENTIALS" -> AuthError.WRONG_CREDENTIALS
            "CREDENTIAL_TOO_OLD_LOGIN_AGAIN", "TOKEN_EXPIRED", "INVALID_REFRESH_TOKEN" -> AuthError.NEEDS_RECENT_LOGIN
            "EMAIL_EXISTS" -> AuthError.EMAIL_EXISTS
            "INVALID_EMAIL" -> AuthError.INVALID_EMAIL
            "WEAK_PASSWORD" -> AuthError.WEAK_PASSWORD
            "TOO_MANY_ATTEMPTS_TRY_LATER" -> AuthError.TOO_MANY_ATTEMPTS
            else -> AuthError.OTHER
        }
    }
}
