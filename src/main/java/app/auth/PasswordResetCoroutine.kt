/*
 * Two steps of a password reset against the shared cloudSync. PasswordResetCoroutine checks how
 * old the last sign-in is. If too much time has passed, it sets rateLimitedState and returns null;
 * otherwise it prepares cloudSync and returns the email. PasswordResetSend then posts a
 * PASSWORD_RESET request built from emailState's trimmed value.
 */
package app.auth

import androidx.compose.runtime.MutableState
import app.actions.AppContainer
import app.di.JsonBuilderExt
import app.auth.account.JsonBodyBuilder

internal suspend fun PasswordResetCoroutine(
    viewModel: AppContainer,
    email: String,
    rateLimitedState: MutableState<Boolean>
): String? {
    val cloudSync = viewModel.cloudSync
    // Last sign-in is four minutes old or more
    if (System.currentTimeMillis() - cloudSync.lastSignInMillis >= 240000L) {
        rateLimitedState.value = true
        return null
    }
    cloudSync.prepare()
    return email
}

internal fun PasswordResetSend(
    viewModel: AppContainer,
    emailState: MutableState<String>,
    email: String
): String {
    val cloudSync = viewModel.cloudSync
    val personalizedEmail = emailState.value
    val requestBody = JsonBodyBuilder().apply {
        JsonBuilderExt.put(this, "requestType", "PASSWORD_RESET")
        JsonBuilderExt.put(this, "email", personalizedEmail.trim())
    }.build()
    cloudSync.postJson("https://identitytoolkit.googleapis.com/v1/accounts:sendOobCode?key=YOUR_API_KEY", requestBody)
    // Returns the email parameter, not the value sent from emailState.
    return email
}
