/*
 * Requests either an explanation or a summary, chosen by summarize. The source is the text in
 * textState or, when an image source exists, the loaded image bytes sent with prompt.
 */
package app.reader2

import app.ai.AiAnswer
import app.ai.AiClient
import app.ai.AiTextMapper
import androidx.compose.runtime.MutableState

internal class AiSummaryJob(
    private val imageBytes: (suspend () -> ByteArray)?,
    private val repository: AiClient,
    private val prompt: String,
    private val textState: MutableState<String>,
    private val summarize: Boolean,
) {
    suspend fun execute(): AiAnswer {
        // Image bytes are loaded only on the image paths, and prompt is used only there.
        val loadImage = imageBytes
        if (!summarize) {
            if (loadImage == null) {
                return repository.askWithPrompt("explain", textState.value, 900, AiTextMapper(3))
            }
            val bytes = loadImage()
            return repository.readImage("explain", bytes, prompt)
        }
        if (loadImage == null) {
            return repository.askWithPrompt("summarize", textState.value, 600, AiTextMapper(4))
        }
        val bytes = loadImage()
        return repository.readImage("summarize", bytes, prompt)
    }
}
