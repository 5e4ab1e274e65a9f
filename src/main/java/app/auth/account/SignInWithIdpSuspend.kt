/*
 * Exchanges a Google ID token for a signed-in user through the IdP sign-in endpoint. Returns the
 * parsed user marked as a Google account.
 */
package app.auth.account

import app.auth.account.CloudClient.Companion.string
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put

suspend fun CloudClient.signInWithIdp(idToken: String): CloudUser {
    val request = buildJsonObject {
        put("postBody", "id_token=${idToken}&providerId=google.com")
        put("requestUri", "http://localhost")
        put("returnIdpCredential", true)
        put("returnSecureToken", true)
    }
    val idp = post("https://identitytoolkit.googleapis.com/v1/accounts:signInWithIdp?key=YOUR_API_KEY", request)
    // When the response flags needConfirmation, USE_PASSWORD is thrown instead of parsing a user.
    if (idp["needConfirmation"]?.jsonPrimitive?.contentOrNull == "true") {
        throw CloudException(AuthError.USE_PASSWORD, "USE_PASSWORD")
    }
    // A missing email becomes an empty string.
    return idp.parseUser(idp.string("email") ?: "", true)
}
