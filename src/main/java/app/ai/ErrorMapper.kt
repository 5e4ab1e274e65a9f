/*
 * Maps a numeric close code plus an error message to a StopReason, reading a code string out of
 * the message whether it is JSON or plain text. It also measures the loudness of 16-bit PCM audio.
 * fromErrorCode chooses a branch by code and hands message-bearing codes to parseErrorStatus.
 */
package app.ai

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull
import kotlin.math.sqrt

internal object ErrorMapper {

    /**
     * Built on first use and shared by every parseErrorStatus call.
     */
    val jsonParser by lazy { Json { ignoreUnknownKeys = true; isLenient = true } }

    /**
     * Code 4001 maps straight to LIMIT_REACHED. Codes 1000 and 1001 give null for a blank or
     * unrecognised message, 1008 falls back to FAILED, other 4000–4999 codes use the parsed
     * result, and anything else is DROPPED.
     */
    fun fromErrorCode(message: String, code: Int): StopReason? = when (code) {
        4001                                             -> StopReason.LIMIT_REACHED
        // No code is passed here, so the status fallback can only produce FAILED, which these
        // branches treat as no recognised reason.
        1000, 1001                                       -> parseErrorStatus(message).takeUnless { message.isBlank() || it == StopReason.FAILED }
        1008                                             -> parseErrorStatus(message).takeUnless { it == StopReason.FAILED }
            ?: StopReason.FAILED
        in 4000..4999                                    -> parseErrorStatus(message)
        else                                             -> StopReason.DROPPED
    }

    fun parseErrorStatus(message: String, code: Int = 0): StopReason {

        val parsed: JsonElement? = runCatching { jsonParser.parseToJsonElement(message) }.getOrNull()

        // The lookup order is error.code, then error itself when it is a primitive, then a
        // top-level code, then the raw text if the message is not JSON or is a bare primitive. For
        // example, {"error":{"code":"banned"}} yields BANNED, hence DISABLED.
        val errorCode = (parsed as? JsonObject)?.get("error")?.let {
            when (it) {
                is JsonObject -> it.get("code")?.asString()
                is JsonPrimitive   -> it.contentOrNull
                else               -> null
            }
        } ?: (parsed as? JsonObject)?.get("code")?.asString()
        ?: if (parsed == null || parsed is JsonPrimitive) {
            if (parsed is JsonPrimitive) parsed.contentOrNull ?: message else message
        } else null

        return when (errorCode?.trim()?.uppercase()) {
            "REGION"    -> StopReason.REGION
            "LIVE_LIMIT"-> StopReason.LIMIT
            "DISABLED",
            "BANNED"    -> StopReason.DISABLED
            "UPDATE_REQUIRED",
            "UPGRADE_REQUIRED" -> StopReason.UPDATE
            "UPSTREAM",
            "BAD_REQUEST",
            "BAD_SETUP" -> StopReason.FAILED
            else -> when (code) {
                // This is reached only when no code string matched; with the default code of 0 the
                // result is FAILED.
                429  -> StopReason.LIMIT
                503  -> StopReason.DISABLED
                426  -> StopReason.UPDATE
                451  -> StopReason.REGION
                else -> StopReason.FAILED
            }
        }
    }

    fun getJsonObject(key: String, json: JsonObject): JsonObject? = json.get(key) as? JsonObject

    fun JsonElement.asString() = when (this) {
        is JsonPrimitive -> this.contentOrNull
        else                  -> null
    }

    fun rmsLevel(byteCount: Int, bytes: ByteArray): Float {

        // Each sample is two bytes, so an odd trailing byte is ignored and fewer than two bytes
        // return 0.
        val count = byteCount / 2
        if (count == 0) return 0f
        var sum = 0.0
        var i = 0
        while (i < count) {
            // 16-bit little-endian PCM sample
            val sample = ((bytes[i * 2 + 1].toInt() shl 8) or (bytes[i * 2].toInt() and 0xFF)).toShort().toDouble()
            sum += sample * sample
            i++
        }

        // An RMS of 6000 maps to full level and the result is clamped to 0..1; for example, every
        // sample at 3000 gives 0.5.
        return (sqrt(sum / count) / 6000.0).coerceIn(0.0, 1.0).toFloat()
    }
}
