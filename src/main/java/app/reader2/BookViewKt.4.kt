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
import app.ai.ModelType
import app.books.db.BookEntity
import app.catalog.ReaderSettings
import app.progress.ErrorMessage
import app.progress.LoadingIndicator
import app.ui.screens.NavActions
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import A.b_2
import S.A4_2
import S.E3_2
import S.I4_2
import S.L2_2
import S.a3_2
import V4.K4_2
import j0.c_2

fun startDownload(
    epub: Epub?,
    scope: CoroutineScope,
    state: MutableState<LanguageState?>,
    progress: MutableState<Int>,
    container: AppContainer,
    bookId: String,
    bridge: JsSpeechBridge,
    message: MutableState<String?>,
    label: String,
    model: ModelType,
    useWebExtraction: Boolean
) {
    val epub = epub ?: return

    // Cancel any running job before the state is replaced, so at most one translation writes into
    // the shared state.
    state.value?.translationJob?.cancel() // Cancel previous if exists

    // The section index is read once here, so a later change to progress does not move a job that
    // is already running.
    val index = progress.value
    // Create state.
    val currentTranslation = LanguageState(label, model, index)
    state.value = currentTranslation

    // The file is resolved before launching, so an index outside the sections list fails here and
    // no job starts.
    val file = File(epub.root, epub.info.sections[index].path)
    currentTranslation.translationJob = scope.launch {
        PageTextLoader(
            container,
            bookId,
            currentTranslation,
            model,
            index,
            epub,
            scope,
            file,
            bridge,
            message,
            label,
            useWebExtraction
        )
    }
}

@Composable
fun DownloadScreen(nav: NavActions, bookId: String, useWebExtraction: Boolean) {
    val container = appContainer()
    // Keyed on bookId, so all three values reset to null when another book is opened.
    var pageSource by remember(bookId) { mutableStateOf<PageSource?>(null) }
    var book by remember(bookId) { mutableStateOf<BookEntity?>(null) }
    var lastLoadError by remember(bookId) { mutableStateOf<String?>(null) }

    val loadError = lastLoadError
    DisposableEffect(bookId) { onDispose {
        container.releaseReader()
    } }
    // Read during composition because the LaunchedEffect block below cannot resolve it itself.
    val loadErrorText = K4_2.a(2131755465)
    // Restarts when bookId changes, and the previous load is cancelled first.
    LaunchedEffect(bookId) { BookPageResolver(container, bookId, { lastLoadError = it }, { book = it }, { pageSource = it }, loadErrorText)
    }

    // Closes the PDF document when it changes or the screen leaves.
    val pdfDoc = (pageSource as? Pdf)?.doc
    DisposableEffect(pdfDoc) { onDispose {
        pdfDoc?.close()
    } }

    val settings by container.localStore.searchFlow.collectAsState(null)
    // Order matters: an error wins over a loaded book, and a page source also needs settings.
    // Settings stays null until the flow first emits, which shows the loading indicator.
    when {
        loadError != null -> Box(b_2.m(Modifier.fillMaxSize())) {
            ErrorMessage(loadError, Modifier.align(c_2.q))
            L2_2.g(nav::goBack) {
                Icon(Icons.AutoMirrored.Filled.ArrowBack, null)
            }
        }

        // key(bookId) discards child state carried over from the previous book.
        book != null -> key(bookId) {
            zipScreen(nav, book!!)
        }

        pageSource != null && settings != null -> key(bookId) {
            Content(nav, pageSource!!, settings!!, useWebExtraction)
        }

        else -> LoadingIndicator(Modifier.fillMaxSize())
    }
}

@Composable
fun ProgressContent(settings: ReaderSettings, isPdf: Boolean) {
    val container = appContainer()
    val coroutineScope = rememberCoroutineScope()
    Column(
        Modifier
            .padding(horizontal = 24.dp)
            .padding(bottom = 32.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalAlignment = c_2.y
    ) {
        A4_2.b(K4_2.a(2131755805), style = I4_2.a.current.g)
        if (isPdf) {
            // Seeded from settings only on first composition. Later settings changes do not reset
            // it while this is shown.
            var pdfZoom by remember { mutableFloatStateOf(settings.pdfZoom) }
            A4_2.b(
                "${K4_2.a(2131755984)} · ${(pdfZoom * 100).toInt()}%",
                style = I4_2.a.current.m
            )
            E3_2.b(
                pdfZoom,
                { pdfZoom = it },
                valueRange = 1.0f..3.0f,
                steps = 7,
                onValueChangeFinished = { coroutineScope.launch { container.localStore.setPdfZoom(pdfZoom) } }
            )
        } else {
            var textScale by remember { mutableFloatStateOf(settings.textScale) }
            A4_2.b(
                "${K4_2.a(2131755907)} · ${(textScale * 100).toInt()}%",
                style = I4_2.a.current.m
            )
            E3_2.b(
                textScale,
                { textScale = it },
                valueRange = 0.7f..2.2f,
                steps = 14,
                onValueChangeFinished = { coroutineScope.launch { container.localStore.setTextScale(textScale) } }
            )
            A4_2.b(K4_2.a(2131755804), style = I4_2.a.current.m)
            a3_2.b(Modifier.fillMaxWidth(), 0.dp) {
                UiScaleOptions(settings, coroutineScope, container)
            }
        }
        A4_2.b(K4_2.a(2131755806), style = I4_2.a.current.m)
        a3_2.b(Modifier.fillMaxWidth(), 0.dp) {
            TranslationLanguageOptions(settings, coroutineScope, container)
        }
    }
}
