package app.catalog2

import app.ui.screens.ActionHandler
import app.ads.LambdaContent
import app.catalog.CatalogLambdas
import app.common.ClickLambdas
import app.common.CommonLambdas
import app.common.IndexLambdas
import app.header.HeaderLambdas
import app.home.LazyItemContent
import app.keys.KeyLambdas
import app.reader.ReaderLambdas
import app.search.SearchSection
import app.sections.NoteLambdas
import app.sections.SectionLambdas
import app.sound.BookListLambda
import app.ui.screens.NavActions
import android.content.Context

/** Root LazyColumn content — adds the screen's sections to the list. */
class LazyColumnContent(
    val actions: ActionHandler,
    val navigator: NavActions,
    val bannerState: S.b3_2,
    val searchState: X.X_2,
    val filterState: X.X_2,
    val queryText: X.X_2,
    val tabState: X.X_2,
    val sheetState: X.X_2,
    val menuState: X.X_2,
    val pagerState: X.X_2,
    val loadState: X.X_2,
    val emptyState: X.X_2,
    val prefs: X.c0_2,
    val context: Context,
    val dialogs: d.j,
    val expandedGroups: h0.r_2,
    val sections: ArrayList<*>,
    val heroItems: List<*>,
    val showcaseItems: List<*>,
    val allGroups: List<Pair<String, List<*>>>,
    val recentItems: List<*>,
    val sortChoices: List<*>,
    val labels: List<*>,
    val rows: List<*>,
    val listState: o0.i_2,
    val tracker: y6.y_2,
    val showHero: Boolean,
    val isCompact: Boolean,
) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        val lazyScope = p1 as C.j
        val header = HeroSection(searchState, filterState, listState, sortChoices, isCompact, queryText,
            bannerState, navigator, tabState, sheetState)
        C.j.n(lazyScope, null, f0.d_2(header, true, 1334897501), 3)

        // The hero item needs showHero and at least one hero entry. The showcase below needs
        // showHero and at least 3 showcase entries.
        if (showHero && !heroItems.isEmpty()) {
            val hero = LibraryScreenKt(heroItems, menuState, 0)
            C.j.n(lazyScope, "hero", f0.d_2(hero, true, -1936062878), 2)
        }

        if (showHero) {
            if (showcaseItems.size >= 3) {
                val showcase = LazyItemContent(4, navigator, showcaseItems)
                C.j.n(lazyScope, "showcase", f0.d_2(showcase, true, -144589365), 2)
            }
        }

        val search = SearchSection(navigator, listState, tracker, actions, searchState, filterState, queryText,
            sheetState)
        C.j.n(lazyScope, null, f0.d_2(search, true, -667725818), 3)
        val headerLambda = HeaderLambdas(5, dialogs)
        C.j.n(lazyScope, null, f0.d_2(headerLambda, true, 105316133), 3)
        val sectionContent = LambdaContent(7, sections, dialogs, navigator)
        C.j.n(lazyScope, null, f0.d_2(sectionContent, true, 878358084), 3)

        // Top entries
        val topHeader = LibraryScreenKt(heroItems, pagerState, 1)
        C.j.n(lazyScope, "top_head", f0.d_2(topHeader, true, 1651400035), 2)
        C.j.n(lazyScope, "top_sub", CatalogSingletons.topSub, 2)
        // pagerState must hold a ReaderState, queryText a String? and loadState a FeedStatus. Any
        // other value fails these casts.
        val topState = pagerState.value as ReaderState
        val hasQuery = (queryText.value as String?) != null
        val onRetry = CommonLambdas(2, prefs)
        val onEntryClick = ClickLambdas(menuState, 6)
        // With no top entries, the status item stands in for the whole top list, and no note, rows
        // or credit are added.
        if (heroItems.isEmpty()) {
            val status = StatusContentLambda(topState, hasQuery, onRetry)
            C.j.n(lazyScope, "top_empty", f0.d_2(status, true, 1020796059), 2)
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
                val noteLambda = NoteLambdas(note, 1)
                C.j.n(lazyScope, "top_note", f0.d_2(noteLambda, true, 1324726340), 2)
            }
            // Without a query only the first 12 entries are shown. With a query all entries are
            // shown.
            SectionComponents.bookRows(lazyScope, if (!hasQuery) heroItems.take(12) else heroItems, "top",
                onEntryClick)
            C.j.n(lazyScope, "top_credit", CatalogSingletons.topCredit, 2)
        }

        // All entries, grouped; groups longer than 6 entries can be expanded
        if ((queryText.value as String?) == null) {
            if (!allGroups.isEmpty()) {
                val allHeader = SectionLambdas(2, labels)
                C.j.n(lazyScope, "all_head", f0.d_2(allHeader, true, 628452586), 2)
                C.j.n(lazyScope, "all_sub", CatalogSingletons.allSub, 2)
                val onToggle = CatalogLambdas(9, expandedGroups)
                val onGroupEntryClick = ClickLambdas(menuState, 5)
                for (group in allGroups) {
                    val title = group.first
                    val entries = group.second
                    val groupHeader = BookListLambda(9, title, entries)
                    // Keys embed the group title, so two groups with the same title produce
                    // duplicate keys.
                    C.j.n(lazyScope, "all_h_$title", f0.d_2(groupHeader, true, 346131983), 2)
                    val expanded = expandedGroups.contains(title)
                    // Collapsed groups show at most 6 entries. For example, 9 entries show 6 plus
                    // a toggle, and 9 once expanded.
                    SectionComponents.bookRows(lazyScope, if (expanded) entries else entries.take(6), "all_$title",
                        onGroupEntryClick)
                    // Groups of 6 or fewer entries never get a toggle.
                    if (entries.size > 6) {
                        val toggle = GroupToggleLambda(onToggle, title, expanded, entries)
                        C.j.n(lazyScope, "all_t_$title", f0.d_2(toggle, true, 742837716), 2)
                    }
                }
                if (!allGroups.isEmpty()) {
                    C.j.n(lazyScope, "all_credit", CatalogSingletons.allCredit, 2)
                }
            }
        }

        C.j.n(lazyScope, null, CatalogSingletons.bottomSpacer, 3)
        C.j.n(lazyScope, null, CatalogSingletons.extrasHeader, 3)
        val rowsContent = LambdaContent(6, rows, navigator, context)
        C.j.n(lazyScope, null, f0.d_2(rowsContent, true, 448600543), 3)
        C.j.n(lazyScope, null, CatalogSingletons.extrasDivider, 3)
        val contextItem = ContextItemLambda(context, 0)
        C.j.n(lazyScope, null, f0.d_2(contextItem, true, 800121092), 3)
        val filterItem = StateItemLambda(filterState, 0)
        C.j.n(lazyScope, null, f0.d_2(filterItem, true, 1573163043), 3)

        // Feed section, depending on its load status
        val status = loadState.value as FeedStatus
        when (status) {
            FeedLoading -> C.j.n(lazyScope, null, CatalogSingletons.statusLoading, 3)
            FeedIdle -> {
                // For FeedIdle, the counter is hidden only in the OFFLINE_EMPTY state.
                if ((pagerState.value as ReaderState) != ReaderState.OFFLINE_EMPTY) {
                    val counter = CounterItemLambda(0, prefs)
                    C.j.n(lazyScope, null, f0.d_2(counter, true, -526613151), 3)
                }
            }
            is FeedError -> {
                val error = BookListLambda(7, status, prefs)
                C.j.n(lazyScope, null, f0.d_2(error, true, 1016955741), 3)
            }
            is FeedLoaded -> {
                // An empty loaded feed adds the empty-status item and still calls o with a count
                // of 0.
                if (recentItems.isEmpty()) {
                    C.j.n(lazyScope, null, CatalogSingletons.statusEmpty, 3)
                }
                val keyOf = KeyLambdas(20)
                val count = recentItems.size
                val key = N.Z_2(11, keyOf, recentItems)
                val contentType = IndexLambdas(13, recentItems)
                val itemContent = ReaderLambdas(6, navigator, recentItems)
                lazyScope.o(count, key, contentType, f0.d_2(itemContent, true, -632812321))
                // The trailing item is added only while the loaded status reports more entries.
                if (status.hasMore) {
                    val moreItem = StateItemLambda(emptyState, 1)
                    C.j.n(lazyScope, null, f0.d_2(moreItem, true, 212232588), 3)
                }
            }
        }
        return Unit
    }
}
