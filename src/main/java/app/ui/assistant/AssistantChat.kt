/*
 * Renders the assistant chat screen and the pieces it reuses: a message list, a tray of pending
 * image attachments and a text box whose send hands the message list to AssistantReplyPlayer. The
 * message list and the pending attachments come from ChatSessionStore, so send, reset, history
 * pick and image picking all change the same shared lists. MessageBubble turns each message's text
 * into visible text plus book chips and link chips. Those chips call back into openBookByTitle or
 * open, and isLinkEnabled hides links whose feature the remote config turns off. AttachmentThumb
 * draws one attachment as a cropped thumbnail.
 */
package app.ui.assistant

import app.actions.appContainer

import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.widget.Toast
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Call
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Menu
import androidx.compose.material.icons.filled.Phone
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.AssistChip
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.ai.AiMessage
import app.ai.ContentLink
import app.ai.LinkedReply
import app.ai.MediaAttachment
import app.ai.Role
import app.ai.ScreenRoute
import app.ai.SearchQuery
import app.ai.TextNormalizer
import app.catalog.AuthorCatalog
import app.catalog.CountryRegistry
import app.catalog.ReaderSettings
import app.ui.components.BackdropStyle
import app.ui.components.ScreenBackdrop
import app.ui.components.isWideLayout
import app.ui.screens.NavActions
import com.zalmebex.app.R
import com.zalmebex.app.data.cloud.AppConfig
import java.util.Locale
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.launch

/**
 * Matches tags like [[book:Dune|Frank Herbert]]: group 1 is "Dune" (no '|' or ']' allowed) and
 * group 2 is "Frank Herbert"; for [[book:Dune]] the optional part is absent and group 2 is empty.
 */
val bookLinkPattern = Regex("\\[\\[book:([^|\\]]+)(?:\\|([^\\]]*))?]]")

/**
 * Top-level chat screen: turns feature flags from the remote config, the reader's settings and the
 * signed-in user into the header buttons shown, and routes picked, photographed or shared images
 * through addImages into the pending list before send.
 */
@Composable
fun AssistantImagesScreen(nav: NavActions) {
    val container = appContainer()
    val ai = container.catalog
    val remote = container.cloudSync
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val status by ai.enabled.collectAsState()
    val wide = isWideLayout()
    // Chat state lives in ChatSession so it survives leaving the screen.
    val messages = remember { ChatSessionStore.pendingMessages }
    val pending = remember { ChatSessionStore.drafts }
    // The draft survives configuration changes through rememberSaveable, while loading, error and
    // the load counter start fresh whenever this composable enters composition again.
    val draft = rememberSaveable { mutableStateOf("") }
    val loading = remember { mutableStateOf(false) }
    val showLiveCall = remember { mutableStateOf(false) }
    // Counts image loads still running; each one reserves an attachment slot and blocks sending
    // until it finishes.
    var pendingLoads by remember { mutableStateOf(0) }
    val error = remember { mutableStateOf<Throwable?>(null) }
    val showVoiceChat = remember { mutableStateOf(false) }
    val showHistory = remember { mutableStateOf(false) }
    val listState = rememberLazyListState()
    val imagePrompt = stringResource(R.string.assistant_image_prompt)
    val config by remote.config.collectAsState()
    // Null until the settings flow emits, so every aiConsent check reads false until then.
    val settings by container.localStore.searchFlow.collectAsState(initial = null)

    // Live call needs a signed-in user, the liveCall feature, a positive minute allowance and AI
    // consent.
    val liveCallAvailable = container.readingManager.userFlow.value != null && config.isFeatureEnabled("liveCall") &&
        config.liveCallMinutes > 0 && settings?.aiConsent == true

    val voiceUnlocked by ai.voiceUnlocked.collectAsState()
    // Voice chat needs both the voiceChat and assistant features, plus either the unlocked flag or
    // a signed-in, AI-enabled, consented state with positive minute and daily-turn allowances.
    val voiceAvailable = config.isFeatureEnabled("voiceChat") && config.isFeatureEnabled("assistant") &&
        (voiceUnlocked || (container.readingManager.userFlow.value != null && config.aiEnabled && settings?.aiConsent == true &&
            config.voiceChatMinutes > 0 && config.voiceTurnsDaily > 0))

    // The phone and voice buttons open the live call and the voice chat.
    LaunchedEffect(showLiveCall.value, showVoiceChat.value) {
        // Each flag is cleared before navigating, so the effect's next run, keyed on the same
        // flags, finds false and does not navigate again.
        if (showLiveCall.value) { showLiveCall.value = false; nav.navigateTo("call") }
        if (showVoiceChat.value) { showVoiceChat.value = false; nav.navigateTo("voice") }
    }

    // Loads at most as many URIs as there are free slots out of four, counting attachments already
    // pending and loads in flight; e.g. 1 pending and 1 loading leaves 2 slots, so picking 3
    // images loads only the first 2.
    fun addImages(uris: List<Uri>, fromCamera: Boolean) {
        val free = 4 - pending.size - pendingLoads
        if (free <= 0) {
            Toast.makeText(context, R.string.assistant_attach_limit, Toast.LENGTH_SHORT).show()
            return
        }
        uris.take(free).forEach { uri ->
            pendingLoads++
            scope.launch {
                try {
                    // Each load runs in its own coroutine; a null result from fromUri adds
                    // nothing, and the finally block releases the reserved slot even when loading
                    // throws.
                    MediaAttachment.fromUri(context, uri, fromCamera)?.let { pending.add(it) }
                } finally {
                    pendingLoads--
                }
            }
        }
    }

    fun resetChat() {
        // Attachments are gathered from every message and from the pending list before both lists
        // are cleared, since clearing drops the lists' references to them.
        val stale = messages.flatMapTo(ArrayList<MediaAttachment>()) { it.attachments } + pending
        messages.clear()
        pending.clear()
        error.value = null
        scope.launch {
            // storeAttachments returns a function, which is called here on a copy of the gathered
            // list.
            storeAttachments(container, ArrayList(stale))()
        }
    }

    // Sends only when idle, with no image still loading and with the assistant feature on; the
    // send button's enabled state repeats the first two checks.
    fun send(raw: String, enabled: Boolean) {
        if (loading.value || pendingLoads > 0 || !enabled) return

        // pending is copied before it is cleared, so the user message keeps its attachments.
        val attachments = pending.toList()
        // Blank text falls back to the localized image prompt when images are attached, e.g. "  "
        // plus one photo sends imagePrompt; blank text with no images sends nothing.
        val text = raw.trim().ifEmpty {
            if (attachments.isEmpty()) ""
            else imagePrompt
        }

        if (text.isEmpty()) return

        messages.add(
            AiMessage(
                role = Role.USER,
                text = text,
                attachments = attachments,
            ),
        )
        pending.clear()

        draft.value = ""
        error.value = null
        loading.value = true

        scope.launch {
            try {
                // The player receives the shared message list and this coroutine scope; the last
                // argument is a new false state made for each send.
                AssistantReplyPlayer(container, messages, this, loading, context, error, mutableStateOf(false)).play()
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                error.value = e
            } finally {
                // loading is cleared on every outcome, which re-enables send and reset.
                loading.value = false
            }
        }
    }

    // Gallery picks go through the same four-slot limit as camera photos.
    val pickImages = rememberLauncherForActivityResult(ActivityResultContracts.GetMultipleContents()) { uris ->
        addImages(uris, false)
    }
    val cameraUri = rememberSaveable { mutableStateOf<Uri?>(null) }
    // The photo is added only when the camera reports it saved and a target URI is held in
    // cameraUri, which is saveable so it survives the activity being recreated while the camera is
    // open.
    val takePhoto = rememberLauncherForActivityResult(ActivityResultContracts.TakePicture()) { saved ->
        val uri = cameraUri.value
        if (saved && uri != null) addImages(listOf(uri), true)
    }

    val sharedImages = AppFlows.initialState.collectAsState()
    LaunchedEffect(sharedImages.value) {
        val uris = sharedImages.value
        if (uris.isNotEmpty()) {
            // Shared images are taken once: clearing the flow makes the effect's rerun see an
            // empty list and skip.
            AppFlows.initialState.value = emptyList()
            addImages(uris, false)
        }
    }

    if (showHistory.value) {
        ChatHistorySheet(nav, scope, { showHistory.value = false }) { conversation ->
            showHistory.value = false
            // A history pick while a reply is loading only closes the sheet; otherwise the current
            // chat is reset and the chosen conversation replaces it.
            if (!loading.value) {
                resetChat()
                messages.addAll(conversation)
            }
        }
    }

    // Keyed on size, loading and error, so new messages, the spinner and errors each scroll the
    // list; it scrolls to the last message, not to the spinner or error item after it.
    LaunchedEffect(messages.size, loading.value, error.value) {
        if (messages.isNotEmpty()) listState.animateScrollToItem(messages.lastIndex)
    }

    ScreenBackdrop(R.drawable.bg_assistant, style = BackdropStyle.ASSISTANT) {
        Column(Modifier.fillMaxSize().imePadding()) {
            Row(Modifier.fillMaxWidth().padding(8.dp), verticalAlignment = Alignment.CenterVertically) {
                IconButton(onClick = nav::goBack) {
                    Icon(Icons.AutoMirrored.Filled.ArrowBack, null)
                }
                Spacer(Modifier.weight(1f))
                if (liveCallAvailable) {
                    IconButton(onClick = { showLiveCall.value = true }) {
                        Icon(Icons.Filled.Phone, null)
                    }
                }
                if (voiceAvailable) {
                    IconButton(onClick = { showVoiceChat.value = true }) {
                        Icon(Icons.Filled.Call, null)
                    }
                }
                IconButton(onClick = { showHistory.value = true }) {
                    Icon(Icons.Filled.Menu, null)
                }
                if (messages.isNotEmpty()) {
                    // Reset is hidden on an empty chat and disabled while a reply loads.
                    IconButton(onClick = ::resetChat, enabled = !loading.value) {
                        Icon(Icons.Filled.Delete, null)
                    }
                }
            }

            LazyColumn(
                state = listState,
                modifier = Modifier.weight(1f, fill = true).fillMaxWidth(),
                verticalArrangement = Arrangement.spacedBy(10.dp),
                contentPadding = PaddingValues(12.dp),
            ) {
                // Each message becomes a bubble whose link chips are filtered by the current
                // config.
                items(messages) { msg ->
                    MessageBubble(
                        m = msg,
                        // The tags read [[book:Title|Author]]: the book is looked up by title and author.
                        onBook = { title, author -> openBookByTitle(container, nav, scope, title, author.orEmpty()) },
                        onLink = { open(nav, it) },
                        linkFilter = { isLinkEnabled(it, config) },
                    )
                }

                if (loading.value) {
                    item { CircularProgressIndicator(Modifier.size(24.dp)) }
                }

                error.value?.let {
                    // An exception without a localized message shows an empty line.
                    item { Text(it.localizedMessage ?: "", color = MaterialTheme.colorScheme.error) }
                }
            }

            // The tray shows while attachments are pending or still loading, with a spinner for
            // loads not yet finished.
            if (pending.isNotEmpty() || pendingLoads > 0) {
                Row(
                    Modifier.padding(horizontal = 12.dp),
                    horizontalArrangement = Arrangement.spacedBy(6.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    pending.forEach { AttachmentThumb(it, 56) }
                    if (pendingLoads > 0) CircularProgressIndicator(Modifier.size(24.dp))
                }
            }

            Row(Modifier.fillMaxWidth().padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
                IconButton(onClick = { pickImages.launch("image/*") }) {
                    Icon(Icons.Filled.Add, null)
                }
                OutlinedTextField(
                    value = draft.value,
                    onValueChange = { draft.value = it },
                    modifier = Modifier.weight(1f),
                    maxLines = 4,
                )
                // The assistant flag is read from the config at click time and passed into send.
                IconButton(
                    onClick = { send(draft.value, config.isFeatureEnabled("assistant")) },
                    enabled = !loading.value && pendingLoads == 0,
                ) {
                    Icon(Icons.AutoMirrored.Filled.Send, null)
                }
            }
        }
    }
}

/**
 * Draws one message: user messages sit right with a tight bottom-right corner; assistant messages
 * sit left with a border, a copy button and an optional share button. Book tags are stripped from
 * every message, and only assistant text is also scanned for commands that become up to four link
 * chips.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun MessageBubble(
    m: AiMessage,
    onBook: (String, String?) -> Unit,
    showShare: Boolean = true,
    onLink: (ContentLink) -> Unit = {},
    linkFilter: (ContentLink) -> Boolean = { true },
) {
    val isUser = m.role == Role.USER
    val context = LocalContext.current

    // Up to five book tags become pairs of first part and second part or null; e.g.
    // "[[book:Dune|]]" gives ("Dune", null).
    val books = remember(m.text) {
        bookLinkPattern.findAll(m.text)
            .map { it.groupValues[1].trim() to it.groupValues[2].trim().ifEmpty { null } }
            .toList()
            .take(5)
    }

    val reply = remember(m.text, isUser) {
        val text = bookLinkPattern.replace(m.text, "").trimEnd()
        if (isUser) {
            LinkedReply(text, emptyList())
        } else {
            // Author ids and upper-cased country codes are rebuilt each time the text or role
            // changes, and only targets found in them are accepted.
            val authorIds = AuthorCatalog.authors.mapTo(HashSet()) { it.id }
            val countryCodes = CountryRegistry.countries.mapTo(HashSet()) { it.code.uppercase(Locale.ROOT) }
            val links = LinkedHashSet<ContentLink>()
            for (match in TextNormalizer.commandPattern.findAll(text)) {
                val arg = match.groupValues[2].trim()
                // Any command kind other than "open" is treated as a search.
                val kind = match.groupValues[1].lowercase(Locale.ROOT)
                val link: ContentLink? = if (kind == "open") {
                    // E.g. "/World/fr/" normalizes to "world/fr"; if that is not a known route,
                    // section "world" and rest "fr" give "world/FR" only when FR is a listed
                    // country code.
                    val normalized = arg.trim().trim('/').lowercase(Locale.ROOT)
                    // Only known routes, or "world/<country>" and "author/<id>" targets that exist.
                    val route = if (normalized in TextNormalizer.knownRoutes) {
                        normalized
                    } else {
                        val section = normalized.substringBefore('/')
                        val rest = normalized.substringAfter('/', "").trim()
                        when {
                            // A target with no rest, or with more than one level such as
                            // "world/fr/paris", is rejected.
                            rest.isEmpty() || rest.contains('/') -> null
                            section == "world" -> rest.uppercase(Locale.ROOT)
                                .takeIf { it.length == 2 && it in countryCodes }
                                ?.let { "world/$it" }
                            // Author ids are matched against the lower-cased argument.
                            section == "author" -> rest.takeIf { it in authorIds }?.let { "author/$it" }
                            else -> null
                        }
                    }
                    route?.let { ScreenRoute(it) }
                } else {
                    // Search text loses surrounding straight, guillemet and curly quotes, is
                    // capped at 120 characters and is dropped if blank.
                    arg.trim('"', '\'', '\u00ab', '\u00bb', '\u201c', '\u201d')
                        .trim()
                        .take(120)
                        .takeIf { !it.isBlank() }
                        ?.let { SearchQuery(it) }
                }
                // The set keeps first-seen order and drops links equal to one already held; once
                // four are held, later commands add nothing.
                if (link != null && links.size < 4) links.add(link)
            }
            // Command text is removed, each line loses trailing spaces, and runs of three or more
            // newlines collapse to one blank line, e.g. "a\n\n\n\nb" becomes "a\n\nb".
            val body = TextNormalizer.commandPattern.replace(text, "").lines().joinToString("\n") { it.trimEnd() }
            LinkedReply(Regex("\n{3,}").replace(body, "\n\n").trim(), links.toList())
        }
    }
    val text = reply.text
    // Links are filtered outside the remembered parse, so a config change can hide or show chips
    // without reparsing the text.
    val visibleLinks = reply.links.filter(linkFilter)

    val colors = MaterialTheme.colorScheme
    Box(
        Modifier.fillMaxWidth(),
        contentAlignment = if (isUser) Alignment.CenterEnd else Alignment.CenterStart,
    ) {
        Column(
            Modifier.widthIn(max = 560.dp),
            horizontalAlignment = if (isUser) Alignment.End else Alignment.Start,
        ) {
            if (m.attachments.isNotEmpty()) {
                Row(
                    Modifier.padding(bottom = 4.dp),
                    horizontalArrangement = Arrangement.spacedBy(6.dp),
                    verticalAlignment = Alignment.Top,
                ) {
                    m.attachments.forEach { AttachmentThumb(it, 92) }
                }
            }

            val background = if (isUser) {
                colors.primaryContainer.copy(alpha = 0.95f)
            } else {
                colors.surfaceContainerHighest.copy(alpha = 0.93f)
            }
            val border = if (!isUser) BorderStroke(0.5.dp, colors.primary.copy(alpha = 0.25f)) else null
            Surface(
                shape = RoundedCornerShape(
                    topStart = 18.dp,
                    topEnd = 18.dp,
                    bottomEnd = if (isUser) 4.dp else 18.dp,
                    bottomStart = if (isUser) 18.dp else 4.dp,
                ),
                color = background,
                border = border,
            ) {
                Text(
                    text,
                    Modifier.padding(horizontal = 14.dp, vertical = 10.dp),
                    color = if (isUser) colors.onPrimaryContainer else colors.onSurface,
                )
            }

            if (books.isNotEmpty()) {
                FlowRow(Modifier.padding(top = 6.dp), horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                    books.forEach { (id, title) ->
                        // The tags read [[book:Title|Author]], so the chip shows the first part.
                        AssistChip(onClick = { onBook(id, title) }, label = { Text(id) })
                    }
                }
            }

            if (visibleLinks.isNotEmpty()) {
                FlowRow(Modifier.padding(top = 6.dp), horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                    visibleLinks.forEach { link ->
                        val label = when (link) {
                            is ScreenRoute -> link.route
                            is SearchQuery -> link.query
                        }
                        AssistChip(onClick = { onLink(link) }, label = { Text(label) })
                    }
                }
            }

            if (!isUser) {
                // Copy appears on every assistant message; share also appears unless the caller
                // sets showShare to false.
                IconButton(onClick = ClipboardCopyAction(0, context, text), modifier = Modifier.size(36.dp)) {
                    Icon(Icons.Filled.ContentCopy, null, tint = colors.onSurfaceVariant)
                }
            }
            // Share sends the visible text, with tags and commands already removed, through the
            // system chooser.
            if (!isUser && showShare) {
                IconButton(
                    onClick = {
                        val intent = Intent(Intent.ACTION_SEND)
                            .setType("text/plain")
                            .putExtra(Intent.EXTRA_TEXT, text)
                        context.startActivity(Intent.createChooser(intent, null))
                    },
                    modifier = Modifier.size(36.dp),
                ) {
                    Icon(Icons.Filled.Share, null, tint = colors.onSurfaceVariant)
                }
            }
        }
    }
}

/**
 * Shows an attachment as a square of the given dp size, cropped to fill, with a play badge over
 * videos.
 */
@Composable
fun AttachmentThumb(attachment: MediaAttachment, size: Int) {
    val image = remember(attachment) {
        // The bytes come from hash when it is non-null, otherwise from payload; an exception or
        // undecodable data leaves image null, and the box then shows only its background.
        val bytes = attachment.hash ?: attachment.payload
        if (bytes != null) {
            runCatching { BitmapFactory.decodeByteArray(bytes, 0, bytes.size)?.asImageBitmap() }.getOrNull()
        } else {
            null
        }
    }
    val shape = RoundedCornerShape(12.dp)
    val colors = MaterialTheme.colorScheme
    Box(
        Modifier
            .size(size.dp)
            .clip(shape)
            .background(colors.surfaceContainerLow)
            .border(0.5.dp, colors.primary.copy(alpha = 0.4f), shape),
        contentAlignment = Alignment.Center,
    ) {
        if (image != null) {
            Image(image, null, Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
        }
        if (attachment.isVideo()) {
            Icon(
                Icons.Filled.PlayArrow,
                stringResource(R.string.video),
                Modifier.size(28.dp).background(Color.Black.copy(alpha = 0.35f), CircleShape),
                tint = Color.White,
            )
        }
    }
}

/** The reader's consent to send chats to an AI: the shared AI switched on. */
internal val ReaderSettings.aiConsent: Boolean get() = sharedAi

/**
 * Only screen routes are gated, by their first path segment; e.g. "author/xyz" needs the authors
 * feature, while search queries and routes in other sections always pass.
 */
fun isLinkEnabled(link: ContentLink, config: AppConfig): Boolean {
    if (link is ScreenRoute) {
        return when (link.route.substringBefore('/')) {
            "author", "authors" -> config.isFeatureEnabled("authors")
            "faith" -> config.isFeatureEnabled("faith")
            "manga" -> config.isFeatureEnabled("manga")
            "world" -> config.isFeatureEnabled("world")
            else -> true
        }
    }
    return true
}

/**
 * Search links open the search screen with the query, the "search" route opens it empty, tab
 * routes use navigate with true, and every other route goes through navigateTo.
 */
fun open(nav: NavActions, link: ContentLink) {
    when (link) {
        is SearchQuery -> nav.search(q = link.query)
        is ScreenRoute -> {
            val route = link.route
            if (route == "search") {
                nav.search()
            } else if (route in TextNormalizer.tabRoutes) {
                nav.navigate(route, true)
            } else {
                nav.navigateTo(route)
            }
        }
    }
}
