/*
 * Searches Open Library using the title joined by a space to the alternate title when that is not
 * blank. Among up to twenty results it prefers a case-insensitive exact title match. It either
 * opens that book's detail screen or, when nothing was found or the search failed, keeps the title
 * in both title states and clears focus.
 */
package app.catalog2

import androidx.compose.runtime.MutableState
import app.actions.AppContainer
import app.ui.screens.NavActions
import androidx.compose.ui.focus.FocusManager
import kotlin.coroutines.cancellation.CancellationException

/**
 * Searches Open Library for the given title and opens the detail screen on match.
 */
class TitleMatchJob(
    private val opener: NavActions,
    private val title: String,
    private val repository: AppContainer,
    private val altTitle: String,
    private val isSearching: MutableState<Boolean>,
    private val navigator: FocusManager,
    private val resolvedTitle: MutableState<String>,
    private val fallbackTitle: MutableState<String>
) {
    suspend fun run() {
        val query = listOf(title, altTitle)
            .filter { it.isNotBlank() }
            .joinToString(" ")

        val results = runCatching {
            repository.apiService.searchOpenLibrary(query, "", "manga", 20)
        }.onFailure { if (it is CancellationException) throw it }.getOrDefault(emptyList())

        // For title "blue" and results "Blue Sky", "Blue", the second wins; without an exact match
        // the first result is taken.
        val selected = results.firstOrNull { it.title.equals(title, ignoreCase = true) } ?: results.firstOrNull()
        isSearching.value = false
        if (selected != null) {
            opener.openDetail(selected.id)
        } else {
            resolvedTitle.value = title
            fallbackTitle.value = title
            navigator.clearFocus(false)
        }
    }
}
