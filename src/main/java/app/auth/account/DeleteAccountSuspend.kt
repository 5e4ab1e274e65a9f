/*
 * Deletes the signed-in user's chunk documents, user document and account in that order, then
 * clears the session. Returns at once when nobody is signed in.
 */
package app.auth.account

import okhttp3.Request
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

suspend fun CloudClient.deleteAccountAndData() {
    val user = userState.value ?: return
    // Deleting requires a sign-in within the last four minutes.
    if (System.currentTimeMillis() - lastSignInMillis >= 240000L) {
        throw CloudException(AuthError.NEEDS_RECENT_LOGIN, "NEEDS_RECENT_LOGIN")
    }
    val idToken = refreshIdToken()
    deleteChunksFrom(user.uid, idToken, 0)
    val error = runCatching {
        val request = Request.Builder()
        request.url("${CloudClient.FIRESTORE}/users/" + user.uid)
        request.delete()
        execute(request, idToken)
    }.exceptionOrNull()
    // A missing user document (404) is not an error here.
    if (error != null && (error as? CloudException)?.message != "404") {
        throw error
    }
    // Reached only when the user document delete succeeded or returned 404, so any other failure
    // stops before the account is removed.
    val body = buildJsonObject { put("idToken", idToken) }
    post("https://identitytoolkit.googleapis.com/v1/accounts:delete?key=YOUR_API_KEY", body)
    clearSession()
}
