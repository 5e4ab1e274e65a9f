@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package app.actions

import app.ai.BookGuess
import app.assistant.ChatState
import app.assistant.IdleState
import app.assistant.ListeningStatus
import app.ai.LiveSession
import app.ai.MediaAttachment
import app.ai.ReadyState
import app.assistant.SpeakerState
import app.ai.VoiceChatController
import app.browse.BrowseEntry
import app.catalog.CatalogBook
import app.catalog.ConnectivityCallback
import app.catalog.Library
import app.catalog.SourceItem
import app.catalog2.TopEntry
import app.links.openUrl
import app.session.SessionManager
import app.reader2.LanguageState
import app.ui.screens.NavActions
import app.ui.screens.Screen
import app.updates.storeUrl
import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.Uri
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.zalmebex.app.MainActivity
import com.zalmebex.app.data.ai.AssistantHistoryStore
import com.zalmebex.app.data.ai.SavedConversation
import com.zalmebex.app.data.cloud.AppConfig
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.SerialKind
import kotlinx.serialization.internal.EnumDescriptor
import kotlinx.serialization.internal.EnumSerializer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonNames
import kotlinx.serialization.json.internal.JsonException
import java.util.Locale

/** Runs one of several small actions, chosen by [kind], on the two captured values. */
class ActionRunner(val kind: Int, val first: Any?, val second: Any?) : () -> Any? {
    /**
     * Argument order is swapped: the route goes into first and the container into second, as kind
     * 4 expects.
     */
    constructor(viewModel: AppContainer, route: MutableState<String>) : this(4, route, viewModel)

    /**
     * Kinds 4, 16, 17 and 25 return a value; every other kind returns Unit.
     */
    override fun invoke(): Any? {
        when (kind) {
            0 -> { val viewModel = second as AppContainer; (first as MainActivity).lifecycleScope.launch { ApplyFlagCoroutine(viewModel)() } }
            1 -> {
                val session = first as SessionManager
                (session.connectivityManager as ConnectivityManager).unregisterNetworkCallback(second as ConnectivityCallback)
            }
            2 -> {
                val timerJob = first as Job
                val setSleepTimerActive = second as (Boolean) -> Unit
                timerJob.cancel()
                setSleepTimerActive(false)
            }
            // Search opens with an empty category and an empty encoded query; other screens use
            // their own route.
            3 -> { val s = first as Screen; (second as NavActions).openReader(if (s == Screen.SEARCH) "search?cat=&q=" + Uri.encode("") else s.route, true) }
            4 -> {
                val config = (second as AppContainer).cloud.config.value
                // Only the first path segment is matched, so "reader/12?p=3" counts as "reader".
                // An empty route also hides the overlay.
                val route = (first as State<String>).value
                // Hidden on the reader, call and voice screens.
                return config.enabled && config.overlayEnabled && !config.overlayHidden && route.isNotEmpty() &&
                    !setOf("reader", "call", "voice").contains(route.substringBefore('?').substringBefore('/'))
            }
            5 -> {
                val attachment = second as MediaAttachment
                (first as SnapshotStateList<MediaAttachment>).remove(attachment)
                // The backing file, if any, is deleted after the entry leaves the list.
                listOfNotNull(attachment).forEach { it.file?.delete() }
            }
            6 -> { (first as (ChatState) -> Unit).invoke(second as ChatState) }
            // The mic is set to the inverse of the flag. When the flag is false, the mic turns on
            // and the playback level resets to 0.
            7 -> { val s = first as LiveSession; val span = (second as State<Boolean>).value; s.micActive.value = !span; if (!span) s.playbackLevel.value = 0f }
            8 -> { (second as MutableState<Boolean>).value = true; (first as LiveSession).close(null) }
            // The counter is bumped only when RECORD_AUDIO is granted; otherwise nothing changes.
            9 -> { val ctx = first as Context; val micKey = second as MutableIntState; if (ContextCompat.checkSelfPermission(ctx, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) micKey.intValue = micKey.intValue + 1 }
            10 -> {
                val controller = first as VoiceChatController
                val active = (second as State<Boolean>).value
                val span1 = !active
                val state = controller.state
                // Toggling is ignored while the controller is ready or listening.
                if (state.value !is ReadyState && state.value != ListeningStatus) {
                    controller._isSpeaking.value = span1
                    // Turning off cancels recognition and the running job, and only a speaking
                    // state falls back to idle. Turning on starts listening only from idle, with
                    // the error count reset.
                    if (!active) {
                        controller.recognizer?.cancel()
                        controller.activeJob?.cancel()
                        controller.activeJob = null
                        if (state.value == SpeakerState) {
                            state.value = IdleState
                        }
                    } else if (state.value == IdleState) {
                        controller.errorCount = 0
                        controller.startListening()
                    }
                }
            }
            11 -> { (second as MutableState<Boolean>).value = true; (first as VoiceChatController).shutdownWithError(null) }
            12 -> {
                val assistantHistoryStore = first as AssistantHistoryStore
                val s = second as MutableState<Boolean>
                val clearAll: (List<SavedConversation>) -> List<SavedConversation> = { emptyList() }
                // Clearing runs later in the store's scope, while the flag drops at once without
                // waiting for it.
                assistantHistoryStore.scope.launch { assistantHistoryStore.update(clearAll) }
                s.value = false
            }
            13 -> { (second as MutableState<SavedConversation?>).value = first as SavedConversation }
            14 -> {
                val h = first as AssistantHistoryStore
                val c = second as SavedConversation
                val id = c.id
                // Every conversation with this id is removed; an unknown id leaves the list
                // unchanged.
                val removeOne: (List<SavedConversation>) -> List<SavedConversation> = { list -> list.filter { it.id != id } }
                h.scope.launch { h.update(removeOne) }
            }
            15 -> { (first as (String) -> Unit).invoke(second as String) }
            16 -> {
                val serializer = first as EnumSerializer<*>
                val serialName = second as String
                val values = serializer.values
                // One element per enum constant, in declaration order, none optional.
                val descriptor = EnumDescriptor(serialName, values.size)
                for (e in values) {
                    descriptor.addElement(e.name, false)
                }
                return descriptor
            }
            17 -> {
                val descriptor = first as SerialDescriptor
                val json = second as Json
                val map = LinkedHashMap<String, Int>()
                M6.m_2.j(json, descriptor)
                val elementsCount = descriptor.elementsCount
                for (i in 0 until elementsCount) {
                    // Only a lone JsonNames annotation counts; with none or several, singleOrNull
                    // yields null and the element is skipped.
                    val names = descriptor.getElementAnnotations(i).filterIsInstance<JsonNames>().singleOrNull()?.names
                    if (names != null) {
                        for (key in names) {
                            val entity = if (descriptor.kind == SerialKind.ENUM) "enum value" else "property"
                            // Any name already taken throws, even one repeated on the same
                            // element.
                            if (map.containsKey(key)) {
                                throw JsonException("The suggested name '" + key + "' for " + entity + " " + descriptor.getElementName(i) + " is already one of the names for " + entity + " " + descriptor.getElementName(map.getValue(key)) + " in " + descriptor)
                            }
                            map[key] = i
                        }
                    }
                }
                // A descriptor without alternative names yields the shared empty map.
                return if (map.isEmpty()) emptyMap<String, Int>() else map
            }
            18 -> { (first as (CatalogBook) -> Unit).invoke(second as CatalogBook) }
            19 -> { val ctx = first as Context; val config = (second as MutableState<AppConfig>).value; openUrl(ctx, storeUrl(ctx, config.updateUrl)) }
            20 -> { (first as NavActions).openDetail((second as Library).name) }
            21 -> { (first as (String) -> Unit).invoke((second as TopEntry).series) }
            22 -> { (first as (String) -> Unit).invoke(second as String) }
            23 -> { openUrl(first as Context, (second as SourceItem).entry.url) }
            24 -> { (first as () -> Unit).invoke(); (second as NavActions).navigateTo("settings/ai") }
            25 -> {
                val h = first as String?
                val s = second as String
                // Keeps the tag only when its language differs from the given one: "pt-BR" against
                // "pt" gives null, "fr" against "en" keeps "fr". A null tag gives null.
                return mutableStateOf(if (h != null && Locale.forLanguageTag(h).language != s) h else null)
            }
            26 -> { (first as (String) -> Unit).invoke((second as BrowseEntry).id) }
            27 -> { val langState = first as LanguageState; val translationJob = second as MutableState<Job?>; langState.translationJob?.cancel(); translationJob.value = null }
            28 -> { (first as (BookGuess) -> Unit).invoke(second as BookGuess) }
            else -> { (first as (String, String) -> Unit).invoke((second as BookGuess).title, "") }
        }
        return Unit
    }
}
