/*
 * Refreshes the signed-in user's email-verified flag from the account lookup endpoint, saves the
 * rebuilt user and returns it. Returns null when nobody is signed in.
 */
package app.auth.account

import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put

suspend fun CloudClient.fetchAccount(): CloudUser? {
    val user = userState.value ?: return null

    val body = buildJsonObject { put("idToken", refreshIdToken()) }

    val lookup = post(
        "https://identitytoolkit.googleapis.com/v1/accounts:lookup?key=YOUR_API_KEY",
        body
    )

    // True if the first looked-up user reports emailVerified true. Google sign-ins always count as
    // verified.
    val verified = lookup["users"]
        ?.jsonArray?.firstOrNull()
        ?.jsonObject?.get("emailVerified")
        ?.jsonPrimitive?.contentOrNull == "true" || user.google

    val refreshed = CloudUser(user.uid, user.email, user.google, verified)
    saveUser(refreshed)
    return refreshed
}
