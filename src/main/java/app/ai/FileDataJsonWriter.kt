/*
 * Fills one attachment's JSON object: index 1 embeds the payload as unwrapped Base64 data, and any
 * other index refers to it by its cached file URI.
 */
package app.ai

import android.util.Base64
import kotlinx.serialization.json.JsonObjectBuilder
import kotlinx.serialization.json.put

internal class FileDataJsonWriter(
    private val message: MediaAttachment,
    private val index: Int,
) : (JsonObjectBuilder) -> Unit {

    override fun invoke(target: JsonObjectBuilder) {
        if (index == 1 ) {
            target.put("mime_type", message.mimeType)
            target.put("data", Base64.encodeToString(message.payload, Base64.NO_WRAP))
        } else {
            target.put("mime_type", message.mimeType)
            // The non-null assertion throws NullPointerException when cachedString is unset.
            target.put("file_uri", message.cachedString!!)
        }
    }

}
