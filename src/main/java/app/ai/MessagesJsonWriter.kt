/*
 * Turns an AiRequest into request-body fragments for two JSON layouts, chosen by mode. Mode 0
 * emits a role/content messages array with images as data URIs. The default mode emits a
 * role/parts contents array and hands each message's parts to PartsJsonWriter, which calls back
 * into mode 1 for the scene image. Mode 2 builds the separate system-instruction object for that
 * second layout.
 */
package app.ai

import android.util.Base64
import kotlinx.serialization.json.JsonArrayBuilder
import kotlinx.serialization.json.JsonObjectBuilder
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import kotlinx.serialization.json.putJsonObject

/**
 * Writes parts of a request body for [message]: mode 0 the chat "messages" array,
 * 1 the inline scene image, 2 the system instruction, any other the "contents" array.
 */
internal class MessagesJsonWriter(private val message: AiRequest, private val mode: Int) : (Any?) -> Unit {

    override fun invoke(target: Any?) {
        // The target is cast according to the mode: modes 0 and the default need a
        // JsonArrayBuilder, and modes 1 and 2 need a JsonObjectBuilder; a mismatch throws
        // ClassCastException.
        when (mode) {
            0 -> {
                val builder = target as JsonArrayBuilder
                builder.add(buildJsonObject {
                    put("role", "system")
                    put("content", message.system)
                })
                message.messages.forEachIndexed { index, value ->
                    val text = value.text
                    // A single video attachment aborts the whole body with AiException, since this
                    // layout carries media only as data URIs; an image/png payload becomes
                    // "data:image/png;base64,<payload>".
                    val media = value.attachments.map { attachment ->
                        if (attachment.isVideo()) throw AiException(ErrorKind.UNSUPPORTED_MEDIA, "UNSUPPORTED_MEDIA")
                        "data:" + attachment.mimeType + ";base64," + Base64.encodeToString(attachment.payload, Base64.NO_WRAP)
                    }
                    // The scene image is only attached to the last message.
                    val appendScene = index == message.messages.lastIndex
                    val sceneUri = if (appendScene) message.imageJpeg?.let {
                        "data:image/jpeg;base64," + Base64.encodeToString(it, Base64.NO_WRAP)
                    } else null
                    val allMedia = media + listOfNotNull(sceneUri)
                    builder.add(buildJsonObject {
                        put("role", if (value.role == Role.USER) "user" else "assistant")
                        // Content stays a plain string when there is no media; otherwise it
                        // becomes a part array that leaves out blank text, so blank text plus one
                        // image yields only an image_url part.
                        if (allMedia.isEmpty()) put("content", text) else put("content", buildJsonArray {
                            if (!text.isBlank()) add(buildJsonObject {
                                put("type", "text")
                                put("text", text)
                            })
                            allMedia.forEach { uri ->
                                add(buildJsonObject {
                                    put("type", "image_url")
                                    putJsonObject("image_url") { put("url", uri) }
                                })
                            }
                        })
                    })
                }
            }
            1 -> {
                val builder = target as JsonObjectBuilder
                builder.put("mime_type", "image/jpeg")
                // PartsJsonWriter reaches this mode only after checking that imageJpeg is
                // non-null.
                builder.put("data", Base64.encodeToString(message.imageJpeg, Base64.NO_WRAP))
            }
            2 -> {
                val builder = target as JsonObjectBuilder
                builder.put("parts", buildJsonArray {
                    add(buildJsonObject { put("text", message.system) })
                })
            }
            else -> {
                val builder = target as JsonArrayBuilder
                message.messages.forEachIndexed { index, value ->
                    builder.add(buildJsonObject {
                        // Every non-USER role maps to "model" here, whereas mode 0 uses
                        // "assistant".
                        put("role", if (value.role == Role.USER) "user" else "model")
                        putJsonArray("parts", PartsJsonWriter(index, message, value))
                    })
                }
            }
        }
    }
}
