/*
 * Sends the reading app's AI tasks to a remote model and caches the answers on the device. Each
 * task builds its own instruction and prompt and passes them to requestCompletion, while page
 * images go through their own cache lookup in readImage. Both hash a cache key that includes the
 * model identity and return a stored answer when one exists. Otherwise they run the call inside
 * enqueueWith, which rejects offline use, runs one call at a time behind a mutex and spaces call
 * starts. providerConfig chooses between the personal key and the shared cloud token for every
 * call. Replies meant to be JSON are parsed leniently by cutting the text at its outer brackets.
 */
package app.ai

import android.util.Base64
import app.books.db.AiCacheEntity
import app.books.db.DatabaseDao
import androidx.compose.runtime.snapshots.SnapshotStateList
import app.catalog.AiProvider
import app.catalog.LanguageCodes
import app.catalog.PrefKeys
import app.catalog.SearchRepository
import app.reader.ReaderContext
import app.session.SessionManager
import com.zalmebex.app.data.cloud.RemoteConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import okhttp3.OkHttpClient
import java.security.MessageDigest
import java.util.Locale
import javax.crypto.Cipher

/** Runs AI requests with prompts tuned for each job, an on-device response cache and a request queue. */
class AiClient(
    http: OkHttpClient,
    private val settings: SearchRepository,
    private val settingsStore: AiKeyStore,
    private val cache: DatabaseDao,
    private val network: SessionManager,
    internal val cloudAccount: RemoteConfig,
) {
    /**
     * Start time in milliseconds of the most recent queued call, read and written only while
     * queueMutex is held. Because it starts at 0, the first call never waits.
     */
    private var lastCallAt = 0L
    /**
     * Every network request in this class goes through this client: completions, page reading,
     * chat, summaries, model lists and page uploads.
     */
    private val gemini = GeminiClient(http)

    /**
     * Held for the whole of each enqueueWith call, including the spacing delay. Concurrent callers
     * therefore wait in line rather than overlapping.
     */
    private val queueMutex = Mutex()
    private val json by lazy { Json { ignoreUnknownKeys = true } }

    /**
     * Whether a personal key is stored. This feeds enabled and chooses the rate limit and the
     * model identity.
     */
    val hasKeyFlow: StateFlow<Boolean> = settingsStore.hasKeyFlow

    /** Whether the shared cloud AI is set up and switched on remotely. */
    val sharedAvailable: StateFlow<Boolean>

    /** AI can be used: a personal key is stored, or the shared AI is enabled and available. */
    val enabled: StateFlow<Boolean>

    /** Voice chat opened past its sign-in, consent and quota checks; nothing in the app unlocks it. */
    val voiceUnlocked: StateFlow<Boolean> = MutableStateFlow(false)

    /**
     * Both flows start eagerly on a private background scope, so their values are current from
     * construction onward.
     */
    init {
        val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
        val config = cloudAccount.config
        // The initial value is computed synchronously from the current config, so readers see the
        // right answer before the first emission.
        sharedAvailable = config
            .map { cloudAccount.isConfigured() && it.aiEnabled }
            .stateIn(scope, SharingStarted.Eagerly, cloudAccount.isConfigured() && config.value.aiEnabled)
        // The initial value uses only key presence; the shared-AI part joins once combine emits.
        // For example, with no key, shared AI switched on and the remote config enabled, enabled
        // becomes true after that first emission.
        enabled =
            combine(
                hasKeyFlow,
                settings.searchFlow.map { it.sharedAi },
                sharedAvailable,
            ) { hasKey, sharedOn, available -> hasKey || (sharedOn && available) }
                .stateIn(scope, SharingStarted.Eagerly, hasKeyFlow.value)
    }

    /** Identifies the model in cache keys, so switching provider or model gives fresh answers. */
    suspend fun modelFor(): String {
        // Without a personal key every call uses one fixed shared identity, so cached answers stay
        // valid when the provider or model settings change.
        if (!settingsStore.hasKeyFlow.value) return "SHARED:libra-shared"
        val current = settings.searchFlow.first()
        return "${current.aiProvider}:${current.aiModel}"
    }

    /**
     * Returns the SHA-256 digest of the UTF-8 string as 64 lowercase hex characters. Used so that
     * cache keys have a fixed length whatever the input.
     */
    private fun sha(s: String): String =
        MessageDigest.getInstance("SHA-256").digest(s.toByteArray()).joinToString("") { "%02x".format(it) }

    companion object {
        /**
         * System instruction for the companion-style questions sent through askWithPrompt.
         */
        internal const val SYSTEM_PROMPT =
            "You are LIBRΛ's reading companion (your name is Libra). Be accurate and concise; " +
                "start with the answer, no preamble. If you are unsure, say so. Use plain text, no markdown headings."
    }

    /** Runs an AI call through the offline gate and the rate limiter, one call at a time. */
    suspend fun <T> enqueueWith(block: suspend () -> T): T = queueMutex.withLock {
        // The offline check runs before lastCallAt is touched, so a rejected call does not delay
        // the next one.
        if (!network.isOnline()) throw AiException(ErrorKind.OFFLINE, "OFFLINE")
        val now = System.currentTimeMillis()
        // Minimum gap between calls: 4.5 s with a personal key, 1.5 s otherwise.
        val minGap = if (settingsStore.hasKeyFlow.value) 4_500L else 1_500L
        // Measures the gap from the previous call's start. Example: with a personal key and the
        // last call 1000 ms ago, wait is 4500 − 1000 = 3500 ms. If 5000 ms have passed, wait is
        // negative and there is no delay.
        val wait = minGap - (now - lastCallAt)
        if (wait > 0) delay(wait)
        // The stamp is set before block runs, so spacing counts from call start no matter how long
        // the call takes or whether it throws.
        lastCallAt = System.currentTimeMillis()
        block()
    }

    suspend fun suggestTitle(author: String, hint: String, lang: String): String {
        // Cached per language, with input cut to 300 characters, at most 60 tokens and temperature
        // 0.0 so repeated requests get the same answer.
        val answer = requestCompletion(
            "title:$lang", "$author — $hint", 300, 60, 0.0,
            "Reply with only the commonly published title of this work in the requested language, no quotes, no explanation.",
            true,
        ) { "Language: $lang\n\n$it" }
        // Keeps only the first line and strips straight, curly and angle quotes from both ends. An
        // empty reply gives an empty string.
        return answer.text.lines().first().trim().trim('"', '\u00ab', '\u00bb', '\u201c', '\u201d')
    }

    /** Introduction to a scripture or religious book for the detail sheet. */
    suspend fun explainBook(about: String, title: String): AiAnswer {
        // The reader's language is part of both the cache key and the instruction. The key also
        // carries the first 60 characters of the title, so different books do not share an answer.
        val lang = languageLabel()
        return requestCompletion(
            "scripture|$lang|${title.take(60)}",
            about,
            300,
            700,
            0.3,
            "You are a scholar of comparative religion writing for a library catalogue. " +
                "Write in $lang. Explain the book named by the user: what it is, its origin and approximate date, " +
                "how it is structured, its main themes, and its place in its tradition; if the title is a " +
                "translation or a study about the tradition, say so. Be accurate, neutral and respectful: " +
                "describe what adherents believe without preaching, judging, comparing or ranking religions. " +
                "No quotations longer than one short line. If you are unsure about this particular edition, say " +
                "so briefly instead of inventing details. At most 180 words, plain text, short paragraphs.",
            true,
        ) { "Book: $title\n\n$it" }
    }

    /** Answers a question about a passage, in the reader's language. */
    suspend fun askQuestion(passage: String, question: String): AiAnswer =
        askWithPrompt("ask:${question.trim()}", passage, 900) { text, lang ->
            "Question: $question\nAnswer in $lang.\n\n$text"
        }

    /** Hands the pages that carry a payload to the client; failures are ignored. */
    suspend fun savePages(items: ArrayList<MediaAttachment>) {
        // Nothing is sent unless at least one attachment carries a payload.
        if (items.none { it.payload != null }) return
        // providerConfig errors are also swallowed here, so a missing configuration does not
        // surface to the caller.
        runCatching { gemini.savePages(providerConfig(null), items) }
    }

    /** Reads a page image and runs [action] on it. */
    suspend fun readImage(
        action: String,
        image: ByteArray,
        pageKey: String,
        question: String? = null,
        language: String? = null,
    ): AiAnswer {
        // An explicit language code wins over the reader setting. Example: language "fr" gives the
        // display name followed by " (fr)".
        val lang = if (language != null) LanguageCodes.getDisplayName(language) + " (" + language + ")" else languageLabel()
        // Unknown actions fall through to the general explanation prompt. A question is cut to 500
        // characters and used only by the two ask actions.
        val prompt = when (action) {
            "manga_translate" ->
                "This is a manga or comic page. Read every speech bubble, caption and sound effect in reading order " +
                    "(right to left, top to bottom for Japanese manga) and translate them into $lang" +
                    ". One numbered line per bubble; mark sound effects as (SFX). Output only the lines."
            "manga_ask" ->
                "Answer this question about this manga or comic page, in $lang: " + (question ?: "").take(500)
            "ask" ->
                "Answer this question about the text on this book page, in $lang: " + (question ?: "").take(500)
            "manga_explain" ->
                "This is a manga or comic page. In $lang" +
                    ", briefly explain what happens on it, who is speaking, and any cultural references, jokes or wordplay a reader might miss."
            "translate" ->
                "Read the text on this book page and translate it into $lang" +
                    ". Keep paragraphs. Output only the translation."
            "summarize" ->
                "Summarize the text on this book page in a few bullet points. Answer in $lang."
            else ->
                "Explain the text on this book page for a reader: meaning, context, difficult words. Answer in $lang."
        }
        val q = question ?: ""
        // The key is built from the action, language, page key, question and model but not from
        // the image bytes, so pageKey must be unique per image. Unlike requestCompletion, this
        // cache is always consulted.
        val cacheKey = sha("page|$action|$lang|$pageKey|$q|${modelFor()}")

        val cached = cache.get(cacheKey)
        if (cached != null) return AiAnswer(cached, true, null)

        val text = enqueueWith { gemini.readPage(providerConfig(null), prompt, image) }
        storeInCache(cacheKey, text)
        return AiAnswer(text, false, null)
    }

    /** Natural language search → titles. */
    suspend fun predictTitles(partial: String, lang: String): List<BookGuess> {
        // The input is lowercased before hashing, so searches differing only in case share a cache
        // entry.
        val answer = requestCompletion(
            "predict|$lang", partial.lowercase(Locale.ROOT), 120, 300, 0.2,
            "You complete $lang searches. The user typed a partial title, author, misspelling, " +
                "or a few vague words. Reply with JSON only: an array of at most 5 objects " +
                "{\"title\": \"<real published title>\", \"author\": \"<author>\", \"hint\": \"<3-6 words why it matches, in the language of the input>\"}. " +
                "Prefer well-known and public-domain works. Never invent books.",
            true,
        ) { it }
        val s = answer.text
        val arr = runCatching {
            // Takes the text after the first '[' and before the last ']' and rewraps it in
            // brackets, so text before or after the array is ignored. Example: "Here: [{…}] ok"
            // parses as "[{…}]". Unparsable text yields an empty list.
            Json.parseToJsonElement("[" + s.substringAfter('[', s).substringBeforeLast(']') + "]").jsonArray
        }.getOrNull() ?: return emptyList()
        // Non-object elements and entries with a blank title are dropped. A missing author or hint
        // becomes an empty string, and at most five guesses are returned.
        return arr.mapNotNull { el ->
            val obj = runCatching { el.jsonObject }.getOrNull() ?: return@mapNotNull null
            val title = obj["title"]?.jsonPrimitive?.contentOrNull?.trim().orEmpty()
            if (title.isBlank()) null else BookGuess(
                title,
                (obj["author"]?.jsonPrimitive?.contentOrNull ?: "").trim(),
                (obj["hint"]?.jsonPrimitive?.contentOrNull ?: "").trim(),
            )
        }.take(5)
    }

    /** Picks the provider: the personal key when stored, otherwise the shared cloud AI. */
    suspend fun providerConfig(model: String?): CacheMarker {
        val current = settings.searchFlow.first()
        // A stored secret selects the personal path, and the shared path is used only when it is
        // absent.
        val key = settingsStore.readSecret("ai_key")
        var kind = ErrorKind.NOT_CONFIGURED
        // Checked in order: the cloud account is not configured, the remote AI is switched off
        // (reported as SHARED_OFF only if the user had shared AI on), or the user has shared AI
        // off. Each case throws, and passing all three gives a config with the shared token.
        if (key == null) {
            val sharedOn = current.sharedAi
            if (!cloudAccount.isConfigured()) throw AiException(kind, "NOT_CONFIGURED")
            if (!cloudAccount.config.value.aiEnabled) {
                if (sharedOn) kind = ErrorKind.SHARED_OFF
                throw AiException(kind, kind.name)
            }
            if (!sharedOn) throw AiException(kind, "NOT_CONFIGURED")
            return SharedConfig(cloudAccount.sharedToken())
        }
        return when (current.aiProvider) {
            // Falls back to a default model when none is saved.
            AiProvider.GEMINI ->
                GeminiConfig(key, model ?: current.aiModel.ifBlank { "gemini-flash-lite-latest" })
            AiProvider.OPENAI_COMPATIBLE -> {
                // The compatible provider needs a base URL and, unless the caller names a model, a
                // saved model.
                if (current.aiBaseUrl.isBlank()) throw AiException(kind, "NOT_CONFIGURED")
                if (model == null && current.aiModel.isBlank()) throw AiException(kind, "NOT_CONFIGURED")
                OpenAiCompatibleConfig(current.aiBaseUrl, key, model ?: current.aiModel)
            }
        }
    }

    /** A short introduction to a tradition or genre with reading picks. */
    suspend fun guideTradition(topic: String): ReadingGuide {
        // The intro and hints are requested in the reader's language, and that language is part of
        // the cache key.
        val lang = languageLabel()
        val answer = requestCompletion(
            "guide|$lang", topic, 160, 700, 0.4,
            "You are a well-read librarian. Reply with JSON only: {\"intro\": \"<3-4 sentences in $lang" +
                ": what makes this tradition or genre special and where to start>\", \"picks\": [at most 6 objects {\"title\": \"<real published title>\", \"author\": \"<author>\", \"hint\": \"<4-8 words in $lang" +
                ">\"}]}. Prefer classics and works that are easy to find. Never invent books.",
            true,
        ) { it }
        val s = answer.text
        val obj = runCatching {
            // The same outer-bracket cut as predictTitles, but for an object. If parsing fails,
            // the whole reply becomes the intro with no picks.
            Json.parseToJsonElement("{" + s.substringAfter('{', s).substringBeforeLast('}') + "}").jsonObject
        }.getOrNull() ?: return ReadingGuide(s.trim(), emptyList())
        // A missing or non-array "picks" field gives no picks rather than an error. Entries are
        // filtered like predictTitles and capped at six.
        val picks = obj["picks"]?.let { runCatching { it.jsonArray }.getOrNull() } ?: emptyList()
        val guesses = picks.mapNotNull { el ->
            val item = runCatching { el.jsonObject }.getOrNull() ?: return@mapNotNull null
            val title = item["title"]?.jsonPrimitive?.contentOrNull?.trim().orEmpty()
            if (title.isBlank()) null else BookGuess(
                title,
                (item["author"]?.jsonPrimitive?.contentOrNull ?: "").trim(),
                (item["hint"]?.jsonPrimitive?.contentOrNull ?: "").trim(),
            )
        }
        return ReadingGuide((obj["intro"]?.jsonPrimitive?.contentOrNull ?: "").trim(), guesses.take(6))
    }

    /** The reader's language as "Name (code)", falling back to the device language. */
    suspend fun languageLabel(): String {
        // A blank setting falls back to the device language. Example: code "de" gives "<name>
        // (de)".
        var code = settings.searchFlow.first().readingLanguage
        if (code.isBlank()) code = Locale.getDefault().language
        return LanguageCodes.getDisplayName(code) + " (" + code + ")"
    }

    /** Asks with the companion system prompt, answering in the reader's language. */
    suspend fun askWithPrompt(
        cacheKey: String, input: String, maxTokens: Int,
        action: (String, String) -> String,
    ): AiAnswer {
        // The language is appended to the caller's key, so switching reading language does not
        // return an answer cached in another language.
        val lang = languageLabel()
        // Input is capped at 6000 characters with temperature 0.4, and the caller's action builds
        // the prompt from the cut text and the language label.
        return requestCompletion(
            "$cacheKey|$lang",
            input,
            6000,
            maxTokens,
            0.4,
            SYSTEM_PROMPT,
            true,
        ) { action(it, lang) }
    }

    /** Chat turn: old images are dropped and the history is cut to a character budget. */
    suspend fun askWithPromptChat(messages: SnapshotStateList<AiMessage>, context: ReaderContext, onUpdate: (String) -> Unit = {}): String {
        // Only the six most recent messages keep their images.
        val recentWithImages = messages.indices.reversed().take(6).toSet()
        // Older messages lose their attachments. A blank text becomes "[media]" so the turn is not
        // left empty.
        val stripped = messages.mapIndexed { index, msg ->
            if (index !in recentWithImages && msg.attachments.isNotEmpty()) {
                msg.copy(text = msg.text.ifBlank { "[media]" }, attachments = emptyList())
            } else {
                msg
            }
        }
        // Keep the newest messages that fit; an image counts as 2000 characters.
        var budget = 8000
        // Walks from the newest message and stops at the first message that drives the budget to
        // zero or below, which is itself excluded. Example: 3000 characters plus one image leaves
        // 3000, then 2500 leaves 500, then 600 gives −100 and stops, keeping two messages.
        val fitting = stripped.asReversed().takeWhile { msg ->
            budget -= msg.attachments.size * 2000 + msg.text.length
            budget > 0
        }
        // The history has to start with a user turn.
        val trimmed = fitting.asReversed().dropWhile { it.role != Role.USER }
        // If nothing fits or no user turn remains, only the newest message is sent with its text
        // cut to 6000 characters. This needs messages to be non-empty.
        val history = trimmed.ifEmpty {
            listOf(stripped.last().let { it.copy(text = it.text.take(6000)) })
        }
        val lang = languageLabel()
        // The language label is resolved before entering the queue, and the provider is chosen
        // inside it.
        return enqueueWith { gemini.chat(providerConfig(null), lang, history, context, onUpdate) }
    }

    /** The assistant chat's turn on [messages]; [onUpdate] gets the reply streamed so far. */
    suspend fun chat(messages: List<AiMessage>, onUpdate: (String) -> Unit): String =
        askWithPromptChat(SnapshotStateList<AiMessage>().apply { addAll(messages) }, ReaderContext(""), onUpdate)

    /**
     * Runs a completion through the response cache and the queue.
     * [cacheKey] identifies the question; the model is mixed in so switching provider invalidates.
     */
    suspend fun requestCompletion(
        cacheKey: String, input: String, maxInput: Int,
        maxTokens: Int, temperature: Double, systemInstruction: String,
        useCache: Boolean,
        buildPrompt: (String) -> String,
    ): AiAnswer {
        // Blank input is rejected before any cache or network work.
        var text = input.trim()
        if (text.isEmpty()) throw AiException(ErrorKind.OTHER, "empty input")
        val truncated = text.length > maxInput
        // Example: 7000 characters with maxInput 6000 keeps the first 6000, and the answer reports
        // 6000 as its truncation limit.
        if (truncated) text = text.take(maxInput)

        // The hash covers the task key, the model identity and the cut text, so the same text
        // under another model or task is a different entry.
        val key = sha("$cacheKey|${modelFor()}|$text")
        if (useCache) {
            val cached = cache.get(key)
            if (cached != null) return AiAnswer(cached, true, if (truncated) maxInput else null)
        }

        // The prompt is built from the cut text inside the queue, after the provider has been
        // chosen.
        val result = enqueueWith {
            gemini.complete(providerConfig(null), systemInstruction, buildPrompt(text), maxTokens, temperature)
        }
        // With useCache false the cache is neither read nor written.
        if (useCache) storeInCache(key, result)
        return AiAnswer(result, false, if (truncated) maxInput else null)
    }

    /** Encrypts the personal key with AES-GCM and stores it. */
    fun saveKey(key: String) {
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        // No IV is passed, so the cipher chooses a fresh one for each save.
        cipher.init(Cipher.ENCRYPT_MODE, AiKeyStore.secretKey())
        val iv = cipher.iv
        val encrypted = cipher.doFinal(key.trim().toByteArray(Charsets.UTF_8))
        // The IV is stored in front of the ciphertext.
        val blob = iv + encrypted
        // Stored as Base64 without line breaks under the same "ai_key" name that providerConfig
        // reads.
        settingsStore.prefs.edit().putString("ai_key", Base64.encodeToString(blob, Base64.NO_WRAP)).apply()
        // Marks a key as present without waiting for the write to finish.
        settingsStore.hasKeyState.value = true
    }

    /** Forgets the personal key. */
    fun clearKey() {
        // Clears the stored value and marks the key as absent.
        settingsStore.put("ai_key", null)
        settingsStore.hasKeyState.value = false
    }

    /** Turns a reader's wish into a catalog query and a book language. */
    suspend fun parseSearchQuery(raw: String): SmartQuery {
        // Temperature 0.1 keeps the conversion close to deterministic.
        val answer = requestCompletion(
            "smartsearch", raw, 400, 200, 0.1,
            "You convert a reader's wish into a search for public-domain book catalogs (Project Gutenberg, Open Library). " +
                "Reply with JSON only: {\"query\": \"<2-6 words: a real title and/or author, in the original language of the work>\", " +
                "\"language\": \"<ISO 639-1 code of the wanted book language, or empty>\"}. Prefer famous public-domain works.",
            true,
        ) { it }
        val s = answer.text
        // The same outer-brace cut as the other JSON replies. A null result keeps the raw wish as
        // the query.
        val obj = runCatching {
            Json.parseToJsonElement("{" + s.substringAfter('{', s).substringBeforeLast('}') + "}").jsonObject
        }.getOrNull()
        var query = raw
        obj?.get("query")?.jsonPrimitive?.contentOrNull?.takeIf { !it.isBlank() }?.let { query = it }
        val language = obj?.get("language")?.jsonPrimitive?.contentOrNull
        // The language is lowercased and cut to three characters, and is empty when missing.
        // Example: "EN" becomes "en".
        return SmartQuery(query, (language ?: "").lowercase(Locale.ROOT).take(3))
    }

    suspend fun storeInCache(key: String, text: String) {
        // Each entry is stamped with the current time, and prune runs after every insert.
        cache.put(AiCacheEntity(key, text, System.currentTimeMillis()))
        cache.prune()
    }

    /** Lists the provider's models; picks the first one when the saved model is not offered. */
    suspend fun listModels(): List<String> {
        // Listing only works with a personal key, even though providerConfig could build a shared
        // config.
        if (!settingsStore.hasKeyFlow.value) throw AiException(ErrorKind.NOT_CONFIGURED, "NOT_CONFIGURED")
        // Passing "-" makes the model non-null, so the saved-model check for compatible providers
        // is skipped and listing works before any model is chosen.
        val config = providerConfig("-")
        val models = gemini.listModels(config)
        if (models.isEmpty()) throw AiException(ErrorKind.MODEL_UNAVAILABLE, "MODEL_UNAVAILABLE")
        val current = settings.searchFlow.first().aiModel
        // A saved model that is blank or not offered is replaced. Example: saved "x" with offers
        // [a, b] saves "a" and still returns both.
        if (!current.isBlank() && models.contains(current)) return models
        settings.saveSetting(PrefKeys.aiModelKey, models.first())
        return models
    }

    /** Translates a text, keeping at most [maxInput] characters (clamped to 500..20000). */
    suspend fun translateText(text: String, target: String, maxInput: Int, useCache: Boolean): AiAnswer {
        // Builds the "<name> (<code>)" label for the target language for use in the prompt.
        val lang = LanguageCodes.getDisplayName(target) + " (" + target + ")"
        val prompt = "You are a literary translator. Translate faithfully and elegantly into natural, " +
            "fluent prose, keeping paragraph breaks, names, dialogue and tone. Use the target " +
            "language's own punctuation and quotation marks (for Arabic: ، ؛ ؟ and « »). " +
            "Leave text already in the target language unchanged. " +
            "Output only the translation: no notes, titles or explanations."
        // The cache key is per target language. Example: maxInput 100 becomes 500, and 50000
        // becomes 20000.
        return requestCompletion(
            "translate:$target", text, maxInput.coerceIn(500, 20_000), 4096, 0.2,
            prompt, useCache,
        ) { "Translate into $lang:\n\n$it" }
    }

    /** Compresses a conversation; history is text only and cut to a character budget. */
    suspend fun summarizeConversation(history: List<AiMessage>, lang: String, onStatus: (String) -> Unit): String {
        // All attachments are dropped, so only text counts against the budget of 4000 characters,
        // which works like the chat budget.
        val stripped = history.map { msg -> msg.copy(attachments = emptyList()) }
        var budget = 4000
        val fitting = stripped.asReversed().takeWhile { msg ->
            budget -= msg.text.length
            budget > 0
        }
        // The history has to start with a user turn.
        val trimmed = fitting.asReversed().dropWhile { it.role != Role.USER }
        val kept = trimmed.ifEmpty {
            // The fallback cuts the last original message to 6000 characters and removes its
            // attachments. This needs history to be non-empty.
            listOf(history.last().let { it.copy(text = it.text.take(6000), attachments = emptyList()) })
        }
        // Only the language part of the tag is used for the name, but the full tag goes in the
        // label. Example: "pt-BR" gives "<name> (pt-BR)".
        val language = Locale.forLanguageTag(lang).language
        val label = LanguageCodes.getDisplayName(language) + " (" + lang + ")"
        // Runs through the queue like every other call, and the summary is returned trimmed.
        return enqueueWith { gemini.summarize(providerConfig(null), label, kept, onStatus) }.trim()
    }
}
