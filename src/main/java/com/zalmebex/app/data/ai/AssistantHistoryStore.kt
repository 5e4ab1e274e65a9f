package com.zalmebex.app.data.ai

import android.content.Context
import app.ai.AiServiceProvider
import app.ai.ConversationLambda
import app.ai.HistorySaver
import app.ai.Transcript
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json
import java.io.File

/**
 * Keeps the assistant's saved conversations, backed by a JSON file.
 */
class AssistantHistoryStore(context: Context) {

    internal val file = File(context.filesDir, "assistant_history.json")
    private val prefs = context.getSharedPreferences("assistant_history", Context.MODE_PRIVATE)
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    internal val mutex = Mutex()
    internal val json = Json { ignoreUnknownKeys = true; encodeDefaults = true }
    internal val listSerializer = ListSerializer(SavedConversation.serializer())

    internal val history = MutableStateFlow<List<SavedConversation>>(emptyList())
    val conversations: StateFlow<List<SavedConversation>> = history.asStateFlow()

    private val voiceEnabledState = MutableStateFlow(prefs.getBoolean("save_voice", true))
    val voiceEnabled: StateFlow<Boolean> = voiceEnabledState.asStateFlow()

    @Volatile
    private var loaded = false

    init {
        // History stays empty until this background load finishes.
        scope.launch { loadSuspend() }
    }

    /** Loads the history from disk once, under the lock. */
    suspend fun loadSuspend() = mutex.withLock { load() }

    internal fun load() {
        // Set before reading, so a missing or unparsable file yields an empty history that is
        // never reread. Call only under the mutex.
        if (loaded) return
        loaded = true
        val fromDisk = runCatching {
            if (!file.exists()) emptyList()
            else json.decodeFromString(listSerializer, file.readText())
        }.getOrDefault(emptyList())
        history.value = fromDisk.sortedByDescending { it.startedAt }
    }

    /** Save a session's transcript. */
    internal fun record(id: Long, kind: String, transcript: Transcript) {
        // With the save_voice preference off (default on), nothing is recorded.
        if (!voiceEnabledState.value) return

        // Drop blank lines, trim the rest and cap their length; only keep
        // conversations that contain at least one user line.
        val lines = transcript.lines
            .filterNot { it.text.isBlank() }
            .map { it.copy(text = it.text.trim()) }
            .map { SavedLine(it.user, it.text.take(4_000)) }
        val hasPrompt = lines.any { it.user }
        if (!hasPrompt) return

        // startedAt copies id, so ids decide order; only the first 200 lines are kept.
        val entry = SavedConversation(
            id = id, kind = kind, startedAt = id,
            lines = lines.take(200),
        )
        scope.launch {
            // HistorySaver loads first, which merges disk history in, so a record made before the
            // init load finishes is not overwritten by it; then it writes the file.
            HistorySaver(this@AssistantHistoryStore) { saved ->
                // ConversationLambda 0 puts the new entry first in place of one with the same id
                // and keeps at most 50.
                @Suppress("UNCHECKED_CAST")
                (ConversationLambda(entry, id)(saved) as List<SavedConversation>)
                    .sortedByDescending { it.startedAt }
            }(this)
        }
    }

    /** Same as [record], under the name the screens call. */
    internal fun save(id: Long, kind: String?, transcript: Transcript) = record(id, kind ?: "voice", transcript)

    fun delete(conversation: SavedConversation) = removeWhere { it.id == conversation.id }

    fun clearAll() = removeWhere { true }

    /** Drops the saved conversations that match [predicate] and writes the file. */
    fun removeWhere(predicate: (SavedConversation) -> Boolean) {
        scope.launch { HistorySaver(this@AssistantHistoryStore) { saved -> saved.filterNot(predicate) }(this) }
    }

    /** Turns the saving of conversations on or off (the "save_voice" setting). */
    fun setVoiceEnabled(enabled: Boolean) {
        voiceEnabledState.value = enabled
        prefs.edit().putBoolean("save_voice", enabled).apply()
    }

    companion object {
        @Volatile internal var instance: AssistantHistoryStore? = null

        fun getInstance(context: Context): AssistantHistoryStore = AiServiceProvider().getService(context)
    }
}
