// Local stand-in server for tests and the start command (see README, "Stand-ins"); described in its class comment.
package ai

import java.util.Base64
import java.util.Locale
import kotlin.math.PI
import kotlin.math.sin
import kotlin.math.sqrt
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import kotlinx.serialization.json.addJsonObject
import kotlinx.serialization.json.putJsonObject
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest

/**
 * Stand-in for the app's live endpoint, the WebSocket at ai-worker.example/v1/live, speaking its
 * protocol: a "setup" message is answered with setupComplete; the microphone's realtimeInput audio
 * (16 kHz PCM) is gathered, and each 1.5 s of it is a turn, answered with its transcription (how
 * long and how loud the sound was), a reply text about it, a short tone of 24 kHz PCM as the reply's
 * audio, then turnComplete. Without X-Libra-Device it answers 400. [turns] counts the answered turns.
 */
class LiveServer : Dispatcher() {
    @Volatile var turns = 0

    override fun dispatch(request: RecordedRequest): MockResponse {
        if (request.getHeader("X-Libra-Device").isNullOrBlank()) return MockResponse().setResponseCode(400)
        return MockResponse().withWebSocketUpgrade(Call())
    }

    private inner class Call : WebSocketListener() {
        private val heard = java.io.ByteArrayOutputStream()

        override fun onMessage(webSocket: WebSocket, text: String) {
            val message = Json.parseToJsonElement(text).jsonObject
            if ("setup" in message) webSocket.send("{\"setupComplete\":{}}")
            val audio = (message["realtimeInput"] as? JsonObject)?.get("audio") as? JsonObject ?: return
            heard.write(Base64.getDecoder().decode(audio["data"]!!.jsonPrimitive.contentOrNull.orEmpty()))
            if (heard.size() >= TURN_BYTES) answer(webSocket, heard.toByteArray().also { heard.reset() })
        }

        override fun onOpen(webSocket: WebSocket, response: Response) {}
    }

    private fun answer(webSocket: WebSocket, pcm: ByteArray) {
        val seconds = pcm.size / 32000.0
        var sum = 0.0
        for (i in 0 until pcm.size / 2) {
            val sample = ((pcm[i * 2 + 1].toInt() shl 8) or (pcm[i * 2].toInt() and 0xFF)).toShort().toDouble()
            sum += sample * sample
        }
        val level = sqrt(sum / (pcm.size / 2)) / 32768.0
        val heardText = if (level < 0.01) String.format(Locale.ROOT, "(%.1f s of silence)", seconds)
        else String.format(Locale.ROOT, "(%.1f s of sound, level %.2f)", seconds, level)
        val reply = if (level < 0.01) String.format(Locale.ROOT, "I heard %.1f seconds of silence.", seconds)
        else String.format(Locale.ROOT, "I heard %.1f seconds of sound at level %.2f.", seconds, level)
        turns++
        webSocket.send(content { putJsonObject("inputTranscription") { put("text", heardText) } })
        webSocket.send(content { putJsonObject("outputTranscription") { put("text", reply) } })
        // A 0.3 s tone, louder the louder the turn was.
        val tone = ByteArray(24000 * 2 * 3 / 10)
        for (i in 0 until tone.size / 2) {
            val v = (sin(2 * PI * 440 * i / 24000) * (2000 + 20000 * level)).toInt()
            tone[i * 2] = v.toByte()
            tone[i * 2 + 1] = (v shr 8).toByte()
        }
        webSocket.send(content {
            putJsonObject("modelTurn") {
                putJsonArray("parts") {
                    addJsonObject { putJsonObject("inlineData") { put("mimeType", "audio/pcm;rate=24000"); put("data", Base64.getEncoder().encodeToString(tone)) } }
                }
            }
        })
        webSocket.send(content { put("turnComplete", true) })
    }

    private fun content(body: kotlinx.serialization.json.JsonObjectBuilder.() -> Unit) =
        buildJsonObject { putJsonObject("serverContent", body) }.toString()

    companion object {
        /** 1.5 s of 16 kHz 16-bit mono PCM. */
        const val TURN_BYTES = 48000
    }
}
