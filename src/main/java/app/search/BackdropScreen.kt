/*
 * Lays out the search screen as a column whose parts are all driven by state objects handed in by
 * the caller. Typing writes the query into titleState, focus on the field writes onClickState,
 * which shows or hides the suggestion panel, and a chip tap writes selectedState. Saving a query,
 * saving a book title or loading another page is launched in the given scope, so these taps return
 * at once while navigation happens straight away. The result area reads profileState as a
 * ResultState and renders it as idle, loading, failed or loaded, paging in more offline rows as
 * the list nears its end.
 */
package app.search

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Key
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.FilterChip
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import app.actions.AppContainer
import app.ai.BookGuess
import app.ai.ReadingGuide
import app.catalog.CatalogBook
import app.catalog.LanguageCodes
import app.catalog.Library
import app.home.categoryLabel
import app.ui.screens.NavActions
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import com.zalmebex.app.R

/**
 * The search screen's body: a heading with the home button, the search field, the search language, the
 * category chips, a message and the result pane; while the field has focus, the panel of recent searches,
 * AI suggestions and quick offline matches opens under it.
 */
@Composable
fun BackdropScreen(
    titleState: MutableState<String>,
    errorState: MutableState<Throwable?>,
    focusManager: FocusManager,
    scope: CoroutineScope,
    viewModel: AppContainer,
    category: Library?,
    selectedState: MutableState<Library?>,
    navigator: NavActions,
    onClickState: MutableState<Boolean>,
    listState: MutableIntState,
    title: String,
    profileState: MutableState<Any?>,
    flagState: MutableState<Boolean>,
    itemsA: State<List<String>>,
    itemsB: MutableState<List<BookGuess>>,
    itemsC: MutableState<List<CatalogBook>>,
    showFlagB: MutableState<Boolean>,
    aiState: State<Boolean>,
) {
    // Read here during composition, since the context is needed later inside the RunSearch
    // launched by onResult.
    val context = LocalContext.current
    Column(Modifier.fillMaxSize()) {
        // Header row: heading and navigation button
        Row(
            Modifier.fillMaxWidth().padding(start = 20.dp, top = 6.dp, end = 8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            val heading = stringResource(R.string.search_heading)
            Text(heading, Modifier.weight(1.0f, true), style = MaterialTheme.typography.titleLarge)
            IconButton(onClick = navigator::goHome) { Icon(Icons.Filled.Home, contentDescription = null) }
        }

        // Search field
        val query = titleState.value
        // Pressing the keyboard's search key calls this with null; the same callback class is
        // built with other arguments and a trailing 2 for picks from the panel and the guide.
        val onSearch = SearchCallback(viewModel, titleState, onClickState, errorState, listState, focusManager, scope)
        val searchPlaceholder = stringResource(R.string.search_placeholder)
        OutlinedTextField(
            query,
            { titleState.value = it },
            Modifier.fillMaxWidth().padding(horizontal = 16.dp).onFocusChanged { onClickState.value = it.isFocused },
            placeholder = { Text(searchPlaceholder) },
            leadingIcon = { Icon(Icons.Filled.Search, contentDescription = null) },
            // Clears the text; the search then goes idle.
            trailingIcon = {
                if (query.isNotEmpty()) {
                    IconButton(onClick = { titleState.value = "" }) { Icon(Icons.Filled.Close, contentDescription = null) }
                }
            },
            singleLine = true,
            keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
            keyboardActions = KeyboardActions(onSearch = { onSearch(null) }),
        )

        // Selection panel: recent searches, AI suggestions and quick offline matches
        if (onClickState.value) {
            // Built only while the field has focus; opening a book clears focus first, which
            // closes this panel, then starts saving its title in the background and navigates
            // without waiting for the save.
            SelectionPanel(
                itemsA.value, itemsB.value, itemsC.value, showFlagB.value, aiState.value,
                onHistory = SearchCommitHandler(viewModel, titleState, itemsB, showFlagB, listState, focusManager, scope),
                onClear = { scope.launch { ClearRecentQueries(viewModel)() } },
                onOpen = { book ->
                    focusManager.clearFocus()
                    scope.launch { SaveBookTitle(viewModel, book)() }
                    navigator.openDetail(book.id)
                },
                onPick = SearchCallback(focusManager, scope, titleState, onClickState, errorState, viewModel, listState, 2),
            )
        }

        // Toolbar row: the search language
        Row(Modifier.padding(horizontal = 16.dp, vertical = 10.dp), verticalAlignment = Alignment.CenterVertically) {
            // The weighted spacer takes the free width, pushing the language button to the row's
            // end with 8 dp before it.
            Spacer(Modifier.weight(1.0f, true))
            Spacer(Modifier.width(8.dp))
            // title is passed as the current language code, and a pick is saved through
            // SaveRecentQuery in the scope.
            LanguageSelector(title) { code -> scope.launch { SaveRecentQuery(viewModel, code)() } }
        }

        // Horizontal list of items: a chip per category, a second tap on the chosen one clears it
        LazyRow(contentPadding = PaddingValues(horizontal = 16.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // A chip shows as selected by comparing with the category parameter, not
            // selectedState, so its look changes only once the caller passes the new category back
            // in.
            items(Library.entries) { c ->
                FilterChip(
                    selected = c == category,
                    onClick = { selectedState.value = if (c == category) null else c },
                    label = { Text(categoryLabel(c)) },
                )
            }
        }

        // Result box
        Box(Modifier.weight(1.0f, true).fillMaxWidth()) {
            // The cast throws if profileState holds anything other than a ResultState.
            val result = profileState.value as ResultState
            // onRetry only bumps the counter in listState; onResult starts RunSearch for the
            // requested page with the current query, language, category and states, and onNavigate
            // starts saving the book's title while opening its detail screen.
            ResultPane(
                result, flagState.value, category, aiState.value, viewModel,
                onRetry = { listState.intValue++ },
                onResult = { page -> scope.launch { RunSearch(page, viewModel, title, category, context, profileState, flagState, titleState)() } },
                onNavigate = { book ->
                    scope.launch { SaveBookTitle(viewModel, book)() }
                    navigator.openDetail(book.id)
                },
                onSetup = { navigator.navigateTo("settings/ai") },
                onPick = SearchCallback(focusManager, scope, titleState, onClickState, errorState, viewModel, listState, 2),
            )
        }
    }
}

/** The search language: its name, and a menu of the languages (the first, none, searches all). */
@Composable
private fun LanguageSelector(code: String, onSelect: (String) -> Unit) {
    // Whether the menu is open; each item closes it before reporting its choice.
    val open = remember { mutableStateOf(false) }
    Box {
        // An empty code shows *, any other its display name from LanguageCodes.
        TextButton(onClick = { open.value = true }) { Text(if (code.isEmpty()) "*" else LanguageCodes.getDisplayName(code)) }
        DropdownMenu(expanded = open.value, onDismissRequest = { open.value = false }) {
            DropdownMenuItem(text = { Text("*") }, onClick = { open.value = false; onSelect("") })
            for (language in LanguageCodes.langs) {
                DropdownMenuItem(text = { Text(language.nativeName) }, onClick = { open.value = false; onSelect(language.iso) })
            }
        }
    }
}

/**
 * The panel under the field shows three groups. Recent queries appear with a clear button only
 * when there are some. AI guesses and a spinner appear only while the AI is enabled. The offline
 * book matches always appear, and the panel ends in a divider.
 */
@Composable
private fun SelectionPanel(
    history: List<String>,
    guesses: List<BookGuess>,
    books: List<CatalogBook>,
    guessing: Boolean,
    aiEnabled: Boolean,
    onHistory: (String) -> Unit,
    onClear: () -> Unit,
    onOpen: (CatalogBook) -> Unit,
    onPick: (Any?) -> Unit,
) {
    Column(Modifier.fillMaxWidth().padding(horizontal = 16.dp)) {
        if (history.isNotEmpty()) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Spacer(Modifier.weight(1f))
                // Clears the recent searches.
                IconButton(onClick = onClear) { Icon(Icons.Filled.Close, contentDescription = null) }
            }
            for (h in history) {
                // Tapping a recent query hands its text to onHistory.
                Text(h, Modifier.fillMaxWidth().clickable { onHistory(h) }.padding(vertical = 6.dp))
            }
        }
        if (aiEnabled) {
            for (g in guesses) {
                // Each guess shows its title and author joined by a middle dot, with blank parts
                // left out; a guess with no title and author X shows just X.
                Text(listOf(g.title.orEmpty(), g.author).filter { it.isNotBlank() }.joinToString(" · "), Modifier.fillMaxWidth().clickable { onPick(g) }.padding(vertical = 6.dp))
            }
            if (guessing) CircularProgressIndicator(Modifier.padding(4.dp))
        }
        for (b in books) {
            Text(b.title, Modifier.fillMaxWidth().clickable { onOpen(b) }.padding(vertical = 6.dp), color = MaterialTheme.colorScheme.primary)
        }
        HorizontalDivider()
    }
}

/**
 * The lower pane shows an optional guide card for the chosen category, then rows for the given
 * ResultState, with offline results first and remote ones after a divider.
 */
@Composable
private fun ResultPane(
    result: ResultState,
    loadingMore: Boolean,
    category: Library?,
    aiEnabled: Boolean,
    container: AppContainer,
    onRetry: () -> Unit,
    onResult: (Int) -> Unit,
    onNavigate: (CatalogBook) -> Unit,
    onSetup: () -> Unit,
    onPick: (Any?) -> Unit,
) {
    // The list's scroll state, kept across recompositions and read by the paging effect below.
    val list = rememberLazyListState()
    // More offline results load when the last rows come into view.
    if (result is SearchLoaded && result.hasMore) {
        // Once per page: the next page replaces the result, which starts this again.
        LaunchedEffect(result, list) {
            // Suspends until the last visible row index reaches five before the end of the loaded
            // books; with 20 books that is row 15. With no rows laid out the index reads 0, so a
            // page of five books or fewer asks for more at once.
            snapshotFlow { list.layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: 0 }.first { it >= result.books.size - 5 }
            onResult(result.page + 1)
        }
    }
    LazyColumn(Modifier.fillMaxSize(), state = list, contentPadding = PaddingValues(16.dp)) {
        // The AI reading guide of the chosen category, or its setup card when the AI is not set up.
        if (category != null) item { GuideCard(category.name, aiEnabled, container, onSetup, onPick) }
        when (result) {
            // Idle and too short share one message, formatted with an empty argument.
            SearchIdle, SearchTooShort -> item {
                Text(stringResource(R.string.search_message, ""), color = MaterialTheme.colorScheme.primary)
            }
            SearchLoading -> item { CircularProgressIndicator(Modifier.padding(16.dp)) }
            is SearchFailed -> item {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // A failure without a message shows an empty line next to the retry button.
                    Text(result.error.message ?: "", Modifier.weight(1f), color = MaterialTheme.colorScheme.error)
                    IconButton(onClick = onRetry) { Icon(Icons.Filled.Refresh, contentDescription = null) }
                }
            }
            is SearchLoaded -> {
                // Rows are keyed by book id; Compose rejects a key repeated in one lazy list, so
                // an id must not appear twice across the books and remote lists.
                items(result.books, key = { it.id }) { BookRow(it, onNavigate) }
                // The spinner for the next page sits after the offline rows and before any remote
                // ones.
                if (loadingMore) item { CircularProgressIndicator(Modifier.padding(16.dp)) }
                if (result.remote.isNotEmpty()) {
                    item { HorizontalDivider(Modifier.padding(vertical = 8.dp)) }
                    items(result.remote, key = { it.id }) { BookRow(it, onNavigate) }
                }
            }
        }
    }
}

/**
 * One tappable row with a book's title and its formatted authors; the tap hands the book to
 * onClick.
 */
@Composable
private fun BookRow(book: CatalogBook, onClick: (CatalogBook) -> Unit) {
    Column(Modifier.fillMaxWidth().clickable { onClick(book) }.padding(vertical = 8.dp)) {
        Text(book.title, style = MaterialTheme.typography.titleMedium)
        Text(book.formatAuthors, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
    }
}

/** The reading guide of [topic] through the AI when it is set up; else a card that leads to its setup. */
@Composable
private fun GuideCard(topic: String, aiEnabled: Boolean, container: AppContainer, onSetup: () -> Unit, onPick: (Any?) -> Unit) {
    // The guide, error and loading states are remembered per topic, so a new topic starts from
    // empty. Loading starts true when the AI is enabled, so the spinner shows before the fetch
    // begins.
    val guideState = remember(topic) { mutableStateOf<ReadingGuide?>(null) }
    val errorState = remember(topic) { mutableStateOf<Throwable?>(null) }
    val loadingState = remember(topic) { mutableStateOf(aiEnabled) }
    // Runs the fetch once per topic while the AI is enabled, handing GuideFetchTask the three
    // states.
    if (aiEnabled) LaunchedEffect(topic) { GuideFetchTask(container, topic, guideState, errorState, loadingState).execute() }
    // Taps open setup only when the AI is off; with it on, only the pick rows inside react.
    Column(Modifier.fillMaxWidth().clickable(enabled = !aiEnabled, onClick = onSetup).padding(bottom = 12.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            if (!aiEnabled) Icon(Icons.Filled.Key, contentDescription = null)
            Text(stringResource(if (aiEnabled) R.string.search_guide_title else R.string.search_guide_setup), color = MaterialTheme.colorScheme.primary)
            if (loadingState.value) CircularProgressIndicator(Modifier.padding(4.dp))
        }
        errorState.value?.let { Text(it.message ?: "", color = MaterialTheme.colorScheme.error) }
        // Nothing of the guide shows until guideState is set; a blank intro is skipped, and a pick
        // with no title shows as an empty row that still hands it to onPick.
        guideState.value?.let { guide ->
            if (!guide.intro.isBlank()) Text(guide.intro, style = MaterialTheme.typography.bodyMedium)
            for (book in guide.picks) {
                Text(book.title.orEmpty(), Modifier.fillMaxWidth().clickable { onPick(book) }.padding(vertical = 4.dp))
            }
        }
    }
}
