/*
 * Builds the reader's modal sheet content for one ReaderPanel value: settings, a table of
 * contents, bookmarks, the AI panel or read-aloud. An Epub (result) or a Pdf (translation) drives
 * each panel, and the Epub is checked first wherever both are tested. Pick callbacks write back
 * into the shared MutableStates passed in, such as index, pageIndex and loadingState, and several
 * of them clear loadingState to null. Suspend work such as scrollToItem is launched in scope. The
 * read-aloud language falls back from the book entity's non-blank language to the Epub's, then to
 * config.readingLanguage.
 */
package app.reader2

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import app.books.db.BookmarkEntity
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import app.actions.AppContainer
import app.books.db.BookEntity
import app.catalog.ReaderSettings
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import app.ui.screens.NavActions as NavigationActions
import com.zalmebex.app.R

internal class ModalSheetContent(
    private val mode: ReaderPanel,
    private val config: ReaderSettings,
    private val translation: Pdf?,
    private val result: Epub?,
    private val scope: CoroutineScope,
    private val modifier: LazyListState,
    private val languageInfo: BookEntity,
    private val callbacks: JsSpeechBridge,
    private val viewModel: AppContainer,
    private val query: String?,
    private val queryState: MutableState<String?>,
    private val textState: MutableState<kotlinx.coroutines.Job?>,
    private val listener: NavigationActions,
    private val index: MutableState<Int>,
    private val pageIndex: MutableState<EpubTarget>,
    private val loadingState: MutableState<ReaderPanel?>,
    private val pageState: State<Int>,
    private val itemsState: State<List<BookmarkEntity>>,
    private val detailState: MutableState<Any?>,
    private val errorState: MutableState<LanguageState?>,
    private val flag: MutableState<Boolean>,
    private val retryState: MutableState<Boolean>,
    private val locator: State<String>,
) {
    @Composable
    operator fun invoke() {
        when (mode) {
            // Only whether a Pdf is open is passed on, not the document itself.
            ReaderPanel.SETTINGS -> ProgressContent(config, translation != null)

            ReaderPanel.CONTENTS -> {
                // An Epub is listed by sections and takes precedence over a Pdf; with neither, the
                // panel is empty. A null or whitespace-only title gets the fallback with i + 1, so
                // the first section passes 1.
                if (result != null) {
                    // Chapters without a usable title get a numbered fallback
                    val titles = result.info.sections.mapIndexed { i, chapter ->
                        chapter.title?.takeIf { !it.isBlank() } ?: stringResource(2131755270, i + 1)
                    }
                    // The highlighted row is index.value. Picking chapter n sets index to n and
                    // pageIndex to EpubTarget(n, 0f).
                    pageListPanel(
                        ArrayList(titles),
                        index.value,
                    ) { chapter ->
                        index.value = chapter
                        pageIndex.value = EpubTarget(chapter, 0f)
                        loadingState.value = null
                    }
                } else if (translation != null) {
                    // This makes one label per page, formatted with its 1-based number and the
                    // page count, so index 2 of a 3-page document passes 3 and 3; zero pages gives
                    // an empty list.
                    val pages = List(translation.doc.pageCount) { i ->
                        stringResource(R.string.reader_page_of, i + 1, translation.doc.pageCount)
                    }
                    // Rows are zero-based page indices, and the picked one is passed straight to
                    // scrollToItem as the LazyListState item index. The scroll suspends, hence the
                    // launch.
                    pageListPanel(
                        ArrayList(pages),
                        pageState.value,
                    ) { page ->
                        loadingState.value = null
                        scope.launch { modifier.scrollToItem(page) }
                    }
                }
            }

            ReaderPanel.BOOKMARKS ->
                Column(Modifier.padding(bottom = 24.dp)) {
                    Text(
                        stringResource(2131755225),
                        Modifier.padding(horizontal = 24.dp, vertical = 8.dp),
                        style = MaterialTheme.typography.titleLarge,
                    )
                    // The empty message is added above the list, and the LazyColumn is still
                    // composed with no items.
                    if (itemsState.value.isEmpty()) {
                        Text(
                            stringResource(2131755742),
                            Modifier.padding(24.dp),
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                        )
                    }
                    // The list is capped at 480dp so a long bookmark list scrolls instead of
                    // growing the column.
                    LazyColumn(Modifier.heightIn(max = 480.dp)) {
                        // Each row builds a PagerItemContent over the whole list and invokes it
                        // with the item scope and the row index.
                        items(itemsState.value.size) { item ->
                            PagerItemContent(itemsState.value, translation, scope, modifier, result, loadingState, index, pageIndex, viewModel)(this, item)
                        }
                    }
                }

            // The selection readers are given only for an Epub, and the thumbnail only for a Pdf;
            // a missing source passes null. The thumbnail lambda reads pageState when it runs, not
            // when composed. The key joins the book id and the page, so page 7 gives the id
            // followed by #7. The translate query falls back to the book's language, then to an
            // empty string.
            ReaderPanel.AI ->
                TranslationContent(
                    viewModel.catalog,
                    config.readingLanguage,
                    if (result != null) suspend { SelectedTextReader(callbacks) } else null,
                    if (result != null) suspend { hasSelection(callbacks) } else null,
                    if (translation != null) suspend { translation.doc.renderThumbnail(pageState.value) } else null,
                    languageInfo.id + "#" + pageState.value,
                    if (result != null) {
                        { language: String ->
                            loadingState.value = null
                            // The chapter is translated from the book's language; the engine is
                            // picked by ModelSelector.
                            ModelSelector(
                                viewModel, query ?: languageInfo.language.orEmpty(), queryState, retryState,
                                viewModel.catalog.enabled, result, scope, errorState, index, callbacks, textState,
                            )(language)
                        }
                    } else {
                        // Without an Epub there is no chapter to translate, so the translate
                        // callback is null.
                        null
                    },
                    { text: String -> scope.launch { viewModel.saveNote(result, query, text) } },
                    {
                        loadingState.value = null
                        listener.navigateTo("settings/ai")
                    },
                )

            // The book read aloud: started here (in the language picked), then its sentence,
            // controls, voices, speed, pitch and sleep timer.
            ReaderPanel.LISTEN -> PlayerPanel(
                viewModel.contentManager.state.collectAsState().value,
                languageInfo.id,
                languageInfo.language?.takeIf { !it.isBlank() } ?: result?.info?.language ?: config.readingLanguage,
                errorState.value?.language,
                translation != null,
                config,
            ) { language: String? ->
                // Read from the page on screen: its section, the place in it (its start with a selection), the first text it shows.
                scope.launch {
                    // takeIf turns a false from hasSelection into null, so this state holds true
                    // or null, never false.
                    val selection = mutableStateOf(hasSelection(callbacks).takeIf { it })
                    // result is passed even when null, as it is for a Pdf, together with the
                    // shared locator, index, page and selection states.
                    PageTextExtractor(result, null, callbacks, viewModel, languageInfo, locator, index, selection, pageState, language)
                }
            }
            //     DownloadScreen(
            //         detailState.value,
            //         languageInfo.id,
            //         languageInfo.title?.takeIf { !it.isBlank() } ?: result?.info?.title ?: config.name,
            //         errorState.value?.language,
            //         translation != null,
            //         config,
            //     ) { language: String ->
            //         scope.launch {
            //             downloadTranslation(
            //                 viewModel, languageInfo, result, callbacks, flag, index, errorState, pageState, language,
            //             )
            //         }
            //     }
        }
    }
}
