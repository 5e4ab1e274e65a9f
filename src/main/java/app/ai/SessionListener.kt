package app.ai

import kotlinx.serialization.json.add
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.putJsonArray
import kotlinx.serialization.json.putJsonObject
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okio.ByteString

/** The live call's socket: sends the setup once open, hands each message to [session], stops it on close or failure. */
internal class SessionListener(private val session: LiveSession) : WebSocketListener() {
    override fun onOpen(webSocket: WebSocket, response: Response) {
        // The setup of ConfigLambda 0: spoken replies, and transcriptions of both sides.
        val setup = buildJsonObject {
            putJsonObject("setup") {
                putJsonObject("generationConfig") { putJsonArray("responseModalities") { add("AUDIO") } }
                putJsonObject("inputAudioTranscription") {}
                putJsonObject("outputAudioTranscription") {}
            }
        }
        webSocket.send(setup.toString())
    }

    override fun onMessage(webSocket: WebSocket, text: String) = session.handleServerMessage(text)

    override fun onMessage(webSocket: WebSocket, bytes: ByteString) = session.handleServerMessage(bytes.utf8())

    override fun onClosing(webSocket: WebSocket, code: Int, reason: String) = session.close(ErrorMapper.fromErrorCode(reason, code))

    override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) =
        session.close(response?.let { ErrorMapper.parseErrorStatus(it.body?.string().orEmpty(), it.code) } ?: StopReason.DROPPED)
}
