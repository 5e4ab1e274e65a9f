/*
 * Asks the identity service to email a verification link, using a freshly refreshed ID token.
 */
package app.auth.account

import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

suspend fun CloudClient.sendVerificationEmail() {
    val body = buildJsonObject {
        put("requestType", "VERIFY_EMAIL")
        put("idToken", refreshIdToken())
    }
    post("https://identitytoolkit.googleapis.com/v1/accounts:sendOobCode?key=YOUR_API_KEY", body)
}
