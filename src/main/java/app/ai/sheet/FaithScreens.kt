package app.ai.sheet

import app.ai.AiTextMapper
import android.content.Context
import android.content.Intent
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.actions.AppContainer
import app.actions.appContainer
import app.books.db.BookEntity
import app.catalog.CatalogBook
import app.catalog.Faith
import app.catalog.Passage
import app.catalog.Religions
import app.ui.screens.NavActions
import app.ui.theme.FaithNight
import kotlinx.coroutines.delay

/** The badge's background, inside out. */
val BadgeInner = Color(0xFF22304F)
val BadgeMiddle = Color(0xFF151F38)
val BadgeOuter = Color(0xFF0B1122)

/** The faith screens' gradient, top to bottom. */
val faithColorDark = Color(0xFF0C2733)
val faithColorMid = Color(0xFF0F1B3A)
val faithColorLight = Color(0xFF060914)

/** The rows of the faith list (AppContent builds them, FaithList shows them). */
data object HeroItem
data object SearchItem
data object ContinueItem
data object VerseOfDayItem
data object TraditionsHeaderItem
data object NoResultsItem
data object TimelineItem
data class FaithRowItem(val faith: Faith, val expanded: Boolean)
data class FactsItem(val faith: Faith)
/** [state]: 0 the books are loading, 1 none of the faith's books is known, 2 only its studies are. */
data class BooksStateItem(val faith: Faith, val state: Int)
data class BookItem(val faith: Faith, val gid: Int, val book: CatalogBook)
data class BookGroupHeaderItem(val faith: Faith, val extra: Boolean)
data class FaithFooterItem(val faith: Faith)

/** The faith screen's list: each row of [items], fading in the first time the screen is [entered]. */
@Composable
fun FaithList(
    listState: LazyListState,
    items: List<Any>,
    entered: MutableState<Boolean>,
    nav: NavActions,
    books: Map<Int, CatalogBook>?,
    focusManager: FocusManager,
    query: MutableState<String>,
    selectedFaith: MutableState<String?>,
    expandedCsv: MutableState<String>,
    expandedIds: Set<String>,
    recent: List<BookEntity>,
    todaysPassage: Passage,
    sheet: MutableState<String?>,
    overridePassage: Passage?,
    context: Context,
    verseOffset: MutableIntState,
    traditionsEnabled: Boolean,
    entitiesById: Map<String, BookEntity>,
    scrollTarget: MutableState<String?>,
) {
    val focus = { faith: Faith -> resetSearch(focusManager, expandedIds, query, selectedFaith, expandedCsv, scrollTarget, faith.id) }
    LazyColumn(Modifier.fillMaxSize(), listState) {
        items(items.size) { index ->
            FadingContainer(index, !entered.value) {
                when (val item = items[index]) {
                    HeroItem -> HeroScreen(nav, books, focus)
                    // A tap on the selected chip clears the selection.
                    SearchItem -> SearchField(query.value, { query.value = it }, selectedFaith.value ?: "", { id ->
                        selectedFaith.value = if (selectedFaith.value == id) null else id
                    }, focusManager)
                    ContinueItem -> VerseList(recent) { nav.openPlayer(it.id, false) }
                    VerseOfDayItem -> TimelineEntry(
                        todaysPassage,
                        books,
                        { sheet.value = if (todaysPassage === overridePassage) "o" else "p|" + Religions.scriptures.indexOf(todaysPassage) },
                        { verseOffset.intValue++ },
                        { sharePassage(context, todaysPassage) },
                        { nav.openDetail(it.id) },
                    )
                    TraditionsHeaderItem, NoResultsItem -> Spacer(Modifier.height(8.dp))
                    is FaithRowItem -> FaithRow(
                        item.faith,
                        item.expanded,
                        traditionsEnabled,
                        books?.let { loaded -> (item.faith.texts + item.faith.studies).count { loaded.containsKey(it) } },
                    ) {
                        val ids = if (item.expanded) expandedIds - item.faith.id else expandedIds + item.faith.id
                        if (item.expanded && selectedFaith.value == item.faith.id) selectedFaith.value = null
                        expandedCsv.value = ids.joinToString(",")
                    }
                    is FactsItem -> StarDetails(item.faith)
                    is BooksStateItem -> if (item.state == 0) CircularProgressIndicator(Modifier.padding(24.dp)) else Spacer(Modifier.height(8.dp))
                    is BookItem -> PassageCard(
                        item.book,
                        starColor(item.faith),
                        entitiesById[item.book.id],
                        { nav.openDetail(item.book.id) },
                        { sheet.value = "b|" + item.faith.id + "|" + item.gid },
                    )
                    is BookGroupHeaderItem -> Spacer(Modifier.height(8.dp))
                    // The faith's passages, each opening its sheet with the explanation.
                    is FaithFooterItem -> Religions.scriptures.forEachIndexed { i, passage ->
                        if (passage.faithId == item.faith.id) {
                            Box(Modifier.clickable { sheet.value = "p|$i" }.padding(horizontal = 28.dp, vertical = 8.dp)) {
                                TimelineDetails(passage, starColor(item.faith), true)
                            }
                        }
                    }
                    TimelineItem -> BookList(focus)
                }
            }
        }
    }
}

/** Shares [passage] (its original, the text, citation and source) through the system chooser. */
fun sharePassage(context: Context, passage: Passage) {
    val text = listOfNotNull(passage.original, passage.text, passage.citation, passage.source).filter { it.isNotBlank() }.joinToString("\n")
    runCatching { context.startActivity(Intent.createChooser(Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text), null)) }
}

/** The AI set-up a sheet sends to while AI is off: the AI settings. */
private fun setUpAi(sheet: MutableState<String?>, nav: NavActions) {
    sheet.value = null
    nav.navigateTo("settings/ai")
}

/** A passage's sheet: the passage and the AI's explanation of it; its book, when known, opens. */
@Composable
fun PassageSheet(passage: Passage, faith: Faith, container: AppContainer, sheet: MutableState<String?>, nav: NavActions, books: Map<Int, CatalogBook>?) {
    val book = passage.bookId?.let { books?.get(it) }
    VerseCard(
        sheet.value ?: "",
        faith,
        faith.tradition,
        passage.citation,
        passage.source,
        "",
        "",
        {
            // A passage with an empty faithId gets only its citation and text. Otherwise the
            // tradition and source are added after the citation.
            val body = if (passage.faithId.isEmpty()) {
                "${passage.citation}:\n${passage.text}"
            } else {
                "${passage.citation} (${faith.tradition}; ${passage.source}):\n${passage.text}"
            }
            container.catalog.askWithPrompt("explain", body, 900, AiTextMapper(3))
        },
        { setUpAi(sheet, nav) },
        { TimelineDetails(passage, starColor(faith), true) },
        book?.title,
    ) { book?.let { sheet.value = null; nav.openDetail(it.id) } }
}

/** A scripture's sheet: the AI's introduction to the book within its tradition, and a way to open it. */
@Composable
fun BookSheet(book: CatalogBook, faith: Faith, container: AppContainer, sheet: MutableState<String?>, nav: NavActions) {
    VerseCard(
        sheet.value ?: "",
        faith,
        faith.tradition,
        book.title,
        book.formatAuthors,
        "",
        "",
        { container.catalog.explainBook("Tradition: ${faith.tradition}\nBook title: ${book.title}", book.title) },
        { setUpAi(sheet, nav) },
        null,
        book.title,
    ) { sheet.value = null; nav.openDetail(book.id) }
}

/** The intro: it ends after five seconds or at a tap. */
@Composable
fun FaithIntro(playSound: Boolean, onDone: () -> Unit) {
    LaunchedEffect(Unit) {
        delay(5000)
        onDone()
    }
    Box(Modifier.fillMaxSize().background(FaithNight).clickable(onClick = onDone))
}
