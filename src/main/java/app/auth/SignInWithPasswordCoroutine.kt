/*
 * Signs in through readingManager with the current email and password, clears the password state
 * once authenticate returns, and always returns null.
 */
package app.auth

import androidx.compose.runtime.MutableState
import app.actions.AppContainer

internal suspend fun SignInWithPasswordCoroutine(
    viewModel: AppContainer,
    emailState: MutableState<String>,
    passwordState: MutableState<String>
): String? {
    with(viewModel) {
        readingManager.authenticate(
            "accounts:signInWithPassword",
            emailState.value,
            passwordState.value
        )
        passwordState.value = ""
    }
    return null
}
