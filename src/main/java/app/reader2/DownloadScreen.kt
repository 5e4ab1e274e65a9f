/*
 * Opens a book by id and shows it, then provides the reader and its display panel. DownloadScreen
 * has resolveBookPage fill one of three states: an error, a book entity that goes to zipBookView,
 * or an EPUB/PDF page source that goes to Content once reader settings arrive. Content keeps the
 * section, jump target, progress and locator states that the page, top and bottom bars, overlays
 * and bottom sheet all read and write. Position reports update progress and locator, and a
 * debounced flow or DelayedSyncContinuation saves them to the repository. ProgressContent holds
 * the zoom, text size, font and page theme controls, which save their values when a slider is
 * released.
 */
@file:JvmName("BookViewKt")
@file:JvmMultifileClass

package app.reader2

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.actions.AppContainer
import app.actions.appContainer
import app.books.db.BookEntity
import app.catalog.ReaderSettings
import app.progress.ErrorMessage
import app.progress.LoadingIndicator
import app.ui.screens.NavActions
import com.zalmebex.app.R
import app.catalog.Brightness
import androidx.compose.foundation.background
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.platform.LocalContext
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.Job
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.launch
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SingleChoiceSegmentedButtonRow
import androidx.compose.material3.Slider
import androidx.compose.material3.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.res.stringResource
import app.speech.PlaybackService
import java.util.Locale
import kotlin.jvm.internal.Ref

@Composable
fun DownloadScreen(nav: NavActions, bookId: String, useWebExtraction: Boolean) {
    // The container is shared by the loader, the session counter and the settings flow below.
    val container = appContainer()
    // These states are remembered per bookId, so a new id starts from all-null states and the
    // loading indicator shows again.
    val pageSourceState = remember(bookId) { mutableStateOf<PageSource?>(null) }
    val bookState = remember(bookId) { mutableStateOf<BookEntity?>(null) }
    val lastLoadErrorState = remember(bookId) { mutableStateOf<String?>(null) }
    val pageSource by pageSourceState
    val book by bookState
    val lastLoadError by lastLoadErrorState

    // Delegated properties cannot be smart-cast, so the error is copied into a local val that can
    // be passed on as a non-null String.
    val loadError = lastLoadError
    // pending (listening: what the reader holds in the container):
    // DisposableEffect(bookId) { onDispose {
    //     container.releaseReader()
    // } }
    // A reading session of more than five minutes counts toward the rating prompt (LambdaDispatcher
    // kind 14).
    DisposableEffect(container) { SessionCounter(System.currentTimeMillis(), container) }
    // stringResource is composable and cannot run inside the coroutine, so the text is resolved
    // here and passed in.
    val loadErrorText = stringResource(R.string.reader_open_failed)
    // Runs once per bookId and is cancelled and restarted when the id changes; it fills exactly
    // one of the error, book or page source states.
    LaunchedEffect(bookId) { resolveBookPage(container, bookId, loadErrorText, lastLoadErrorState, bookState, pageSourceState)
    }

    // Closes the PDF document when it changes or the screen leaves.
    val pdfDoc = (pageSource as? Pdf)?.doc
    DisposableEffect(pdfDoc) { onDispose {
        pdfDoc?.close()
    } }

    // Settings are null until the first emission, and the page-source branch waits for them.
    val settings by container.localStore.searchFlow.collectAsState(null)
    // Branch order matters: an error wins over everything, then a book entity, then a page source
    // with settings; anything else is still loading.
    when {
        loadError != null -> Box(Modifier.fillMaxSize().systemBarsPadding()) {
            ErrorMessage(loadError, Modifier.align(Alignment.Center))
            // On error, the back button stays reachable.
            IconButton(nav::goBack) {
                Icon(Icons.AutoMirrored.Filled.ArrowBack, null)
            }
        }

        // key(bookId) drops state remembered for the previous book, because the remember calls
        // inside are not keyed.
        book != null -> key(bookId) {
            zipBookView(nav, book!!)
        }

        // Both values were null-checked in this condition, but delegated properties need !! to be
        // used as non-null.
        pageSource != null && settings != null -> key(bookId) {
            Content(nav, pageSource!!, settings!!, useWebExtraction)
        }

        else -> LoadingIndicator(Modifier.fillMaxSize())
    }
}

/**
 * The page reader for an EPUB or a PDF: the page itself, the top and bottom bars (a tap on the
 * page shows or hides them) and the panel sheet the bottom bar opens. The reading place is
 * restored from the book's locator ("e:<section>:<fraction>" or "p:<page>") and saved as it moves.
 */
@OptIn(ExperimentalMaterial3Api::class, FlowPreview::class)
@Composable
fun Content(nav: NavActions, pageSource: PageSource, settings: ReaderSettings, listen: Boolean) {
    val container = appContainer()
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val epub = pageSource as? Epub
    val pdf = pageSource as? Pdf
    // A page source is handled as either Epub or Pdf, so when it is not Epub the cast to Pdf
    // supplies the book.
    val book = epub?.book ?: (pageSource as Pdf).book
    // Parsed once: first is the saved section and second is the fraction within it.
    val saved = remember { parseEngineSetting(book.locator) }
    // The saved section is clamped into the book's range; for example, section 12 in a 10-section
    // book opens at section 9.
    val section = remember { mutableStateOf(if (epub != null) saved.first.coerceIn(0, epub.info.sections.lastIndex) else 0) }
    // target is where the page is told to go, so changing it moves the page; it starts at the
    // saved place.
    val target = remember { mutableStateOf(EpubTarget(section.value, saved.second)) }
    val progress = remember { mutableFloatStateOf(book.progress) }
    val locator = remember { mutableStateOf(book.locator ?: "") }
    // The PDF start page comes from the locator, clamped to the last page, and maxOf keeps the
    // bound at 0 for an empty document; for example, saved page 40 in a 30-page document opens at
    // page 29.
    val listState = rememberLazyListState(if (pdf != null) parsePitchSetting(book.locator).coerceIn(0, maxOf(pdf.doc.pageCount - 1, 0)) else 0)
    // derivedStateOf means readers recompose only when the first visible index changes, not on
    // every scroll offset.
    val page = remember { derivedStateOf { listState.firstVisibleItemIndex } }
    val panel = remember { mutableStateOf<ReaderPanel?>(null) }
    // "reader/{id}?listen=true" opens the listen panel and starts reading the book aloud.
    if (listen) LaunchedEffect(Unit) {
        panel.value = ReaderPanel.LISTEN
        container.contentManager.listen(book)
    }
    val barsVisible = remember { mutableStateOf(true) }
    val listening by container.contentManager.state.collectAsState()
    // Keyed on the listened book id, so the spoken card reappears when a new listen starts.
    val spokenClosed = remember(listening.bookId) { mutableStateOf(false) }
    // With "go on into the next chapter" on, the page follows the section being read.
    @Suppress("UNCHECKED_CAST")
    LaunchedEffect(listening.bookId, listening.status, listening.chapter?.chapter) {
        val playback = mutableStateOf(PlaybackService(listening.bookId, listening.status, listening.chapter?.chapter ?: -1))
        PlaybackSyncContinuation(settings, book, epub, pdf, listState, playback, section, target as MutableState<EpubTarget?>, page)(this)
    }
    val flash = remember { mutableStateOf<String?>(null) }
    // One bridge is shared by the page, the read-along highlights, the translation and the sheet.
    val bridge = remember { JsSpeechBridge() }
    val bookmarks = container.repository.downloadDao.forBook(book.id).collectAsState(emptyList())
    // The chapter translation of the AI panel, its engine choice and the next section's pre-translation.
    val chapter = remember { mutableStateOf<LanguageState?>(null) }
    val preferAi = remember { mutableStateOf(false) }
    val preload = remember { mutableStateOf<Job?>(null) }
    // Another section drops the translated one; an on-device translation follows to the new section.
    @Suppress("UNCHECKED_CAST")
    if (epub != null) LaunchedEffect(section.value) {
        (ClearOnDeviceJob(chapter, section, epub, scope, container, book.language.orEmpty(), bridge, preload, null) as suspend CoroutineScope.() -> Unit)(this)
    }
    // The page's own read-along: the sentence being read is highlighted in the page, then each word of it.
    if (epub != null) LaunchedEffect(Unit) {
        // The IntRef is a mutable counter shared by the collector and the launcher, which both see
        // the same value.
        val session = Ref.IntRef()
        // The collection is launched as a child so WordHighlightLauncher runs alongside it, and
        // both end when the effect leaves.
        launch { container.contentManager.pageSentences.collect(WordHighlightCollector(bridge, session, section)) }
        WordHighlightLauncher(container, session, bridge, section)(this)
    }
    // System bars are light for every page theme except NIGHT.
    applyLightSystemBars(settings.pageTheme != Brightness.NIGHT)

    // The page reports the fraction of its section it shows; the book's progress counts whole
    // sections before it.
    val onPosition: (Float) -> Unit = { fraction ->
        val count = epub?.info?.sections?.size ?: 1
        progress.floatValue = (section.value + fraction) / count
        locator.value = "e:${section.value}:$fraction"
    }
    // For example, section 3 of 10 reported at fraction 0.5 gives progress (3 + 0.5) / 10 = 0.35
    // and locator "e:3:0.5".
    if (epub != null) {
        // A jump lands at a known place, so it is recorded before the page reports back.
        LaunchedEffect(target.value) { onPosition(target.value.fraction) }
        LaunchedEffect(Unit) {
            // drop(1) skips the initial locator, so opening a book writes nothing, and
            // debounce(600) saves only once the locator has stayed still for 600 ms, which turns a
            // scroll into one write.
            snapshotFlow { locator.value }.drop(1).debounce(600)
                .collect { container.repository.updateProgress(book.id, progress.floatValue, it) }
        }
    }
    // PDF progress is synced by DelayedSyncContinuation from the list state instead of onPosition.
    if (pdf != null) LaunchedEffect(Unit) { DelayedSyncContinuation(listState, pdf, container, book, progress, locator)(this) }

    Box(Modifier.fillMaxSize()) {
        if (epub != null) {
            renderBookPage(
                epub.root, context.filesDir, epub.info, target.value, settings.pageTheme, settings.readerFont,
                settings.textScale, bridge, onPosition, { barsVisible.value = !barsVisible.value },
                { index, fraction ->
                    section.value = index
                    // Setting target also fires the effect above, which records the landing place
                    // at once.
                    target.value = EpubTarget(index, fraction)
                },
                Modifier.fillMaxSize(),
            )
        } else if (pdf != null) {
            // A NIGHT page theme switches the PDF to its dark rendering; taps toggle the bars, as
            // on the EPUB page.
            DocumentView(pdf.doc, listState, settings.pdfZoom, settings.pageTheme == Brightness.NIGHT, { barsVisible.value = !barsVisible.value })
        }
        // A translated chapter covers the page until it is closed; "Use AI" and "Retry" translate it again.
        chapter.value?.let { translated ->
            if (epub != null) RangeSelector(
                translated, themeColors(settings.pageTheme), settings, true, translated.error.value != null,
                EngineSelectionHandler(translated, preferAi, epub, scope, chapter, section, container, book.language.orEmpty(), bridge, preload),
                { translated.translationJob?.cancel(); chapter.value = null },
                { barsVisible.value = !barsVisible.value },
            )
        }
        // While this book is read aloud, the section being read covers the page, its sentence highlighted;
        // closed, it stays hidden until the next listen.
        val spoken = listening.chapter
        // The card shows only while this book is the one being read aloud and the card has not
        // been closed.
        if (spoken != null && listening.bookId == book.id && !spokenClosed.value) SpokenTextCard(
            spoken, listening.displayLanguage?.let { Locale.forLanguageTag(it).displayName }.orEmpty(), listening.chapterSentence,
            themeColors(settings.pageTheme), settings, true, { spokenClosed.value = true }, { barsVisible.value = !barsVisible.value },
        )
        if (barsVisible.value) {
            Column(Modifier.align(Alignment.TopCenter).background(MaterialTheme.colorScheme.surface)) {
                // ReaderTopBar returns a composable lambda, and the trailing () invokes it here.
                ReaderTopBar(nav, pdf, epub, scope, container, book, stringResource(R.string.reader_bookmark_added), section, page, progress, locator, flash)()
            }
            Column(Modifier.align(Alignment.BottomCenter).background(MaterialTheme.colorScheme.surface)) {
                ReaderBottomBar(flash, progress, epub, true, true, section, target, panel)
            }
        }
    }
    // A null panel means the sheet is closed.
    val mode = panel.value
    if (mode != null) {
        // The listen panel is tall: it opens whole, its sleep timer and voice data in reach.
        ModalBottomSheet({ panel.value = null }, sheetState = rememberModalBottomSheetState(mode == ReaderPanel.LISTEN)) {
            // The remember arguments are created inside the sheet content, so they start fresh
            // each time the sheet opens.
            ModalSheetContent(
                mode, settings, pdf, epub, scope, listState, book, bridge, container, null,
                remember { mutableStateOf(null) }, preload, nav, section, target, panel, page,
                bookmarks, remember { mutableStateOf(null) }, chapter,
                remember { mutableStateOf(false) }, preferAi,
                locator,
            )()
        }
    }
}

/**
 * Shows the display panel: PDF zoom for PDFs, or text size and font for EPUBs, plus the page theme
 * for both.
 */
@Composable
fun ProgressContent(settings: ReaderSettings, isPdf: Boolean) {
    val container = appContainer()
    val coroutineScope = rememberCoroutineScope()
    Column(
        Modifier
            .padding(horizontal = 24.dp)
            .padding(bottom = 32.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalAlignment = Alignment.Start
    ) {
        Text(stringResource(R.string.reader_display_title), style = MaterialTheme.typography.titleLarge)
        if (isPdf) {
            // The slider's value is remembered locally, seeded from settings; dragging changes
            // only this state, and the value is saved once when the drag ends.
            val pdfZoomState = remember { mutableFloatStateOf(settings.pdfZoom) }
            var pdfZoom by pdfZoomState
            Text(
                "${stringResource(R.string.reader_pdf_zoom)} · ${(pdfZoom * 100).toInt()}%",
                style = MaterialTheme.typography.labelLarge
            )
            // Seven steps split 1.0 to 3.0 into eight intervals of 0.25, so the label reads 100%,
            // 125% and so on up to 300%.
            Slider(
                pdfZoom,
                { pdfZoom = it },
                valueRange = 1.0f..3.0f,
                steps = 7,
                onValueChangeFinished = { coroutineScope.launch { setFontScaleMax(container, pdfZoomState) } }
            )
        } else {
            val textScaleState = remember { mutableFloatStateOf(settings.textScale) }
            var textScale by textScaleState
            Text(
                "${stringResource(R.string.reader_text_size)} · ${(textScale * 100).toInt()}%",
                style = MaterialTheme.typography.labelLarge
            )
            // Fourteen steps split 0.7 to 2.2 into fifteen intervals of 0.1.
            Slider(
                textScale,
                { textScale = it },
                valueRange = 0.7f..2.2f,
                steps = 14,
                onValueChangeFinished = { coroutineScope.launch { setFontScale(container, textScaleState) } }
            )
            Text(stringResource(R.string.reader_font_label), style = MaterialTheme.typography.labelLarge)
            // Font choices appear only for EPUBs.
            SingleChoiceSegmentedButtonRow(Modifier.fillMaxWidth(), 0.dp) {
                UiScaleOptions(settings, coroutineScope, container)
            }
        }
        // The page theme row is shown for both PDFs and EPUBs.
        Text(stringResource(R.string.reader_page_theme_label), style = MaterialTheme.typography.labelLarge)
        SingleChoiceSegmentedButtonRow(Modifier.fillMaxWidth(), 0.dp) {
            TranslationLanguageOptions(settings, coroutineScope, container)
        }
    }
}
