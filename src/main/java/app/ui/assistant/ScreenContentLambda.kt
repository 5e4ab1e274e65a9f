/*
 * Adapts openBookByTitle to a two-string callback, holding the container, navigator and scope so
 * callers only pass the title and author.
 */
package app.ui.assistant

import app.ui.screens.NavActions
import app.actions.AppContainer
import kotlinx.coroutines.CoroutineScope

internal class ScreenContentLambda(
    private val container: AppContainer,
    private val navigator: NavActions,
    private val scope: CoroutineScope,
) : (String, String) -> Unit {
    override operator fun invoke(title: String, author: String) {
        openBookByTitle(container, navigator, scope, title, author)
    }
}
