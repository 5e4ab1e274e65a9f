/*
 * Draws a search field, a progress bar and a list of suggestions from state cells owned by the
 * caller. All the cells are typed MutableState<Any?> and are cast where they are read or passed
 * on. The text cell feeds two things: the suggestion job, restarted for every new text, and the
 * title match started from the keyboard's search action. Searching is set to true before that
 * match is launched, and the bar shows only while the cell holds exactly true.
 */
package app.search

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import app.actions.AppContainer
import app.catalog.CatalogBook
import app.catalog2.DebouncedSearchJob
import app.catalog2.ReaderRetryAction
import app.catalog2.TitleMatchJob
import app.ui.screens.NavActions
import com.zalmebex.app.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The manga screen's search item. Typing asks Open Library for up to five books as suggestions
 * ([DebouncedSearchJob]); a suggestion opens its book. The search key runs [TitleMatchJob]: the
 * book whose title matches opens, else the typed title filters the top series ([query]).
 */
@Suppress("UNCHECKED_CAST")
internal class SearchSection(
    val navigator: NavActions,
    val focusManager: FocusManager,
    val scope: CoroutineScope,
    val container: AppContainer,
    val text: MutableState<Any?>,
    val suggestions: MutableState<Any?>,
    val query: MutableState<Any?>,
    val searching: MutableState<Any?>,
) {
    /**
     * Each recomposition reads the cells afresh, so all callbacks see the values from the latest
     * composition.
     */
    @Composable
    operator fun invoke() {
        // A null text reads as "".
        val typed = (text.value as String?).orEmpty()
        // Changing the text cancels the running job and starts a new one. The first argument is
        // whether the text has anything besides whitespace.
        LaunchedEffect(typed) { DebouncedSearchJob(typed.isNotBlank(), container, typed).run(suggestions) }
        OutlinedTextField(
            typed,
            { text.value = it },
            Modifier.fillMaxWidth().padding(16.dp, 8.dp),
            placeholder = { Text(stringResource(R.string.manga_search_hint)) },
            singleLine = true,
            keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
            keyboardActions = KeyboardActions(onSearch = {
                searching.value = true
                // On the main thread, where the focus is cleared.
                scope.launch(Dispatchers.Main) {
                    // The casts hold only while the caller's cells contain a Boolean and Strings.
                    // The text used is the one captured at the last composition.
                    TitleMatchJob(navigator, typed, container, "", searching as MutableState<Boolean>, focusManager,
                        text as MutableState<String>, query as MutableState<String>).run()
                }
            }),
        )
        // A null or non-Boolean value hides the bar. Each suggestion then joins its title and
        // authors with " · ", skipping empty parts, so "Dune" with no author shows just "Dune".
        if (searching.value == true) LinearProgressIndicator(Modifier.fillMaxWidth().padding(horizontal = 16.dp))
        (suggestions.value as List<CatalogBook>?).orEmpty().forEach { book ->
            Text(
                listOf(book.title, book.formatAuthors).filter { it.isNotEmpty() }.joinToString(" · "),
                Modifier.fillMaxWidth().clickable { ReaderRetryAction(focusManager, navigator, book, 0).invoke() }.padding(24.dp, 8.dp),
            )
        }
    }
}
