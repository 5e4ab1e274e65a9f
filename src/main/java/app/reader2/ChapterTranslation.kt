/*
 * Runs a chapter's translation and shows its progress. startDownload cancels any running job, puts
 * a fresh LanguageState for the current section into the shared holder and launches PageTextLoader
 * in the given scope. loadVoices fills a LanguageState chunk by chunk: first the chunk count and
 * empty slots, then each translation, updating selectedIndex and pendingCount, and at the end
 * isDone or error. RangeSelector lists that state and keeps the current chunk in view.
 */
@file:JvmName("BookViewKt")
@file:JvmMultifileClass

package app.reader2

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.calculateZoom
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.MaterialTheme
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import app.catalog.ReaderSettings
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import app.ai.ModelType
import app.ai.TranslationService2
import app.text.ChunkPositions
import java.util.Locale
import java.util.concurrent.CancellationException
import androidx.compose.runtime.MutableState
import app.actions.AppContainer
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

internal suspend fun loadVoices(
    translationService: TranslationService2,
    text: String,
    language: String?,
    localizedText: String?,
    state: LanguageState,
) {
    try {
        val chunks = translationService.splitIntoChunks(text, state.engine)
        // The index from resumeIndex is clamped again below, so a result outside the chunk range
        // still starts at a valid chunk.
        val savedSelection = ChunkPositions.resumeIndex(localizedText, chunks)
        state.attempts.value = savedSelection
        // One null slot per chunk lets set() below fill chunks out of order as the wrap-around
        // visits them; without the slots set would throw.
        state.mutex.addAll(List(chunks.size) { null })
        state.pageCount.value = chunks.size

        // Only the on-device engine downloads models first, and only when there is text and the
        // language pair is translatable; isBusy covers the download.
        if (state.engine == ModelType.ON_DEVICE && chunks.isNotEmpty()) {
            val sourceLanguage = language ?: ""
            if (translationService.isTranslatable(sourceLanguage, state.language)) {
                state.isBusy.value = true
                translationService.remote.ensureModelsDownloaded(sourceLanguage, state.language)
                state.isBusy.value = false
            }
        }

        // Start at the saved chunk, then wrap around to the ones before it.
        val start = state.attempts.value
        val chunkSize = chunks.size
        // Example: five chunks with start 3 give 3, 4, 0, 1, 2; start 9 clamps to 4 and gives 4,
        // 0, 1, 2, 3; no chunks give an empty order.
        val indices = if (chunkSize <= 0) {
            emptyList<Int>()
        } else {
            val clamped = start.coerceIn(0, chunkSize - 1)
            val aboveRange = clamped until chunkSize
            val belowRange = 0 until clamped
            aboveRange + belowRange
        }

        for (chunkIndex in indices) {
            state.selectedIndex.value = chunkIndex
            state.mutex.set(
                chunkIndex,
                translationService.translateChunk(chunks[chunkIndex], language, state.language, state.engine),
            )
            // pendingCount counts finished chunks in visiting order, not by index.
            state.pendingCount.value = state.pendingCount.value + 1
        }

        // -1 means no chunk is in progress, so RangeSelector stops scrolling.
        state.selectedIndex.value = -1
        state.isDone.value = true
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        // isBusy is cleared in case the failure came during the model download; chunks already
        // translated stay in their slots.
        state.isBusy.value = false
        state.selectedIndex.value = -1
        state.error.value = e
    }
}

internal fun startDownload(
    epub: Epub?,
    scope: CoroutineScope,
    state: MutableState<LanguageState?>,
    progress: MutableState<Int>,
    container: AppContainer,
    bookId: String,
    bridge: JsSpeechBridge,
    message: MutableState<Job?>,
    label: String,
    model: ModelType,
    useWebExtraction: Boolean
) {
    // Without a loaded book nothing starts and the previous job keeps running.
    val epub = epub ?: return

    state.value?.translationJob?.cancel() // Cancel previous if exists

    val index = progress.value
    // Create state.
    val currentTranslation = LanguageState(label, model, index)
    // The holder gets the new, empty state before its job starts.
    state.value = currentTranslation

    val file = File(epub.root, epub.info.sections[index].path)
    // Kept on the state so the next call can cancel it.
    currentTranslation.translationJob = scope.launch {
        PageTextLoader(
            useWebExtraction,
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
        ).load()
    }
}

@Composable
/**
 * Shows the items of a language state as a list on the page colours and keeps the
 * list on the current item.
 */
fun RangeSelector(
    state: LanguageState,
    colors: PageColors,
    settings: ReaderSettings,
    first: Boolean,
    second: Boolean,
    onChange: (ModelType) -> Unit,
    onClose: () -> Unit,
    onTap: () -> Unit
) {
    // textScale enlarges both font size and line height, keeping the spacing in proportion.
    val textColor = Color(android.graphics.Color.parseColor(colors.foreground))
    val baseStyle = MaterialTheme.typography.bodyLarge
    val rangeStyle = baseStyle.copy(
        color = textColor,
        fontSize = baseStyle.fontSize * settings.textScale,
        fontFamily = if (settings.readerFont == app.catalog.FontFamily.SERIF) FontFamily.Serif else FontFamily.SansSerif,
        lineHeight = baseStyle.lineHeight * settings.textScale
    )
    val listState = rememberLazyListState()
    // Move to the current item whenever it or the item count changes.
    LaunchedEffect(state, state.selectedIndex.value, state.pageCount.value) {
        // The header comes first, so chunk i is list item i + 1.
        val current = state.selectedIndex.value + 1
        // Example: selectedIndex 2 scrolls to item 3; -1 gives 0 and leaves the list where it is.
        if (current >= 1) listState.scrollToItem(current)
    }
    Box(Modifier.fillMaxSize().background(Color(colors.accentArgb))) {
        LazyColumn(
            Modifier.fillMaxSize().clickable(onClick = onTap),
            state = listState,
            contentPadding = PaddingValues(start = 22.dp, top = 88.dp, end = 22.dp, bottom = 140.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            SectionListBuilder(state, textColor, first, onChange, second, onClose, rangeStyle)(this)
        }
    }
}
