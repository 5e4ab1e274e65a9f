/*
 * Writes the parts array for one message of the contents layout: the scene image first, then the
 * attachments, then the text.
 */
package app.ai

import kotlinx.serialization.json.JsonArrayBuilder
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonObject

internal class PartsJsonWriter(
    private val index: Int,
    private val message: AiRequest,
    private val value: AiMessage,
) : (JsonArrayBuilder) -> Unit {

    override fun invoke(target: JsonArrayBuilder) {
        val text = value.text
        val media = value.attachments
        if (index == message.messages.lastIndex && message.imageJpeg != null) {
            target.add(buildJsonObject { putJsonObject("inline_data", MessagesJsonWriter(message, 1)) })
        }
        media.forEach { attachment ->
            target.add(buildJsonObject {
                // Videos are sent as file_data that refers to their cached URI, and other
                // attachments as inline Base64.
                if (attachment.isVideo()) putJsonObject("file_data", FileDataJsonWriter(attachment, 0)) else putJsonObject(
                    "inline_data",
                    FileDataJsonWriter(attachment, 1)
                )
            })
        }
        // Text is skipped only when it is blank and attachments are present; the scene image
        // doesn't count as an attachment, so a blank message with only the scene keeps an empty
        // text part.
        if (text.isBlank() && media.isNotEmpty()) return
        target.add(buildJsonObject { put("text", text) })
    }
}
