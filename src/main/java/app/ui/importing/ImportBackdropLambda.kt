/*
 * Adds one lazy-list item holding a section header whose title follows the genre state; its first
 * action opens search and its second runs a catalog search for the picked string. The search
 * writes into the caller's query, loading and results states, which the caller reads.
 */
package app.ui.importing

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.unit.dp
import app.actions.AppContainer
import app.ui.components.SectionHeader
import app.ui.screens.NavActions
import app.ui.theme.AccentColor
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Header of the recommendations list; without a genre a generic title is shown.
fun LazyListScope.recommendationsHeader(
    nav: NavActions,
    focusManager: FocusManager,
    scope: CoroutineScope,
    container: AppContainer,
    loading: MutableState<Boolean>,
    query: MutableState<String>,
    genre: MutableState<String?>,
    results: MutableState<List<String>>,
) {
    item {
        // The genre gets a suffix, so "Seinen" becomes "Seinen manga"; a null genre uses the fixed
        // fallback title.
        val title = genre.value?.plus(" manga") ?: "manga for new readers"
        SectionHeader(
            title,
            AccentColor,
            { nav.search() },
            { selected: String ->
                focusManager.clearFocus()
                query.value = selected
                scope.launch {
                    loading.value = true
                    try {
                        results.value = container.catalog.search(selected)
                    } catch (e: CancellationException) {
                        // Rethrowing lets coroutine cancellation propagate instead of being
                        // swallowed by the generic catch below.
                        throw e
                    } catch (e: Exception) {
                        // The previous results stay when the search fails.
                    } finally {
                        // Runs after success, failure and cancellation alike, so the loading flag
                        // is cleared on every path.
                        loading.value = false
                    }
                }
            },
            Modifier.padding(start = 16.dp, top = 14.dp, end = 16.dp),
        )
    }
}
