/*
 * Compose screens and helpers for the assistant chat. A bottom sheet lists saved conversations
 * from AssistantHistoryStore. Picking one opens a near full-height preview dialog, and continuing
 * hands it back to the caller; ChatHistorySheet turns it into AiMessage values. transcriptEffect
 * writes the live transcript into the same store, and transcriptList shows it with the newest line
 * kept in view. Book tags in bubbles go through openBookByTitle, and findMatchingBook resolves a
 * title and author to a book id with a two-step search, while the camera URI and bitmap helpers
 * prepare pictures for the chat.
 */
package app.ui.assistant

import app.ai.Transcript
import app.actions.AppContainer
import app.ai.TextNormalizer
import app.ai.AiMessage
import app.ai.Role
import app.ai.TranscriptLine as SpokenLine
import app.books.db.BookEntity
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.material3.Surface
import app.actions.appContainer
import app.ui.screens.NavActions
import com.zalmebex.app.data.ai.AssistantHistoryStore
import com.zalmebex.app.data.ai.SavedConversation
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.UUID
import kotlin.math.max
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.VolumeOff
import androidx.compose.material.icons.automirrored.filled.VolumeUp
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.semantics.LiveRegionMode
import androidx.compose.ui.semantics.liveRegion
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.core.content.FileProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

// Bottom sheet of saved chats, with a preview dialog for the picked chat and a
// clear-all confirmation.
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun showContinueSheet(nav: NavActions, scope: CoroutineScope, onDismiss: (() -> Unit), onContinue: ((SavedConversation) -> Unit)) {
    val context = LocalContext.current
    // remember keeps one store reference across recompositions, so getInstance is called only on
    // the first composition.
    val store = remember { AssistantHistoryStore.getInstance(context) }
    // The history flow is nullable. ContinueSheetBody shows null as a spinner and an empty list as
    // the "No saved chats yet" text.
    val chats = store.history.collectAsState()
    val voiceEnabled = store.voiceEnabled.collectAsState()
    // A non-null value opens the preview dialog below. Every action of that dialog sets it back to
    // null, which closes it.
    val confirmTarget = remember { mutableStateOf<SavedConversation?>(null) }
    val showClearDialog = remember { mutableStateOf(false) }
    // skipPartiallyExpanded opens the sheet fully instead of stopping at a half-height state.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = sheetState,
    ) {
        ContinueSheetBody(
            chats = chats,
            store = store,
            showClearDialog = showClearDialog,
            voiceEnabled = voiceEnabled,
            confirmTarget = confirmTarget
        )
    }
    // The callbacks below capture this local. onDelete therefore still deletes the chosen
    // conversation even though it clears confirmTarget in the same step.
    val current = confirmTarget.value
    if (current != null) {
        // The dialog is composed beside the sheet, not inside it. Only onClose also calls
        // onDismiss; Continue and Delete leave dismissing the sheet to the caller.
        conversationContent(
            conversation = current,
            nav = nav,
            scope = scope,
            onDismissRequest = { confirmTarget.value = null },
            onDelete = {
                store.delete(current)
                confirmTarget.value = null
            },
            onContinue = {
                onContinue(current)
                confirmTarget.value = null
            },
            onClose = {
                confirmTarget.value = null
                onDismiss()
            }
        )
    }
    // clearAll runs only from the Clear button. Dismissing or Cancel just hides the dialog.
    if (showClearDialog.value) {
        AlertDialog(
            onDismissRequest = { showClearDialog.value = false },
            confirmButton = {
                TextButton(onClick = {
                    store.clearAll()
                    showClearDialog.value = false
                }) { Text("Clear") }
            },
            dismissButton = {
                TextButton(onClick = { showClearDialog.value = false }) { Text("Cancel") }
            },
            title = { Text("Clear all saved chats?") },
        )
    }
}

// Sheet content: header with the voice toggle and clear-all action, then the chat list.
@Composable
private fun ContinueSheetBody(chats: State<List<SavedConversation>?>, store: AssistantHistoryStore, showClearDialog: MutableState<Boolean>, voiceEnabled: State<Boolean>, confirmTarget: MutableState<SavedConversation?>) {
    val conversations = chats.value
    Column(modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text("Saved chats", modifier = Modifier.weight(1f), style = MaterialTheme.typography.titleMedium)
            // The toggle writes the opposite of the shown value to the store. Icon and label
            // follow the store's voiceEnabled flow once it emits, not the tap itself.
            toggleRow(voiceEnabled.value) { store.setVoiceEnabled(!voiceEnabled.value) }
            TextButton(onClick = { showClearDialog.value = true }) { Text("Clear all") }
        }
        when {
            // null means the history has not been emitted yet, which is different from an empty
            // list.
            conversations == null -> CircularProgressIndicator(modifier = Modifier.padding(24.dp))
            conversations.isEmpty() -> Text("No saved chats yet", modifier = Modifier.padding(24.dp))
            else -> LazyColumn(contentPadding = PaddingValues(vertical = 4.dp)) {
                // Tapping a row only sets confirmTarget. Nothing is continued or deleted until a
                // button in the preview dialog is pressed.
                items(conversations) { conversation ->
                    TextButton(
                        onClick = { confirmTarget.value = conversation },
                        modifier = Modifier.fillMaxWidth()
                    ) { Text(conversation.title) }
                }
            }
        }
    }
}

/**
 * Saves the transcript under a start time tied to the history key. A save happens whenever sending
 * is false at the start of the effect, and again from onDispose when history changes or the
 * composable leaves composition. While sending is true the effect still restarts but writes
 * nothing.
 */
@Composable
internal fun transcriptEffect(history: Any?, pendingConversationLabel: String?, transcript: Transcript, sending: Boolean) {
    val context = LocalContext.current
    val store = remember { AssistantHistoryStore.getInstance(context) }
    // A new history key starts a new saved entry.
    val startedAt = remember(history) { System.currentTimeMillis() }
    // Read when a save runs, so leaving the screen saves the newest transcript, not the first one.
    val transcript by rememberUpdatedState(transcript)
    // The effect restarts on every change of history or sending. For example, sending going from
    // true to false after a reply triggers one save of the updated transcript.
    LaunchedEffect(history, sending) {
        if (!sending) {
            store.save(startedAt, pendingConversationLabel, transcript)
        }
    }
    DisposableEffect(history) {
        onDispose { store.save(startedAt, pendingConversationLabel, transcript) }
    }
}

@Composable
internal fun conversationContent(conversation: SavedConversation, nav: NavActions, scope: CoroutineScope, onDismissRequest: (() -> Unit), onDelete: (() -> Unit), onContinue: (() -> Unit), onClose: (() -> Unit)) {
    val container = appContainer()
    // Starts as an empty list until the book DAO flow emits, so bubbles first compose with no
    // saved books.
    val savedBooks = container.repository.bookDao.observeAll().collectAsState(emptyList())
    Dialog(
        onDismissRequest = onDismissRequest,
        properties = DialogProperties(usePlatformDefaultWidth = false),
    ) {
        ConversationPreview(conversation, onClose, container, nav, scope, savedBooks.value, onContinue, onDismissRequest, onDelete)
    }
}

@Composable
internal fun transcriptList(transcript: Transcript, nav: NavActions, modifier: Modifier) {
    val container = appContainer()
    val scope = rememberCoroutineScope()
    val savedBooks = container.repository.bookDao.observeAll().collectAsState(emptyList())
    val lines = transcript.lines
    val listState = rememberLazyListState()
    // Keep the newest message in view as the transcript grows.
    LaunchedEffect(lines.size) {
        if (lines.isNotEmpty()) {
            // With reverseLayout, index 0 sits at the bottom. The lines are also reversed below,
            // so index 0 is the newest line.
            listState.animateScrollToItem(0)
        }
    }
    LazyColumn(
        modifier = modifier.semantics { liveRegion = LiveRegionMode.Polite },
        state = listState,
        contentPadding = PaddingValues(vertical = 4.dp),
        reverseLayout = true,
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // asReversed gives a reversed view without copying. Together with reverseLayout, the
        // oldest line is at the top and the newest at the bottom.
        items(lines.asReversed()) { line ->
            TranscriptLine(line, container, nav, scope, savedBooks.value)
        }
    }
}

@Composable
internal fun toggleRow(enabled: Boolean, onToggle: (() -> Unit)) {
    // The icon has no contentDescription because the On/Off text beside it already states the
    // setting.
    TextButton(onClick = onToggle) {
        Icon(
            if (enabled) Icons.AutoMirrored.Filled.VolumeUp else Icons.AutoMirrored.Filled.VolumeOff,
            contentDescription = null
        )
        Text(if (enabled) "On" else "Off", modifier = Modifier.padding(start = 4.dp))
    }
}

internal suspend fun findMatchingBook(container: AppContainer, title: String, author: String): String? {
    if (title.isBlank()) {
        return null
    }
    val dao = container.repository.database.gutenbergRepository()
    // The first query joins title and author and trims the result, so a blank author leaves just
    // the title. Each query asks for at most 8 hits. If nothing comes back, the title alone is
    // searched again.
    var hits = container.apiService.fetchBooks(dao, "$title $author".trim(), "", 8)
    if (hits.isEmpty()) {
        hits = container.apiService.fetchBooks(dao, title, "", 8)
    }
    // A hit matches on its normalized title (exact or as a prefix word) and, when both
    // sides name authors, on at least one shared author word of three or more letters.
    val match = hits.firstOrNull { hit ->
        val wanted = TextNormalizer.normalize(title)
        val found = TextNormalizer.normalize(hit.title)
        // The title rule works like this: if the normalized title is "war and peace", a hit
        // normalized to "war and peace a novel" passes as a prefix. "war and peaceful" fails,
        // because the prefix test needs a following space.
        when {
            // A wanted title shorter than three normalized characters rejects every hit, so such
            // lookups always return null.
            wanted.length < 3 -> false
            found != wanted && !found.startsWith("$wanted ") -> false
            // When either side has no author, the title rule alone decides.
            author.isBlank() || hit.authors.isEmpty() -> true
            else -> {
                val hitAuthorWords = TextNormalizer.normalize(hit.authors.joinToString(" ")).split(' ').toSet()
                // Author words under three letters, such as initials, are dropped. If none remain,
                // the title rule alone decides.
                val authorWords = TextNormalizer.normalize(author).split(' ').filter { it.length >= 3 }
                authorWords.isEmpty() || authorWords.any { it in hitAuthorWords }
            }
        }
    }
    // The first hit in search order that passes wins. The result is null when no hit passes.
    return match?.id
}

/**
 * Returns a FileProvider `content://` URI for a new file name in the cache's
 * chat_media folder, for the camera to write into.
 */
fun createCameraImageUri(context: Context): Uri {
    val dir = File(context.cacheDir, "chat_media")
    // mkdirs runs on every call. A folder that already exists is fine, and its result is not
    // checked.
    dir.mkdirs()
    // A random UUID in the name keeps one capture from overwriting another. Only the File object
    // is created here, not the file on disk.
    val file = File(dir, "camera-" + UUID.randomUUID() + ".jpg")
    // The authority is the package name plus ".files". It must match a declared FileProvider whose
    // paths cover cache/chat_media, or getUriForFile throws IllegalArgumentException.
    return FileProvider.getUriForFile(context, context.packageName + ".files", file)
}

/**
 * Downscales a bitmap so its longest edge is at most maxDimension.
 */
private fun scaleBitmap(bitmap: Bitmap, maxDimension: Int): Bitmap {
    // Example: a 4000x3000 bitmap with maxDimension 1024 gives scale 0.256, so the result is
    // 1024x768.
    val scale = maxDimension.toFloat() / max(bitmap.width, bitmap.height)
    // A scale of at least 1 means the bitmap is already small enough. The same instance is
    // returned, not a copy.
    if (scale >= 1.0f) {
        return bitmap
    }
    // coerceAtLeast(1) keeps thin images valid. For example, 4000x2 at scale 0.256 gives a height
    // of 0, which is raised to 1.
    val width = (bitmap.width * scale).toInt().coerceAtLeast(1)
    val height = (bitmap.height * scale).toInt().coerceAtLeast(1)
    // filter=true smooths the downscaled pixels instead of taking nearest samples.
    return Bitmap.createScaledBitmap(bitmap, width, height, true)
}

private fun compressToJpeg(bitmap: Bitmap, quality: Int): ByteArray {
    val stream = ByteArrayOutputStream()
    // quality uses Bitmap.compress's 0–100 JPEG scale. The bytes are whatever compress wrote into
    // the in-memory stream.
    bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream)
    return stream.toByteArray()
}

/**
 * Runs on the dispatcher of the given scope. Navigation happens only when findMatchingBook returns
 * an id, so a failed lookup does nothing.
 */
fun launchBookLookup(container: AppContainer, nav: NavActions, scope: CoroutineScope, title: String, author: String) {
    scope.launch {
        val bookId = findMatchingBook(container, title, author)
        if (bookId != null) {
            nav.openDetail(bookId)
        }
    }
}

/** Opens the book an assistant tag names, or a search for its title when none is found. */
internal fun openBookByTitle(container: AppContainer, nav: NavActions, scope: CoroutineScope, title: String, author: String) {
    // The lookup ends in navigation, which runs on the main thread.
    scope.launch(Dispatchers.Main, block = openResolvedBook(nav, title, container, author))
}

/** The saved chats sheet; the picked chat comes back as messages. */
@Composable
internal fun ChatHistorySheet(nav: NavActions, scope: CoroutineScope, onDismiss: () -> Unit, onOpen: (List<AiMessage>) -> Unit) {
    // Each saved line becomes USER or ASSISTANT by its user flag, with text kept as is and no
    // attachments.
    showContinueSheet(nav, scope, onDismiss) { conversation ->
        onOpen(conversation.lines.map { AiMessage(if (it.user) Role.USER else Role.ASSISTANT, it.text, emptyList()) })
    }
}

/** A saved chat's lines with its actions: continue it, delete it, close. */
@Composable
internal fun ConversationPreview(
    conversation: SavedConversation, onClose: () -> Unit, container: AppContainer, nav: NavActions, scope: CoroutineScope,
    savedBooks: List<BookEntity>, onContinue: () -> Unit, onDismissRequest: () -> Unit, onDelete: () -> Unit,
) {
    // Takes 90% of the dialog's height. That works because conversationContent turns off the
    // platform default dialog width.
    Surface(Modifier.fillMaxWidth().fillMaxHeight(0.9f).padding(16.dp), shape = MaterialTheme.shapes.large) {
        Column(Modifier.padding(12.dp)) {
            // weight(1f) lets the list fill what the button row leaves, so the buttons stay
            // visible under long chats.
            LazyColumn(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                items(conversation.lines) { line ->
                    TranscriptLine(SpokenLine(line.user, line.text, false), container, nav, scope, savedBooks)
                }
            }
            Row {
                TextButton(onClick = onContinue) { Text("Continue") }
                TextButton(onClick = onDelete) { Text("Delete") }
                TextButton(onClick = onClose) { Text("Close") }
            }
        }
    }
}

/** One line of a spoken conversation, as a chat bubble whose book tags open the book. */
@Composable
internal fun TranscriptLine(line: SpokenLine, container: AppContainer, nav: NavActions, scope: CoroutineScope, savedBooks: List<BookEntity>) {
    // Sharing is hidden in these bubbles. A null author from a book tag is passed on as an empty
    // string.
    MessageBubble(
        AiMessage(if (line.user) Role.USER else Role.ASSISTANT, line.text, emptyList()),
        onBook = { title, author -> openBookByTitle(container, nav, scope, title, author.orEmpty()) },
        showShare = false,
    )
}

/** Scales pictures for the chat and encodes them as JPEG. */
internal object ImageScaler {
    /**
     * Both functions forward to the private helpers, so scaling and JPEG encoding can be called
     * from outside this file.
     */
    fun scale(bitmap: Bitmap, maxDimension: Int): Bitmap = scaleBitmap(bitmap, maxDimension)

    fun toJpeg(bitmap: Bitmap, quality: Int): ByteArray = compressToJpeg(bitmap, quality)
}
