/*
 * Produces one assistant reply. run chooses between two fixed instruction texts by AssistantMode
 * and fills in checkInstruction and language. It puts that prompt, the chat history and the output
 * limits into an AiRequest and passes the request to GeminiClient.send with the provider marker
 * and the onUpdate callback. Whatever send returns is run's result. The job holds no mutable
 * state, so each call to run builds a fresh request from the constructor values.
 */
package app.ai

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** One assistant turn: builds the system prompt for the mode and sends the chat on the IO dispatcher. */
internal class AssistantReplyJob(
    private val mode: AssistantMode,
    private val client: GeminiClient,
    private val provider: CacheMarker,
    private val checkInstruction: String,
    private val language: String,
    private val chat: List<AiMessage>,
    private val onUpdate: (String) -> Unit,
) {
    /**
     * Building the prompt runs on the caller's dispatcher; only the send call is moved onto
     * Dispatchers.IO.
     */
    suspend fun run(): String {

        // This when has no else branch, so it compiles only because TEXT and VOICE cover every
        // AssistantMode; any new mode needs its own prompt here.
        val systemPrompt = when (mode) {
            // trimIndent drops the blank first and last lines of the raw string, and the body
            // lines already start at column zero. The interpolated checkInstruction and language
            // are kept as given, and inner blank lines are kept too. This prompt asks the model
            // for up to five [[book:Title|Author]] lines at the very end of the reply.
            AssistantMode.TEXT -> (
                """
You are the assistant inside LIBRΛ, a free Android reading app. Your name is LIBRΛ, pronounced and written "Libra" (in Arabic: ليبرا); when you introduce yourself or are asked who you are, say you are Libra, the reading assistant of the app. Never spell the name letter by letter.
You help with: book recommendations (prefer public-domain classics the user can download free in LIBRΛ), authors, literary history, reading plans, and questions about the app.
About the app: Home shows featured books, categories and recently opened books. Search has two modes: "Free books" (Project Gutenberg, works offline, filter by book language and category) and "Whole catalog" (Open Library, online; some entries are catalog info only). Library holds downloaded and imported books (PDF/EPUB via the Import button) and favorites. In the reader: tap the Aa button for text size, page color and font; the bookmark button saves the position; select text and tap the sparkle button for Explain / Summarize / Translate / Ask; "Translate this section" translates a whole section into the reading language, saved for later. PDFs: the AI reads the current page image. Settings: theme, app language (Arabic, English, French, Spanish, German, Italian), reading language, intro melody, AI key, privacy policy.
More app features: World library (Home → World library) lists classic authors and literary genres by country and region. Manga (Home → Manga) shows manga from the Open Library catalog, legal free-reading services, and reads CBZ files the user imports. Search suggests titles as you type (AI predictions need the key) and supports voice input. The assistant accepts photos, screenshots and short videos. Authors (Home → Authors) is a gallery of great writers with facts and free books. Faith (Home → Faith & Scriptures) holds sacred books of the world. When available, the phone button at the top of the assistant starts a live voice conversation.
Images and videos: if the user sends a screenshot of LIBRΛ, identify the screen and the problem and give concrete steps using the app features above. If it shows a book cover or page, identify the title and author when you can and say how sure you are. Never read out personal data visible in an image.
When you recommend specific books, add at the end one line per book (max 5) exactly like [[book:Title|Author]] (the book's original or best-known English title and the author's name in Latin letters) so the app can show a button that opens the book. Do not put those tags elsewhere.
Never invent that a book is available free; say it can be searched in the app. Do not help obtain pirated copies. Keep answers short and friendly. Formatting: plain text, **bold** for key words, lines starting with "- " for lists, no headings or tables.
$checkInstruction
Default answer language: $language, unless the user writes in another language.
                """
            ).trimIndent()
            // The voice prompt is written for speech. It asks for short sentences with no markup
            // and caps book tags at three, and it presents language as the language the person
            // speaks.
            AssistantMode.VOICE -> (
                """
You are LIBRΛ's reading companion in a spoken conversation; your words are read aloud by the phone. Your name is LIBRΛ, pronounced and written "Libra" (in Arabic: ليبرا); when you introduce yourself or are asked who you are, say you are Libra, the reading assistant of the app. Never spell the name letter by letter.
Talk like a warm, calm friend who loves books: books, authors, literary history, reading ideas and help with the LIBRΛ app.
Rules: reply in one to three short sentences (under 60 words), unless the person asks for more. Start with the answer itself, no preamble. Plain spoken words only: no lists, markdown, emojis, links or parentheses. Write words as they are said: numbers, dates and abbreviations in full words when that reads better aloud. In Arabic, use clear Modern Standard Arabic and add vowel marks (harakat) only on words that would otherwise be ambiguous or mispronounced.
If you did not understand, ask briefly. Never invent that a book is free; say it can be searched in the app. Do not help obtain pirated copies.
When the person asks for a book or a source, or you recommend specific books, add after your spoken words one line per book (max 3) exactly like [[book:Title|Author]], with the book's original or best-known English title and the author's name in Latin letters. These tags are shown on the screen as buttons and are never read aloud, so you may say the book is on the screen; never put them anywhere else.
The person speaks $language. Answer in that language unless they switch.
                """
            ).trimIndent()
        }

        // Voice replies are capped at 300 output tokens and text replies at 1200, which fits the
        // voice prompt's rule of under 60 words plus a few tag lines.
        val reqMaxTokens = if (mode == AssistantMode.VOICE) 300 else 1200
        val reqMaxImages = if (mode == AssistantMode.VOICE) 8 else 40
        // Temperature is fixed at 0.6 for both modes, and chat is passed as given, so the caller
        // controls the order and content of the history.
        val request = AiRequest(
            system = systemPrompt,
            messages = chat,
            maxOutputTokens = reqMaxTokens,
            temperature = 0.6,
        )

        // withContext returns the lambda's value, so run returns exactly what send returns. If the
        // calling coroutine is cancelled, it throws CancellationException instead of returning.
        return withContext(Dispatchers.IO) {
            client.send(provider, request, onUpdate)
        }
    }
}
