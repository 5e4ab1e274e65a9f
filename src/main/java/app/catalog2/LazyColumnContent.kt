package app.catalog2

import androidx.activity.result.ActivityResultLauncher
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.ButtonColors
import androidx.compose.material3.Text
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.res.stringResource
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.TextButton
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.catalog.CatalogBook
import com.zalmebex.app.R
import app.actions.AppContainer
import app.search.SearchSection
import app.ui.screens.NavActions
import android.content.Context
import kotlinx.coroutines.CoroutineScope

/** Root LazyColumn content — adds the screen's sections to the list. */
internal class LazyColumnContent(
    val actions: AppContainer,
    val navigator: NavActions,
    val bannerState: ButtonColors,
    val searchState: MutableState<Any?>,
    val filterState: MutableState<Any?>,
    val queryText: MutableState<Any?>,
    val tabState: MutableState<Any?>,
    val sheetState: MutableState<Any?>,
    val menuState: MutableState<Any?>,
    val pagerState: MutableState<Any?>,
    val loadState: MutableState<Any?>,
    val emptyState: MutableState<Any?>,
    val prefs: MutableIntState,
    val context: Context,
    val dialogs: ActivityResultLauncher<String>?,
    val expandedGroups: SnapshotStateList<String>,
    val sections: ArrayList<*>,
    val heroItems: List<TopEntry>,
    val showcaseItems: List<*>,
    val allGroups: List<Pair<String, List<TopEntry>>>,
    val recentItems: List<*>,
    val sortChoices: List<*>,
    val labels: List<*>,
    val rows: List<*>,
    val listState: FocusManager,
    val tracker: CoroutineScope,
    val showHero: Boolean,
    val isCompact: Boolean,
) : (LazyListScope) -> Unit {
    override fun invoke(lazyScope: LazyListScope) {
        // pending: val header = HeroSection(searchState, filterState, listState, sortChoices, isCompact, queryText,
            // pending: bannerState, navigator, tabState, sheetState)
        // pending: C.j.n(lazyScope, null, f0.d_2(header, true, 1334897501), 3)

        // The hero item needs showHero and at least one hero entry. The showcase below needs
        // showHero and at least 3 showcase entries.
        if (showHero && !heroItems.isEmpty()) {
            // pending: val hero = LibraryScreenKt(heroItems, menuState, 0)
            // pending: C.j.n(lazyScope, "hero", f0.d_2(hero, true, -1936062878), 2)
        }

        if (showHero) {
            if (showcaseItems.size >= 3) {
                // pending: val showcase = LazyItemContent(4, navigator, showcaseItems)
                // pending: C.j.n(lazyScope, "showcase", f0.d_2(showcase, true, -144589365), 2)
            }
        }

        val search = SearchSection(navigator, listState, tracker, actions, searchState, filterState, queryText,
            sheetState)
        lazyScope.item { search() }
        // pending: val headerLambda = HeaderLambdas(5, dialogs)
        // pending: C.j.n(lazyScope, null, f0.d_2(headerLambda, true, 105316133), 3)
        // pending: val sectionContent = LambdaContent(7, sections, dialogs, navigator)
        // pending: C.j.n(lazyScope, null, f0.d_2(sectionContent, true, 878358084), 3)

        // Top entries
        // pending: val topHeader = LibraryScreenKt(heroItems, pagerState, 1)
        // pending: C.j.n(lazyScope, "top_head", f0.d_2(topHeader, true, 1651400035), 2)
        // pending: C.j.n(lazyScope, "top_sub", CatalogSingletons.topSub, 2)
        // pagerState must hold a ReaderState, queryText a String? and loadState a FeedStatus. Any
        // other value fails these casts.
        val topState = pagerState.value as ReaderState
        val hasQuery = (queryText.value as String?) != null
        // Retry counts up prefs, which loads the top series and the first page again.
        val onRetry = { prefs.intValue++; Unit }
        // A tapped entry is the one whose details show.
        val onEntryClick = { entry: TopEntry -> menuState.value = entry }
        // With no top entries, the status item stands in for the whole top list, and no note, rows
        // or credit are added.
        if (heroItems.isEmpty()) {
            val status = StatusContentLambda(topState, hasQuery, onRetry)
            lazyScope.item("top_empty") { status(this) }
        } else {
            // The note depends on enum ordinal: ordinal 2 and ordinal 4 each get a note and all
            // others get none. Reordering ReaderState changes which states show a note.
            val ordinal = topState.ordinal
            val note: Int? = if (ordinal != 2) {
                if (ordinal != 4) null else 2131755727
            } else {
                2131755694
            }
            if (note != null) {
                lazyScope.item("top_note") { Text(stringResource(note)) }
            }
            // Without a query only the first 12 entries are shown. With a query all entries are
            // shown.
            SectionComponents.bookRows(lazyScope, if (!hasQuery) heroItems.take(12) else heroItems, "top",
                onEntryClick)
            // pending: C.j.n(lazyScope, "top_credit", CatalogSingletons.topCredit, 2)
        }

        // All entries, grouped; groups longer than 6 entries can be expanded
        if ((queryText.value as String?) == null) {
            if (!allGroups.isEmpty()) {
                // pending: val allHeader = SectionLambdas(2, labels)
                // pending: C.j.n(lazyScope, "all_head", f0.d_2(allHeader, true, 628452586), 2)
                // pending: C.j.n(lazyScope, "all_sub", CatalogSingletons.allSub, 2)
                val onToggle = { title: String -> if (!expandedGroups.remove(title)) expandedGroups.add(title) }
                val onGroupEntryClick = { entry: TopEntry -> menuState.value = entry }
                for (group in allGroups) {
                    val title = group.first
                    val entries = group.second
                    // Keys embed the group title, so two groups with the same title produce
                    // duplicate keys.
                    lazyScope.item("all_h_$title") { Text(title) }
                    val expanded = expandedGroups.contains(title)
                    // Collapsed groups show at most 6 entries. For example, 9 entries show 6 plus
                    // a toggle, and 9 once expanded.
                    SectionComponents.bookRows(lazyScope, if (expanded) entries else entries.take(6), "all_$title",
                        onGroupEntryClick)
                    // Groups of 6 or fewer entries never get a toggle.
                    if (entries.size > 6) {
                        // pending: val toggle = GroupToggleLambda(onToggle, title, expanded, entries)
                        // pending: C.j.n(lazyScope, "all_t_$title", f0.d_2(toggle, true, 742837716), 2)
                    }
                }
                if (!allGroups.isEmpty()) {
                    // pending: C.j.n(lazyScope, "all_credit", CatalogSingletons.allCredit, 2)
                }
            }
        }

        // pending: C.j.n(lazyScope, null, CatalogSingletons.bottomSpacer, 3)
        // pending: C.j.n(lazyScope, null, CatalogSingletons.extrasHeader, 3)
        // The bundled cartoon books, a row of cards that open their details.
        lazyScope.item {
            LazyRow(contentPadding = PaddingValues(horizontal = 16.dp), horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                items(rows) { book ->
                    book as CatalogBook
                    Text(book.title, Modifier.clickable { navigator.openDetail(book.id) }.padding(vertical = 8.dp))
                }
            }
        }
        // pending: C.j.n(lazyScope, null, CatalogSingletons.extrasDivider, 3)
        // The bundled comic's credits card, in its own row.
        val contextItem = CreditsItem(context, 0)
        lazyScope.item { contextItem(this) }
        // pending: val filterItem = StateItemLambda(filterState, 0)
        // pending: C.j.n(lazyScope, null, f0.d_2(filterItem, true, 1573163043), 3)

        // Feed section, depending on its load status: Open Library's books of the subject, paged.
        val status = loadState.value as ReaderCallbacks
        when (status) {
            LoadingState -> lazyScope.item { LinearProgressIndicator(Modifier.fillMaxWidth().padding(16.dp)) }
            FeedError -> lazyScope.item {
                // Retry counts up prefs, which starts the first page again.
                Row(Modifier.fillMaxWidth().padding(16.dp, 8.dp), verticalAlignment = Alignment.CenterVertically) {
                    Text(stringResource(R.string.manga_results_error), Modifier.weight(1f))
                    TextButton({ prefs.intValue++ }) { Text(stringResource(R.string.manga_results_retry)) }
                }
            }
            is Loaded -> {
                // An empty loaded feed adds the empty-status item.
                if (recentItems.isEmpty()) {
                    lazyScope.item { Text(stringResource(R.string.manga_results_empty), Modifier.padding(16.dp)) }
                }
                lazyScope.items(recentItems) { book ->
                    book as CatalogBook
                    Text(listOf(book.title, book.formatAuthors).filter { it.isNotEmpty() }.joinToString(" · "),
                        Modifier.fillMaxWidth().clickable { navigator.openDetail(book.id) }.padding(16.dp, 8.dp))
                }
                // The trailing item is added only while the loaded status reports more entries.
                if (status.hasMore) {
                    lazyScope.item {
                        TextButton({ emptyState.value = true }, Modifier.padding(horizontal = 8.dp)) {
                            Text(stringResource(R.string.manga_results_more))
                        }
                    }
                }
            }
        }
    }
}
