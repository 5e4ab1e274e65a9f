/*
 * A suspending click handler that either refreshes the catalog or signs in to an account,
 * depending on the kind fixed at construction.
 */
package app.sound

import android.app.Activity
import android.content.Context
import app.actions.AppContainer
import app.auth.account.AccountPrompts
import app.auth.account.SignInWithIdpSuspend
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class ClickLambda(
    private val kind: Int,
    private val container: AppContainer,
    private val context: Context
) {
    suspend operator fun invoke() {
        // Kind 0 loads the catalog index; any other kind signs in with an account token.
        if (kind == 0) {
            container.apiService.loadCatalog(
                context,
                container.repository.store.index()
            )
            return
        }
        // The prompt gets the Activity when the context is one, and otherwise the plain context.
        val activity = context as? Activity ?: context
        // A null token ends the call without any sign-in attempt.
        val idToken = AccountPrompts.requestIdToken(activity) ?: return
        // The sign-in call runs on Dispatchers.IO rather than the caller's dispatcher.
        withContext(Dispatchers.IO) {
            SignInWithIdpSuspend(container.readingManager, idToken)()
        }
    }
}
