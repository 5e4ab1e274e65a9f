/*
 * Runs one AI or note request, chosen by the target property, and returns its result as Any
 * because each branch yields a different type. Callers must set target before execute. The two
 * MutableState values feed the request, and SaveNote also clears the second one.
 */
package app.reader2

import app.ai.AiClient
import app.actions.AppContainer
import androidx.compose.runtime.MutableState

internal enum class AiRequestType { Ask, Translate, SaveNote }

internal class AiRequestJob(
    private val repository: AiClient?,
    private val container: AppContainer?,
    private val imageBytes: (suspend () -> ByteArray)?,
    private val template: String,
    private val firstState: MutableState<String>,
    private val secondState: MutableState<String>,
) {
    /**
     * Must be assigned before execute is called, otherwise reading it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var target: AiRequestType

    // Without an image source the text endpoints are used, otherwise the image bytes are sent.
    suspend fun execute(): Any = when (target) {
        AiRequestType.Ask -> {
            // Ask and Translate both require a repository, and a null one throws here.
            val repo = repository!!
            val loadImage = imageBytes
            if (loadImage == null) {
                // In both paths secondState holds the question and firstState the context.
                val question = secondState.value
                val context = firstState.value
                repo.askQuestion(context, question)
            } else {
                val bytes = loadImage()
                repo.readImage("ask", bytes, template, secondState.value)
            }
        }

        AiRequestType.Translate -> {
            val repo = repository!!
            val loadImage = imageBytes
            if (loadImage == null) {
                val text = firstState.value
                val language = secondState.value
                // Clamps the configured maximum, so 100 becomes 500 and 50,000 becomes 20,000.
                val limit = repo.cloudAccount.config.value.translationAiMaxChars.coerceIn(500, 20_000)
                repo.translateText(text, language, limit, true)
            } else {
                val bytes = loadImage()
                repo.readImage("translate", bytes, template)
            }
        }

        AiRequestType.SaveNote -> {
            val notes = container!!.notes
            notes.addNote(firstState.value, secondState.value)
            // Clearing happens only after addNote returns, so a failed save keeps the typed text.
            secondState.value = ""
            val stats = notes.loadStats()
            // Formats the template with the stored note count, so "%d notes" with a count of 3
            // gives "3 notes".
            template.format(stats.count)
        }
    }
}
